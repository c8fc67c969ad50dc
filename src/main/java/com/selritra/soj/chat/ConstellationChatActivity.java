/*
 * Shows up to eleven round head images filled from a constellation chat list; tapping a head opens
 * a popup with that entry's picture, message and time, and tapping the popup opens a private chat
 * with that user. onResume first draws any cached response, then, when the network is up, queues
 * an InitTask whose doTask calls mAdoManager.getChatConstellations(). refreshUI receives the
 * result and passes it to showConstellationImageData, which caches a code-0 response, stores its
 * list in mBeanList and repaints the heads. The activity registers as a UI controller in initViews
 * and unregisters in onDestroy. Slide messages from the slider layout go to handler, which opens
 * YHJSActivity.
 */
package com.selritra.soj.chat;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvanix.cim.client.android.CIMConnectorManager;
import com.selritra.common.ado.AdoManager;
import com.selritra.common.bean.yhjs.ChatConstellationBean;
import com.selritra.common.bean.yhjs.ChatConstellationJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.yhjs.YHJSActivity;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.utils.CalculateUtils;
import com.selritra.soj.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ConstellationChatActivity extends BaseActivity implements View.OnClickListener, IUIController {
	/**
	 * Both codes get the same handling in handler, and onPause clears both from its queue.
	 */
	public static int MSG_RIGHT = 1;
	public static int MSG_LEFT = 2;
	
	/**
	 * Task id given to InitTask; doTask and refreshUI both check it, so results with any other id
	 * are ignored.
	 */
	private static final int GET_DATA = 50;

	private AdoManager mAdoManager;
	private SliderRelativeLayout sliderRelativeLayout;
	
	/**
	 * Set only by showConstellationImageData from a code-0 response, and null until then, which
	 * showPopWindow checks before use.
	 */
	private List<ChatConstellationBean> mBeanList ;
	/**
	 * Position i holds head(i+1), so list position, bean position and popup index line up: head5
	 * is item 4 in both lists.
	 */
	private List<CircleImageView> mImgList;
	/**
	 * Keeps the latest popup so its own click handler can dismiss it; each tap replaces the
	 * reference.
	 */
	private PopupWindow mPopWin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.constellation_chat);
		mAdoManager=new AdoManager(this);
		initViews();
	    setupViews();		
	}

	@Override
	public void initViews() {
		// The spinner is hidden by refreshUI when the fetch queued in onResume returns.
		if (CIMConnectorManager.netWorkAvailable(this)) {
			showProgressDialog();
		}
		// Registering lets refreshUI receive task results; onDestroy unregisters, and
		// getIdentification gives the same name to each InitTask.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		this.findViewById(R.id.back_txt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mImgList = new ArrayList<CircleImageView>();
		mImgList.add((CircleImageView) this.find(R.id.head1));
		mImgList.add((CircleImageView) this.find(R.id.head2));
		mImgList.add((CircleImageView) this.find(R.id.head3));
		mImgList.add((CircleImageView) this.find(R.id.head4));
		mImgList.add((CircleImageView) this.find(R.id.head5));
		mImgList.add((CircleImageView) this.find(R.id.head6));
		mImgList.add((CircleImageView) this.find(R.id.head7));
		mImgList.add((CircleImageView) this.find(R.id.head8));
		mImgList.add((CircleImageView) this.find(R.id.head9));
		mImgList.add((CircleImageView) this.find(R.id.head10));
		mImgList.add((CircleImageView) this.find(R.id.head11));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head1:
			showPopWindow(v.getX(), v.getY(),1);
			break;
		case R.id.head2:
			showPopWindow(v.getX(), v.getY(),2);
			break;
		case R.id.head3:
			showPopWindow(v.getX(), v.getY(),3);
			
			break;
		case R.id.head4:
			showPopWindow(v.getX(), v.getY(),4);
			
			break;
		case R.id.head5:
			showPopWindow(v.getX(), v.getY(),5);
			
			break;
		case R.id.head6:
			showPopWindow(v.getX(), v.getY(),6);
			
			break;
		case R.id.head7:
			showPopWindow(v.getX(), v.getY(),7);
			
			break;
		case R.id.head8:
			showPopWindow(v.getX(), v.getY(),8);
			
			break;
		case R.id.head9:
			showPopWindow(v.getX(), v.getY(),9);
			
			break;
		case R.id.head10:
			showPopWindow(v.getX(), v.getY(),10);
			
			break;
		case R.id.head11:
			showPopWindow(v.getX(), v.getY(),11);
			
			break;
		default:
			break;
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LEFT || msg.what==MSG_RIGHT) {
				// Compares the current activity name so repeated slide messages don't open
				// YHJSActivity again while it is already showing.
				if(!"YHJSActivity".equals(CalculateUtils.getCurrentActivityName(ConstellationChatActivity.this))){
					Log.v("how", "enter YHJS page  "+SystemClock.currentThreadTimeMillis());
					redirectActivity(YHJSActivity.class);
				}else{
					Log.v("how", "be in YHJS");
				}
			}
		}

	};
	@Override
	public void setupViews() {
		sliderRelativeLayout = (SliderRelativeLayout) this.findViewById(R.id.sliderLayout);
		// Gives the slider this activity's handler, so its slide messages reach handleMessage.
		sliderRelativeLayout.setMainHandler(handler);
		// Needs mImgList filled by initViews, which is why onCreate calls initViews before
		// setupViews.
		for(CircleImageView img:mImgList){
			img.setOnClickListener(this);
		}
	}
	//从左到右：1~11
	private void  showPopWindow(float x ,float y,final int index){
		// A fresh view is inflated on each tap, so an arrow made visible on an earlier tap doesn't
		// carry over.
		View view = LayoutInflater.from(this).inflate(R.layout.constellation_msg_dialog, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_container);
		ImageView img= (ImageView) view.findViewById(R.id.head_img);
		TextView msg = (TextView) view.findViewById(R.id.talk_msg);
		TextView time= (TextView) view.findViewById(R.id.talk_time);
		showPopWindowNarrow(view, index);
		// With no data loaded for this head, a tap only logs and no popup appears. The bean
		// lookups need mBeanList to hold at least index entries.
		if(mBeanList!=null&&mBeanList.size()>0&&index<=mBeanList.size()){
			// index runs from 1 to 11, hence index-1: a tap on head3 reads mBeanList.get(2).
			setImage(img, mBeanList.get(index-1).user_pic, BitmapCreator.newInstance(this));
			msg.setText(mBeanList.get(index-1).content);
			time.setText(mBeanList.get(index-1).tm);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the tapped entry's nick name and user id to the private chat, and
					// dismisses the popup after starting it.
					Bundle data = getExtrasNewData();
					data.putString("runame", mBeanList.get(index-1).nick_name);
					data.putInt("ruid",mBeanList.get(index-1).user_id);
					data.putBoolean("showPharse", false);
					data.putString("fromWhere", "ConstellationChatActivity");
					redirectActivity(ChatPrvActivity.class, data);
					if(mPopWin!=null&&mPopWin.isShowing()){
						mPopWin.dismiss();
					}
				}
			});
			if(y==0){
				float offsetX = getResourceDimen(R.dimen.c240px);
			}
			// Height is 130dp converted to pixels; focusable true together with a background
			// drawable and outside touch lets a tap outside close the popup.
			mPopWin = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, CalculateUtils.Dp2px(getResources(), 130), true);
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
			mPopWin.setOutsideTouchable(true);
			// Shown below the tapped head, then update moves it 100 px left and 10 px up at the
			// same size.
			mPopWin.showAsDropDown(mImgList.get(index-1));
            mPopWin.update(mImgList.get(index-1), -100, -10, ViewGroup.LayoutParams.WRAP_CONTENT, CalculateUtils.Dp2px(getResources(), 130));
		}else{
			Log.v("how", "ZXH Have No Data From autogroup/portal ...");
		}
		
	}
	/**
	 * Shows the pointer arrow that matches the head's position: heads 2 and 6 share narrow2, heads
	 * 3 and 4 share narrow3, and any other index shows none.
	 */
	private void showPopWindowNarrow(View view, int index){
		switch (index) {
		case 1:
			view.findViewById(R.id.narrow1).setVisibility(View.VISIBLE);
			break;
		case 2:
		case 6:
			view.findViewById(R.id.narrow2).setVisibility(View.VISIBLE);
			break;
		case 3:
		case 4:
			view.findViewById(R.id.narrow3).setVisibility(View.VISIBLE);
			break;
		case 5:
			view.findViewById(R.id.narrow5).setVisibility(View.VISIBLE);
			break;
		case 7:
			view.findViewById(R.id.narrow7).setVisibility(View.VISIBLE);
			break;
		case 8:
			view.findViewById(R.id.narrow8).setVisibility(View.VISIBLE);
			break;
		case 9:
			view.findViewById(R.id.narrow9).setVisibility(View.VISIBLE);
			break;
		case 10:
			view.findViewById(R.id.narrow10).setVisibility(View.VISIBLE);
			break;
		case 11:
			view.findViewById(R.id.narrow11).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	@Override
	public void refreshUI(int id, Object params) {
		// The spinner is hidden for any result, even a null one or one with another id.
		hideProgressDialog();
		if(params!=null){
			// Assumes every non-null result is a ChatConstellationJson.
			ChatConstellationJson json=(ChatConstellationJson)params;
			if(id==GET_DATA){
				showConstellationImageData(json);
			}
		}
	}

	/**
	 * Only the first eleven beans are drawn, one per head; with fewer beans the remaining heads
	 * keep their current image.
	 */
	private void updateViews(List<ChatConstellationBean> beans){
		if(beans!=null&&beans.size()>0){
			for(int i=0;i<beans.size();i++){
				if(i<11){
					setImage(mImgList.get(i), beans.get(i).user_pic, BitmapCreator.newInstance(this));
				}
			}
		}
	}
	@Override
	public String getIdentification() {
		return this.getClass().getName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
	
	@Override
	public void onPause() {
		// Dropping pending slide messages keeps a redirect from firing after the activity has left
		// the foreground; defaultValue resets the slider.
		handler.removeMessages(MSG_LEFT);
		handler.removeMessages(MSG_RIGHT);
		sliderRelativeLayout.defaultValue();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cached response is drawn first so heads appear without waiting; the spinner then
		// shows only when there is no cache.
		ChatConstellationJson baseConstellationJson = (ChatConstellationJson) baseAcache.getAsObject("ChatConstellationJson");
		if(baseConstellationJson!=null){//readCache
			showConstellationImageData(baseConstellationJson);
		}
		if (CIMConnectorManager.netWorkAvailable(this)) {
			if(baseConstellationJson==null){
				showProgressDialog();
			}
			// Each resume queues a new fetch, so the cache is refreshed every time the screen
			// comes back.
			AsynApplication.TaskManager.getInstance().addTask(new InitTask(GET_DATA, getIdentification()));
		}
	}
	
	private void showConstellationImageData(ChatConstellationJson json){
		// Only code 0 writes the cache, so it keeps the last good response; 401 shows the
		// bad-token dialog and other codes change nothing.
		if (json.code == 0) {
			baseAcache.put("ChatConstellationJson", json);//WriteCache
			if(json!=null){
				mBeanList =json.data;
				updateViews(mBeanList);
			}
		} else if (json.code == 401) {
			AsynApplication.getInstance().showBadTokenDialog(getApplicationContext(), this);
		} 
	}
	class InitTask extends ITask {
		public InitTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == GET_DATA) {
				obj=mAdoManager.getChatConstellations();
			}
			return obj;
		}
	}
}
