/*
 * Shows another user's profile and lets the viewer chat with, collect or blacklist that user, with
 * subclasses supplying the layout. initViews must run before setupViews and getInfo: it binds the
 * views, registers the screen with the shared task manager and creates the data-access objects
 * that UserDetailsTask.doTask calls. Each request is queued as a UserDetailsTask tagged with this
 * screen's identification, and its result comes back through refreshUI keyed by the task id. The
 * collect and blacklist buttons keep their current state in their view tags, which fillViews seeds
 * from the fetched profile and showAfterRequest flips after each successful request.
 */
package com.selritra.soj;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.UserAdo;
import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.c.UserDetailsInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBChatInfo;
import com.selritra.soj.activites.common.UserBigHeadActivity;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.chat.UserSingleChatActivity;
import com.selritra.soj.utils.BitmapCreator;

public abstract class BaseUserInfoActivity extends BaseActivity implements IUIController  {

	private TextView mFlowers;
	private TextView mFavText;
	private TextView mPoints;
	private TextView mMedals;
	private TextView mNickName;
	private TextView mBlackListText;
    private View  mJoinBlackList;
    private View  mCollect;
    private View  mMakeChat;

	private TextView mSignature;

	private ImageView mHead;
	
	private String mIddentity;

	/****** Ado ******/
    private UserAdo mUserAdo;

    private UserCenterAdo mUserCenterAdo;
    /****** Ado ******/

	private UserDetailsInfo mUserInfo;
	
	/** use id to update info default 0 **/
    protected int mUserId;
    
    /** use name to private chat **/
    protected String mUserName;

    /**
     * Queues a profile fetch for mUserId, so setupViews must already have read mUserId; the result
     * arrives in refreshUI under HTTP_GET_SIMPLEUSEREINFO.
     */
    protected void getInfo()
    {
    	AsynApplication.TaskManager.getInstance().addTask(new UserDetailsTask(
                UserDetailsTask.HTTP_GET_SIMPLEUSEREINFO, getIdentification(),mUserId));
    }
	
	@Override
	public void initViews() 
	{
		// Registering lets the task manager deliver finished tasks to refreshUI; onDestroy removes
		// the registration.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		
		mHead=(ImageView) find(R.id.user_img);
		mNickName=(TextView) find(R.id.user_name_text);
		mSignature=(TextView) find(R.id.user_lable_text);
		mMedals=(TextView) find(R.id.xz_text);
		mFlowers = (TextView) find(R.id.xh_text);
		mPoints=(TextView) find(R.id.jf_text);
		
		mMakeChat = (View) find(R.id.user_makechat);
		mCollect = (View) find(R.id.user_collect);
		mJoinBlackList = (View) find(R.id.user_joinblacklist);
		mFavText = (TextView) find(R.id.user_fav_text);
		mBlackListText = (TextView) find(R.id.user_blacklist_text);
		
		// The class name plus the current time in milliseconds gives each screen instance its own
		// identification, which getIdentification returns for every queued task.
		mIddentity=this.getLocalClassName() + System.currentTimeMillis(); 
		
		// These must exist before any task runs, because UserDetailsTask.doTask calls them through
		// the outer instance.
		mUserAdo=new UserAdo(this);
		mUserCenterAdo=new UserCenterAdo(this);
	}

	@Override
	public void setupViews() {
		// Bundle.getInt yields 0 when user_id is absent, and every task then returns null because
		// doTask only works on positive ids.
		mUserId = getExtrasData().getInt("user_id");
		mUserName=getExtrasData().getString("user_name");
		mMakeChat.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                /** start to private chat **/
                Bundle data=getExtrasNewData();
                // The chat screen receives the other party's id and name under the keys ruid and
                // runame.
                data.putInt("ruid", mUserId);
                data.putString("runame", mUserName);
                redirectActivity(UserSingleChatActivity.class,data);
            }
        });
		
		// Both toggles stay disabled until fillViews has set their tags from the fetched profile,
		// so a click before then cannot send a request.
		mCollect.setEnabled(false);
		mCollect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 // tag 0: not collected yet, tag 1: already collected
                 final int what=parseViewTag(v.getTag());
                 // Any tag other than 0 or 1 sends nothing.
                 if(what == 0){
                     AsynApplication.TaskManager.getInstance().addTask(new UserDetailsTask(
                             UserDetailsTask.HTTP_GET_COLLECT, getIdentification(),mUserId));
                 }else if(what == 1){
                     AsynApplication.TaskManager.getInstance().addTask(new UserDetailsTask(
                             UserDetailsTask.HTTP_GET_CANCELCOLLECT, getIdentification(),mUserId));
                 }
            }
        });
		
        mJoinBlackList.setEnabled(false);
		mJoinBlackList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tag 0: not on the blacklist yet, tag 1: already on it
				final int what=parseViewTag(v.getTag());
				if(what == 0){
				    
				    // Joining the blacklist is queued only after the user confirms the dialog; the
				    // final null passes no second listener.
				    showRemindDialog(R.string.joinblacklist,
	    						R.string.joinblacklist_remind, new DialogInterface.OnClickListener() {

		    					@Override
		    					public void onClick(DialogInterface dialog,
		    							int which) 
		    					{
                                    AsynApplication.TaskManager.getInstance().addTask(new UserDetailsTask(
                                            UserDetailsTask.HTTP_GET_JOINBLACKLIST, getIdentification(),mUserId));
			    				}
		    				}, null);
				} else if(what == 1) {
				    // Removal from the blacklist is queued at once, with no confirmation.
				    AsynApplication.TaskManager.getInstance().addTask(new UserDetailsTask(
                            UserDetailsTask.HTTP_GET_CANCELBLACKLIST, getIdentification(),mUserId));
				}
			}
		});
	}

	/**
	 * Returns the tag's Integer value, or 0 when the tag is null or not an Integer, so an untagged
	 * view counts as not collected or not blacklisted.
	 */
	private int parseViewTag(Object tag) 
	{
		int what = 0;
		if(tag instanceof Integer)
			what = Integer.valueOf((Integer)tag);
		return what;
	}
	
	public void fillViews(final UserDetailsInfo info) 
	{
	    // Before the views are filled, the stored chat rows for mUserId get the fetched nickname
	    // and avatar, keeping chat entries in step with the profile.
	    DBChatInfo dbChat = new DBChatInfo(BaseUserInfoActivity.this);
        dbChat.updateChatColumn("suname", info.nick_name, mUserId);
        dbChat.updateChatColumn("suicon", info.user_pic, mUserId);
		setImage(mHead, info.user_pic, BitmapCreator.newInstance(this));
		mNickName.setText(info.nick_name);
		mSignature.setText(info.signature);
		// String concatenation turns each count into text for display.
		mMedals.setText(info.medal+"");
		mFlowers.setText(info.flower+"");
		mPoints.setText(info.points+"");

		// Only 0 means not blacklisted; any other value shows the remove label.
		if(info.isblack == 0) 
			mBlackListText.setText(R.string.joinblacklist);
		else 
			mBlackListText.setText(R.string.cancelblacklist);
		// The raw flag becomes the tag the click handler reads, e.g. isblack 1 makes the next
		// click send HTTP_GET_CANCELBLACKLIST.
		mJoinBlackList.setTag(info.isblack);
		
        if(info.isfavorite == 0) 
            mFavText.setText(R.string.collection);
        else 
            mFavText.setText(R.string.cancelcollection);
		mCollect.setTag(info.isfavorite);
		
		// Enabled only now, after both tags hold the server's state.
		mCollect.setEnabled(true);
		mJoinBlackList.setEnabled(true);
		
		// Tapping the avatar opens the large-avatar screen with the same picture URL under both
		// bighead_url and showing_url.
		mHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle data=getExtrasNewData();
                data.putString("bighead_url", info.user_pic);
                data.putString("showing_url", info.user_pic);
                redirectActivity(UserBigHeadActivity.class,data);
            }
        });
		
	}
	
	@Override
	public void refreshUI(int id,Object retValue) 
	{
		// A null result, which doTask returns for a non-positive id or an unmatched task id, only
		// shows the no-data prompt and leaves the views and tags unchanged.
		if(retValue == null){
			showInfoPrompt(getResourceString(R.string.nodata));
			return;
		}
			
		if(id == UserDetailsTask.HTTP_GET_SIMPLEUSEREINFO)
		{
            mUserInfo = (UserDetailsInfo)retValue;
            fillViews(mUserInfo);
		} else if(id == UserDetailsTask.HTTP_GET_COLLECT){
		    BaseJson json=(BaseJson)retValue;
			// The fourth argument is the tag state after success: 1 after collecting or
			// blacklisting, 0 after cancelling either.
			showAfterRequest(json,mCollect,mFavText,1,R.string.cancelcollection);
		} else if(id == UserDetailsTask.HTTP_GET_JOINBLACKLIST){
		    BaseJson json=(BaseJson)retValue;
			showAfterRequest(json,mJoinBlackList,mBlackListText,1,R.string.cancelblacklist);
		}else if(id == UserDetailsTask.HTTP_GET_CANCELCOLLECT){
		    BaseJson json=(BaseJson)retValue;
            showAfterRequest(json,mCollect,mFavText,0,R.string.collection);
		}else if(id == UserDetailsTask.HTTP_GET_CANCELBLACKLIST){
		    BaseJson json=(BaseJson)retValue;
            showAfterRequest(json,mJoinBlackList,mBlackListText,0,R.string.joinblacklist);
		}
	}

    /**
     * On reply code 0 this shows the success message, stores modelState in the button's tag and
     * swaps its label; otherwise it shows the error message and leaves the tag as it was, so the
     * next click repeats the same request.
     */
    private void showAfterRequest(
            BaseJson reply,
            View origin,
            TextView action,int modelState,int showText) 
    {
        if(reply.code == 0){
            showSuccessPrompt(reply.msg);
            origin.setTag(modelState);
            action.setText(showText);
        }
        else {
            showErrorPrompt(reply.msg_err);
        }
    }
	
    @Override 
    public String getIdentification() 
    { 
      return mIddentity; 
    } 
    
    @Override 
    protected void onDestroy() 
    { 
    	super.onDestroy(); 
        // Unregistering stops the task manager from sending results to this destroyed screen.
        AsynApplication.TaskManager.getInstance().unRegisterUIController( this ); 
    }
    
    /**
     * Each null check lets this run before initViews has bound the buttons; hidden buttons stay
     * hidden even when fillViews later enables them.
     */
    public void hideBottomBar()
    {
        if(mMakeChat!=null)
            mMakeChat.setVisibility(View.GONE);
        
        if(mCollect!=null)
            mCollect.setVisibility(View.GONE);

        if(mJoinBlackList!=null)
            mJoinBlackList.setVisibility(View.GONE);

        
    }

    /**
     * A non-static inner class, so doTask can reach the outer activity's mUserAdo and
     * mUserCenterAdo; the task id chosen at construction selects one of five calls.
     */
    class UserDetailsTask extends ITask {

		private static final int HTTP_GET_SIMPLEUSEREINFO=1;
		private static final int HTTP_GET_COLLECT = 2;
		private static final int HTTP_GET_JOINBLACKLIST = 3;
		private static final int HTTP_GET_CANCELCOLLECT=4;
		private static final int HTTP_GET_CANCELBLACKLIST=5;
	
		private int user_id;
		
		public UserDetailsTask(int id, String identification,int user_id) 
		{
			super(id, identification);
			this.user_id=user_id;
		}

		@Override
		public Object doTask() 
		{
			Object retValue = null;
			// A non-positive id skips every call, and an id outside 1 to 5 matches no branch; both
			// leave retValue null.
			if(user_id > 0){
				if(mId == HTTP_GET_SIMPLEUSEREINFO)
					retValue = mUserAdo.GetUserDetailsInfo(user_id);
				else if(mId == HTTP_GET_COLLECT)
                    retValue = mUserCenterAdo.collectUser(user_id);
				else if(mId == HTTP_GET_JOINBLACKLIST)
				    retValue = mUserCenterAdo.userAdd2BlackList(user_id);
				else if(mId == HTTP_GET_CANCELCOLLECT)
					retValue = mUserCenterAdo.collectCancelUser(user_id);
				else if(mId == HTTP_GET_CANCELBLACKLIST)
					retValue = mUserCenterAdo.userCancelOnBlackList(user_id);
			}
			return retValue;
		}
	}

}
