/*
 * Shows one meet between the signed-in user and another user: both avatars and names side by side,
 * the meet time, and a paged list of details fetched fifteen per request. The other user comes
 * from the MeetInfo passed under the key meetInfo. Its user_id is sent with every getMeetDetails
 * call, so it must be read before any HttpTask runs. Paging follows the meet list: page_cur is set
 * before a task is queued, refreshUI undoes a failed load-more step, and a first-page result
 * clears the adapter before rows are appended. Tapping either avatar opens that user's details.
 */
package com.selritra.soj.activites.yhjs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.selritra.common.ado.YHJSAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.usercneter.MeetDetailsJson;
import com.selritra.common.bean.usercneter.MeetInfo;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.adapter.MeetPlaceAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.AndBaseUtil;
import com.selritra.soj.view.XListView;

public class MeetPlaceActivity extends BaseActivity implements XListView.IXListViewListener, IUIController {
	private final static int CREATE_LIST_INFO = 1;
	private final static int MORE_LIST_INFO = 2;
	private XListView place_listview;
	private MeetPlaceAdapter adapter;
	private LinearLayout layoutNoData;
	/**
	 * One-based page number sent to getMeetDetails. onRefresh and onLoadMore change it, and
	 * refreshUI rolls it back after a failed load-more.
	 */
	private int page_cur = 1;
	private int page_size = 15;
	private LinearLayout ll_user;
	private LinearLayout ll_user2;
	private ImageView head;
	private ImageView head2;
	private TextView tv_name;
	private TextView tv_name2;
	private TextView tv_integral;
	/**
	 * The other party of the meet, set in setupViews from the extras; doTask and the header both
	 * read it.
	 */
	private MeetInfo meetInfo;
	private YHJSAdo yhjsAdo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_place);
		initActivity(R.string.meet_place_title);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		layoutNoData = (LinearLayout) find(R.id.layoutNoData);
		ll_user = (LinearLayout) find(R.id.ll_user);
		ll_user2 = (LinearLayout) find(R.id.ll_user2);
		head = (ImageView) find(R.id.head);
		head2 = (ImageView) find(R.id.head2);
		tv_name = (TextView) find(R.id.tv_name);
		tv_name2 = (TextView) find(R.id.tv_name2);
		tv_integral = (TextView) find(R.id.tv_integral);
		place_listview = (XListView) find(R.id.place_listview);
		place_listview.setEmptyView(layoutNoData);
		place_listview.setPullLoadEnable(true);
		place_listview.setXListViewListener(this);
		place_listview.setOnItemClickListener(onItemClickListener);
		adapter = new MeetPlaceAdapter(context);
		place_listview.setAdapter(adapter);
		yhjsAdo =new YHJSAdo(context);
	}

	@Override
	public void setupViews() {
		// The two user blocks get mirrored padding, with the side values swapped for the second
		// block.
		AndBaseUtil.setPadding(ll_user, 7, 45, 0, 0);
		AndBaseUtil.setPadding(ll_user2, 0, 45, 7, 0);

		// Read before the task is queued below, because doTask uses meetInfo.user_id.
		meetInfo = (MeetInfo) getExtrasData().getSerializable("meetInfo");
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(CREATE_LIST_INFO, getIdentification()));

		tv_name.setText(UserBean.nick);
		tv_name2.setText(meetInfo.nick_name);
		// Concatenating with an empty string turns meet_time into text, whatever its type.
		tv_integral.setText(meetInfo.meet_time+"");
		setImage(head, UserBean.smallface, new BitmapUtils(context));
		setImage(head2, meetInfo.user_pic, new BitmapUtils(context));
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				// The own avatar opens the signed-in user's details; the other avatar below uses
				// the user_id and nick_name from meetInfo.
				gotoUserDetails(data, UserBean.uid, UserBean.nick);
			}
		});
		head2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				gotoUserDetails(data, meetInfo.user_id, meetInfo.nick_name);
			}
		});

	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	};

	@Override
	public void onRefresh() {
		page_cur = 1;
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(CREATE_LIST_INFO, getIdentification()));
	}

	@Override
	public void onLoadMore() {
		// Advanced before queueing, and refreshUI steps it back on a null result. Example: if page
		// 3 fails, page_cur ends at 2.
		page_cur++;
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(MORE_LIST_INFO, getIdentification()));
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		if (params == null) {
			if (id == MORE_LIST_INFO) {
				page_cur--;
			}
			showInfoPrompt(getResourceString(R.string.nodata));
			place_listview.stopOperation();
		} else {
			switch (id) {
				case CREATE_LIST_INFO: {
					// Falls through without a break into the shared parsing after emptying the
					// adapter.
					adapter.recyle();
				}
				case MORE_LIST_INFO: {
					MeetDetailsJson meetDetailsJson = (MeetDetailsJson) params;
					if (meetDetailsJson.code == 0) {
						if (meetDetailsJson.msg_ld.size() > 0) {
							adapter.addList(meetDetailsJson.msg_ld, true);
						} else {
							place_listview.setPullRefreshEnable(false);
						}
						// Uses the page counters from the response. Example: page_cur 1 of
						// page_count 4 keeps load-more on.
						if (meetDetailsJson.page_count <= meetDetailsJson.page_cur) {
							place_listview.setPullLoadEnable(false);
						} else {
							place_listview.setPullLoadEnable(true);
						}
					} else if (meetDetailsJson.code == 401) {
						AsynApplication.getInstance().showBadTokenDialog(mContext, this);
					}else{
						// Any code other than 0 or 401 shows the server's msg_err text.
						showInfoPrompt(meetDetailsJson.msg_err);

					}
					place_listview.stopOperation();
					break;
				}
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

	class HttpTask extends ITask {
		public HttpTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == CREATE_LIST_INFO || mId == MORE_LIST_INFO) {
				// Both ids make the same call, using the current page_cur and the other user's id.
				obj = yhjsAdo.getMeetDetails(page_cur, page_size, meetInfo.user_id);
			}
			return obj;
		}
	}
}
