/*
 * Shows one list of users, chosen by the "action" extra: discussion members, flower ranking,
 * likes, or likes on shows. When the launching extras carry the list under "data", it is bound to
 * the ListView at once; otherwise a progress dialog appears and an LKListTask fetches the list.
 * refreshUI branches on the same action constants. The flower and like adapters call back into
 * onShouChangClick, which queues a collect or cancel task; the reply updates the is_friend flag of
 * the tapped row. The activity registers as a UI controller in initViews and unregisters in
 * onDestroy.
 */
package com.selritra.soj.activites.lukuang;

import android.os.Bundle;
import android.widget.ListView;

import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.ishow.IWShowUserInfo;
import com.selritra.common.bean.ishow.IWantShowAdo;
import com.selritra.common.bean.ishow.IWshowUserJson;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.lukuang.LuKuangUserInfo;
import com.selritra.common.bean.lukuang.LuKuangUserJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.ishow.IWShowZanAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

import java.util.ArrayList;
import java.util.List;

public class LKListActivity extends BaseActivity implements IUIController, LKFlowerAdapter.OnShouChang{

	/**
	 * These values double as task ids and as the id refreshUI branches on, so they must stay
	 * distinct from each other and from the collect ids 4 and 5.
	 */
	public static final int ACTION_DISCUSSLIST = 1; //讨论成员列表
	public static final int ACTION_FLOWERLIST = 2; //鲜花榜
	public static final int ACTION_ZANLIST = 3; //赞列表
	public static final int ACTION_IWANTSHOW_ZAN_LIST = 6; //赞列表(我要晒)
	private static final int HTTP_GET_COLLECT = 4; // 添加收藏
	private static int HTTP_GET_CANCELCOLLECT = 5;// 取消收藏
	
	private ListView mListView;
	private LKDiscussAdapter mDiscussAdapter;
	private LKFlowerAdapter mFlowerAdapter;
	private LKZanAdapter mZanAdapter;
	private IWShowZanAdapter mIWShowAdapter;
	private List<LuKuangUserInfo> mDataList;
	private List<IWShowUserInfo> mDataList2;
	private int mAction = 0;
	private RoadStateAdo mRoadStateAdo; //路况动态
	private int dataid;
	private IWantShowAdo mIWantShowAdo; //我要晒
	private UserCenterAdo mUserCenterAdo; //用户中心

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lk_list);
		String title = getExtrasData().getString("title");
		initActivity(title);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		// Registration happens before setupViews can queue the first task.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mListView = (ListView)find(R.id.list);
		mRoadStateAdo = new RoadStateAdo(this);
		mIWantShowAdo = new IWantShowAdo(this);
		mUserCenterAdo = new UserCenterAdo(this);
		mAction = getExtrasData().getInt("action");
		// The same "data" extra is read as both list types; mAction decides which list an adapter
		// is built from.
		mDataList = (List<LuKuangUserInfo>) getExtrasData().getSerializable("data");
		if(mAction == ACTION_IWANTSHOW_ZAN_LIST){
			mDataList2 = (List<IWShowUserInfo>) getExtrasData().getSerializable("data");
		} else {
			mDataList2 = null;
		}
		dataid = getExtrasData().getInt("dataid");
	}

	@Override
	public void setupViews() {
		if(null != mDataList2 && mAction == ACTION_IWANTSHOW_ZAN_LIST){
			mIWShowAdapter = new IWShowZanAdapter(this, this);
			mIWShowAdapter.addList(mDataList2, true);
			mListView.setAdapter(mIWShowAdapter);
		}
		
		// A null list means nothing was passed in, so the list is fetched instead; an action
		// matching no branch here leaves the list without an adapter.
		if(mDataList != null) {
			if(mAction == ACTION_DISCUSSLIST) {
				mDiscussAdapter = new LKDiscussAdapter(this);
				mDiscussAdapter.addList(mDataList, true);
				mListView.setAdapter(mDiscussAdapter);
			} else if(mAction == ACTION_FLOWERLIST){
				mFlowerAdapter = new LKFlowerAdapter(this, this);
				mFlowerAdapter.addList(mDataList, true);
				mListView.setAdapter(mFlowerAdapter);
			} else if(mAction == ACTION_ZANLIST){
				mZanAdapter = new LKZanAdapter(this, this);
				mZanAdapter.addList(mDataList, true);
				mListView.setAdapter(mZanAdapter);
			}
		} else {
			showProgressDialog();
			// The action becomes the task id, so doTask picks the matching request by it.
			AsynApplication.TaskManager.getInstance().addTask(new LKListTask(mAction, getIdentification()));
		}
	}

	

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// Collect replies arrive as null when the call returns null, so they also show the no-data
		// prompt.
		if(params == null){
			showInfoPrompt(R.string.nodata);
		}else{
			if(id==ACTION_IWANTSHOW_ZAN_LIST){
				IWshowUserJson json = (IWshowUserJson) params;
				// Only code 0 binds the show list; any other code is ignored here.
				if(json.code == 0){
					mIWShowAdapter = new IWShowZanAdapter(this, this);
					mIWShowAdapter.addList(json.data, true);
					mListView.setAdapter(mIWShowAdapter);
				}
			}
			if(id == ACTION_FLOWERLIST || id == ACTION_ZANLIST || id == ACTION_DISCUSSLIST) {
				 LuKuangUserJson json = (LuKuangUserJson) params;
				 if(json.code==0){
					 if(id == ACTION_DISCUSSLIST){ //讨论成员
						 mDiscussAdapter = new LKDiscussAdapter(this);
						 mDiscussAdapter.addList(json.data, true);
						 mListView.setAdapter(mDiscussAdapter);
					 } else if(id == ACTION_FLOWERLIST){ //鲜花
						 mFlowerAdapter = new LKFlowerAdapter(this, this);
						 mFlowerAdapter.addList(json.data, true);
						 mListView.setAdapter(mFlowerAdapter);
					 } else if(id == ACTION_ZANLIST){  //赞
						 mZanAdapter = new LKZanAdapter(this, this);
						 mZanAdapter.addList(json.data, true);
						 mListView.setAdapter(mZanAdapter);
					 }
				 } else if(json.code == 401){
					 AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			    } else {
			    	 showToast(json.msg_err);
			    	 finish();
			    }
			} else if(id == HTTP_GET_COLLECT){  //添加收藏
				// reply is the pair built in doTask: the response and the row position, e.g.
				// {json, 3}.
				Object[] reply = (Object[])params;
				BaseJson json = (BaseJson)reply[0];
				if(json.code==0){
					changeCollectState((Integer)reply[1], 1);
				} 
			}else if(id == HTTP_GET_CANCELCOLLECT){
				Object[] reply = (Object[])params;
				BaseJson json = (BaseJson)reply[0];
				if(json.code==0){
					changeCollectState((Integer)reply[1], 0);
				}
			} 
		}		
	}


	/**
	 * A successful collect on row 3 sets that row's is_friend to 1, so its button then reads
	 * cancel. The discussion adapter gets no callback, so its branch does nothing.
	 */
	private void changeCollectState(int position, int isFriend) {
		if(mAction == ACTION_DISCUSSLIST){
			
		} else if(mAction == ACTION_FLOWERLIST) {
			mFlowerAdapter.getItems().get(position).is_friend = isFriend;
			mFlowerAdapter.notifyDataSetChanged();
		} else if(mAction == ACTION_ZANLIST){
			mZanAdapter.getItems().get(position).is_friend = isFriend;
			mZanAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds nine fixed users; rows 0, 3 and 6 get the first picture, name and gender, the other
	 * six the second.
	 */
	private List<LuKuangUserInfo> getData(){
		List<LuKuangUserInfo> list = new ArrayList<LuKuangUserInfo>();
		int count = 9;
		for(int i=0; i<count; i++){
			LuKuangUserInfo info = new LuKuangUserInfo();
			info.user_id = 10120;
			info.province = "广东省";
			info.city = "深圳市";
			if(i%3 == 0){
				info.user_pic = "/resource/user/565c2d4a0a6f9.jpg";
				info.nick_name = "testuser";
				info.gender = "男";
			} else {
				info.user_pic = "/resource/user/565bf68da3c6a.jpg";
				info.nick_name = "woomen";
				info.gender = "女";
			}
			list.add(info);
		}
		return list;
	}
	
	@Override
	public String getIdentification() {
		// Every task this screen queues is tagged with this name.
		return getLocalClassName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
	
	/**
	 * One task type serves every request; mId chooses the call, and user_id and position are read
	 * only by the two collect branches.
	 */
	class LKListTask extends ITask{
		private int user_id;
		private int position;
		
		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public LKListTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object o = "";
			if(mId == ACTION_DISCUSSLIST){ //讨论成员
				o = mRoadStateAdo.getDiscussMember(dataid);
			} else if(mId == ACTION_FLOWERLIST){ //鲜花榜
				o = mRoadStateAdo.getFlowerList(dataid);
			} else if(mId == ACTION_ZANLIST){ //赞的人列表
				o = mRoadStateAdo.getZanList(dataid);
			} else if(mId == HTTP_GET_COLLECT){ //添加收藏
				Object r = mUserCenterAdo.collectUser(user_id);
				// Pairing the response with the position lets refreshUI update that one row; a
				// null response stays null.
				o = r == null ? null : new Object[]{r, position};
			} else if(mId == HTTP_GET_CANCELCOLLECT){
				Object r = mUserCenterAdo.collectCancelUser(user_id);
				o = r == null ? null : new Object[]{r, position};
			}  else if(mId == ACTION_IWANTSHOW_ZAN_LIST){
				o = mIWantShowAdo.getZanList(dataid);
			}
			return o;
		}
		
	}

	@Override
	public void onShouChangClick(int userid, int isStar,int position) {
		// The row travels with the task so each reply updates its own row.
		// 0 sends a collect request, 1 a cancel; any other value sends nothing.
		if(isStar==0){   //添加收藏
			LKListTask task = new LKListTask(HTTP_GET_COLLECT, getIdentification());
			task.setUser_id(userid);
			task.setPosition(position);
			AsynApplication.TaskManager.getInstance().addTask(task);
		} else if(isStar==1){  //取消收藏
			LKListTask task = new LKListTask(HTTP_GET_CANCELCOLLECT, getIdentification());
			task.setUser_id(userid);
			task.setPosition(position);
			AsynApplication.TaskManager.getInstance().addTask(task);
		}
	}

}
