/*
 * Shows one motorcade's details and members and handles join, exit, disband and kick actions.
 * onCreate queues CTripMotorcadeTask, which fetches details for the group id from the extras.
 * refreshUI fills the views, shows the join or exit button according to membership, and keeps the
 * captain id and join mode for later. Actions go out through CTripAdo, and their outcomes arrive
 * as CTripGroupInfo replies in onReplyReceived, keyed by mt; these update the locally saved group
 * record and close or redirect the screen. Members being kicked wait in mDeletingMember until a
 * 60031 reply removes them from the grid.
 */
package com.selritra.soj.activites.bannitongxing;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.CTripAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.ctrip.CTripGroupBean;
import com.selritra.common.bean.ctrip.CTripGroupInfo;
import com.selritra.common.bean.ctrip.CTripGroupJson;
import com.selritra.common.bean.ctrip.CTripGroupMemberBean;
import com.selritra.common.util.UDateTime;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.chezhuqun.CheZhuQunIndexActivity;
import com.selritra.soj.adapter.CTripGroupMemberAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.chat.CTripChatActivity;
import com.selritra.soj.constan.SOG;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.utils.ActivityManager;
import com.selritra.soj.view.InfoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CTripGroupInfoActivity extends BaseActivity implements
		IUIController, CTripGroupMemberAdapter.OnEditMember {

	private InfoItem mStartMudidi;
	private InfoItem mEndMudidi;
	private InfoItem mStartDate;
	private InfoItem mEndDate;
	private TextView mGroupMemberCountTxv;
	private GridView mGroupMembers;
	private TextView mEditMember;
	private TextView mGroupNameTxt;
	private TextView mGroupTagTxt;
	private CTripGroupMemberAdapter mMembersAdapter;
	private TextView mJoinBtn;
	private TextView mExitBtn;
	private CTripAdo mCarAdo;
	private int mGroupId;
	private String mGroupName;
	private ImageView mGroupHead;
	private CTripLocalRecord mCTripLocalRecord;
	/**
	 * Members whose kick has been sent. It is emptied only on a successful 60031 reply, so after a
	 * failure they stay queued and are removed along with the next success.
	 */
	private List<CTripGroupMemberBean> mDeletingMember;
	/**
	 * Set in refreshUI; until details load it is 0, and the exit dialog compares that 0 with
	 * UserBean.uid.
	 */
	private int mMotorcadeCaptainId;
	/**
	 * Join mode from the details. It stays 0 until they load, and a success reply then takes the
	 * request-sent branch.
	 */
	private int mBjoin;

	/**
	 * Inner class that reads mCarAdo and mGroupId from the activity when it runs, not when it is
	 * created.
	 */
	class CTripMotorcadeTask extends ITask {

		public CTripMotorcadeTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object result = null;
			switch (mId) {
			case HTTP_ACTION_GETMOTORCADEINFO:
				result = mCarAdo.getCTripGroupDetails(mGroupId);
				break;

			default:
				break;
			}
			return result;
		}

		/**
		 * refreshUI matches results against this id.
		 */
		private static final int HTTP_ACTION_GETMOTORCADEINFO = 12;

	}

	@Override
	public void onReplyReceived(Serializable reply) {
		super.onReplyReceived(reply);
		hideProgressDialog();
		if (reply instanceof CTripGroupInfo) {
			CTripGroupInfo json = (CTripGroupInfo) reply;
			// A join reply with msg "0" is a success: a request sent when the group needs the
			// captain's approval (bjoin not 1), else joined. The group is written to the local
			// record before opening the chat, so later reads of the record see the membership.
			if ("6001".equals(json.mt)) {// 申请加入车队回复
				if ("0".equals(json.msg) && mBjoin != 1) {
					showSuccessPrompt(getString(R.string.send_join_command_success));
				} else if ("0".equals(json.msg)) {
					CTripLocalRecord record = ConfigAdo
							.getCTripRecord(getApplicationContext());
					record.group_data.group_id = json.group_id;
					record.group_data.group_name = json.group_name;
					ConfigAdo.saveCTripRecord(getApplicationContext(),
							record.toString());
					Bundle data = getExtrasNewData();
					data.putInt("group_id", mGroupId);
					data.putString("group_name", mGroupName);
					redirectActivity(CTripChatActivity.class, data);
					finish();
				} else {
					showMsgErr(json);
				}
			} else if ("60021".equals(json.mt)) {// 车队成员加入通知
				// 即时加入车队后,车队成员数量改变,重新从服务器请求车队信息
				AsynApplication.TaskManager
						.getInstance()
						.addTask(
								new CTripMotorcadeTask(
										CTripMotorcadeTask.HTTP_ACTION_GETMOTORCADEINFO,
										getIdentification()));
			} else if ("6003".equals(json.mt) || "6004".equals(json.mt) || "6005".equals(json.mt)) { // 申请退出车队回复/车主解散车队回復/踢人出车队回复
				// A null group_data is what finish checks, so a successful exit or disband also
				// closes an open chat screen.
				if ("0".equals(json.msg)) {
					CTripLocalRecord record = ConfigAdo
							.getCTripRecord(getApplicationContext());
					record.group_data = null;
					ConfigAdo.saveCTripRecord(getApplicationContext(),
							record.toString());
					// RESULT_OK tells the calling screen the user is no longer in this group.
					setResult(RESULT_OK);
					finish();
				} else {
					showMsgErr(json);
				}
			} else if ("60031".equals(json.mt)) {// 踢人出车队通知
				if ("0".equals(json.msg)) {
					int len = mDeletingMember.size();
					// Each removal passes false and a single notifyDataSetChanged follows the
					// loop, so the grid redraws once.
					for (int i = 0; i < len; i++) {
						mMembersAdapter.remove(mDeletingMember.get(i), false);
					}
					mMembersAdapter.notifyDataSetChanged();
					mDeletingMember.clear();
				} else {
					// The queue is kept on failure.
					showErrorPrompt(json.msg_err);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctrip_groupinfo);
		initActivity(R.string.ctrip_motorcadeinfo);
		initViews();
		setupViews();
		// Queued after initViews, so the controller is registered and mGroupId is already read.
		AsynApplication.TaskManager
				.getInstance()
				.addTask(
						new CTripMotorcadeTask(
								CTripMotorcadeTask.HTTP_ACTION_GETMOTORCADEINFO,
								getIdentification()));
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance()
				.registerUIController(this);
		mStartMudidi = (InfoItem) find(R.id.ctrip_startmudidi_info);
		mEndMudidi = (InfoItem) find(R.id.ctrip_endmudidi_info);
		mStartDate = (InfoItem) find(R.id.ctrip_starttime_info);
		mEndDate = (InfoItem) find(R.id.ctrip_endtime_info);
		mGroupMemberCountTxv = (TextView) find(R.id.ctrip_member_num);
		mGroupMembers = (GridView) find(R.id.ctrip_groupmembers);
		mEditMember = (TextView) find(R.id.ctrip_editmember);
		mGroupNameTxt = (TextView) find(R.id.ctrip_groupname);
		mGroupTagTxt = (TextView) find(R.id.ctrip_grouptags);
		mJoinBtn = (TextView) find(R.id.tv_group_people_join);
		mExitBtn = (TextView) find(R.id.tv_group_people_exit);
		mGroupHead = (ImageView) find(R.id.ctrip_groupicon);
		mMembersAdapter = new CTripGroupMemberAdapter(this, this);
		mCarAdo = new CTripAdo(this);
		// getInt gives 0 when the extra is missing, and the fetch then asks for group 0.
		mGroupId = getExtrasData().getInt("group_id");
		mGroupName = getExtrasData().getString("group_name");
		mCTripLocalRecord = ConfigAdo.getCTripRecord(this);
		mDeletingMember = new ArrayList<CTripGroupMemberBean>();
	}

	@Override
	public void setupViews() {
		mGroupNameTxt.setText(mGroupName);
		mGroupMembers.setAdapter(mMembersAdapter);
		// The tag holds the mode the next click switches to. The first click turns the adapter's
		// edit mode on, shows "complete" and stores false, and the next click reverses this.
		mEditMember.setTag(true);
		mEditMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isEdit = (Boolean) v.getTag();
				mMembersAdapter.setModify(isEdit);
				v.setTag(!isEdit);
				if (isEdit)
					mEditMember.setText(R.string.ctrip_complete);
				else
					mEditMember.setText(R.string.ctrip_group_modifymembers);
			}
		});

		mJoinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays up until a reply reaches onReplyReceived, which hides it.
				showProgressDialog();
				mCarAdo.joinMotorcade(mGroupId);
			}
		});

		mExitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = getString(R.string.remind);
				String message;
				// The captain sees the disband warning and the other members see the exit warning;
				// the confirm button below sends the matching request.
				if (mMotorcadeCaptainId == UserBean.uid) {
					message = getString(R.string.ctrip_exit_motorcade_captain);
				} else {
					message = getString(R.string.ctrip_exit_motorcade_member);
				}
				showRemindDialog(title, message, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mMotorcadeCaptainId == UserBean.uid)
							mCarAdo.disbandMotorcade(mGroupId);
						else
							mCarAdo.exitMotorcade(mGroupId);
						// The local record is cleared only when the reply reports success. The
						// screen closes 2000 ms later unless a reply closes it first.
						mGroupNameTxt.postDelayed(new Runnable() {

							@Override
							public void run() {

								finish();
							}
						}, 2000);
						showProgressDialog();
					}
				}, null);
			}
		});
	}

	@Override
	public void onDeleteMemeber(final CTripGroupMemberBean bean, int position) {
		showLoadingPrompt(R.string.ctrip_romvingmember);
		// The kick is sent 2000 ms after the loading prompt, and the member is queued right after
		// the call so the 60031 reply can remove it.
		mGroupMembers.postDelayed(new Runnable() {
			@Override
			public void run() {
				showProgressDialog();
				mCarAdo.kickMotorcadeMember(mGroupId, bean.user_id);
				mDeletingMember.add(bean);
			}
		}, 2000);

	}

	@Override
	public void refreshUI(int id, Object params) {
		// Unlike onReplyReceived, this does not hide the progress dialog.
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
		} else {
			if (id == CTripMotorcadeTask.HTTP_ACTION_GETMOTORCADEINFO) {
				CTripGroupJson json = (CTripGroupJson) params;
				if (json.code == 0) {
					CTripGroupBean data = json.data;
					initTitle(data.group_name
							+ getString(R.string.ctrip_motorcadeinfo));
					mGroupNameTxt.setText(data.group_name);
					if (!TextUtils.isEmpty(data.tags)) {
						// Comma-separated tags are shown with "、" between them, for example "a,b"
						// becomes "a、b". Without tags, the join reminder text is shown instead.
						mGroupTagTxt.setText(data.tags.replaceAll(",", "、"));
					} else {
						mGroupTagTxt.setText(R.string.yhjsjoin_remind);
					}
					// group_img is used as an index into CheZhuQunIndexActivity.avatars.
					mGroupHead
							.setImageResource(CheZhuQunIndexActivity.avatars[data.group_img]);
					// 是否是群成员
					if (data.is_member == SOG.CTrip.Group.NOTINGROUP.getValue()) {
						mJoinBtn.setEnabled(true);
						mJoinBtn.setVisibility(View.VISIBLE);
						mExitBtn.setEnabled(false);
						mExitBtn.setVisibility(View.GONE);
					} else if (data.is_member == SOG.CTrip.Group.INGROUP.getValue()) {
						mJoinBtn.setEnabled(false);
						mJoinBtn.setVisibility(View.GONE);
						mExitBtn.setEnabled(true);
						mExitBtn.setVisibility(View.VISIBLE);
						mCTripLocalRecord.group_data.group_id = mGroupId;
						mCTripLocalRecord.group_data.group_name = mGroupName;
						ConfigAdo.saveCTripRecord(this,
								mCTripLocalRecord.toString());
					}
					// Shows member_num and limit_num, for example 3 and 10, through the format
					// string.
					mGroupMemberCountTxv.setText(getString(
							R.string.ctrip_text_groupmember, data.member_num,
							data.limit_num));
					mMembersAdapter.recyle();
					if (json != null && json.code == 0
							&& data.member_ld != null && data.member_ld.size() > 0) {
						mMembersAdapter.addList(data.member_ld, true);
					} else {
						mMembersAdapter.notifyDataSetChanged();
					}
					mStartMudidi.SetContent(json.data.start_desc);
					mEndMudidi.SetContent(json.data.dest_desc);
					mStartDate.SetContent(UDateTime.getFormatDate(
							json.data.start_date, "yyyy-MM-dd HH:mm"));
					mEndDate.SetContent(UDateTime.getFormatDate(
							json.data.end_date, "yyyy-MM-dd HH:mm"));
					// Only the captain sees the disband label and the edit-members button; the
					// edit button stays INVISIBLE, not GONE, for everyone else.
					if (json.data.user_id == UserBean.uid) {
						mExitBtn.setText(R.string.ctrip_disband_motorcade);
						mEditMember.setVisibility(View.VISIBLE);
					} else {
						mEditMember.setVisibility(View.INVISIBLE);
					}
					mMotorcadeCaptainId = json.data.user_id;
					// Kept for onReplyReceived, which uses it to tell a sent request from an
					// immediate join.
					mBjoin = data.bjoin;
					mMembersAdapter.setCaptainId(json.data.user_id);
				}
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
		AsynApplication.TaskManager.getInstance()
				.unRegisterUIController(this);
	}

	@Override
	public void finish() {
		// When the saved record has no group (null or id 0), an open chat screen is
		// closed as well.
		CTripLocalRecord record = ConfigAdo.getCTripRecord(getApplicationContext());
		// A group id of 0 counts as no group, the same as a null group_data.
		if ((record.group_data == null || record.group_data.group_id == 0)
				&& ActivityManager.getActivityManager().isContain(
						CTripChatActivity.class)) {
			ActivityManager.getActivityManager().finishActivity(
					CTripChatActivity.class);
		}
		super.finish();
	}
}
