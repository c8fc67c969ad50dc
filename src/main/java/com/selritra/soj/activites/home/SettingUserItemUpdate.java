/*
 * Edits one user profile field, chosen by the caller through extras. "title" sets the header,
 * "request_action" picks the field id, and "text_length", "text_type" and "edit_content" configure
 * the EditText. Without "request_action", the completion button just returns the text as "Content"
 * and sends no request. Otherwise the button requires non-empty input, and commit checks phone or
 * email against the regex strings and queues HttpTask with the field id as its task id. On code 0,
 * refreshUI writes the value to UserBean and the local user table through setUserBean and returns
 * it to the caller; on code 401 it opens the bad-token dialog.
 */
package com.selritra.soj.activites.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBUser;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

import java.util.regex.Pattern;

public class SettingUserItemUpdate extends BaseActivity implements BaseHead.More,IUIController {
	
	private EditText content_edit;
	/**
	 * Field ids serve as task ids in HttpTask and as the "request_action" values callers send;
	 * NO_REQUEST marks the no-request mode.
	 */
	private static final int EDIT_USER = 1;
	private static final int driveage = 2;
	private static final int driver_category = 3;
	private static final int signature = 4;
	private static final int email = 5;
	private static final int gender = 6;
	private static final int hangye = 7;
	private static final int lable = 8;
	private static final int plate_color = 9;
	private static final int plate = 10;
	private static final int tel = 11;
	private static final int NO_REQUEST = 12;
	private UserCenterAdo userCenterAdo;
	private int REQUEST_ACTION = 0;
	/**
	 * Phone number read before any edit, sent as the old number when changing it.
	 */
	private String oldTel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_user_item_update);
		
		initViews(); 
		setupViews();
	}

	@Override
	public void initExtend(final View more,final TextView extend,final ImageView extendImage) {
		extend.setText(R.string.complete);
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String txt = content_edit.getText().toString().trim();
				if(REQUEST_ACTION == NO_REQUEST){
					Intent intent = new Intent();
					Bundle data = new Bundle();
					data.putString("Content", content_edit.getText().toString());
					intent.putExtras(data);
					setResult(Activity.RESULT_OK, intent);
					SettingUserItemUpdate.this.finish();
				}else if (txt.length() == 0) {
					showInfoPrompt("请输入要修改的内容");
				}else {
					if (REQUEST_ACTION == EDIT_USER) {
						String userName = content_edit.getText()+"";
						// Every @ is removed, and the cleaned name is written back to the field
						// because HttpTask and setUserBean read the field rather than a variable;
						// e.g. "@tom" becomes "tom".
						userName = userName.replaceAll("@", "");
						content_edit.getText().clear();//再将带@清空的字符赋值给原来的editext
						content_edit.setText(userName);
						commit();
					}else {
						commit();
					}
				}
			}
		});
	}
	
	
	private void commit()
	{
		showProgressDialog();
		if (REQUEST_ACTION == tel) {
			// find() accepts a match anywhere in the text, so whether the whole input must fit
			// depends on how regex_phonenumber is anchored.
			boolean result = Pattern.compile(getResourceString(R.string.regex_phonenumber)).matcher(content_edit.getText().toString()).find();
			if(result==false)
			{
				// The dialog shown above is hidden before returning, since no task will run to
				// hide it.
				hideProgressDialog();
				showInfoPrompt(getResourceString(R.string.reg_phonenumberwrong));
				return;
			}
		}else if (REQUEST_ACTION == email) {
			boolean result = Pattern.compile(getResourceString(R.string.regex_email)).matcher(content_edit.getText().toString()).find();
			if(result==false)
			{
				hideProgressDialog();
				showInfoPrompt(getResourceString(R.string.reg_email));
				return;
			}
		}
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(REQUEST_ACTION, getIdentification()));
	}
	
	private void setUserBean()
	{
		String colunm = "";
		DBUser db = new DBUser(getApplicationContext());
		String value = content_edit.getText().toString();
		int uid = UserBean.uid;
		switch(REQUEST_ACTION)
		{
			case EDIT_USER:
				UserBean.nick = value;
				colunm = "nick_name";
				break;
			case driveage:
				UserBean.driver_age = value;
				colunm = "driver_age";
				break;
			case signature:
				UserBean.signature = value;
				colunm = "signature";
				break;
			case tel:
				UserBean.mn = value;
				colunm = "phone";
				break;
			case email:
				UserBean.email = value;
				colunm = "email";
				break;
			
		}
		
		// The same value goes to both the static UserBean field and the matching database column.
		db.updateUserInfo(colunm, value, uid);
	}
	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		if(params == null){
			showInfoPrompt(getResourceString(R.string.nodata));
		}else 	if(params != null)
		{
			BaseJson baseJson = (BaseJson)params;
			if(baseJson.code == 0){
				// setUserBean reads the field again rather than a saved copy.
				setUserBean();
				Intent intent = new Intent();
				Bundle data = new Bundle();
				data.putString("Content", content_edit.getText().toString());
				intent.putExtras(data);
				setResult(Activity.RESULT_OK, intent);
				this.finish();
			}
			else if (baseJson.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(getApplicationContext(), this);
			}
			else
				showInfoPrompt(baseJson.msg_err);
		}
		
	}

	@Override
	public String getIdentification() {
		return this.getLocalClassName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
	
	

	@Override
	public void initViews() {
		userCenterAdo = new UserCenterAdo(getApplicationContext());
		content_edit = (EditText)findViewById(R.id.content_edit);
		
	}

	@Override
	public void setupViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);	
		Bundle bundle = this.getExtrasData();
		initActivityExtend(bundle.getString("title"), this);
		if(bundle.containsKey("request_action")){
			REQUEST_ACTION = bundle.getInt("request_action");
		}else{
			REQUEST_ACTION = NO_REQUEST;
		}
		oldTel = UserBean.mn;
		if(bundle.containsKey("text_length"))
		{
			// text_length caps the input length; text_type is passed to setInputType as is.
			content_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(bundle.getInt("text_length"))});
		}
		if(bundle.containsKey("text_type"))
		{
			content_edit.setInputType(bundle.getInt("text_type"));
		}
		if(bundle.containsKey("edit_content"))
		{
			content_edit.setText(bundle.getString("edit_content"));
			content_edit.setSelection(content_edit.getText().length());
		}

		}
	
	class HttpTask extends ITask{
		
		
		public HttpTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			// Each case fills one argument of modifyUserInfo and leaves the rest empty: nick
			// first, signature second, driver age third, email fifth. tel goes through
			// changePhoneNumber instead. Ids with no case here, such as gender or plate, return
			// null, which refreshUI reports as no data.
			switch(mId)
			{
				case EDIT_USER:
					obj = userCenterAdo.modifyUserInfo(content_edit.getText()+"", "", "", "", "", "");
					break;
				case driveage:
					obj = userCenterAdo.modifyUserInfo("", "", content_edit.getText()+"", "", "", "");
					break;
				case signature:
					obj = userCenterAdo.modifyUserInfo("", content_edit.getText()+"", "", "", "", "");
					break;
				case tel:
					obj = userCenterAdo.changePhoneNumber(oldTel, content_edit.getText()+"");
					break;
				case email:
					obj = userCenterAdo.modifyUserInfo("", "", "", "", content_edit.getText()+"", "");
					break;
				
			}
			return obj;
		}
		
	}
}
