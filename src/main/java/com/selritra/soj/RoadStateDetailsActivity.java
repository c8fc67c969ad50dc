/*
 * Shows the details of one road-state report: author, place, time, distance, text, pictures, a
 * voice clip, likes and threaded comments. Data comes either ready-made in the "info" extra or
 * from a GET_RSDETAILS task; fillView then renders it through initLike, fillVoiceAndPic and
 * fillComment. Like and comment actions first edit the shared mRSDJson in place and redraw from
 * it, while RSDetailTask sends the change to RoadStateAdo. Task results return through refreshUI,
 * matched by task id, and the activity stays registered with the task manager from initViews until
 * onDestroy.
 */
package com.selritra.soj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selritra.common.ado.ImgAdo;
import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.common.bean.road.RoadStateDiscuss;
import com.selritra.common.bean.road.RoadStateFile;
import com.selritra.common.bean.road.RoadStateLike;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.handler.RSTagHandler;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.AutoLayout;
import com.selritra.soj.voice.VoicePlayUtil;

import java.util.ArrayList;
import java.util.List;

public class RoadStateDetailsActivity extends BaseActivity implements
		IUIController {
	private ScrollView mScrollView;
	private AutoLayout mGallery;
	private LinearLayout mVoiceLayout,mCommentAndIconLayout;
	private LinearLayout mCommentsLayout;
	private TextView mName, mTypeName, mLocation, mAgo, mDistance, mContent,
			mLikePeople, mVoiceSize;
	private LinearLayout mLikeLayout,mCommentLikeLayout;
	private ImageView mHead;
	private CheckBox mCommentIcon;
	private LinearLayout mCommentIconLayout;
	private CheckBox mPlayStop, mLike;
	private RoadStateAdo mRoadStateAdo;
	private EditText mInputContent;
	private LinearLayout mInputLayout;
	private Button mSend;
	/**
	 * The loaded report, used as the local model; like and comment changes are applied here and
	 * then redrawn, without fetching the report again.
	 */
	private RoadStateDetails mRSDJson;
	private int mReportId;
	/**
	 * The comment text captured at send time; doTask sends it and refreshUI copies it into the
	 * locally added comment.
	 */
	private String mCommentContent;
	/**
	 * Target of the next comment: the report id when commenting on the report, or a discussid when
	 * replying to a comment.
	 */
	private int mCommentId;
	private VoicePlayUtil mVoicePlayUtil;
	private BDLocationUtil mBDLocationUtil;
	/**
	 * Set when a user-name link inside a comment row is tapped; while true, taps on comment rows
	 * are ignored, until onActivityResult clears it.
	 */
	private boolean mCommentClickSwitch;
	/**
	 * Request code for the user page, so onActivityResult can tell that return apart.
	 */
	private static final int READ_USERDETAILS = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.roadstate_details);
		initActivity(R.string.roadstate_details_title);
		initViews();
		setupViews();
		// mRSDJson was set by initViews from the "info" extra, so a fetch is needed only when the
		// caller passed no report object.
		if (mRSDJson == null) {
			AsynApplication.TaskManager.getInstance().addTask(
					new RSDetailTask(RSDetailTask.GET_RSDETAILS,
							getIdentification()));
		} else {
			fillView(mRSDJson);
		}

	}

	@Override
	public void initViews() {
		// Registration lets the task manager deliver results to refreshUI; onDestroy undoes it.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mScrollView = (ScrollView) find(R.id.scrollView);
		mGallery = (AutoLayout) find(R.id.pics);
		mVoiceLayout = (LinearLayout) find(R.id.voicelayout);
		mCommentAndIconLayout=(LinearLayout) find(R.id.commentandiconlayout);
		mCommentsLayout = (LinearLayout) find(R.id.commentlayout);
		mCommentLikeLayout=(LinearLayout) find(R.id.commenlikelayout);
		mName = (TextView) find(R.id.name);
		mTypeName = (TextView) find(R.id.typename);
		mLocation = (TextView) find(R.id.location);
		mAgo = (TextView) find(R.id.ago);
		mDistance = (TextView) find(R.id.distance);
		mContent = (TextView) find(R.id.content);
		mLikePeople = (TextView) find(R.id.like_people);
		mVoiceSize = (TextView) find(R.id.voicesize);
		mLikeLayout = (LinearLayout) find(R.id.likelayout);
		mHead = (ImageView) find(R.id.head);
		mCommentIcon = (CheckBox) find(R.id.commenticon);
		mCommentIconLayout = (LinearLayout) find(R.id.commenticonlayout);
		mPlayStop = (CheckBox) find(R.id.play_stop);
		mLike = (CheckBox) find(R.id.like);
		mInputContent = (EditText) find(R.id.inputcontent);
		mInputLayout = (LinearLayout) find(R.id.inputlayout);
		mSend = (Button) find(R.id.send);
		mReportId = getExtrasData().getInt("reportid");
		mRSDJson = (RoadStateDetails) getExtrasData().getSerializable("info");
		mRoadStateAdo = new RoadStateAdo(this);
		mVoicePlayUtil = new VoicePlayUtil(mVoiceListener);
		mBDLocationUtil = BDLocationUtil
				.newInstance(getApplicationContext(), null);
	}

	@Override
	public void setupViews() {
		// These sections stay hidden until fillView finds content for them, so an empty report
		// shows no blank areas.
		changeSomeViewVisible(View.GONE, mGallery, mCommentLikeLayout,mCommentAndIconLayout,mVoiceLayout, mContent);

		mLikeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZXHLog.d("888", "like click");
				int likeCount;
				// The tag holds whether the current user has liked the report, and it is set only
				// once initLike has run, so taps before the data loads do nothing.
				if (mRSDJson == null || !(mLike.getTag() instanceof Boolean)) {
					return;
				}
				boolean boo = (Boolean) mLike.getTag();
				// Not yet liked: add the user at the head of the list and raise the shown count by
				// one, e.g. text "3" becomes 4, or 1 when the text is empty.
				if (!boo) {
					if (mRSDJson.press_ld == null) {
						mRSDJson.press_ld = new ArrayList<RoadStateLike>();
					}
					RoadStateLike like = new RoadStateLike();
					like.nick_name = UserBean.nick;
					like.user_id = UserBean.uid;
					mRSDJson.press_ld.add(0, like);
					fillLike(mRSDJson);
					
					if (mLike.getText().length() > 0) {
						likeCount = Integer.parseInt(mLike.getText().toString()) + 1;
					} else {
						likeCount = 1;
					}
				} else {
					// Already liked: remove the user's own entry, then lower the shown count by
					// one.
					RoadStateLike like = findLikeInList(mRSDJson, UserBean.uid);
					mRSDJson.press_ld.remove(like);
					fillLike(mRSDJson);
					likeCount = Integer.parseInt(mLike.getText().toString()) - 1;
				}
				if (likeCount <= 0) {
					mLikePeople.setVisibility(View.GONE);
				} else {
					mLikePeople.setVisibility(View.VISIBLE);
				}
				mLike.setText(likeCount + "");
				ZXHLog.d("888", "like click " + boo);
				// Checked state and tag are flipped together so the next tap takes the other
				// branch; the task is queued with the same id for both directions.
				mLike.setChecked(!boo);
				mLike.setTag(!boo);
				AsynApplication.TaskManager.getInstance().addTask(
						new RSDetailTask(RSDetailTask.PRESS_LIKE,
								getIdentification()));

			}
		});

		mCommentIconLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commenting on the report itself, so the report id becomes the comment target.
				showInputContent(true, mReportId, "");
			}
		});

		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean commentWhat = true;
				// showInputContent stores true for a comment on the report and false for a reply;
				// without a Boolean tag it falls back to a report comment.
				if (v.getTag() instanceof Boolean) {
					commentWhat = (Boolean) v.getTag();
				}
				// An empty input sends nothing and leaves the input bar open.
				if (mInputContent.getText().length() > 0) {
					mCommentContent = mInputContent.getText().toString();
					showProgressDialog();
					if (commentWhat) {
						AsynApplication.TaskManager.getInstance().addTask(
								new RSDetailTask(RSDetailTask.COMMENT_REPORT,
										getIdentification()));
					} else {
						AsynApplication.TaskManager.getInstance().addTask(
								new RSDetailTask(RSDetailTask.COMMENT_COMMENT,
										getIdentification()));
					}
					hideKeybroad();
				}

			}
		});

		mName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoUserDetailsPage(mRSDJson.userinfo.nick_name,
						mRSDJson.userinfo.user_id);
			}
		});
		mHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoUserDetailsPage(mRSDJson.userinfo.nick_name,
						mRSDJson.userinfo.user_id);
			}
		});
	}

	private VoicePlayUtil.VoicePlayListener mVoiceListener = new VoicePlayUtil.VoicePlayListener() {

		@Override
		public void onStop() {

		}

		@Override
		public void onStartPlay() {

		}

		@Override
		public void onPlayComplete() {
			// Unchecking the button also fires the checked-change listener set in fillVoiceAndPic,
			// which calls stop on the player.
			mPlayStop.setChecked(false);
			System.out.println("voice stop");
		}

		@Override
		public void onPlay() {

		}

		@Override
		public void onPausePlay() {

		}

		@Override
		public void onNothingPlay() {

		}

	};

	/**
	 * Opens the input bar for a new comment: it records the target id, clears old text, picks the
	 * given hint or the default one, and stores the comment kind on the Send button for its click
	 * handler.
	 */
	private void showInputContent(boolean isCommentReport, int id, String hint) {
		mCommentId = id;
		mInputContent.setText("");
		if (!TextUtils.isEmpty(hint)) {
			mInputContent.setHint(hint);
		} else {
			mInputContent.setHint(R.string.typemessage);
		}

		mSend.setTag(isCommentReport);
		mInputLayout.setVisibility(View.VISIBLE);
		mInputContent.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mInputContent
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mInputContent, 0);
	}

	@Override
	protected void onKeybroadHide() {
		super.onKeybroadHide();
		// Hiding the keyboard drops any unsent text and closes the input bar.
		mInputContent.getEditableText().clear();
		mInputLayout.setVisibility(View.GONE);
	}

	private void fillView(RoadStateDetails json) {
		mName.setText(json.userinfo.nick_name);
		setImage(mHead, json.userinfo.user_pic,
				BitmapCreator.newInstance(this));
		mLocation.setText(json.locate);
		mAgo.setText(json.tm);
		mDistance.setText(json.juli);
		mTypeName.setText(json.typename);
		mLike.setText(json.press_num + "");
		// At first the comment count is the list size; fillComment sets it again when the list is
		// not empty.
		mCommentIcon.setText(json.discuss_ld.size() + "");

		// The text view stays hidden, as set in setupViews, when the report has no text.
		if (!TextUtils.isEmpty(json.content)) {
			mContent.setVisibility(View.VISIBLE);
			mContent.setText(json.content);
		}
		initLike(json);
		fillVoiceAndPic(json);
		fillComment(json);

	}

	/**
	 * Sets the like button to match whether the current user appears in press_ld: the loop stops
	 * at the user's own entry, and an empty or null list means not liked.
	 */
	private void initLike(RoadStateDetails json) {
		if (json.press_ld != null && json.press_ld.size() > 0) {
			for (int i = 0; i < json.press_ld.size(); i++) {
				RoadStateLike like = json.press_ld.get(i);
				if (UserBean.uid == like.user_id) {
					mLike.setChecked(true);
					mLike.setTag(true);
					break;
				} else {
					mLike.setChecked(false);
					mLike.setTag(false);
				}
			}
		} else {
			mLike.setChecked(false);
			mLike.setTag(false);
		}
		fillLike(json);
	}

	/**
	 * Rebuilds the line of likers as HTML, one clickable name per like, followed by the count,
	 * e.g. two likes end with "2" and the R.string.human text.
	 */
	private void fillLike(RoadStateDetails json) {
		mLikePeople.setText("");
		mCommentLikeLayout.setVisibility(View.VISIBLE);
		if (json.press_ld != null && json.press_ld.size() > 0) {
			mLikePeople.setVisibility(View.VISIBLE);
			StringBuffer likeStr = new StringBuffer();
			for (int i = 0; i < json.press_ld.size(); i++) {
				RoadStateLike like = json.press_ld.get(i);

				likeStr.append(RSTagHandler.generateLikeString(like.nick_name,
						like.user_id));

				// Also marks the button as liked when the current user is found, so redrawing
				// after a like keeps the button in step with the list.
				if (like.user_id == UserBean.uid) {
					mLike.setChecked(true);
					mLike.setTag(true);
				}
			}
			// Removes the last character added by the loop before the count is added.
			likeStr.setLength(likeStr.length() - 1);
			likeStr.append(json.press_ld.size() + getString(R.string.human));
			// RSTagHandler turns the custom tags into links that open the user page;
			// LinkMovementMethod makes those links respond to taps.
			mLikePeople.setText(Html.fromHtml(likeStr.toString(),
					null, new RSTagHandler(
							new RSTagHandler.HtmlTagClickListener() {

								@Override
								public void onHtmlTagClick(String name, int id) {
									gotoUserDetailsPage(name, id);
								}

							})));
			mLikePeople.setClickable(true);
			mLikePeople.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			mLike.setChecked(false);
			mLike.setTag(false);
			mLikePeople.setVisibility(View.GONE);
			// The shared likes-and-comments area is hidden only when there are neither likes nor
			// comments.
			if(json.discuss_num==0){
				mCommentLikeLayout.setVisibility(View.GONE);
			}
		}
	}

	private void fillComment(RoadStateDetails json) {
		// Old rows are cleared first, because this runs again after each new comment and would
		// otherwise draw every comment twice.
		mCommentsLayout.removeAllViewsInLayout();
		if(json.discuss_ld !=null && json.discuss_ld.size()>0|| json.press_ld!=null && json.press_ld.size()>0){
			mCommentLikeLayout.setVisibility(View.VISIBLE);
		}else{
			mCommentLikeLayout.setVisibility(View.GONE);
		}
		if (json.discuss_ld != null && json.discuss_ld.size() > 0) {
			mCommentIcon.setText(json.discuss_ld.size() + "");
			mCommentAndIconLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < json.discuss_ld.size(); i++) {
				RoadStateDiscuss discuss = json.discuss_ld.get(i);
				
				TextView txv=makeTxv(discuss);
				mCommentsLayout.addView(txv);

			}
		} else {
			mCommentAndIconLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Builds one comment row from RSTagHandler's HTML: name links open a user page, and tapping
	 * the row opens a reply to that comment.
	 */
	private TextView makeTxv(RoadStateDiscuss discuss){
		TextView txv = (TextView) LayoutInflater.from(this).inflate(
				R.layout.rs_txv, null);
		
		// Each row carries the tag 1.
		txv.setTag(1);
		String comment = RSTagHandler.generateCommentString(discuss);
		txv.setText(Html.fromHtml(comment, null,
				new RSTagHandler(
						new RSTagHandler.HtmlTagClickListener() {

							@Override
							public void onHtmlTagClick(String name, int id) {
								mCommentClickSwitch=true;
								gotoUserDetailsPage(name, id);
							}

						})));
		txv.setClickable(true);
		txv.setMovementMethod(LinkMovementMethod.getInstance());
		txv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// a click on a user name link already opened the user page
				if(mCommentClickSwitch==true){
					return ;
				}
				System.out.println("TextView Onclick ");
				// Replies are offered only on other users' comments; the hint names the person
				// being answered, e.g. the sendback text followed by the nick and ":".
				if (discuss.user_id != UserBean.uid) {
					String hint = getString(R.string.sendback)
							+ discuss.nick_name + ":";
					showInputContent(false, discuss.discussid, hint);
				}
			}
		});
		return txv;
	}

	private void fillVoiceAndPic(RoadStateDetails json) {
		// Runs two passes over file_ld: the first collects the picture URLs (variant 1) for the
		// full-screen gallery, the second adds the inline pictures (variant 0) and the voice clip.
		if (json.file_ld != null && json.file_ld.size() > 0) {
			List<String> picList = new ArrayList<String>();
			int i;
			for (i = 0; i < json.file_ld.size(); i++) {
				RoadStateFile rsf = json.file_ld.get(i);
				if ("image".equals(rsf.file_type)) {
					String imageUrl = ImgAdo.getRoadStateFile(this,
							rsf.fileurl,1);
					picList.add(imageUrl);
				}
			}
			PictureModal modal = new PictureModal(getInitTitle(), picList);
			ImageClick onPicListener = new ImageClick(modal);
			// Counts only image files, so each thumbnail's tag matches its place in picList; for
			// files [amr, image, image] the tags are 0 and 1, not 1 and 2.
			int imageIndex=0;
			for (i = 0; i < json.file_ld.size(); i++) {
				RoadStateFile rsf = json.file_ld.get(i);
				if ("amr".equals(rsf.file_type)) {
					mVoiceLayout.setVisibility(View.VISIBLE);
					mVoiceSize.setText(rsf.size + "  '");
					// Each amr entry replaces the listener, so when there are several clips the
					// button plays the last one in the list.
					mPlayStop
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if (isChecked) {
										String voiceUrl = ImgAdo
												.getRoadStateFile(
														RoadStateDetailsActivity.this,
														rsf.fileurl, 0);
										mVoicePlayUtil.addRecord(voiceUrl);
									} else {
										mVoicePlayUtil.stop();
									}

								}
							});
				} else if ("image".equals(rsf.file_type)) {
					mGallery.setVisibility(View.VISIBLE);
					String imageUrl = ImgAdo.getRoadStateFile(this,
							rsf.fileurl,0);
					View view = makeImageView(imageUrl);
			
					view.setOnClickListener(onPicListener);
					mGallery.addView(view);
					view.setTag(imageIndex);
					imageIndex++;
				}
			}

		}

	}
	private View makeImageView(String imageUrl){
		View view = LayoutInflater.from(this).inflate(R.layout.rs_img, null);
		ImageView imageView=(ImageView) view.findViewById(R.id.img);
		setImage(imageView, imageUrl,
				BitmapCreator.newInstance(this));
		return view;
	}
	/**
	 * Opens the picture viewer at the tapped picture; all thumbnails share one instance and one
	 * PictureModal, and the picture's position comes from the view tag.
	 */
	class ImageClick implements View.OnClickListener {
		private PictureModal modal;

		private ImageClick(PictureModal modal) {
			this.modal = modal;
		}

		@Override
		public void onClick(View v) {
			int index = 0;
			// A view without an Integer tag opens the first picture.
			if (v.getTag() instanceof Integer) {
				index = (Integer) v.getTag();
			}
			modal.setiPosition(index);
			Bundle data = getExtrasNewData();
			data.putSerializable("galleryList", modal);
			redirectActivity(PictureViewActivity.class, data);
		}

	}

	/**
	 * Task whose doTask picks a RoadStateAdo call by its id; it reads the activity fields at run
	 * time, so mCommentId and mCommentContent must be set before it is queued.
	 */
	class RSDetailTask extends ITask {
		private static final int GET_RSDETAILS = 1;
		private static final int PRESS_LIKE = 2;
		private static final int COMMENT_COMMENT = 3;
		private static final int COMMENT_REPORT = 4;

		public RSDetailTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == GET_RSDETAILS) {
				// The request includes the longitude and latitude from BDLocationUtil's locate
				// info.
				obj = mRoadStateAdo.getRoadStateDetails(mReportId,
						mBDLocationUtil.getLocateBaseInfo().lng,
						mBDLocationUtil.getLocateBaseInfo().lat);
			} else if (mId == PRESS_LIKE) {
				obj = mRoadStateAdo.likeRoadState(mReportId);
			} else if (mId == COMMENT_REPORT) {
				obj = mRoadStateAdo.commentRoadState(mCommentId,
						mCommentContent);
			} else if (mId == COMMENT_COMMENT) {
				obj = mRoadStateAdo.commentRoadStateComment(mCommentId,
						mCommentContent);
			}
			return obj;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from a user page opened with READ_USERDETAILS turns comment-row taps back
		// on.
		if(requestCode==READ_USERDETAILS){
			mCommentClickSwitch=false;
		}
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// A null result shows the no-data prompt and covers every task id.
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
			return;
		}
		// The like result is not used; the screen was already updated when the button was tapped.
		if (id == RSDetailTask.GET_RSDETAILS) {
			RoadStateDetails json = (RoadStateDetails) params;
			mRSDJson = json;
			fillView(json);
			
		} else if (id == RSDetailTask.PRESS_LIKE) {
		} else if (id == RSDetailTask.COMMENT_COMMENT) {
			hideKeybroad();
			BaseJson json = (BaseJson) params;
			System.out.println("COMMENT_COMMENT : " + json.msg);
			// A code of 0 counts as success; the reply is added to the local list with the name
			// and user id of the comment it answers, found through mCommentId, and the list is
			// redrawn.
			if (json.code == 0) {
				RoadStateDiscuss dic = findDiscussInList(mRSDJson, mCommentId);
				RoadStateDiscuss newDic = new RoadStateDiscuss();
				newDic.content = mCommentContent;
				newDic.nick_name = UserBean.nick;
				newDic.user_id = UserBean.uid;
				newDic.reply_nick_name = dic.nick_name;
				newDic.reply_user_id = dic.user_id;
				mRSDJson.discuss_ld.add(newDic);
				fillComment(mRSDJson);
			}

		} else if (id == RSDetailTask.COMMENT_REPORT) {
			hideKeybroad();
			BaseJson json = (BaseJson) params;
			System.out.println("COMMENT_COMMENT : " + json.msg);
			// A comment on the report is added the same way but with no reply fields.
			if (json.code == 0) {
				RoadStateDiscuss newDic = new RoadStateDiscuss();
				newDic.content = mCommentContent;
				newDic.nick_name = UserBean.nick;
				newDic.user_id = UserBean.uid;
				mRSDJson.discuss_ld.add(newDic);
				fillComment(mRSDJson);
			}
		}

	}

	/**
	 * Opened for a result so that onActivityResult can clear mCommentClickSwitch on return.
	 */
	private void gotoUserDetailsPage(String name, int id) {
		Bundle data = getExtrasNewData();
		data.putString("user_name", name);
		data.putInt("user_id", id);
		redirectActivityForResult(UserDetailsActivity.class, data, READ_USERDETAILS);
	}

	/**
	 * Linear search returning the first comment with the given discussid, or null when none
	 * matches.
	 */
	private RoadStateDiscuss findDiscussInList(RoadStateDetails json,
			int discussId) {
		RoadStateDiscuss discuss = null;
		for (int i = 0; i < json.discuss_ld.size(); i++) {
			if (json.discuss_ld.get(i).discussid == discussId) {
				discuss = json.discuss_ld.get(i);
				break;
			}
		}
		return discuss;
	}

	/**
	 * Returns the first like by the given user, or null when that user has not liked the report.
	 */
	private RoadStateLike findLikeInList(RoadStateDetails json, int userId) {
		RoadStateLike like = null;
		for (int i = 0; i < json.press_ld.size(); i++) {
			if (json.press_ld.get(i).user_id == userId) {
				like = json.press_ld.get(i);
				break;
			}
		}
		return like;
	}

	@Override
	public String getIdentification() {
		// Every task is tagged with this class-name string, which is also what this controller
		// reports to the task manager.
		return this.getLocalClassName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Voice playback stops whenever the activity goes into the background.
		mVoicePlayUtil.stop();
	}
}
