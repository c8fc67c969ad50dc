/*
 * Shows a one-to-one chat with the user whose id comes in as ruid, with flag 1, and loads its
 * stored history on create. Incoming 1013 messages from that user are reread from the local
 * database and appended, and 1014 replies mark sent messages as delivered. With showPharse set, a
 * phrase-book popup opens once the layout is measured. WaitViewUpTask sleeps 500 ms, and refreshUI
 * queues it again until the main view has a height. Then it shows a full-window popup of canned
 * phrases with a text box whose confirm button sends the text.
 */
package com.selritra.soj.chat;

import android.os.Bundle;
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

public class ChatPrvActivity extends BaseSingleChatActivity2 implements IUIController {
	/**
	 * Last phrase picked or text confirmed in the popup.
	 */
	private String sendText;

	/**
	 * Task id for WaitViewUpTask; refreshUI ignores the id, so every result for this controller
	 * takes the popup path.
	 */
	private static final int WAIT = 0;
	
	@Override
	public void onReplyReceived(Serializable reply) {
		super.onReplyReceived(reply);
		hideProgressDialog();
		if (reply instanceof ChatMsgInfo) {
			ChatMsgInfo json = (ChatMsgInfo) reply;
			// suid must equal the chat partner's id, so messages from other users are not added;
			// the pushed message is passed along to getUserNewest as well.
			if ("1013".equals(json.mt) && json.suid == getmRuid()) {
				json = mDBChatInfo.getUserNewest(getmRuid(), UserBean.uid , getFlag(),json);
				addChatToList(json, false);
			}
		} else if (reply instanceof TMBean) {
			TMBean j = (TMBean)reply;
			if ("1014".equals(j.mt)) {
				sendMessageSuccess(j.rid);
			}
		} else if (reply instanceof BaseMsgInfo) {
			BaseMsgInfo json = (BaseMsgInfo) reply;
			if ("1014".equals(json.mt)) {
				sendMessageSuccess(json.rid);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The incoming state is replaced by a fresh bundle holding only isNotSwipeBack false.
		Bundle savedInstanceState1 = new Bundle();
		savedInstanceState1.putBoolean("isNotSwipeBack", false);
		super.onCreate(savedInstanceState1);
		setContentView(R.layout.chat);
		String gName = getExtrasData().getString("runame");
		initActivity(gName);
		initViews();
		setupViews();
		initChatViews();
		// Needs setupViews to have run, since it loads history for the ruid and flag set there.
		loadGroupChat(false,false,getmRuid(),getFlag());
		
		boolean isShowPharse = getExtrasData().getBoolean("showPharse", false);
		if(isShowPharse){
			chatTextLayout.showPhraseBookBtn();
			AsynApplication.TaskManager.getInstance().addTask(
					new WaitViewUpTask(WAIT ,getIdentification()));
		}
		
	}
	
	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
	}

	@Override
	public void setupViews() {
		// A missing ruid reads as 0 from the Bundle.
		int ruid = getExtrasData().getInt("ruid");
		setmRuid(ruid);
		setFlag(1);
	}
	
	/**
	 * 获取对应的视图
	 * @return View
	 */
	private View getView() {
		// Kept final so the item click handler can index it by position.
		final String[] strs = getResources().getStringArray(R.array.phrasebookarr);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.show_quick_reply_list, null);
		final ListView list = (ListView) layout.findViewById(R.id.list);
		final Button btnCancel = (Button) layout.findViewById(R.id.quick_reply_cancel);
		final Button btnConfirm = (Button) layout.findViewById(R.id.quick_reply_confirm);
		final EditText textcontent = (EditText) layout.findViewById(R.id.quick_reply_textcontent);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopView();
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Appending "" turns the Editable into a String; text that trims to empty shows
				// the field's hint as a prompt instead of sending.
				sendText = textcontent.getText()+"";
				
				if(sendText!=null && sendText.trim().length() >0 ){
					dismissPopView();
					onSendText(sendText);
				}else{
					showInfoPrompt(textcontent.getHint()+"");
				}
				
			}
		});
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.listview_item, R.id.list_item, strs);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Tapping a phrase only fills the text box; sending still needs the confirm
				// button.
				sendText = strs[position];
				textcontent.setText(sendText);
			}
		});
		return layout;
	}
	
	@Override
	public void refreshUI(int id, Object params) {
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
		} else {
			View view = findViewById(R.id.main);
			// A height of 0 means layout has not happened yet; another 500 ms wait is queued, so
			// this polls until the view is measured.
			if (DisplayUtil.getViewMeasureHeight(view) > 0) {

				hideKeybroad();
				View v = getView();
				int width = getWindow().getDecorView().getWidth();
				int height = getWindow().getDecorView().getHeight();
				// The popup spans the decor view's full width and height, measured after layout.
				showPopAtLocation(v, getWindow().getDecorView(), R.drawable.black_alpha, 48, width, height, 0, 0);
			} else {
				AsynApplication.TaskManager.getInstance().addTask(
						new WaitViewUpTask(WAIT ,getIdentification()));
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
		return getLocalClassName();
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
		
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
        // While any view has focus, a touch reaching the activity only hides the soft keyboard and
        // returns that call's result instead of passing the event on.
        return getCurrentFocus() != null ?   
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0) :  
                super.onTouchEvent(event);  
    }  
	
	class WaitViewUpTask extends ITask {

		public WaitViewUpTask(int id ,String identification) {
			super(id ,identification);
		}

		@Override
		public Object doTask() {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Returns a non-null value so refreshUI takes the popup branch instead of the no-data
			// prompt.
			return false;
		}
	}

}
