/*
 * Builds and submits a form that logs one car expense, with optional bill photos. onCreate calls
 * initViews, then setupViews, then registers the activity as a UI controller with the task
 * manager; onDestroy unregisters it. The post button validates the fields, inserts the entry into
 * DBCarLog and queues a CarLogAddTask keyed by the new row id, and refreshUI then handles the
 * server reply. Photos come from the camera or the gallery through onActivityResult, which adds a
 * thumbnail and appends the processed path to imgPathArrayList. The post handler joins that list
 * into bills_img_path.
 */
package com.selritra.soj.activites.cheji;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.selritra.common.ado.CarLogAdo;
import com.selritra.common.bean.CarLogInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBCarLog;
import com.selritra.common.util.BitmapUtils;
import com.selritra.common.util.GetPathFromUri4kitkat;
import com.selritra.common.util.UConvert;
import com.selritra.common.util.UDateTime;
import com.selritra.common.util.UFile;
import com.selritra.common.util.Util;
import com.selritra.soj.BaseFragmentActivity;
import com.selritra.soj.BaseHeadExtend;
import com.selritra.soj.R;
import com.selritra.soj.adapter.DialogListViewAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.handler.BitmapHandler;
import com.selritra.soj.handler.ZBitmapBean;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.AutoLayout;
import com.selritra.soj.view.CustomerScrollView;
import com.selritra.soj.view.DialogList;
import com.selritra.soj.view.SettingUserEdit;
import com.selritra.soj.view.SettingUserItem;
import com.selritra.soj.view.TwoCircleButton;
import com.selritra.soj.view.imageview.RectangleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Receives header switch callbacks through OnCircleButtonSwitch and task results through
 * IUIController.refreshUI. The fields uri, imgPathArrayList and flag are shared between the click
 * handlers, the activity result callback and the post handler.
 */
public class CarLogAddActivity extends BaseFragmentActivity implements TwoCircleButton.OnCircleButtonSwitch, IUIController {
	private TwoCircleButton mTCBtn;// 左右切换
	private Context mContext;
	private View mTCBView;
	private String saveDir = "";
	private static final int USE_CAMERA = 1;
	private static final int PICK_PIC = 2;
	/**
	 * Set by createImageUri before the camera starts, so that onActivityResult can still find the
	 * photo when the camera returns no data Uri.
	 */
	private Uri uri;
	/**
	 * Holds one upload path per added thumbnail, in the order the thumbnails were added. The
	 * thumbnail click handlers use this order to open the gallery at the right index.
	 */
	private ArrayList<String> imgPathArrayList;
	private PopupWindow mPopWin;
	/**
	 * Entry type sent as CarLogInfo.flag: 1 for the first header button, 2 for the second. It
	 * starts at 1, matching the first button.
	 */
	int flag = 1;
	private AutoLayout add_img_layout;

	SettingUserItem txtDate = null;
	SettingUserEdit txtFee, txtMerchant, txtMileage, txtRemark;
	EditText txtItem;
	ImageView  add_img_img;
    LinearLayout btnUpload,ll_txtItem;
	Button btnPost;
	CustomerScrollView customerScrollView;
	AlertDialog alertDialog;
	private BaseHeadExtend mBaseHeadExtend; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_log_add);
		initActivity("添加车记");
		mContext = this;
		initViews();
		setupViews();
		// Must pair with the unregister call in onDestroy.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
	}

	@Override
	public void initViews() {
		txtFee = (SettingUserEdit) this.find(R.id.txtFee);
		txtMerchant = (SettingUserEdit) this.find(R.id.txtMerchant);
		txtMileage = (SettingUserEdit) this.find(R.id.txtMileage);
		txtRemark = (SettingUserEdit) this.find(R.id.txtRemark);
		ll_txtItem = (LinearLayout) this.find(R.id.ll_txtItem);
		btnUpload = (LinearLayout) this.find(R.id.btnUpload);
		add_img_img= (ImageView) this.find(R.id.iv_drivers_id);
		txtItem = (EditText) this.find(R.id.txtItem);
		txtDate = (SettingUserItem) this.find(R.id.txtDate);
		btnPost = (Button) this.find(R.id.btnCarLogPost);
		add_img_layout = (AutoLayout) this.find(R.id.add_img_layout);
		customerScrollView = (CustomerScrollView) this.find(R.id.customerScrollView);

		// 交换的切换标题栏
		mTCBView = LayoutInflater.from(this).inflate(R.layout.twocirclebutton, null);
		mTCBtn = new TwoCircleButton(this, mTCBView, "维修", "保养", this);
		mBaseHeadExtend = new BaseHeadExtend(this);

		imgPathArrayList = new ArrayList<>();
		// The cache directory is created up front because processed images and camera files are
		// written into it.
		saveDir = UFile.CACHE_CARLOG;
		File savePath = new File(saveDir);
		if (!savePath.exists()) {
			savePath.mkdirs();
		}
	}

	/**
	 * Only these four fields are cleared. Date, item and flag are kept for the next entry.
	 */
	public void initializeData() {
		txtFee.setContentText("");
		txtMerchant.setContentText("");
		txtMileage.setContentText("");
		txtRemark.setContentText("");
	}

	private void setRequestFocus(SettingUserEdit settingUserEdit) {
		hideProgressDialog();
		settingUserEdit.setFocusable(true);
		settingUserEdit.requestFocus();
	}

	@Override
	public void setupViews() {
		// 8194 is InputType.TYPE_CLASS_NUMBER (2) combined with TYPE_NUMBER_FLAG_DECIMAL (8192),
		// so fee and mileage accept decimal numbers.
		txtFee.getContent().setInputType(8194);
		txtMileage.getContent().setInputType(8194);
		// Preselects the first entry of car_items and today's date, so a new form passes the date
		// and item checks unless the user clears them.
		txtItem.setText(getResources().getStringArray(R.array.car_items)[0]);
		txtDate.setContentText(UDateTime.getNowDateStr());
		// 给View设置切换View
		mBaseHeadExtend.setContentView(mTCBView);
		btnPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				CarLogInfo info = new CarLogInfo();
				info.flag = flag;
				info.date = txtDate.getContentText().toString().trim();
				info.fee = txtFee.getContentText().toString().trim();
				info.merchant = txtMerchant.getContentText().toString().trim();
				info.mileage = txtMileage.getContentText().toString().trim();
				info.remark = txtRemark.getContentText().toString().trim();
				info.item = txtItem.getText().toString().trim();

				// listToString returns null for an empty list, so bills_img_path is set only when
				// at least one photo was added. For example, two paths become "p1,p2".
				String imgPath = listToString(imgPathArrayList, ",");
				if (imgPath != null && imgPath.length() > 0) {
					info.bills_img_path = imgPath;
				}
				// Checks run in the order date, item, mileage, fee, merchant, and only the first
				// empty field is reported. The date and item branches only move focus and show no
				// prompt.
				if (info.date.length() == 0) {
					hideProgressDialog();
					txtDate.setFocusable(true);
					txtDate.requestFocus();
				}
				else if (info.item.length() == 0) {
					txtItem.setFocusable(true);
					txtItem.requestFocus(); 
					hideProgressDialog();
				}
				else if (info.mileage.length() == 0) {
					setRequestFocus(txtMileage); 
					showInfoPrompt(getResourceString(R.string.reg_car_log_mileage));
				} else if (info.fee.length() == 0) {
					setRequestFocus(txtFee);
					showInfoPrompt(getResourceString(R.string.reg_car_log_fee));
				} else if (info.merchant.length() == 0) {
					setRequestFocus(txtMerchant); 
					showInfoPrompt(getResourceString(R.string.reg_car_log_merchant));
				}
				else {
					// The entry is stored locally first. Only a row id of 1 or more starts the
					// upload, and that id is what refreshUI later receives as its id.
					DBCarLog db = new DBCarLog(CarLogAddActivity.this.getApplicationContext());
					int rid = (int) db.Insert(info);
					if (rid >= 1) {
						info.rid = rid;
						AsynApplication.TaskManager.getInstance().addTask(
								new CarLogAddTask(rid, getIdentification(), info));
					}
				}
			}
		});

		txtDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeybroad();
				// getTime() returns seconds, Date expects milliseconds
				generateDateTimeListener(txtDate, new Date(getTime() * 1000L)).show();
			}
		}); 

		btnUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeybroad();
				showItemPopupWindow();
			}
		});
		
		ll_txtItem.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				hideKeybroad();
				final String[] items = getResources().getStringArray(R.array.car_items);
				alertDialog = DialogList.showAddDialog(CarLogAddActivity.this, items, new AdapterView.OnItemClickListener() { 
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						txtItem.setText(items[position]);
						alertDialog.cancel();
					}
				});
			}
		});
		
		txtItem.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				hideKeybroad();
				final String[] items = getResources().getStringArray(R.array.car_items);
				alertDialog = DialogList.showAddDialog(CarLogAddActivity.this, items, new AdapterView.OnItemClickListener() { 
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						txtItem.setText(items[position]);
						alertDialog.cancel();
					}
				});
			}
		});
		
		// Returns false so the scroll view still handles the touch after the keyboard is hidden.
		customerScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeybroad();
				return false;
			}
		});
	}

	/**
	 * 时间组件
	 */
	private SlideDateTimePicker generateDateTimeListener(SettingUserItem item, Date initDate) {
		// The initial date passed in is midnight of today, while the minimum date is the current
		// moment.
		return new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(new DateTimeListener(item))
				.setInitialDate(initDate).setIs24HourTime(true).setMinDate(new Date(System.currentTimeMillis())).build();
	}

	/**
	 * Gets today's midnight in local time as epoch seconds by formatting now as yyyy-MM-dd and
	 * parsing that back. If parsing fails, date keeps the current moment.
	 */
	private int getTime() {
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String d = simpleDateFormat.format(date);
		try {
			date = simpleDateFormat.parse(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Divides by 1000 before the int cast, so the value fits in an int for present-day dates.
		int time = (int) (date.getTime() / 1000);
		ZXHLog.d("System.out", time);
		return time;
	}

	/**
	 * 日期选择
	 *
	 */
	class DateTimeListener extends SlideDateTimeListener {
		private SettingUserItem item;

		private DateTimeListener(SettingUserItem item) {
			this.item = item;
		}

		@Override
		public void onDateTimeSet(Date arg0) {
			// The field shows only the day, but the tag keeps the exact picked moment as epoch
			// seconds in an int.
			item.getContent().setText(UDateTime.getFormatDate(arg0.getTime() / 1000, "yyyy-MM-dd"));
			int t = (int) (arg0.getTime() / 1000);
			item.getContent().setTag(t);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The super call at the end runs for every result, handled or not.
		if (resultCode == RESULT_OK && (requestCode == USE_CAMERA || requestCode == PICK_PIC)) {

			// For the gallery, uri is always replaced by the returned data Uri, which may be null.
			// For the camera, uri is replaced only when the result carries a Uri; otherwise it
			// keeps the value from createImageUri.
			if (data != null && (requestCode == PICK_PIC || data.getData() != null)) {
				uri = data.getData();
			}
			if (uri == null) {
				return;
			}
			View view = LayoutInflater.from(context).inflate(R.layout.rs_img, null);
			RectangleImageView imageView = (RectangleImageView) view.findViewById(R.id.img);
			imageView.setmRectangleRaduis(10);
			// Inserting at childCount - 1 keeps the layout's last child in last place, after all
			// thumbnails.
			add_img_layout.addView(view, add_img_layout.getChildCount() - 1);
			
			// Hides the add button once the layout holds seven children, which puts a limit on how
			// many photos can be added.
			if(add_img_layout.getChildCount() >= 7 ) {
				btnUpload.setVisibility(View.GONE);
			}
			
			// Captured after the insert. If the layout held only its trailing child before the
			// first photo, the first thumbnail sees 2 and opens the gallery at index 2 - 2 = 0,
			// where its path is stored.
			final int childcount = add_img_layout.getChildCount();
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 PictureModal modal = new PictureModal(getInitTitle(),imgPathArrayList, childcount-2 );
					 Bundle data = getExtrasNewData();
					 data.putSerializable( "galleryList", modal );
					 redirectActivity(PictureViewActivity.class, data);
				}
			});
			// The path is appended after the view is added, so the thumbnail order and the list
			// order stay the same.
			imgPathArrayList.add(getImgPath(imageView, uri));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Joins the items with spit between them and none at the ends. It returns null, not an empty
	 * string, for a null or empty list.
	 */
	public static String listToString(List<String> stringList, String spit) {
		if (stringList == null || stringList.size() == 0) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		boolean flag = false;
		for (String string : stringList) {
			if (flag) {
				result.append(spit);
			} else {
				flag = true;
			}
			result.append(string);
		}
		return result.toString();
	}

	private String getImgPath(ImageView mImage, Uri uri) {

		String sourcePath = GetPathFromUri4kitkat.getPath(getApplicationContext(), uri);
		// 目标路径
		String targetPath = UFile.CACHE_CARLOG + "/" + BitmapUtils.toRegularHashCode(sourcePath) + ".jpg";
		// The returned bean gives the small bitmap shown as the thumbnail and the path that is
		// later uploaded.
		ZBitmapBean bean = BitmapHandler.giveMe2PathIDoEverything(sourcePath, targetPath);
		mImage.setImageBitmap(bean.bmSmall);

		return bean.uploadPath;
	}

	private void showItemPopupWindow() {
		// 加载popupWindow的布局文件
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pic_bottom_menu_dialog, null);
		Button btnCamera = (Button) layout.findViewById(R.id.camera_btn);
		Button btnPicture = (Button) layout.findViewById(R.id.picture_btn);
		Button btnCancel = (Button) layout.findViewById(R.id.cancel_btn);
		btnCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				useCameraTakePic();
				mPopWin.dismiss();
			}
		});
		btnPicture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				pickPicture();
				mPopWin.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mPopWin.dismiss();
			}
		});
		// The popup covers the whole decor view and is focusable. Each button dismisses it after
		// starting its action.
		mPopWin = new PopupWindow(layout, getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight(),
				true);
		// The background drawable is set together with outside touchable so that touches outside
		// the popup can dismiss it.
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.setAnimationStyle(R.style.popwidnow_anim_style);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();
		mPopWin.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * A list dialog in which position 0 opens the camera and position 1 opens the gallery. Any tap
	 * dismisses the dialog, including taps on other positions.
	 */
	protected void showAddDialog(String[] itemArray) {
		AlertDialog ad1 = new AlertDialog.Builder(this).create();
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_listview, null);
		ad1.setView(textEntryView, 0, 0, 0, 0);
		ad1.setCancelable(true);
		ad1.show();
		ad1.getWindow().setContentView(R.layout.dialog_listview);
		ListView list = (ListView) ad1.getWindow().findViewById(R.id.list);
		DialogListViewAdapter dialogListViewAdapter = new DialogListViewAdapter(itemArray, this.getApplicationContext());
		list.setAdapter(dialogListViewAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				if (position == 0) {
					useCameraTakePic();
				} else if (position == 1) {
					pickPicture();
				}
				ad1.dismiss();
			}
		});
	}

	private void pickPicture() {
		AsynApplication.getInstance().pickPicture(this, PICK_PIC);
	}

	/**
	 * The camera is started only when external storage is available. Otherwise the user gets a
	 * prompt and nothing is launched.
	 */
	private void useCameraTakePic() {
		// 判断存储卡是否可用，存储照片文件
		if (UFile.isExCardExist()) {
			// Must run before the intent is built, because EXTRA_OUTPUT reads the uri field that
			// this call sets.
			createImageUri();
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, USE_CAMERA);
		} else {
			showInfoPrompt("sdcard无效或没有插入");
		}
	}

	private void createImageUri() {
		String picName = Util.GetGUID(8) + ".jpg";
		File cameraFile = new File(UFile.CACHE_CARLOG, "/" + picName);
		cameraFile.getParentFile().mkdirs();
		// The capture target is a new MediaStore image row named with an 8-character GUID. Its Uri
		// is stored in the uri field.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, picName);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, picName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// 保存图片到系统目录
		uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Wraps one upload. The row id and the identification string go to ITask, and doTask posts the
	 * entry through CarLogAdo and returns its reply.
	 */
	class CarLogAddTask extends ITask {

		CarLogInfo info = null;

		public CarLogAddTask(int id, String identification, CarLogInfo _info) {
			super(id, identification);
			info = _info;
		}

		@Override
		public Object doTask() {
			CarLogAdo ado = new CarLogAdo(context);
			return ado.Post(info);
		}
	}

	@Override
	public void refreshUI(final int id, Object params) {
		hideProgressDialog();
		if (params == null) {
			showInfoPrompt(getString(R.string.car_log_addfaild));
		} else {
			BaseJson json = (BaseJson) params;
			ZXHLog.v("aaa", json.msg + ">>" + json.code);
			if (json.code == 0) {
				// On success the whole CACHE_CARLOG directory is deleted, including the cached
				// images just posted. The directory is then made again and the image list and
				// thumbnails are cleared for the next entry.
				UFile.deleteFile(new File(UFile.CACHE_CARLOG));
				new File(UFile.CACHE_CARLOG).mkdirs();
				imgPathArrayList.clear();
				// Removes every child except the last, which is the one that thumbnails were
				// inserted before.
				add_img_layout.removeViews(0, add_img_layout.getChildCount() - 1);
				btnUpload.setVisibility(View.VISIBLE);
				DBCarLog db = new DBCarLog(context);
				// Updates the local row created at post time, using json.msg converted to an int,
				// with 0 when the conversion fails.
				db.Update(id, UConvert.ToInt(json.msg, 0));
				// Continue clears only the four text fields, keeping the date, item and flag.
				// Finish sets result code 1 and closes the activity.
				showRemindDialog(R.string.car_log_addsuccess_title, R.string.car_log_addsuccess_msg,
						R.string.car_log_addsuccess_continue, R.string.car_log_addsuccess_finish,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								initializeData();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setResult(1);
								finish();
							}
						});
			} else if (json.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			} else {
				showInfoPrompt(getString(R.string.car_log_addfaild));
			}
		}
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public void onBtnSwitch(View clickView, View bounceView, int whichBtn, boolean isFirstBtn,
			boolean isFirstBtnFirstTimeClick, boolean isSecondBtnFirstClick) {
		// isFirstBtn sets flag first. The first-click flags are checked after it and override that
		// value; for example, isFirstBtn false with isFirstBtnFirstTimeClick true gives 1.
		if (isFirstBtn) {
			flag = 1;
		} else {
			flag = 2;
		}
		if (isFirstBtnFirstTimeClick) {
			flag = 1;
		} else if (isSecondBtnFirstClick) {
			flag = 2;
		}
	}
}
