/*
 * Shows the groups found by the search screen and lets the user open a group's details or join it.
 * The json arrives in the "result" extra and fills the adapter. A row click opens
 * CheZhuQunInfoActivity with the row position, which comes back in onActivityResult to update that
 * row's membership. A join request records the row position and shows a progress dialog. The reply
 * in onReplyReceived hides the dialog and, on success, disables that row's join button and sets
 * RESULT_OK for the search screen.
 */
package com.selritra.soj.activites.chezhuqun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.common.ado.GroupAdo;
import com.selritra.common.bean.GroupInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.yhjs.YHJSSearchGroupJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.adapter.CheZhuQunSearchResultAdapter;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 车主群查询结果
 */
public class CheZhuQunSearchResultActivity extends BaseActivity implements CheZhuQunSearchResultAdapter.OnJoinClick {

	private static final int GROUPSEARCHRESULT = 1;
	// 获取ado
	private GroupAdo mGroupAdo;

	/**
	 * 列表
	 */
	private ListView mListView;
	private CheZhuQunSearchResultAdapter mAdapter;

	/**
	 * 搜索结果
	 */
	private YHJSSearchGroupJson mResult;

	@Override
	public void onReplyReceived(Serializable reply) {
		super.onReplyReceived(reply);
		hideProgressDialog();
		// 检查加入结果
		if (reply instanceof GroupInfo) {
			GroupInfo json = (GroupInfo) reply;
			// 加入群返回
			if ("3013".equals(json.mt)) {
				if ("0".equals(json.msg)) {
					joinGroupSuccess(json);
				} else {
					showMsgErr(json);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		initActivity(R.string.result);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		mListView = (ListView) find(R.id.list);
		layoutNoData = (LinearLayout) find(R.id.layoutNoData);
		mAdapter = new CheZhuQunSearchResultAdapter(this, this);
		// The search screen opens this activity only when its list is non-empty, and setupViews
		// reads mResult.msg_ld directly.
		mResult = (YHJSSearchGroupJson) getExtrasData().getSerializable("result");
		mListView.setEmptyView(layoutNoData);
		mGroupAdo = new GroupAdo(this);
	}

	@Override
	public void setupViews() {
		mListView.setAdapter(mAdapter);
		mAdapter.addList(mResult.msg_ld, true);
		// 查看群详细配置
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = getExtrasNewData();
				GroupInfo info = mResult.msg_ld.get(position);
				bundle.putString("group_name", info.group_name);
				bundle.putInt("group_id", info.group_id);
				bundle.putInt("position", position);
				redirectActivityForResult(CheZhuQunInfoActivity.class, bundle, GROUPSEARCHRESULT);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with isYHJS set updates a row; position is the one put in the click
		// bundle, so it indexes mResult.msg_ld directly.
		if (resultCode == -1 && data.getBooleanExtra("isYHJS", false)) {
			int position = data.getExtras().getInt("position");
			int ismember = data.getExtras().getInt("ismember");
			mResult.msg_ld.get(position).ismember=ismember;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onJoinClick(GroupInfo info, int position) {
		// 加入
		BaseJson json = mGroupAdo.JoinAutoGroup(info.group_id);
		// On code 0 the position is pushed onto the front of ll and the dialog waits for the
		// reply; any other code shows json.msg at once.
		if (json.code == 0) {
			if (ll == null) {
				ll = new LinkedList<Integer>();
			}
			ll.push(position);
			showProgressDialog();
		} else {
			showErrorPrompt(json.msg);
		}
	}

	private LinkedList<Integer> ll;

	private void joinGroupSuccess(GroupInfo info) {
		if (ll != null && !ll.isEmpty()) {
			// getFirst reads the most recently pushed position and leaves it in the list.
			int position = ll.getFirst();
			// 列表子视图按可见位置索引
			View item = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
			// A row scrolled off screen has no child view, so its button is not updated here.
			if (item != null) {
				TextView join = (TextView) item.findViewById(R.id.join);
				join.setEnabled(false);
				join.setText(R.string.alreadyjoin);
			}
		}
		setResult(-1, new Intent());
	}

	private LinearLayout layoutNoData;

}
