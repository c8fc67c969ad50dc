/*
 * Loads one post by "recid" and shows the author, text, images, a voice clip and like state, with
 * comments in DetailIWantShowAdapter. All server work goes through IWShowTask, which picks the
 * call by task id: details, like toggle, or comment/reply. That task reads mRecId, mCommentContent
 * and mReplyId, which are set on the UI thread before it is queued. A like is applied to mDetails
 * straight away and reverted by rollbackLike when the server result is missing or non-zero. A
 * reply target is set through the adapter's onClick callback and cleared after a successful send.
 * Each successful like or comment sets RESULT_OK.
 */
package com.selritra.soj.activites.ishow;

import android.content.Intent;
import android.os.Bundle;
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
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.ishow.IWantShowAdo;
import com.selritra.common.bean.ishow.IWantShowDetails;
import com.selritra.common.bean.ishow.IWantShowDiscuss;
import com.selritra.common.bean.ishow.IWantShowDiscussJson;
import com.selritra.common.bean.ishow.IWantShowJsonBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.lukuang.LKListActivity;
import com.selritra.soj.adapter.DetailIWantShowAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.voice.VoicePlayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要晒详情：内容、图片、语音、点赞（及点赞的人）、评论与回复。
 * 点赞或评论后以 RESULT_OK 返回，列表页据此刷新。
 */
public class IWantShowDetailsActivity extends BaseActivity implements IUIController,
		DetailIWantShowAdapter.OnReplayClickListener {
	/**
	 * Task ids that both refreshUI and IWShowTask.doTask branch on.
	 */
	private static final int GET_DETAILS = 1;
	private static final int PRESS_LIKE = 2;
	private static final int COMMENT = 3;

	private ImageView mHead;
	private TextView mName, mAgo, mLocation, mTitle, mContent, mVoiceSize, mLikePeople;
	private LinearLayout mPics, mVoiceLayout;
	private CheckBox mPlayStop, mLike;
	private ListView mListView;
	private EditText mInputContent;
	private Button mSend;

	/**
	 * Built with this activity as its reply listener, which routes taps on a comment to
	 * onClick(name, discussid).
	 */
	private DetailIWantShowAdapter mAdapter;
	private IWantShowAdo mIWantShowAdo;
	private VoicePlayUtil mVoicePlayUtil;
	/**
	 * Null until the details load; like, avatar and like-list taps do nothing while it is null.
	 */
	private IWantShowDetails mDetails;
	/**
	 * Read from the "recid" extra; it is 0 when the key is missing, because getInt defaults to 0.
	 */
	private int mRecId;
	/** 被回复的评论，0 为评论本帖 */
	private int mReplyId;
	/**
	 * Shown in the input hint, and copied into a locally built comment when the server returns
	 * none.
	 */
	private String mReplyName;
	/**
	 * Captured when send is tapped, so edits made after that do not change what the task sends.
	 */
	private String mCommentContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iwantshow_details);
		initActivity("详情");
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mHead = (ImageView) find(R.id.head);
		mName = (TextView) find(R.id.name);
		mAgo = (TextView) find(R.id.ago);
		mLocation = (TextView) find(R.id.location);
		mTitle = (TextView) find(R.id.title);
		mContent = (TextView) find(R.id.content);
		mPics = (LinearLayout) find(R.id.pics);
		mVoiceLayout = (LinearLayout) find(R.id.voicelayout);
		mVoiceSize = (TextView) find(R.id.voicesize);
		mPlayStop = (CheckBox) find(R.id.play_stop);
		mLike = (CheckBox) find(R.id.like);
		mLikePeople = (TextView) find(R.id.like_people);
		mListView = (ListView) find(R.id.discuss_list);
		mInputContent = (EditText) find(R.id.inputcontent);
		mSend = (Button) find(R.id.send);

		mRecId = getExtrasData().getInt("recid");
		mIWantShowAdo = new IWantShowAdo(this);
		mVoicePlayUtil = new VoicePlayUtil(mVoiceListener);
		mAdapter = new DetailIWantShowAdapter(this, this);
	}

	@Override
	public void setupViews() {
		mListView.setAdapter(mAdapter);
		// Both areas stay hidden until the file list contains a picture or a voice clip.
		changeSomeViewVisible(View.GONE, mPics, mVoiceLayout);
		mLike.setOnClickListener(likeClick);
		mSend.setOnClickListener(sendClick);
		mHead.setOnClickListener(goUserClick);
		mName.setOnClickListener(goUserClick);
		mLikePeople.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The like list opens only after the details have loaded and the post has at least
				// one like.
				if (mDetails == null || mDetails.press_num <= 0)
					return;
				Bundle data = getExtrasNewData();
				data.putInt("action", LKListActivity.ACTION_IWANTSHOW_ZAN_LIST);
				data.putInt("dataid", mRecId);
				data.putString("title", getString(R.string.lk_zan_title, mDetails.press_num));
				redirectActivity(LKListActivity.class, data);
			}
		});
		showProgressDialog();
		AsynApplication.TaskManager.getInstance().addTask(new IWShowTask(GET_DETAILS, getIdentification()));
	}

	private void fillView(IWantShowDetails json) {
		// Stored so that later like toggles edit this same object.
		mDetails = json;
		mName.setText(json.nick_name);
		setImage(mHead, json.user_pic, BitmapCreator.newInstance(this));
		mAgo.setText(json.tm);
		mLocation.setText(json.locate);
		mTitle.setText(json.title);
		mContent.setText(json.content);
		fillLike();
		fillVoiceAndPic(json.file_ld);
		// A null discussion list is passed as an empty list.
		mAdapter.addList(json.discuss_ld == null ? new ArrayList<IWantShowDiscuss>() : json.discuss_ld, true);
	}

	private void fillLike() {
		// is_press 1 means the current user has liked the post.
		mLike.setChecked(mDetails.is_press == 1);
		mLike.setText("" + mDetails.press_num);
		mLikePeople.setText(getString(R.string.lk_zan_title, mDetails.press_num));
	}

	private void fillVoiceAndPic(List<IWantShowJsonBean> files) {
		// Removing the old thumbnails and hiding both areas first stops repeated calls from
		// stacking images.
		mPics.removeAllViews();
		changeSomeViewVisible(View.GONE, mPics, mVoiceLayout);
		if (files == null)
			return;
		List<String> picList = new ArrayList<String>();
		// The first pass collects gallery URLs for image files only, in list order, so each
		// thumbnail's index matches its gallery position.
		for (IWantShowJsonBean f : files) {
			if ("image".equals(f.file_type))
				picList.add(ImgAdo.getRoadStateFile(this, f.fileurl, 1));
		}
		final PictureModal modal = new PictureModal(getInitTitle(), picList);
		// Only images advance this counter; for example files [image, amr, image] give the
		// thumbnails indexes 0 and 1.
		int imageIndex = 0;
		for (final IWantShowJsonBean f : files) {
			if ("amr".equals(f.file_type)) {
				mVoiceLayout.setVisibility(View.VISIBLE);
				mVoiceSize.setText(f.size + "  '");
				// There is one voice area, so with several amr files each new listener replaces
				// the one before it.
				mPlayStop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked)
							mVoicePlayUtil.addRecord(ImgAdo.getRoadStateFile(IWantShowDetailsActivity.this, f.fileurl, 0));
						else
							mVoicePlayUtil.stop();
					}
				});
			} else if ("image".equals(f.file_type)) {
				mPics.setVisibility(View.VISIBLE);
				ImageView image = new ImageView(this);
				// A square of 72 dp in pixels; for example density 2.0 gives 144 px.
				int size = (int) (getResources().getDisplayMetrics().density * 72);
				image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				setImage(image, ImgAdo.getRoadStateFile(this, f.fileurl, 0), BitmapCreator.newInstance(this));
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

	/** 回复某条评论 */
	@Override
	public void onClick(String name, int discussid) {
		// A non-zero id makes doTask send commentIWantShow2 as a reply instead of a plain comment.
		mReplyId = discussid;
		mReplyName = name;
		mInputContent.setHint("回复" + name + "：");
		mInputContent.requestFocus();
	}

	private void clearInputContent() {
		// Resets to commenting on the post itself, with the default hint.
		mReplyId = 0;
		mReplyName = null;
		mInputContent.setText("");
		mInputContent.setHint(R.string.typemessage);
	}

	private void setChanged() {
		// The intent is empty; the opener only sees RESULT_OK.
		setResult(RESULT_OK, new Intent());
	}

	/** 点赞提交失败时恢复界面 */
	private void rollbackLike() {
		// Flips the optimistic change back. For example, 0 likes 4 became 1 and 5 on click, and
		// this restores 0 and 4.
		mDetails.is_press = mDetails.is_press == 1 ? 0 : 1;
		mDetails.press_num += mDetails.is_press == 1 ? 1 : -1;
		fillLike();
	}

	private View.OnClickListener likeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mDetails == null) {
				// The click has already toggled the checkbox, so it is toggled back to leave it
				// unchanged while nothing has loaded.
				mLike.setChecked(!mLike.isChecked());
				return;
			}
			// 先改界面，再提交（服务器端为赞/取消赞切换）
			mDetails.is_press = mDetails.is_press == 1 ? 0 : 1;
			mDetails.press_num += mDetails.is_press == 1 ? 1 : -1;
			fillLike();
			// No progress dialog is shown for a like; the UI is already updated.
			AsynApplication.TaskManager.getInstance().addTask(new IWShowTask(PRESS_LIKE, getIdentification()));
		}
	};

	private View.OnClickListener sendClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Empty input is ignored, but whitespace-only text is sent as typed.
			if (mInputContent.getText().length() > 0) {
				mCommentContent = mInputContent.getText().toString();
				showProgressDialog();
				AsynApplication.TaskManager.getInstance().addTask(new IWShowTask(COMMENT, getIdentification()));
				hideKeybroad();
			}
		}
	};

	private View.OnClickListener goUserClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mDetails != null)
				gotoUserDetails(getExtrasNewData(), mDetails.user_id, mDetails.nick_name);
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
			// Unchecking fires the checkbox listener, which calls stop and leaves the button ready
			// to play again.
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
			// A missing like result also reverts the optimistic toggle.
			if (id == PRESS_LIKE)
				rollbackLike();
			showInfoPrompt(getResourceString(R.string.nodata));
		} else if (id == GET_DETAILS) {
			fillView((IWantShowDetails) params);
		} else if (id == PRESS_LIKE) {
			BaseJson json = (BaseJson) params;
			// Code 0 only marks the screen as changed, because the UI was updated on click; any
			// other code, 401 included, rolls back and shows the message.
			if (json.code == 0)
				setChanged();
			else {
				rollbackLike();
				showMsgErr(json);
			}
		} else if (id == COMMENT) {
			IWantShowDiscussJson json = (IWantShowDiscussJson) params;
			if (json.code == 0) {
				IWantShowDiscuss discuss = json.data;
				// When the server sends no comment back, one is built locally from the sent text
				// and the static user data, so it appears at once.
				if (discuss == null) {
					discuss = new IWantShowDiscuss();
					discuss.content = mCommentContent;
					discuss.user_id = UserBean.uid;
					discuss.nick_name = UserBean.nick;
					discuss.user_pic = UserBean.face;
					discuss.reply_nick_name = mReplyName;
				}
				mAdapter.add(discuss, true);
				// mReplyId is read for the tip before clearInputContent resets it to 0.
				showTip(mReplyId > 0 ? "回复成功！" : "评论成功！");
				clearInputContent();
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
		// Leaving the screen stops any voice playback.
		mVoicePlayUtil.stop();
	}

	@Override
	protected void onDestroy() {
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
		super.onDestroy();
	}

	class IWShowTask extends ITask {
		public IWShowTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			// Branches on the id given to the constructor; any other id returns null, which
			// refreshUI shows as no data.
			if (mId == GET_DETAILS) {
				obj = mIWantShowAdo.getIWantShowDetails(mRecId);
			} else if (mId == PRESS_LIKE) {
				obj = mIWantShowAdo.likeIWantShow(mRecId);
			} else if (mId == COMMENT) {
				// A positive mReplyId sends a reply to that comment; 0 comments on the post.
				if (mReplyId > 0)
					obj = mIWantShowAdo.commentIWantShow2(mRecId, mCommentContent, mReplyId);
				else
					obj = mIWantShowAdo.commentIWantShow(mRecId, mCommentContent);
			}
			return obj;
		}
	}
}
