/*
 * Shows the signed-in user's profile from the static UserBean fields and lets each row be edited.
 * A row tap in Onclick opens an editor screen, a list dialog or the avatar popup, and
 * onActivityResult writes the returned value into the row. Avatar, gender, car model and phone
 * changes go to the server as an HttpTask queued on AsynApplication.TaskManager; refreshUI then
 * updates UserBean, the DBUser table and the row. Fields such as uriStr, DialogItemSelected,
 * DriverModeID and CheckReturnTel are set before a task is queued and read later by
 * HttpTask.doTask and refreshUI. The avatar path runs popup, camera or gallery, cutPicture,
 * CropImageActivity, then upload.
 */
package com.selritra.soj;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selritra.common.ado.UserAdo;
import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.UserBaseInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBChatInfo;
import com.selritra.common.db.DBGroup2;
import com.selritra.common.db.DBUser;
import com.selritra.common.util.BitmapUtils;
import com.selritra.common.util.GetPathFromUri4kitkat;
import com.selritra.common.util.UFile;
import com.selritra.common.util.Util;
import com.selritra.soj.adapter.DialogListViewAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.handler.BitmapHandler;
import com.selritra.soj.handler.ZBitmapBean;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.view.CircleImageView;
import com.selritra.soj.view.SettingUserItem;

import java.io.File;

/**
 * Also acts as an IUIController, so queued HttpTask results come back through refreshUI.
 */
public class SettingUser extends BaseActivity implements IUIController {

	/**
	 * Row constants serve as both the request_action extra and the activity request code, so each
	 * editor's result is routed back to its own row; several also equal the task ids declared
	 * further down.
	 */
	private final static int user = 1;
	private final static int driveage = 2;
	private final static int driver_category = 3;
	private final static int signature = 4;
	private final static int email = 5;
	private final static int gender = 6;
	private final static int hangye = 7;
	private final static int lable = 8;
	private final static int plate_color = 9;
	private final static int plate = 10;
	private final static int tel = 11;
	/**
	 * Request code for the volunteer screen; its result carries an "info" string shown on the
	 * volunteer row.
	 */
	private final static int REDIRECT_LOUNTEERS = 3231211;

	private CircleImageView content_img;
	private LinearLayout mainView;
	private SettingUserItem setting_user_item, setting_driveage_item,
			setting_signature_item, setting_email_item, setting_gender_item,
			setting_lable_item, setting_plate_item, setting_driver_category_item,
			setting_driver_check_item, setting_driver_ismaster_item,
			setting_user_iamlounteers,setting_plate_color_item,setting_tel_item;

	private static final int USER_IMG = 1;
	private Bitmap userImgBitmap;
	/**
	 * Set in initViews to UFile.CACHE_ROADSTATE, and that directory is created there.
	 */
	private String saveDir = "";
	private String imgPath = "";
	/**
	 * MediaStore uri that the camera writes into; cutPicture replaces it with the picked item's
	 * uri for gallery results.
	 */
	private Uri uri;

	/**
	 * Picture request codes lie outside the 1 to 11 row range, so they never collide with the row
	 * cases in onActivityResult.
	 */
	private static final int USE_CAMERA = 414624;
	private static final int SELECT_PICTURE = 101;
	private static final int CUT_PICTURE = 201;

	private UserCenterAdo userCenterAdo;
	/**
	 * Local path of the cropped avatar; HttpTask uploads it, and refreshUI decodes it to show the
	 * new face.
	 */
	private String uriStr;
	/**
	 * Gender text picked in the dialog; both doTask and refreshUI map "男" to 1 and anything else
	 * to 2.
	 */
	private String DialogItemSelected;
	private UserAdo userAdo;
	/**
	 * Model id and name from the car chooser; the id goes to the server, and the name is applied
	 * only after code 0 comes back.
	 */
	private int DriverModeID;
	private String DriverModeName;
	
	private PopupWindow mPopWin;
	/**
	 * Item order matters: the dialog returns the string itself, and "男" is the one value treated
	 * as gender 1.
	 */
	String[] sexArry = new String[] { "男", "女" };
	/**
	 * New phone number returned by the verify screen, held until the server confirms the change.
	 */
	private String CheckReturnTel;
	private final static int REDIRECT_MODIFYCARPLATE=3231242;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_user);
		initActivity(R.string.people_data);
		// initViews must run first, because setupViews writes UserBean data into the views it
		// looks up.
		initViews();
		setupViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Copies the static UserBean values into the rows; gender 1 shows 男 and any other value shows
	 * 女.
	 */
	private void setUserData() {
		setImage(content_img, UserBean.face, BitmapCreator.newInstance(this));
		setting_user_item.setContentText(UserBean.nick);
		setting_driveage_item.setContentText(UserBean.driver_age);
		setting_signature_item.setContentText(UserBean.signature);
		setting_email_item.setContentText(UserBean.email);
		setting_gender_item.setContentText(UserBean.gender == 1 ? "男" : "女");
		setting_lable_item.setContentText(UserBean.tags);
		setting_plate_color_item.setContentText(UserBean.vcolor);
		setting_plate_item.setContentText(UserBean.pn);
		String lounteers="";
		// Identity 1 shows the user_2belounteers text; any other identity shows user_iamlounteers.
		if(UserBean.identity==1){
			lounteers=getString(R.string.user_2belounteers);
		}else{
			lounteers=getString(R.string.user_iamlounteers);
		}
		setting_user_iamlounteers.setContentText(lounteers);
		setting_tel_item.setContentText(UserBean.mn);
		
		
		setting_driver_category_item.setContentText(UserBean.model_name);
		// Only is_verify == 1 counts as verified; any other value shows the not-verified text.
		if (UserBean.is_verify == 1) {
			setting_driver_check_item
					.setContentText(getResourceString(R.string.user_driver_check_true));
		} else {
			setting_driver_check_item
					.setContentText(getResourceString(R.string.user_driver_check_false));
		}
		
		/**
		driver_type =1 主驾是自己 2 不是自己
		*/
		if(UserBean.identity==1){
			// driver_type 1 means the main driver is the user; any other value shows the not-me
			// text.
			if(UserBean.driver_type==1){	//是否主驾是自己
				setting_driver_ismaster_item.setContentText(getResourceString(R.string.reg_zhujiaisme));	
			}else{
				setting_driver_ismaster_item.setContentText(getResourceString(R.string.reg_zhujianotme));
			}
		}else if(UserBean.identity==2){
			setting_driver_ismaster_item.setContentText(getResourceString(R.string.reg_ziyuanzhe));
		}
	}

	/**
	 * Dispatches on the tapped view's id. Editor rows pass the current text, title and
	 * text_length, plus an optional text_type, to SettingUserItemUpdate, which returns "Content"
	 * for onActivityResult.
	 */
	public void Onclick(View v) {
		switch (v.getId()) {
		case R.id.content_img:
			showItemPopupWindow();
			break;
		case R.id.setting_user_item:
			Bundle bundle = new Bundle();
			bundle.putInt("request_action", user);
			bundle.putString("edit_content", setting_user_item.getContentText());
			bundle.putString("title", setting_user_item.getLableText());
			bundle.putInt("text_length", 6);
			redirectActivityForResult(SettingUserItemUpdate.class, bundle, user);
			break; 
		// The phone row goes through gotoVerify with action 133; onActivityResult matches the same
		// literal 133.
		case R.id.setting_tel_item://手机号修改
			 bundle = new Bundle();
				bundle.putInt("request_action", tel);
				bundle.putString("edit_content", setting_tel_item.getContentText());
				// The current number is also sent as pnlist.
				bundle.putString("pnlist", setting_tel_item.getContentText());
				bundle.putInt("text_length", 11);
				bundle.putInt("text_type", 3);
				gotoVerify(133,setting_tel_item.getLableText(),bundle);
			break; 
		case R.id.setting_gender_item:
			// gender is 6, the same value as Task_ModifyGender, so the dialog's commit(request)
			// queues the gender task.
			showAddDialog(sexArry,gender);
			break;
		case R.id.setting_driveage_item:
			bundle = new Bundle();
			bundle.putInt("request_action", driveage);
			bundle.putString("edit_content", setting_driveage_item.getContentText());
			bundle.putString("title", setting_driveage_item.getLableText());
			bundle.putInt("text_length", 3);
			bundle.putInt("text_type", 2);
			redirectActivityForResult(SettingUserItemUpdate.class, bundle, driveage);
			break;
		case R.id.setting_signature_item:
			bundle = new Bundle();
			bundle.putInt("request_action", signature);
			bundle.putString("edit_content", setting_signature_item.getContentText());
			bundle.putString("title", setting_signature_item.getLableText());
			bundle.putInt("text_length", 20);
			redirectActivityForResult(SettingUserItemUpdate.class, bundle, signature);
			break;
		case R.id.setting_lable_item:
			bundle = new Bundle();
			bundle.putString("lable", setting_lable_item.getContentText());
			bundle.putString("title", setting_lable_item.getLableText());
			redirectActivityForResult(SettingUserAddTags.class, bundle, lable);
			break;
		case R.id.setting_email_item:
			bundle = new Bundle();
			bundle.putInt("request_action", email);
			bundle.putString("edit_content", setting_email_item.getContentText());
			bundle.putString("title", setting_email_item.getLableText());
			bundle.putInt("text_length", 20);
			bundle.putInt("text_type", 32);
			redirectActivityForResult(SettingUserItemUpdate.class, bundle, email);
			break;
		case R.id.setting_plate_item://车牌号
			/**
			 * 只有没有车牌号时，才跳转注册车牌号页面
			 */
			if(TextUtils.isEmpty(UserBean.pn)){
				redirectActivityForResult(SignCarPlateActivity.class, REDIRECT_MODIFYCARPLATE);
			}
			
			break;

		case R.id.setting_driver_category_item:  // 车型更换
			//车型选择选车界面
			redirectActivityForResult(CarChooseActivity1.class, driver_category);
			break;
		case R.id.setting_user_iamlounteers:
			redirectActivityForResult(LounteersActivity.class, REDIRECT_LOUNTEERS );
			break;
		default:
			break;
		}
	}

	/**
	 * Picture source dialog: index 0 starts the camera, 1 opens the gallery, and any index
	 * dismisses it.
	 */
	protected void showAddDialog(String[] itemArray) {
		final AlertDialog ad1 = new AlertDialog.Builder(this).create();
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_listview, null);
		ad1.setView(textEntryView, 0, 0, 0, 0);
		ad1.setCancelable(true);
		ad1.show();
		// The window's content view is replaced after show(), so the list is looked up on the
		// window rather than on textEntryView.
		ad1.getWindow().setContentView(R.layout.dialog_listview);
		ListView list = (ListView) ad1.getWindow().findViewById(R.id.list);
		final DialogListViewAdapter dialogListViewAdapter = new DialogListViewAdapter(itemArray, getApplicationContext());
		list.setAdapter(dialogListViewAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long arg3) {
				if (index == 0) {
					useCameraTakePic();
				} else if (index == 1) {
					pickPicture();
				}
				ad1.dismiss();
			}
		});
	}

	/**
	 * Generic choice dialog: the picked item's text is stored and the given request is passed to
	 * commit as a task id.
	 */
	protected void showAddDialog(String[] itemArray, final int request) {
		final AlertDialog ad1 = new AlertDialog.Builder(this).create();
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_listview, null);
		ad1.setView(textEntryView, 0, 0, 0, 0);
		ad1.setCancelable(true);
		ad1.show();
		ad1.getWindow().setContentView(R.layout.dialog_listview);
		ListView list = (ListView) ad1.getWindow().findViewById(R.id.list);
		final DialogListViewAdapter dialogListViewAdapter = new DialogListViewAdapter(itemArray, getApplicationContext());
		list.setAdapter(dialogListViewAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
				DialogItemSelected = (String) parent.getItemAtPosition(position);
				// DialogItemSelected must be set before commit, because the queued task and
				// refreshUI both read it.
				ad1.dismiss();
				commit(request);
			}
		});
	}

	/**
	 * 显示底部弹出框
	 */
	private void showItemPopupWindow() {
		// Bottom menu for the avatar offering camera, gallery and cancel; each button dismisses
		// the popup through the mPopWin field.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pic_bottom_menu_dialog, null);
		Button btnCamera = (Button) layout.findViewById(R.id.camera_btn);
		Button btnPicture = (Button) layout.findViewById(R.id.picture_btn);
		Button btnCancel = (Button) layout.findViewById(R.id.cancel_btn);
		btnCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				useCameraTakePic();
				mPopWin.dismiss();
			}
		});
		btnPicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPicture();
				mPopWin.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWin.dismiss();
			}
		});
		// The popup is sized to the whole decor view and is focusable, and it is shown centered
		// over mainView.
		mPopWin = new PopupWindow(layout, getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight(), true);
		// An empty background drawable together with setOutsideTouchable lets a touch outside the
		// popup dismiss it.
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.setAnimationStyle(R.style.popwidnow_anim_style);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();
		mPopWin.showAtLocation(mainView, Gravity.CENTER, 0, 0);
	}

	/**
	 *  用相机拍照
	 */
	private void useCameraTakePic() {
		// Requires external storage. The output uri is created first, so a camera result with no
		// data can still be cropped from the uri field.
		if (UFile.isExCardExist()) {
			createImageUri();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, USE_CAMERA);
		} else {
			showInfoPrompt("sdcard无效或没有插入");
		}
	}

	/**
	 * 创建一个存放照片的uri
	 */
	private void createImageUri() {
		// The file is used only to create the parent folder. The camera writes to the MediaStore
		// uri inserted below, not to this path.
		String picName = Util.GetGUID(8) + ".jpg";
		File cameraFile = new File(UFile.CACHE_SETTING, "/" + picName);
		// 创建文件夹
		cameraFile.getParentFile().mkdirs();
		// 在MediaStore.Images.Media.EXTERNAL_CONTENT_URI中创建图片记录
		ContentValues values = new ContentValues();
		values.put(Media.TITLE, picName);
		values.put(Media.DISPLAY_NAME, picName);
		values.put(Media.MIME_TYPE, "image/jpeg");

		uri = context.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * 系统相册
	 */
	private void pickPicture() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// A chooser over ACTION_GET_CONTENT for any image type; the result arrives as
		// SELECT_PICTURE.
		redirectActivityForResult(Intent.createChooser(intent, "Complete action using"), SELECT_PICTURE);
	}

	/**
	 * 裁剪照片
	 * 
	 * @param data
	 */
	private void cutPicture(Intent data, int requestCode) {
		// A gallery result replaces uri with the picked item. A camera result without a data uri
		// keeps the camera uri. A gallery intent without a data uri ends here, so no crop starts.
		if (data != null) {
			if (data.getData() == null) {
				if (requestCode != USE_CAMERA) {
					return;
				}
			} else {
				// 相册
				uri = data.getData();
			}
		}

		// 根据uri，获取到图片的真实路径
		String sourcePath = GetPathFromUri4kitkat.getPath(getApplicationContext(), uri);
		// The cache name comes from a hash of the source path, so the same source picture maps to
		// the same target file.
		String targetPath = UFile.CACHE_SETTING + "/" + BitmapUtils.toRegularHashCode(sourcePath) + ".jpg";
		// The processed image's uploadPath becomes the crop input, and the crop saves into
		// CACHE_SETTING; its result returns as CUT_PICTURE.
		ZBitmapBean bean = BitmapHandler.giveMe2PathIDoEverything(sourcePath, targetPath);
		Bundle newExtras = getExtrasNewData();
		newExtras.putString("imgPath", bean.uploadPath);
		newExtras.putString("saveImgPath", UFile.CACHE_SETTING);
		redirectActivityForResult(CropImageActivity.class, newExtras, CUT_PICTURE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only RESULT_OK is handled, so a cancelled editor, chooser, camera or crop leaves
		// everything unchanged.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				// Most cases read their values from this extras bundle.
				Bundle bundle = data.getExtras();
				switch (requestCode) {
				case user:
					setting_user_item.setContentText(bundle.getString("Content"));
					break;
				case driveage:
					setting_driveage_item.setContentText(bundle.getString("Content"));
					break;
				case signature:
					setting_signature_item.setContentText(bundle.getString("Content"));
					break;
				case email:
					setting_email_item.setContentText(bundle.getString("Content"));
					break;
				case gender:
					setting_gender_item.setContentText(bundle.getString("Content"));
					break;
				case lable:
					setting_lable_item.setContentText(bundle.getString("Content"));
					break;
				case plate_color:
					setting_plate_color_item.setContentText(bundle.getString("Content"));
					break;

				case driver_category:
					// Stores the chosen model, then commit(driver_category) uses 3 as the task id,
					// which HttpTask and refreshUI match.
					DriverModeID = data.getExtras().getInt("modelid");
					DriverModeName = data.getExtras().getString("modelname");
					commit(driver_category);
					// DelSameCarGroup runs right after the task is queued, before the server has
					// replied.
					DBGroup2 dbGroup2=new DBGroup2(this);
					dbGroup2.DelSameCarGroup();
					break;
				case 133:
					// Only the verified number is kept here; HttpTask sends it together with the
					// number still shown in the row.
					CheckReturnTel = bundle.getString("phonenumber");
					commit(Task_ModifyTelNumber);
					break;
					
				case REDIRECT_MODIFYCARPLATE: //注册车牌号时
					// The row shows province plus plate only when both are non-empty; UserBean.pn
					// is not changed here.
					String sheng=bundle.getString("province");
					String cheahao=bundle.getString("carplate");
					if(!TextUtils.isEmpty(sheng) &&
							!TextUtils.isEmpty(cheahao)){
						 setting_plate_item.setContentText(sheng+cheahao);
					}
					break;
				case USE_CAMERA:
				case SELECT_PICTURE:
					// Camera and gallery results both go through cutPicture, which tells them
					// apart by requestCode.
					cutPicture(data, requestCode);
					break;
				case CUT_PICTURE:
					// 根据解析的bundle做相应的处理
					if (null != bundle) {
						String imgUri = bundle.getString("imgPath");
						if (null != imgUri) {
							uriStr = imgUri;
							showProgressDialog();
							AsynApplication.TaskManager.getInstance().addTask(new HttpTask(Task_ModifyIcon, getIdentification()));
						}
					}
					break;

				case REDIRECT_LOUNTEERS:
					// The volunteer row changes only when the screen returns non-empty info text.
					String info=bundle.getString("info");
					if(!TextUtils.isEmpty(info)){
						setting_user_iamlounteers.setContentText(info);
					}
					break;
					
				default:
					break;
				}

			} else {
				// data==null
				switch (requestCode) {
				// A camera that writes to EXTRA_OUTPUT may return null data; cutPicture then works
				// from the uri made by createImageUri.
				case USE_CAMERA:
					cutPicture(data, requestCode);
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registerUIController call made in initViews.
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public void refreshUI(int id, final Object params) {
		// Every task result first hides the progress dialog shown by commit or the CUT_PICTURE
		// case, then treats null params as no data.
		hideProgressDialog();
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
		} else {
			switch (id) {
			// Code 0 means success. The local crop is decoded for display, and the server's
			// user_pic becomes both face and smallface and is written to the user and chat tables.
			case Task_ModifyIcon:
				UserBaseInfo baseJson_modifyicon = (UserBaseInfo) params;
				if (baseJson_modifyicon.code == 0) {
					content_img.setImageBitmap(BitmapUtils.decodeBitmap(uriStr, 0));
					UserBean.face = baseJson_modifyicon.user_pic;
					UserBean.smallface=baseJson_modifyicon.user_pic;
					
					DBUser dbUser = new DBUser(this);
					DBChatInfo dbChatInfo = new DBChatInfo(this);
					dbUser.updateUserInfo("user_pic", baseJson_modifyicon.user_pic, UserBean.uid);
					dbChatInfo.UpdateUserIcon(baseJson_modifyicon.user_pic, UserBean.uid);
				} else {
					showInfoPrompt(baseJson_modifyicon.msg_err);
				}
				
				break;
			// On success the pending DriverModeName is applied to UserBean, DBUser and the row;
			// otherwise the server's msg_err is shown.
			case driver_category:
				//更换车型反馈信息，返回变更车型
				BaseJson baseJson_chooseModify = (BaseJson) params;

				if (baseJson_chooseModify.code == 0) {
					UserBean.model_name = DriverModeName;
					DBUser dbUser2 = new DBUser(getApplicationContext());
					dbUser2.updateUserInfo("model_name", DriverModeName, UserBean.uid);
					setting_driver_category_item.setContentText(DriverModeName);
				} else {
					showInfoPrompt(baseJson_chooseModify.msg_err);
				}
				break;
			case Task_ModifyGender:
				BaseJson baseJson_Info = (BaseJson) params;
				if (baseJson_Info.code == 0) {
					// DialogItemSelected still holds the picked text, so "男" stores 1 and the
					// other option stores 2.
					UserBean.gender = DialogItemSelected.equals("男") ? 1 : 2;
					DBUser dbUser3 = new DBUser(getApplicationContext());
					dbUser3.updateUserInfo("gender", UserBean.gender + "", UserBean.uid);
					setting_gender_item.setContentText(DialogItemSelected);
				} else {
					showInfoPrompt(baseJson_Info.msg_err);
				}

				break;
			case Task_ModifyTelNumber://修改手机返回行为状态
				BaseJson baseJson_TelNumber = (BaseJson) params;
				// The phone change is applied locally only after code 0, under the "phone" column.
				if (baseJson_TelNumber.code == 0) {
					UserBean.mn=CheckReturnTel;
					DBUser dbUser4 = new DBUser(getApplicationContext());
					dbUser4.updateUserInfo("phone", CheckReturnTel, UserBean.uid);
					setting_tel_item.setContentText(CheckReturnTel);
				} else {
					showInfoPrompt(baseJson_TelNumber.msg_err);
				}
				break;
			}
		}
	}

	@Override
	public String getIdentification() {
		// The local class name is used as the identification for every HttpTask this activity
		// creates.
		return this.getLocalClassName();
	}

	/**
	 * Task ids share values with request codes: Task_ModifyGender equals gender (6) and
	 * Task_ModifyIcon equals user (1), so commit(gender) reaches the gender branches.
	 */
	private static final int Task_ModifyGender = 6;
	private static final int Task_Car_ChooseModify=10;
	private static final int Task_ModifyIcon= 1;
	private static final int Task_ModifyTelNumber=11;
	
	/**
	 * The task is queued before the progress dialog is shown; refreshUI hides the dialog when any
	 * result arrives.
	 */
	private void commit(int lable) {
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(lable, getIdentification()));
		showProgressDialog();
	}

	/**
	 * 企图去设置  手机号
	 * @param action
	 * @param title
	 * @param paramsBundle
	 */
	@Override
	protected void gotoVerify(int action,String title,Bundle paramsBundle) {
		// action goes into the bundle and is also used as the request code, so 133 comes back to
		// the matching case in onActivityResult.
		Intent intent = new Intent(this, VerifyPhoneNumberActivity.class);
		paramsBundle.putInt("action", action);
		paramsBundle.putString("title", title);
		
		paramsBundle.putString("juggby", "0");	
		paramsBundle.putString("jugg_err_msg", getString(R.string.reg_phoneisregister));
		intent.putExtras(paramsBundle);
		redirectActivityForResult(intent, action);
	}
	
	/**
	 * Picks the server call by mId and reads activity fields when it runs, so those fields must be
	 * set before addTask. An unmatched id returns null, which refreshUI shows as no data.
	 */
	class HttpTask extends ITask {

		public HttpTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == Task_ModifyIcon) {
				// Uploads the cropped file at uriStr.
				obj = userCenterAdo.modifyUserIcon(uriStr);
			} else if (mId == Task_ModifyGender) {
				// Only the last argument is filled: "1" for 男 and "2" otherwise. The first five
				// are sent as empty strings.
				obj = userCenterAdo.modifyUserInfo("", "", "", "", "", DialogItemSelected.equals("男") ? "1" : "2");
			} else if (mId == driver_category) {
				obj = userCenterAdo.AlterCarModel(DriverModeID);
			} else if (mId==Task_ModifyTelNumber) {
				// The row still shows the old number at this point, so old and new numbers are
				// sent together.
				obj = userCenterAdo.changePhoneNumber(setting_tel_item.getContentText(),
CheckReturnTel);
			}
			return obj;
		}

	}

	@Override
	public void initViews() {
		// Registers before any task can be queued, so results from commit reach refreshUI.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		content_img = (CircleImageView) find(R.id.content_img);
		mainView    =  (LinearLayout)find(R.id.setting_user_view);
		setting_user_item = (SettingUserItem) find(R.id.setting_user_item);
		setting_driveage_item = (SettingUserItem) find(R.id.setting_driveage_item);
		setting_signature_item = (SettingUserItem) find(R.id.setting_signature_item);
		setting_email_item = (SettingUserItem) find(R.id.setting_email_item);
		setting_gender_item = (SettingUserItem) find(R.id.setting_gender_item);
		setting_lable_item = (SettingUserItem) find(R.id.setting_lable_item);
		setting_plate_color_item = (SettingUserItem) find(R.id.setting_plate_color_item);
		setting_plate_item = (SettingUserItem) find(R.id.setting_plate_item);
		setting_tel_item=  (SettingUserItem) find(R.id.setting_tel_item);
		setting_driver_category_item = (SettingUserItem) find(R.id.setting_driver_category_item);
		setting_driver_check_item = (SettingUserItem) find(R.id.setting_driver_check_item);
		setting_driver_ismaster_item = (SettingUserItem) find(R.id.setting_driver_ismaster_item);
		setting_user_iamlounteers =(SettingUserItem) find(R.id.setting_user_iamlounteers);
		userCenterAdo = new UserCenterAdo(this.getApplicationContext());
		userAdo = new UserAdo(this.getApplicationContext());
		saveDir = UFile.CACHE_ROADSTATE;
		File savePath = new File(saveDir);
		if (!savePath.exists()) {
			savePath.mkdirs();
		}
	}

	@Override
	public void setupViews() {
		// Fills the rows once at creation; onResume does not refresh them.
		setUserData();

	}

}
