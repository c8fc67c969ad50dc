/*
 * Runs a one-to-one chat screen. onCreate reads the peer id "ruid" and the name "runame" from the
 * extras, registers with the shared task manager and loads the stored conversation for that id
 * with flag 1. Incoming replies either append the newest stored message for this peer to the list
 * or mark an outgoing message as sent by its rid. When the "showPharse" extra is set, a
 * WaitViewUpTask is queued, and refreshUI either opens a full-window quick-reply popup once the
 * main view has a measured height or queues another wait; onDestroy undoes the registration.
 */
package com.selritra.soj.chat;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.TMBean;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.DisplayUtil;

import java.io.Serializable;

/**
 * 公共区域单聊
 */
public class UserSingleChatActivity extends BaseSingleChatActivity2 implements IUIController{
	private static final int WAIT=0;
	
	/**
	 * Last phrase picked or text confirmed in the quick-reply popup; both popup listeners write
	 * it.
	 */
	private String sendText;
	
	/**
	 * Sleeps 500 ms and returns Boolean false rather than null, because refreshUI treats a null
	 * result as no data.
	 */
	class WaitViewUpTask extends ITask{
		public WaitViewUpTask(int taskId, String identification) {
			super(taskId, identification);
		}

		@Override
		public Object doTask() {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	@Override
	public void onReplyReceived(Serializable reply) {
		super.onReplyReceived(reply);
		hideProgressDialog();
		// The branches are exclusive: a reply is handled by the first type it matches, TMBean
		// before BaseMsgInfo, and a 1014 reply passes its rid to sendMessageSuccess.
		if(reply instanceof ChatMsgInfo){
			ChatMsgInfo json = (ChatMsgInfo) reply;
			// Accepts a 1013 message only from the peer of this screen, plus any 6007 message; the
			// list gets the database's newest entry for this peer and the current user, not the
			// raw reply.
			if (("1013".equals(json.mt) && json.suid == getmRuid()) || json.mt.equals("6007")) {
				json = mDBChatInfo.getUserNewest(getmRuid(), UserBean.uid,
						getFlag(), json);
				addChatToList(json, false);
			} 
		}else if(reply instanceof TMBean){
			TMBean tmBean = (TMBean) reply;
			if ("1014".equals(tmBean.mt)) {
				sendMessageSuccess(tmBean.rid);
			}
		}else if(reply instanceof BaseMsgInfo){
			BaseMsgInfo json = (BaseMsgInfo) reply;
			if ("1014".equals(json.mt)) {
				sendMessageSuccess(json.rid);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A fresh Bundle replaces savedInstanceState, so the superclass always gets isNotSwipeBack
		// false and never the saved state.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNotSwipeBack", false);
		super.onCreate(bundle);
		setContentView(R.layout.chat);
		String gName = this.getExtrasData().getString("runame");
		initActivity(gName);
		// setupViews stores the ruid and flag 1 that loadGroupChat reads back, so it must run
		// before that call.
		initViews();
		setupViews();
		initChatViews();
		loadGroupChat(false, false, getmRuid(), getFlag());
		boolean isShowPharse= this.getExtrasData().getBoolean("showPharse",false);
		if(isShowPharse){
			chatTextLayout.showPhraseBookBtn();
			AsynApplication.TaskManager.getInstance().addTask(
					new WaitViewUpTask(WAIT,getIdentification()));
		}
	}
	
	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
	}

	@Override
	public void setupViews() {
		int groupId = this.getExtrasData().getInt("ruid");
		setmRuid(groupId);
		setFlag(1);
	}
	
	private View getView(){
		final String []strs=getResources().getStringArray(R.array.phrasebookarr);
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.show_quick_reply_list, null);
        final ListView list = (ListView) linearLayout.findViewById(R.id.list);
        Button btnCancel =(Button) linearLayout.findViewById(R.id.quick_reply_cancel);
        Button btnConfirm =(Button) linearLayout.findViewById(R.id.quick_reply_confirm);
        final EditText textcontent =(EditText) linearLayout.findViewById(R.id.quick_reply_textcontent); 
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopView();
			}
		});
        
        btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prefixing "" makes the text a non-null String, so only the trimmed length
				// decides; blank input shows the field's hint as a prompt and leaves the popup
				// open.
				sendText = ""+textcontent.getText();
				if(sendText!=null && sendText.trim().length()>0){
					dismissPopView();
					onSendText(sendText);
				}else{
					showInfoPrompt(textcontent.getHint()+"");
				}
			}
		});
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.listview_item,  
                R.id.list_item, strs);
		list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking a phrase only fills the text box; nothing is sent until confirm is
				// pressed.
				sendText = strs[position];
				textcontent.setText(sendText);
				}
		});
		
        return linearLayout;
	}

	@Override
	public void refreshUI(int sub, Object obj) {
		super.refreshUI(sub, obj);
		if(obj == null){
			showInfoPrompt(getResourceString(R.string.nodata));
		}else{
			switch (sub) {
			case 12:
				break;
			default:
				View view1 =findViewById(R.id.main);
				int aa = DisplayUtil.getViewMeasureHeight(view1);
				// A zero height means the main view is not measured yet, so another 500 ms
				// WaitViewUpTask is queued in place of the popup.
				if(aa>0){
					hideKeybroad();
					View v = getView();
					int width = getWindow().getDecorView().getWidth();
					int height = getWindow().getDecorView().getHeight();
					showPopAtLocation(v, getWindow().getDecorView(), R.drawable.black_alpha, Gravity.TOP, width,
							(int) height, 0, 0);
				}else{
					// 视图尚未测量完成，稍后重试
					AsynApplication.TaskManager.getInstance().addTask(
							new WaitViewUpTask(WAIT,getIdentification()));
				}
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public String getIdentification() {
		return this.getLocalClassName();
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event) { 
	/**点击空白位置 隐藏软键盘*/ 
	InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
	// With a focused view, the touch only hides the keyboard and that call's result is returned
	// without reaching the superclass.
	if(null != this.getCurrentFocus()){
		return mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0); 
	}
	return super.onTouchEvent(event);
	}

}
