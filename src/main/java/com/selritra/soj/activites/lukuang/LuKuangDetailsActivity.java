/*
 * Shows one road report by "reportid" with its author, type, text, images, a voice clip, like
 * state and a comment list in LuKuangDiscussAdapter. If the opener passed a RoadStateDetails under
 * "info", it is shown at once and later replaced by the result of the details task, which sends
 * the current latitude and longitude from BDLocationUtil. Likes change mDetails and the checkbox
 * straight away and are reverted by rollbackLike on failure. setChanged returns the "position"
 * extra the screen was opened with, along with RESULT_OK.
 */
package com.selritra.soj.activites.lukuang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.common.ado.ImgAdo;
import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.common.bean.road.RoadStateDiscuss;
import com.selritra.common.bean.road.RoadStateDiscussJson;
import com.selritra.common.bean.road.RoadStateFile;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.voice.VoicePlayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 路况（报路况，flag 1）详情：内容、图片、语音、点赞、评论。
 * 点赞或评论后以 RESULT_OK 返回，列表页据此刷新。
 */
public class LuKuangDetailsActivity extends BaseActivity implements IUIController {
	/**
	 * Task ids that both refreshUI and LKDetailTask.doTask branch on.
	 */
	private static final int GET_DETAILS = 1;
	private static final int PRESS_LIKE = 2;
	private static final int COMMENT = 3;

	private ImageView mHead;
	private TextView mName, mTypeName, mLocation, mAgo, mContent, mVoiceSize;
	private LinearLayout mPics, mVoiceLayout;
	private CheckBox mPlayStop, mLike;
	private ListView mListView;
	private EditText mInputContent;
	private Button mSend;

	private LuKuangDiscussAdapter mAdapter;
	private RoadStateAdo mRoadStateAdo;
	private BDLocationUtil mBDLocationUtil;
	private VoicePlayUtil mVoicePlayUtil;
	/**
	 * Holds the prefilled "info" object, if one was given, until the details task returns; null
	 * otherwise.
	 */
	private RoadStateDetails mDetails;
	/**
	 * Read from the "reportid" extra; it is 0 when missing.
	 */
	private int mReportId;
	private String mCommentContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lukuang_details);
		initActivity(R.string.roadstate_details_title);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mHead = (ImageView) find(R.id.head);
		mName = (TextView) find(R.id.name);
		mTypeName = (TextView) find(R.id.typename);
		mLocation = (TextView) find(R.id.location);
		mAgo = (TextView) find(R.id.ago);
		mContent = (TextView) find(R.id.content);
		mPics = (LinearLayout) find(R.id.pics);
		mVoiceLayout = (LinearLayout) find(R.id.voicelayout);
		mVoiceSize = (TextView) find(R.id.voicesize);
		mPlayStop = (CheckBox) find(R.id.play_stop);
		mLike = (CheckBox) find(R.id.like);
		mListView = (ListView) find(R.id.discuss_list);
		mInputContent = (EditText) find(R.id.inputcontent);
		mSend = (Button) find(R.id.send);

		mReportId = getExtrasData().getInt("reportid");
		mRoadStateAdo = new RoadStateAdo(this);
		// Used only in doTask, which reads the location on the worker thread.
		mBDLocationUtil = BDLocationUtil.newInstance(getApplicationContext(), null);
		mVoicePlayUtil = new VoicePlayUtil(mVoiceListener);
		mAdapter = new LuKuangDiscussAdapter(this);
	}

	@Override
	public void setupViews() {
		mListView.setAdapter(mAdapter);
		changeSomeViewVisible(View.GONE, mPics, mVoiceLayout);
		mLike.setOnClickListener(likeClick);
		mSend.setOnClickListener(sendClick);
		mHead.setOnClickListener(goUserClick);
		mName.setOnClickListener(goUserClick);
		// 从地图打开时已带有路况，先显示，再取完整详情（评论、点赞）
		RoadStateDetails info = (RoadStateDetails) getExtrasData().getSerializable("info");
		if (info != null)
			fillView(info);
		showProgressDialog();
		AsynApplication.TaskManager.getInstance().addTask(new LKDetailTask(GET_DETAILS, getIdentification()));
	}

	private void fillView(RoadStateDetails json) {
		mDetails = json;
		// userinfo can be null; then the name and avatar keep whatever they showed before.
		if (json.userinfo != null) {
			mName.setText(json.userinfo.nick_name);
			setImage(mHead, json.userinfo.user_pic, BitmapCreator.newInstance(this));
		}
		mTypeName.setText(json.typename);
		mLocation.setText(json.locate);
		mAgo.setText(json.tm);
		mContent.setText(json.content);
		mLike.setText("" + json.press_num);
		mLike.setChecked(json.is_press == 1);
		fillVoiceAndPic(json.file_ld);
		mAdapter.addList(json.discuss_ld == null ? new ArrayList<RoadStateDiscuss>() : json.discuss_ld, true);
	}

	private void fillVoiceAndPic(List<RoadStateFile> files) {
		mPics.removeAllViews();
		// Hiding both areas and removing old thumbnails first lets the prefill and the full
		// details each draw a clean set.
		changeSomeViewVisible(View.GONE, mPics, mVoiceLayout);
		if (files == null)
			return;
		List<String> picList = new ArrayList<String>();
		for (RoadStateFile rsf : files) {
			if ("image".equals(rsf.file_type))
				picList.add(ImgAdo.getRoadStateFile(this, rsf.fileurl, 1));
		}
		final PictureModal modal = new PictureModal(getInitTitle(), picList);
		int imageIndex = 0;
		for (final RoadStateFile rsf : files) {
			if ("amr".equals(rsf.file_type)) {
				mVoiceLayout.setVisibility(View.VISIBLE);
				mVoiceSize.setText(rsf.size + "  '");
				mPlayStop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked)
							mVoicePlayUtil.addRecord(ImgAdo.getRoadStateFile(LuKuangDetailsActivity.this, rsf.fileurl, 0));
						else
							mVoicePlayUtil.stop();
					}
				});
			} else if ("image".equals(rsf.file_type)) {
				mPics.setVisibility(View.VISIBLE);
				ImageView image = new ImageView(this);
				int size = (int) (getResources().getDisplayMetrics().density * 72);
				image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				setImage(image, ImgAdo.getRoadStateFile(this, rsf.fileurl, 0), BitmapCreator.newInstance(this));
				// Only images advance the counter, so each thumbnail opens its own gallery
				// position.
				final int index = imageIndex++;
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						modal.setiPosition(index);
						Bundle data = getExtrasNewData();
						data.putSerializable("galleryList", modal);
						redirectActivity(PictureViewActivity.class, data);
					}
				});
				mPics.addView(image);
			}
		}
	}

	/** 点赞、评论后通知打开本页的列表刷新。 */
	private void setChanged() {
		Intent intent = new Intent();
		// Echoes the "position" extra, which is 0 when absent.
		intent.putExtra("position", getExtrasData().getInt("position"));
		setResult(RESULT_OK, intent);
	}

	/** 点赞提交失败时恢复界面与数据。 */
	private void rollbackLike() {
		// Returns early when no details exist, so there is no state to revert.
		if (mDetails == null)
			return;
		mDetails.is_press = mDetails.is_press == 1 ? 0 : 1;
		mDetails.press_num += mDetails.is_press == 1 ? 1 : -1;
		mLike.setChecked(mDetails.is_press == 1);
		mLike.setText("" + mDetails.press_num);
	}

	private View.OnClickListener likeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mDetails == null) {
				// Undoes the toggle that the click already made, while no details are loaded.
				mLike.setChecked(!mLike.isChecked());
				return;
			}
			// 先改界面，再提交（服务器端为赞/取消赞切换）
			mDetails.is_press = mDetails.is_press == 1 ? 0 : 1;
			mDetails.press_num += mDetails.is_press == 1 ? 1 : -1;
			mLike.setChecked(mDetails.is_press == 1);
			mLike.setText("" + mDetails.press_num);
			AsynApplication.TaskManager.getInstance().addTask(new LKDetailTask(PRESS_LIKE, getIdentification()));
		}
	};

	private View.OnClickListener sendClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mInputContent.getText().length() > 0) {
				mCommentContent = mInputContent.getText().toString();
				showProgressDialog();
				AsynApplication.TaskManager.getInstance().addTask(new LKDetailTask(COMMENT, getIdentification()));
				hideKeybroad();
			}
		}
	};

	private View.OnClickListener goUserClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mDetails != null && mDetails.userinfo != null)
				gotoUserDetails(getExtrasNewData(), mDetails.userinfo.user_id, mDetails.userinfo.nick_name);
		}
	};

	private VoicePlayUtil.VoicePlayListener mVoiceListener = new VoicePlayUtil.VoicePlayListener() {
		@Override
		public void onPlay() {
		}

		@Override
		public void onStartPlay() {
		}

		@Override
		public void onPausePlay() {
		}

		@Override
		public void onStop() {
		}

		@Override
		public void onPlayComplete() {
			mPlayStop.setChecked(false);
		}

		@Override
		public void onNothingPlay() {
		}
	};

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
			// A missing like result also reverts the optimistic toggle.
			if (id == PRESS_LIKE)
				rollbackLike();
		} else if (id == GET_DETAILS) {
			RoadStateDetails json = (RoadStateDetails) params;
			if (json.code == 0) {
				fillView(json);
			} else if (json.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			} else {
				// Shows msg_err, or msg when msg_err is null or empty.
				showInfoPrompt(TextUtils.isEmpty(json.msg_err) ? json.msg : json.msg_err);
			}
		} else if (id == PRESS_LIKE) {
			BaseJson json = (BaseJson) params;
			// Any non-zero code, 401 included, shows the message and reverts the like.
			if (json.code == 0)
				setChanged();
			else {
				showMsgErr(json);
				rollbackLike();
			}
		} else if (id == COMMENT) {
			RoadStateDiscussJson json = (RoadStateDiscussJson) params;
			if (json.code == 0) {
				// Here the server returns a single comment object; if it is null, a local one is
				// built from the sent text and the static user data.
				RoadStateDiscuss discuss = json.discuss_ld;
				if (discuss == null) {
					discuss = new RoadStateDiscuss();
					discuss.content = mCommentContent;
					discuss.user_id = UserBean.uid;
					discuss.nick_name = UserBean.nick;
					discuss.user_pic = UserBean.face;
				}
				mAdapter.add(discuss, true);
				// Only the text is cleared; this screen has no reply state to reset.
				mInputContent.setText("");
				showTip("评论成功！");
				setChanged();
			} else if (json.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			} else {
				showMsgErr(json);
			}
		}
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	@Override
	public void onPause() {
		super.onPause();
		mVoicePlayUtil.stop();
	}

	@Override
	protected void onDestroy() {
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
		super.onDestroy();
	}

	class LKDetailTask extends ITask {
		public LKDetailTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == GET_DETAILS) {
				// Latitude and longitude come from two separate getLocateBaseInfo calls.
				obj = mRoadStateAdo.getRoadStateDetails(mReportId, mBDLocationUtil.getLocateBaseInfo().lat,
						mBDLocationUtil.getLocateBaseInfo().lng);
			} else if (mId == PRESS_LIKE) {
				obj = mRoadStateAdo.likeRoadState(mReportId);
			} else if (mId == COMMENT) {
				// Comments always target the report itself; there is no reply-to-comment path.
				obj = mRoadStateAdo.commentRoadState(mReportId, mCommentContent);
			}
			return obj;
		}
	}
}
