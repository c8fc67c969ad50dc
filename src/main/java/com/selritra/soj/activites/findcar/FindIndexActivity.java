/*
 * Lets the user look up a car owner by plate: a province prefix picked on a custom keyboard plus a
 * six-character number typed into an EditText, with the search starting once six characters are
 * in. Work runs as FindNumberByPlateTask and SignCarPlateTask on AsynApplication's task manager.
 * Each task's doTask result comes back to refreshUI keyed by task id, which updates the owner card
 * and the message and call buttons. Button state lives in view tags: a plain Boolean tag on both
 * buttons and, under R.id.a, the owner's user type on the message button and a call-pending flag
 * on the nickname view. When the user has no bound plate, a delay task polls until the window is
 * measured and then opens a six-box dialog that saves the plate.
 */
package com.selritra.soj.activites.findcar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.ado.ParkAdo;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.FindCarJson;
import com.selritra.common.bean.c.FindHistoryBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.json.BasePageJson;
import com.selritra.common.db.DBUser;
import com.selritra.soj.BaseHead;
import com.selritra.soj.BaseMapActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.SettingDiscountPage;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.chat.UserSingleChatActivity;
import com.selritra.soj.dialog.SignCarPlateDialog;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.utils.DisplayUtil;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.CarKeyboard;
import com.selritra.soj.view.SOJEditText;
import com.selritra.soj.view.CircleImageView;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 找车首页
 * 
 */
public class FindIndexActivity extends BaseMapActivity implements BaseHead.More {

	private TextView mCarPlate;// 车牌号文本
	private TextView mAroundMan, mHistory, find_how_get_che;// 车友信息,找车历史纪录 ,领取车贴
	private EditText mCarNumber;// 车牌号码输入框
	private CarKeyboard mCarKeyboard;// 车牌号键盘
	private CircleImageView mHostImage;// 车友头像
	private TextView mHostNickname,// 车友昵称
			mSendMsgBtn, // 发送信息
			mPhoneCallBtn; // 电话回拨
	/**
	 * Owner record from the last plate lookup, or null when the lookup found nobody; the message
	 * button reads nick_name and user_id from it and fillDetailsView case 1 reads the picture and
	 * name.
	 */
	private FindHistoryBean mUserInfo;
	private CommonAdo mCommonAdo;// 数据请求类
	private ParkAdo mParkAdo;
	private SignCarPlateDialog mSignCarPlateDialog;// 绑定车牌号的弹出框
	private ImageView mBindCarplate; // 绑定车牌号

	/**
	 * Built in refreshUI as the prefix text plus the upper-cased number, so it always reflects the
	 * last answered lookup rather than what is currently typed.
	 */
	private String mPn;// 查找到的车牌号，回拨电话接口要用到

	/**
	 * Id under which the plate-saving result reaches refreshUI; SignCarPlateTask is created with 0
	 * to match it.
	 */
	protected static final int ACTION_HTTP_ADD_MY_CAR = 0;
	private List<String> mCarnoList = null;
	/**
	 * The six single-character boxes of the plate dialog, found again each time showRemindDialog2
	 * builds a new dialog.
	 */
	private EditText edit_1, edit_2, edit_3, edit_4,  edit_5, edit_6;
	private Button  btn_cancel,btn_ok;
	private TextView txt_0,ling_chetie;
	/**
	 * True while the province keyboard was opened from the dialog's txt_0, so plateClick writes
	 * the chosen prefix there instead of into mCarPlate.
	 */
	private boolean isText0 = false;
	/**
	 * Id of the delay task that is queued again every 500 ms until the decor view has a measured
	 * height.
	 */
	private static final int ACTION_LOOPMEASURE = 31;
	/**
	 * Full plate, prefix plus six upper-cased characters, built on OK; SignCarPlateTask sends it,
	 * and refreshUI copies it into UserBean.pn once the save succeeds.
	 */
	private String content;
	/**
	 * Plate dialog; showRemindDialog2 only builds a new one when this is null or not showing, and
	 * it is nulled after cancel or a successful save.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_carfriendindex);
		mContext = this;
		initActivityExtend(R.string.find_title, this);
		initViews();
		setupViews();

		// With no bound plate, start the delay loop; the plate dialog opens only after refreshUI
		// finds the decor view measured.
		if (TextUtils.isEmpty(UserBean.pn)){

			AsynApplication.TaskManager.getInstance().addTask(
					new FindNumberByPlateTask(ACTION_LOOPMEASURE,
							getIdentification(), null, null));
		}
		
		// Asks for a location tagged with request code 16; onBDLocationSuccess reads the code back
		// from objs.get(0) and queues the nearby-count task with the same id.
		reqeusetLocation(16);
		// Both buttons start disabled through their Boolean tags, so a tap before a successful
		// lookup only resets the nickname text.
		setButtonFlag(false);
	}

	@Override
	public void initViews() {
		mCarPlate = (TextView) find(R.id.carplate);// 车牌号文本
		mAroundMan = (TextView) find(R.id.aroundman);
		mCarNumber = (EditText) find(R.id.carnumber);// 车牌号数字输入框
		mHistory = (TextView) find(R.id.find_history);// 历史纪录
		mHistory.getPaint().setFlags(mHistory.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);// 添加下划线
		mHistory.getPaint().setAntiAlias(true);
		find_how_get_che = (TextView) find(R.id.find_how_get_che);// 领取车贴
		find_how_get_che.getPaint().setFlags(find_how_get_che.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);// 添加下划线
		find_how_get_che.getPaint().setAntiAlias(true);
		mHostImage = (CircleImageView) find(R.id.host_image);// 车友头像
		mSendMsgBtn = (TextView) find(R.id.sendmessage_btn);
		mPhoneCallBtn = (TextView) find(R.id.makephonecall_btn);
		mHostNickname = (TextView) find(R.id.host_nickname);// 车友信息
		mBindCarplate = (ImageView) find(R.id.image_bindcarplate);// 绑定车牌号
		mCarKeyboard = new CarKeyboard(this);// 车牌号键盘
		mCommonAdo = new CommonAdo(this);
		mParkAdo = new ParkAdo(this);
		mSignCarPlateDialog = new SignCarPlateDialog(this,
				android.R.style.Theme_Holo_Light_Dialog);
	}

	@Override
	public void setupViews() {
		// The transformation only changes what is displayed, so searchByCarNO and refreshUI still
		// upper-case the text themselves with Locale.CHINA.
		mCarNumber.setTransformationMethod(SOJEditText.low2UpperWord);
		mCarNumber.addTextChangedListener(mCarNumberTextWater);// 监听车牌号数字变化

		mCarPlate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isText0 is false on this path, so plateClick puts the chosen prefix into
				// mCarPlate.
				mCarKeyboard.showAtLocation(findViewById(R.id.main));
			}
		});
		
		mHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				redirectActivity(FindListActivity.class,data);
			}
		});
		
		
		find_how_get_che.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				data.putString("url", "http://www.findcar.example/m/zcz/ctlq.html");
				data.putString("title", "领取车贴");
				redirectActivity(SettingDiscountPage.class, data);
			
			}
		});

		// 绑定车牌回调
		mSignCarPlateDialog
				.setOnCarPlateDone(new SignCarPlateDialog.OnCarPlateDone() {

					@Override
					public void onCarPlateDone(String province, String carPlate) {
						ZXHLog.d("System.out", province + carPlate);
					}
				});

		

		mSendMsgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The plain tag is the Boolean from setButtonFlag; the R.id.a tag holds
				// mUserInfo.flag, set only when a lookup returned an owner. Type 1 opens a chat
				// with that owner, type 2 shows a toast, and any other value does nothing.
				boolean flag = (Boolean) v.getTag();
				if (flag) {
					int userType = (Integer) v.getTag(R.id.a);
					if (userType == 1) {
						// 发送信息
						Bundle data = getExtrasNewData();
						data.putString("runame", mUserInfo.nick_name);
						data.putInt("ruid", mUserInfo.user_id);
						data.putBoolean("showPharse", true);
						redirectActivity(UserSingleChatActivity.class, data);
					} else if (userType == 2) {
						showToast(R.string.find_wechatcanttalk);
					}
				} else {
					mHostNickname.setText(getString(R.string.find_who_str));
				}
			}
		});

		mPhoneCallBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean flag = (Boolean) v.getTag();
				if (flag) {
					// 拨打电话
					if (mHostNickname.getTag(R.id.a) != null) {
						boolean flag2 = (Boolean) mHostNickname.getTag(R.id.a);
						if (flag2) {
							// 回调成功正在通话
							showToast(R.string.find_wait4callback);
						}
					} else {
						showProgressDialog();
						AsynApplication.TaskManager.getInstance().addTask(
								new FindNumberByPlateTask(
										FindNumberByPlateTask.GETPHONECALLTOKEN,
										getIdentification(), null, null));
					}
				} else {
					mHostNickname.setText(getString(R.string.find_who_str));
				}
			}
		});

		mBindCarplate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoBindCarPlate();
			}
		});

	}

	/**
	 * 初始化
	 * 
	 * @param more
	 * @param tips
	 * @param moreImageIndicator
	 */
	@Override
	public void initExtend(View more, TextView tips, ImageView moreImageIndicator) {
		more.setVisibility(View.VISIBLE);
		tips.setText(R.string.find_bindcarplate);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoBindCarPlate();
			}
		});
	}

	private void gotoBindCarPlate() {
		// Picks the screen by whether the user already has a bound plate in UserBean.pn.
		if (TextUtils.isEmpty(UserBean.pn)) {
			redirectActivity(SignCarPlateActivity.class);
		} else {
			redirectActivity(FindCarPlateActivity.class);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When the user comes back with a callback still pending, the nickname line switches to
		// the call-success text.
		if (mHostNickname.getTag(R.id.a) != null) {
			boolean flag = (Boolean) mHostNickname.getTag(R.id.a);
			if (flag) {
				mHostNickname.setText(R.string.find_callsuccess);
			}
		}
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
	}
	
	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		super.onBDLocationSuccess(locate, objs);
		// objs carries the request code passed to reqeusetLocation; a result without one is
		// ignored.
		if (objs == null || objs.size() == 0)
			return;
		int requestCode = (Integer) objs.get(0);
		MapCoordInfo ll = new MapCoordInfo();
		ll.lat = locate.lat;
		ll.lng = locate.lng;
		if (requestCode == 16) {
			// 周围车友数量
			addYourTask(new FindNumberByPlateTask(
					16, getIdentification(),
					null, ll));
		}

	}

	@Override
	public void refreshUI(int id, Object params) {
		// Hides any progress dialog, then routes by task id. A null result from any task only
		// shows the no-data prompt, for example a lookup task created with an empty plate.
		hideProgressDialog();
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
		} else if (FindNumberByPlateTask.GETAROUNDMAN == id) {
			// 根据车牌号查询到了相应车主和其他信息
			FindCarJson json = (FindCarJson) params;
			String carPlate = mCarPlate.getText().toString();
			// Upper-cased the same way as in searchByCarNO, so mPn matches the plate that was
			// searched.
			String carNumber = mCarNumber.getEditableText()
					.toString().toUpperCase(Locale.CHINA);
			mUserInfo = json.data;
			if (mUserInfo != null) {
				mSendMsgBtn.setTag(R.id.a, mUserInfo.flag);
			}
			mPn=carPlate + carNumber;

			// Code 0 with an owner fills the card, 401 opens the bad-token dialog, and anything
			// else, including code 0 with no data, shows the not-found state.
			if (mUserInfo != null&&json.code==0) {
				fillDetailsView(1);
				// 得到了车主信息，填充界面
			} else if(json.code==401){
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			}else{
				fillDetailsView(2);
			}
		} else if (16 == id) {
			// 查询周围车友数量
			BasePageJson json = (BasePageJson) params;
			ZXHLog.d("System.out", params);

		}  else if (id==ACTION_LOOPMEASURE) {
			// Each pass of the loop has already waited 500 ms in doTask; once the decor view
			// measures above zero the plate dialog opens, otherwise another pass is queued.
			int viewH = DisplayUtil.getViewMeasureHeight(getWindow()
					.getDecorView());
			if (viewH > 0) {
				showRemindDialog2();
			} else {
				// 每个0.5秒刷新一次
				AsynApplication.TaskManager.getInstance().addTask(
						new FindNumberByPlateTask(ACTION_LOOPMEASURE,
								getIdentification(), null, null));
			}

		} else if (ACTION_HTTP_ADD_MY_CAR == id) {
			BaseJson json = (BaseJson) params;
			// On success the dialog closes, the new plate becomes UserBean.pn and is written to
			// the local user table under "carnum".
			if (json.code == 0) {
				dialog.cancel();
				dialog = null;
				
				UserBean.pn = content;
				new DBUser(getApplicationContext()).updateUserInfo(
	 					"carnum", UserBean.pn, UserBean.uid);
				
				showTip(R.string.save_success_remind);
				
			} else {
				showInfoPrompt(json.msg);
			}
		} else if (FindNumberByPlateTask.GETPHONECALLTOKEN == id) {
			BaseJson json = (BaseJson) params;
			if (json.code == 0) {
				// Marks a callback as pending; the call button and onResume both read this tag.
				mHostNickname.setTag(R.id.a, Boolean.valueOf(true));
				showRemindDialog(getString(R.string.remind), json.msg,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mHostNickname
										.setText(R.string.find_watiforphonecallback);
							}
						});
				// 拨打电话请求成功
			} else if(json.code==401){
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			}else {
				showRemindDialog(getString(R.string.remind), json.msg,
						null);
			}
		}

	}


	/**
	 * 填充详细界面数据
	 * 
	 * @param enabledId
	 *            是否有效
	 */
	private void fillDetailsView(int enabledId) {
		// Case 0 is the empty state while typing, 1 shows the found owner, 2 shows not found.
		// Cases 0 and 2 also clear the callback flag, so another owner can be called later.
		switch (enabledId) {
		case 0:
			setButtonFlag(false);
			mHostNickname.setTag(R.id.a, null);
			mHostImage.setBackgroundResource(R.drawable.zcz_touxiang_off);
			mHostImage.setImageResource(R.drawable.zcz_touxiang_off);
			mHostNickname.setText(getString(R.string.find_who_str));
			break;
		case 1:
			setButtonFlag(true);
			setImage(mHostImage, mUserInfo.user_pic,
					BitmapCreator.newInstance(this));
			mHostNickname.setText(mUserInfo.nick_name);
			break;
		case 2:
			setButtonFlag(false);
			mHostNickname.setTag(R.id.a, null);
			mHostImage.setBackgroundResource(R.drawable.icon_zcz_no);
			mHostImage.setImageResource(R.drawable.icon_zcz_no);
			mHostNickname.setText(getString(R.string.find_host_error_str));
			break;

		default:
			break;
		}
	}
	

	TextWatcher mCarNumberTextWater = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The search fires when the text reaches exactly six characters, whether typed or
			// pasted; plateClick covers a prefix change made after the number is complete.
			if (s.length() == 6) {
				searchByCarNO();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any drop below six characters disables both buttons and resets the card, so the
			// previous owner's data cannot be acted on.
			if (s.length() < 6) {
				fillDetailsView(0);
			}
		}
	};

	/**
	 * 弹出输入车牌号码框（单词模式）
	 * 
	 */
	private void showRemindDialog2() {
		// Guards against stacking a second dialog while one is showing.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(mContext);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// 引入窗口配置文件
			View view = inflater.inflate(R.layout.write_my_carno_dialog, null);
			txt_0 = (TextView) view.findViewById(R.id.txt_0);
			edit_1 = (EditText) view.findViewById(R.id.edit_1);
			edit_1.setTransformationMethod(SOJEditText.low2UpperWord);
			edit_2 = (EditText) view.findViewById(R.id.edit_2);
			edit_2.setTransformationMethod(SOJEditText.low2UpperWord);
			edit_3 = (EditText) view.findViewById(R.id.edit_3);
			edit_3.setTransformationMethod(SOJEditText.low2UpperWord);
			edit_4 = (EditText) view.findViewById(R.id.edit_4);
			edit_4.setTransformationMethod(SOJEditText.low2UpperWord);
			edit_5 = (EditText) view.findViewById(R.id.edit_5);
			edit_5.setTransformationMethod(SOJEditText.low2UpperWord);
			edit_6 = (EditText) view.findViewById(R.id.edit_6);
			edit_6.setTransformationMethod(SOJEditText.low2UpperWord);
			edit_1.addTextChangedListener(new TextListener());
			edit_2.addTextChangedListener(new TextListener());
			edit_3.addTextChangedListener(new TextListener());
			edit_4.addTextChangedListener(new TextListener());
			edit_5.addTextChangedListener(new TextListener());
			edit_6.addTextChangedListener(new TextListener());

			txt_0.setOnClickListener(dialogBtnListener);
			btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(dialogBtnListener);

			btn_ok = (Button) view.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(dialogBtnListener);

			ling_chetie = (TextView) view.findViewById(R.id.ling_chetie);
			ling_chetie.getPaint().setFlags(ling_chetie.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
			ling_chetie.getPaint().setAntiAlias(true);

			ling_chetie.setOnClickListener(dialogBtnListener);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view);

			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

			// The dialog is 90% of the screen width in whole pixels, for example 1080 * 9 / 10 =
			// 972.
			int weight = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getWidth() * 9 / 10;
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = weight;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);

			// The back key still closes the dialog through DisDialog's cancel, but a touch outside
			// does not.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);

			// DisDialog logs on cancel and turns the back key into a cancel; cancelling does not
			// null the dialog field, but the isShowing check still allows a new dialog later.
			dialog.setOnCancelListener(new DisDialog(0));
			dialog.setOnKeyListener(new DisDialog(0));
			dialog.show();

		}

	}

	final View.OnClickListener dialogBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_0:
				// 省份简称选择
				isText0 = true;
				hideKeybroad();
				mCarKeyboard.showAtLocation2(btn_cancel);
				break;
			case R.id.btn_cancel:
				dialog.dismiss();
				dialog = null;
				break;
			case R.id.btn_ok:
				// 确认添加
				content = "";
				if (edit_1.getText().toString().equals("")
						|| edit_2.getText().toString().equals("")
						|| edit_3.getText().toString().equals("")
						|| edit_4.getText().toString().equals("")

						|| edit_6.getText().toString().equals("")
						|| edit_5.getText().toString().equals("")) {

					showTip("请输入完整的车牌号！");
					return;
				} else {

					// The regex is tested on the six boxes alone, without the prefix. For example
					// boxes a,1,2,3,4,5 join to "A12345", and content then becomes the txt_0 text
					// plus "A12345".
					StringBuffer sb = new StringBuffer();
					sb.append(edit_1.getText().toString().toUpperCase())
							.append(edit_2.getText())
							.append(edit_3.getText())
							.append(edit_4.getText())
							.append(edit_5.getText())
							.append(edit_6.getText());
					String content0 = sb.toString();
					Pattern p = Pattern.compile(getResourceString(R.string.regex_carplate));
					boolean isFind = p.matcher(content0).find();
					if (isFind&&txt_0.getText()!=null) {
						
						content = txt_0.getText() + sb.toString().toUpperCase();

						// SignCarPlateTask with id 0 waits 1 s and then sends content; refreshUI
						// handles the result under ACTION_HTTP_ADD_MY_CAR.
						showProgressDialog();
						AsynApplication.TaskManager.getInstance().addTask(new SignCarPlateTask(0, getIdentification()));
					} else {

						showInfoPrompt(getResourceString(R.string.reg_wrongcarplate));
					}

				}

				break;
			case R.id.ling_chetie:
				// Opens the sticker page with the same url and title as the find_how_get_che link.
				Bundle data = getExtrasNewData();
				data.putString("url", "http://www.findcar.example/m/zcz/ctlq.html");
				data.putString("title", "领取车贴");
				redirectActivity(SettingDiscountPage.class, data);

			default:
				break;
			}
		}
	};
	/**
	 * 车贴点击后填充内容
	 * 
	 * @param view
	 */
	public void plateClick(View view) {
		Button btn = (Button) view;
		// A pick made from the dialog's txt_0 fills the dialog prefix and leaves the main search
		// untouched.
		if (isText0) {
			isText0 = false;
			txt_0.setText(btn.getText());
		} else {
			mCarPlate.setText(btn.getText());
			// The TextWatcher only reacts to edits of the number, so a prefix change with a
			// complete number starts the search here.
			if (mCarNumber != null && mCarNumber.getText().length() == 6) {
				searchByCarNO();
			}
		}
		mCarKeyboard.dismissKeyboard();
	}

	/**
	 * 根据车牌号码查找车主
	 */
	private void searchByCarNO() {

		String carPlate = mCarPlate.getText().toString();
		String carNumber = mCarNumber.getEditableText().toString()
				.toUpperCase(Locale.CHINA);
		// The regex from resources checks only the six-character number; the prefix is only
		// checked for non-null.
		Pattern p = Pattern.compile(getResourceString(R.string.regex_carplate));
		boolean isFind = p.matcher(carNumber).find();
		if (isFind&&carPlate!=null) {
			// The full plate is compared with the user's own bound plate, and searching for it is
			// refused.
			if (UserBean.pn.equals(carPlate +carNumber)) {
				showInfoPrompt("不能查找自己的车牌号");
			} else {
				showLoadingPrompt(R.string.finding_host_str);
				addYourTask(new FindNumberByPlateTask(
						FindNumberByPlateTask.GETAROUNDMAN,
						getIdentification(), carPlate + carNumber, null));
			}

		} else {
			showInfoPrompt(getResourceString(R.string.reg_wrongcarplate));
		}
	}

	/**
	 * 设置按钮状态
	 * 
	 * @param flag
	 */
	private void setButtonFlag(boolean flag) {
		// These are plain tags, not keyed ones; both click handlers cast them to Boolean, so they
		// must be set before any click, which onCreate does.
		mSendMsgBtn.setTag(Boolean.valueOf(flag));
		mPhoneCallBtn.setTag(Boolean.valueOf(flag));
	}

	class TextListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Runs on every change in any box and moves focus to the first empty box in order, or
			// to txt_0 once all six are filled.
			if (edit_1.getText().toString().length()>=1) {
				if(edit_2.getText().toString().length()>=1){
					if(edit_3.getText().toString().length()>=1){
						if(edit_4.getText().toString().length()>=1){
							if(edit_5.getText().toString().length()>=1){
								if(edit_6.getText().toString().length()>=1){
									txt_0.requestFocus();
								}else{
									edit_6.requestFocus();
								}
							}else{
								edit_5.requestFocus();
							}
						}else{
							edit_4.requestFocus();
						}
						
					}else{
						edit_3.requestFocus();
					}
				}else{
					edit_2.requestFocus();
				}
							
			}else{
				edit_1.requestFocus();
			}

			// OK is enabled only when all six boxes are filled and the joined text matches the
			// plate regex. Otherwise it is greyed out, and a full but non-matching entry also
			// shows the wrong-plate prompt.
			if (edit_1.getText().toString().equals("")
					|| edit_2.getText().toString().equals("")
					|| edit_3.getText().toString().equals("")
					|| edit_4.getText().toString().equals("")

					|| edit_6.getText().toString().equals("")
					|| edit_5.getText().toString().equals("")) {
				btn_ok.setEnabled(false);
				btn_ok.setBackgroundResource(R.drawable.btn_white_bg_selector);
				btn_ok.setTextColor(getResourceColor(R.color.darkgray));
			} else {
				
			StringBuffer sb = new StringBuffer();
				sb.append(edit_1.getText().toString().toUpperCase())
						.append(edit_2.getText())
						.append(edit_3.getText())
						.append(edit_4.getText())
						.append(edit_5.getText())
						.append(edit_6.getText());
					String content0 = sb.toString();
					Pattern p = Pattern.compile(getResourceString(R.string.regex_carplate));
					boolean isFind = p.matcher(content0).find();
					if (isFind&&txt_0.getText()!=null) {
						btn_ok.setEnabled(true);
						btn_ok.setBackgroundResource(R.drawable.btn_login__green);
						btn_ok.setTextColor(getResourceColor(R.color.white));
				}else{
					btn_ok.setEnabled(false);
					btn_ok.setBackgroundResource(R.drawable.btn_white_bg_selector);
					btn_ok.setTextColor(getResourceColor(R.color.darkgray));

					showInfoPrompt(getResourceString(R.string.reg_wrongcarplate));
				}
						
			}
			

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view consumed hides the soft input when a view has focus, returning the
		// hide result instead of passing the event on.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		if (getCurrentFocus() != null) {
			// 有焦点时关闭输入法
			return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * One task class covers four jobs chosen by id: 110 looks up an owner by plate, 16 counts
	 * nearby users, ACTION_LOOPMEASURE waits, and 112 requests a callback. The doTask return value
	 * is what refreshUI receives as params, and null means no request was made.
	 */
	class FindNumberByPlateTask extends ITask {
		private static final int GETAROUNDMAN = 110;
		private static final int GETPHONECALLTOKEN = 112;
		private String cn;
		private MapCoordInfo ll;

		public FindNumberByPlateTask(int id, String identification,
				String cn, MapCoordInfo ll) {
			super(id, identification);
			this.cn = cn;
			this.ll = ll;
		}

		@Override
		public Object doTask() {
			if (GETAROUNDMAN == mId) {
				// 将车友信息查询出来
				if (!equalsNull(cn)) {
					return mParkAdo.QueryCarCode(cn, true);
				} else {
					showInfoPrompt(getResourceString(R.string.err_params));
				}
			} else if (16 == mId) {
				// 周围车友数量
				if (ll != null) {
					return mParkAdo.QueryRoundQty(ll);
				} else {
					showInfoPrompt(getResourceString(R.string.err_params));
				}
			}  else if (mId==ACTION_LOOPMEASURE) {
				// 加一个延时.模拟加载
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Returning from finally makes the result 1 even after an interrupt, so
					// refreshUI always gets a non-null value and the polling loop continues.
					return Integer.valueOf(1);
				}
			} else if (GETPHONECALLTOKEN == mId && !TextUtils.isEmpty(mPn)) {
				UserAdo mUserAdo = new UserAdo(FindIndexActivity.this);
				return mUserAdo.CallUserByPn(mPn);
			}
			return null;
		}
	}

	class DisDialog implements DialogInterface.OnKeyListener,
			DialogInterface.OnCancelListener {

		int num;

		public DisDialog(int num) {
			this.num = num;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			Log.e("keymsg", "dialog cancel");

		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean click = false;
			// Returns true only for the back key, which is handled by cancelling the dialog; other
			// keys keep their default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				click = true;
				Log.e("keymsg", "back key");
				dialog.cancel();
			}
			return click;
		}

	}

	class SignCarPlateTask extends ITask {

		public SignCarPlateTask(int id, String identification) {
			super(id, identification);
			
		}

		@Override
		public Object doTask() {

			if (mId == 0) {

				try {

					// Waits 1 s before sending the save request; returning from finally sends it
					// even if the wait is interrupted.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// The plate sent is whatever content holds when the task runs, which is set on
					// OK just before the task is queued.
					return mCommonAdo.modifyCarPlate(content, 1, 1);
				}
			}
			return null;

		}
	}
}
