/*
 * Lists the members of a group so the user can pick whom to address. initViews reads group_id and
 * creates the adapter and YHJSAdo. Only then does onCreate queue GetGroupMemberTask, which
 * captures that id and uses that ado. refreshUI fills the list from the result. The header's
 * confirm button returns the adapter's chosen people as a map under "memberList" with RESULT_OK
 * and closes the screen.
 */
package com.selritra.soj.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.common.ado.YHJSAdo;
import com.selritra.common.bean.yhjs.GroupMemberInfo;
import com.selritra.common.bean.yhjs.YHJSGroupMemberJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.adapter.GroupMemberAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ChooseSayToActivity extends BaseActivity implements IUIController ,BaseHead.More{

	private ListView mListView;
	private GroupMemberAdapter mAdapter;
	
	private YHJSAdo mYHJSAdo;
	private int mGroupId;
	private List<GroupMemberInfo> mMemberList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		initActivityExtend(R.string.sayto_title,this);
		initViews();
		setupViews();

		AsynApplication.TaskManager.getInstance().addTask(new GetGroupMemberTask(0, 
				getIdentification(), mGroupId));
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		
		mListView = (ListView) find(R.id.list);
		mAdapter = new GroupMemberAdapter(this);
		
		// A missing group_id reads as 0 from the Bundle.
		mGroupId = getExtrasData().getInt("group_id");
		
		mYHJSAdo = new YHJSAdo(this);
	}

	@Override
	public void setupViews() {
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void refreshUI(int id, Object params) {
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
		} else {
			YHJSGroupMemberJson json = (YHJSGroupMemberJson) params;
			mMemberList = json.msg_ld;
			// A null or empty msg_ld leaves the list as it is, with no prompt.
			if (mMemberList != null && mMemberList.size() > 0) {
				mAdapter.addList(mMemberList , true);
			}

		}
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extendImage.setImageResource(R.drawable.yes);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, Integer> atPeople = mAdapter.getAtPeople();
				Intent intent = new Intent();
				Bundle data = new Bundle();
				// The map is stored as Serializable, so the caller reads it back with
				// getSerializable("memberList").
				data.putSerializable("memberList", (Serializable)atPeople);
				intent.putExtras(data);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	class GetGroupMemberTask extends ITask {
		/**
		 * Group id fixed when the task is built in onCreate, after initViews has read it.
		 */
		private int group_id;
		private GetGroupMemberTask(int id, String identification , int group_id) {
			super(id, identification);
			this.group_id = group_id;
		}
		
		@Override
		public Object doTask() {
			return mYHJSAdo.getGroupMemberList(group_id,0);
		}
	}
}
