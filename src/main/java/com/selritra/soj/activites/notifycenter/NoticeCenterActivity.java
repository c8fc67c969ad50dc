/*
 * Builds a fixed three-row message-center list and opens the matching screen when a row is tapped.
 * Each row is a NoticeCenterBean whose MT code (system notices, fleet join requests, or items
 * related to me) decides both its content and its click target. onCreate wires the ListView to a
 * NoticeCenterAdapter, and onResume fills the adapter from local storage through getNotices, so
 * the rows are built each time the screen comes back to the front.
 */
package com.selritra.soj.activites.notifycenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritra.common.bean.c.SystemNotify;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.bannitongxing.CTripNotifyActivity;
import com.selritra.soj.activites.roadstate.RoadStateRelationActivity;
import com.selritra.soj.adapter.NoticeCenterAdapter;
import com.selritra.soj.bean.NoticeCenterBean;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.localado.SystemNotifyLocalAdo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：系统通知、车队申请、与我相关三类消息的入口。
 */
public class NoticeCenterActivity extends BaseActivity {
	/** 系统通知 */
	private static final String MT_SYSTEM = "9001";
	/** 拼车（加入车队）请求 */
	private static final String MT_CTRIP = "6002";
	/** 与我相关 */
	private static final String MT_RELATION = "8002";

	private ListView mListView;
	private NoticeCenterAdapter mAdapter;

	/**
	 * initViews must run before setupViews, because setupViews uses mListView and mAdapter, which
	 * only initViews creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_center);
		initActivity("消息中心");
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		mListView = (ListView) find(R.id.notice_list);
		mAdapter = new NoticeCenterAdapter(this);
	}

	@Override
	public void setupViews() {
		mListView.setAdapter(mAdapter);
		// Rows are told apart only by their MT code, not by position; a row whose code matches
		// none of the three constants does nothing when tapped.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NoticeCenterBean bean = mAdapter.getItem(position);
				// Each tap builds a new extras bundle, which is passed to whichever screen is
				// opened.
				Bundle data = getExtrasNewData();
				if (MT_SYSTEM.equals(bean.MT)) {
					redirectActivity(SystemNotifyActivity.class, data);
				} else if (MT_CTRIP.equals(bean.MT)) {
					redirectActivity(CTripNotifyActivity.class, data);
				} else if (MT_RELATION.equals(bean.MT)) {
					redirectActivity(RoadStateRelationActivity.class, data);
				}
			}
		});
	}

	/**
	 * Runs on first show and on every return; getNotices is re-run and its three rows are handed
	 * to addList with refresh set, which appends them to the adapter's items.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 未读数在各页面中清零，回到本页时重新读取
		mAdapter.addList(getNotices(), true);
	}

	/**
	 * Always returns exactly three rows, in the order system notices, fleet requests, related to
	 * me.
	 */
	private List<NoticeCenterBean> getNotices() {
		List<NoticeCenterBean> list = new ArrayList<NoticeCenterBean>();
		List<SystemNotify> notifies = SystemNotifyLocalAdo.get(this);
		// The preview text is the title of the first stored notice, or the empty-state text when
		// nothing is stored; its unread count is always 0.
		list.add(createBean(MT_SYSTEM, "系统通知", notifies.isEmpty() ? "暂无通知" : notifies.get(0).title, 0,
				R.drawable.tz));
		// For example, a stored count of 3 gives the content "3条加入车队的申请" and a badge value of "3";
		// a count of 0 or less gives the no-new-requests text.
		int count = ConfigAdo.getCTripVerifyMsg(this).count;
		list.add(createBean(MT_CTRIP, "车队申请", count > 0 ? count + "条加入车队的申请" : "暂无新的申请", count,
				R.drawable.ctrip_icon_chat));
		list.add(createBean(MT_RELATION, "与我相关", "路况的评论与回复", 0, R.drawable.me));
		return list;
	}

	/**
	 * Copies the arguments into a new bean field by field; the count is stored as a string because
	 * the bean's noticeCount field is a String.
	 */
	private NoticeCenterBean createBean(String mt, String text, String content, int count, int icon) {
		NoticeCenterBean bean = new NoticeCenterBean();
		bean.MT = mt;
		bean.noticeText = text;
		bean.noticeContent = content;
		bean.noticeCount = "" + count;
		bean.iconID = icon;
		return bean;
	}
}
