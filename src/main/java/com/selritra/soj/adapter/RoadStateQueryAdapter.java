/*
 * Binds a list of road-state reports into list rows, and each row shows the author, a type icon,
 * the location, counts, text, the names of likers, comments, picture thumbnails and an optional
 * voice clip. getView reuses or inflates a row with its ViewHolder, attaches fresh click listeners
 * for the bound item, then calls fillView, which fills the widgets in a fixed order. Clicks either
 * open a detail or picture screen, passing a Bundle built from the hosting activity's intent
 * extras, or are passed out through the OnRSQueryListener and IFlowerListener callbacks. Liking
 * edits the bound RoadStateDetails in place and redraws the like line, and flower sending reuses a
 * single FlowerDialog across all rows.
 */
package com.selritra.soj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.ImgAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.common.bean.road.RoadStateDiscuss;
import com.selritra.common.bean.road.RoadStateFile;
import com.selritra.common.bean.road.RoadStateLike;
import com.selritra.soj.R;
import com.selritra.soj.activites.lukuang.LuKuangDetailsActivity;
import com.selritra.soj.activites.lukuang.NaHanDetailsActivity;
import com.selritra.soj.dialog.FlowerDialog;
import com.selritra.soj.dialog.IFlowerListener;
import com.selritra.soj.handler.RSTagHandler;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.view.AutoLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * items, context, setImage, bindPlayState, voicePlayClickListener and stopPlayVoice2 are inherited
 * from BaseVoiceListAdapter, since none of them is declared here.
 */
public class RoadStateQueryAdapter extends BaseVoiceListAdapter<RoadStateDetails> {

	/**
	 * Compared with discuss_num, the total comment count, not with the size of discuss_ld. With
	 * discuss_num 7, a "more comments" link is added whatever number of comments the list holds.
	 */
	private static final int MAX_COMMENT_COUNT = 5;
	/**
	 * Overwritten on every getView call. fillComment's "more" link reads this field, so it gets
	 * the current row's listener only because fillView runs right after the assignment.
	 */
	private View.OnClickListener click2Details;
	private OnRSQueryListener mListener;
	/**
	 * Set true when a user-name link inside a comment is tapped, and this stops the comment's own
	 * row click from starting a reply. Within this class only setmCommentClickSwitch sets it back.
	 */
	private boolean mCommentClickSwitch;
	private boolean isShowLikeList = false;
	private IFlowerListener mFlowerListener;
	/**
	 * Created lazily on the first flower click and then reused. Its listener is replaced on each
	 * show so that it targets the report that was tapped.
	 */
	private FlowerDialog flowerDialog;

	private Activity mActivity;

	public RoadStateQueryAdapter(Activity activity,
			OnRSQueryListener listener, IFlowerListener flowerListener) {
		super(activity);
		mListener = listener;
		mActivity = activity;
		mFlowerListener = flowerListener;
	}

	/**
	 * Same as the first constructor, but it also hands an initial item list to the base adapter.
	 */
	public RoadStateQueryAdapter(Activity activity,
			List<RoadStateDetails> items, OnRSQueryListener listener,
			IFlowerListener flowerListener) {
		super(activity, items);
		mListener = listener;
		mFlowerListener = flowerListener;
		mActivity = activity;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh;
		// A recycled view is reused only when its tag is a ViewHolder. The blank View returned for
		// null items has no tag, so it is never refilled and a fresh layout is inflated instead.
		if (v == null || !(v.getTag() instanceof ViewHolder)) {
			v = LayoutInflater.from(context).inflate(R.layout.roadstate_info,
					null);
			vh = new ViewHolder(v);
			// init must run before any holder field is read, and it starts the comment/like
			// section hidden.
			vh.init();
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		final RoadStateDetails json = items.get(position);
		// A null item yields an empty placeholder View, and the holder built above is left as it
		// is.
		if (json == null) {
			v = new View(context);
		} else {
			// Listeners are attached again on every bind because a recycled row still holds the
			// listeners of the item it showed before.
			click2Details = new Click2Details(json, position);
			vh.mContainBg.setOnClickListener(click2Details);
			vh.mGallery.setOnClickListener(click2Details);

			vh.mLikeLayout.setOnClickListener(new LikeClick(vh, json, position));
			vh.mFlowerLayout.setOnClickListener(new FlowerClick(vh, json,
					position));
			vh.mCommentIconLayout.setOnClickListener(click2Details);
			vh.mLocationCity.setOnClickListener(click2Details);
			vh.mDiscussNumContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					// Adds the report id, group and position to the hosting activity's extras,
					// then opens NaHanDetailsActivity with startActivity, so no result comes back,
					// unlike Click2Details.
					Bundle data = mActivity.getIntent().getExtras();
					data.putInt("reportid", json.reportid);
					data.putInt("group_id", json.group_id);
					data.putInt("position", position);
					redirectActivity(NaHanDetailsActivity.class, data);
				}
			});
			if (json.ismember == 1) {
				vh.mLKTopImg.setVisibility(View.VISIBLE);
			} else {
				vh.mLKTopImg.setVisibility(View.GONE);
			}
			fillView(position, vh, json);
		}
		return v;
	}

	private void fillView(final int position, ViewHolder vh,
			final RoadStateDetails json) {
		// Puts the type icon to the left of the type name text.
		Drawable drawable = getTypeDrawable(json.type);
		vh.mTypeName.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
				null, null);

		vh.mName.setText(json.userinfo.nick_name);

		setImage(vh.mHead, json.userinfo.user_pic);

		vh.mLocation.setText(json.locate);
		vh.mLocationCity.setText(json.city);
		vh.mAgo.setText(json.tm);
		vh.mDistance.setText(json.juli);
		vh.mTypeName.setText(json.typename);
		// The ints are turned into strings because TextView.setText(int) would treat them as
		// resource ids.
		vh.mLike.setText("" + json.press_num);
		vh.mCommentIcon.setText("" + json.discuss_num);

		// flag 1 shows the comment icon with its count. Any other flag shows the discuss container
		// instead, with member_num formatted into lk_discuss_str.
		if (json.flag == 1) {
			vh.mCommentIconLayout.setVisibility(View.VISIBLE);
			vh.mDiscussNumContainer.setVisibility(View.GONE);
		} else {
			vh.mCommentIconLayout.setVisibility(View.GONE);
			vh.mDiscussNumContainer.setVisibility(View.VISIBLE);
			vh.mDiscussNumText.setText(context.getString(R.string.lk_discuss_str, json.member_num));
		}

		// 内容为空时不显示view
		if (!TextUtils.isEmpty(json.content)) {
			vh.mContent.setVisibility(View.VISIBLE);
			vh.mContent.setText(json.content);
		} else {
			vh.mContent.setVisibility(View.GONE);
		}
		// Order matters: fillLike may hide mCommentLikeLayout when there are no likes and
		// discuss_num is 0, and fillComment hides it when both lists are empty. It is set
		// visible here first.
		vh.mCommentLikeLayout.setVisibility(View.VISIBLE);
		initFlower(position, vh, json);
		initLike(position, vh, json);
		fillVoiceAndPic(position, vh, json);
		fillComment(position, vh, json);
	}

	/**
	 * Falls back to the accident icon for any type other than 1 to 4, for example 0 or 5.
	 */
	private Drawable getTypeDrawable(int type) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.road_accident);
		switch (type) {
		case 1:
			drawable = context.getResources().getDrawable(
					R.drawable.road_accident);
			break;
		case 2:
			drawable = context.getResources().getDrawable(
					R.drawable.road_stack);
			break;
		case 3:// police icon
			drawable = context.getResources().getDrawable(
					R.drawable.road_police);
			break;
		case 4:// jianwen icon
			drawable = context.getResources().getDrawable(
					R.drawable.road_jianwen);
			break;
		}
		return drawable;
	}

	private void initFlower(int position, ViewHolder vh,
			RoadStateDetails json) {
		// Both branches are needed because a recycled checkbox keeps the checked state of the item
		// it showed before.
		if (json.is_flower == 1) {
			vh.mFlower.setChecked(true);
		}else {
			vh.mFlower.setChecked(false);
		}
		fillFlower(position, vh, json);
	}

	private void initLike(int position, ViewHolder vh, RoadStateDetails json) {
		// Syncs the like checkbox with is_press before fillLike draws the names of likers.
		if (json.is_press == 1) {
			vh.mLike.setChecked(true);
			isShowLikeList = true;
		} else {
			vh.mLike.setChecked(false);
		}
		fillLike(position, vh, json);
	}

	private void fillLike(final int position, ViewHolder vh,
			RoadStateDetails json) {
		// Clears text left over from a recycled row before the like list is checked.
		vh.mLikePeople.setText("");
		if (json.press_ld != null && json.press_ld.size() > 0) {
			vh.mLikePeople.setVisibility(View.VISIBLE);
			StringBuffer likeStr = new StringBuffer();
			// Joins one generated entry per liker, in the order the list holds them, so a like
			// added at index 0 shows first.
			for (int i = 0; i < json.press_ld.size(); i++) {
				RoadStateLike like = json.press_ld.get(i);
				likeStr.append(RSTagHandler.generateLikeString(
						like.nick_name, like.user_id));
			}
			// Drops the final character of the joined entries before the total is added. With two
			// likers, the two entries lose their last character and then "2" plus the human string
			// is appended.
			likeStr.setLength(likeStr.length() - 1);
			likeStr.append(json.press_ld.size()
					+ context.getString(R.string.human));
			// RSTagHandler turns the tags into tappable names, and a tap passes the name and id to
			// onUserNameClick with this row's position.
			vh.mLikePeople.setText(Html.fromHtml(likeStr.toString(), null,
					new RSTagHandler(new RSTagHandler.HtmlTagClickListener() {
						@Override
						public void onHtmlTagClick(String name, int id) {
							if (mListener != null) {
								mListener
										.onUserNameClick(position, name, id);
							}
						}
					})));
			vh.mLikePeople.setClickable(true);
			// Without LinkMovementMethod the clickable spans in the text would not receive
			// touches.
			vh.mLikePeople
					.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			vh.mLikePeople.setVisibility(View.GONE);
			// The whole comment/like section is hidden only when nobody has liked the report and
			// discuss_num is also 0.
			if (json.discuss_num == 0) {
				vh.mCommentLikeLayout.setVisibility(View.GONE);
			}
		}
	}

	private void fillFlower(final int position, ViewHolder vh,
			RoadStateDetails json) {
		vh.mFlower.setText("" + json.flower_num);
	}

	private void fillComment(final int position, ViewHolder vh,
			final RoadStateDetails json) {
		// Removes the comment views added for the item this row showed before.
		vh.mCommentsLayout.removeAllViewsInLayout();

		// Hides the section when both lists are empty, even if discuss_num is above 0.
		if ((json.discuss_ld == null || json.discuss_ld.size() <= 0)
				&& (json.press_ld == null || json.press_ld.size() <= 0)) {
			vh.mCommentLikeLayout.setVisibility(View.GONE);
		}
		if (json.discuss_ld != null && json.discuss_ld.size() > 0) {
			vh.mCommentAndIconLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < json.discuss_ld.size(); i++) {
				final RoadStateDiscuss discuss = json.discuss_ld.get(i);
				TextView txv = makeTxv(position, discuss);
				vh.mCommentsLayout.addView(txv,
						vh.mCommentsLayout.getChildCount());
			}
			// Adds a right-aligned green "more comments" link that opens the same detail screen as
			// a tap on the row.
			if (json.discuss_num > MAX_COMMENT_COUNT) {
				TextView t = (TextView) LayoutInflater.from(context).inflate(
						R.layout.rs_txv, null);
				t.setTextColor(context.getResources().getColor(R.color.green_text));
				t.setText(R.string.rs_morecomment);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.RIGHT;
				t.setLayoutParams(params);
				t.setOnClickListener(click2Details);
				vh.mCommentsLayout.addView(t,
						vh.mCommentsLayout.getChildCount());
			}
		} else {
			vh.mCommentAndIconLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one comment line whose user names are links, while a tap elsewhere on the line starts
	 * a reply.
	 */
	private TextView makeTxv(final int position, final RoadStateDiscuss discuss) {
		TextView txv = (TextView) LayoutInflater.from(context).inflate(
				R.layout.rs_txv, null);
		txv.setTag(1);
		String comment = RSTagHandler.generateCommentString(discuss);
		txv.setText(Html.fromHtml(comment, null, new RSTagHandler(
				new RSTagHandler.HtmlTagClickListener() {
					@Override
					public void onHtmlTagClick(String name, int id) {
						// Setting the flag first keeps the row click below from opening a reply
						// for this tap.
						mCommentClickSwitch = true;
						if (mListener != null) {
							mListener.onUserNameClick(position, name, id);
						}
					}
				})));
		txv.setClickable(true);
		txv.setMovementMethod(LinkMovementMethod.getInstance());
		txv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				if (!mCommentClickSwitch) {
					String hint = context.getString(R.string.sendback)
							+ discuss.nick_name + ":";
					// No reply is offered on the user's own comments. The hint is the sendback
					// string, then the commenter's nick, then a colon.
					if (discuss.user_id != UserBean.uid) {
						if (mListener != null) {
							mListener.onReplyCommentClick(position, discuss.discussid, hint);
						}
					}
				}
			}
		});
		return txv;
	}

	private void fillVoiceAndPic(final int position, final ViewHolder vh,
			final RoadStateDetails json) {
		// Runs two passes: the first collects every image URL for the full-screen gallery, and the
		// second builds thumbnails and the voice control.
		if (json.file_ld != null && json.file_ld.size() > 0) {
			List<String> picList = new ArrayList<String>();
			int i = 0;
			for (i = 0; i < json.file_ld.size(); i++) {
				RoadStateFile rsf = json.file_ld.get(i);
				if ("image".equals(rsf.file_type)) {
					// The gallery list asks ImgAdo for URLs with 1, while the thumbnails below use
					// 0.
					String imageUrl = ImgAdo.getRoadStateFile(context,
							rsf.fileurl, 1);
					picList.add(imageUrl);
				}
			}
			PictureModal modal = new PictureModal("", picList);
			ImageClick onPicListener = new ImageClick(modal);
			int imageIndex = 0;
			// Clears the thumbnails left from a recycled row and hides the gallery until an image
			// file is found.
			vh.mGallery.removeAllViewsInLayout();
			vh.mGallery.setVisibility(View.GONE);
			// Hides the voice layout if any file is not amr. The next loop shows it again for each
			// amr file, so in the end it is visible exactly when at least one amr file exists.
			for (i = 0; i < json.file_ld.size(); i++) {
				if (!"amr".equals(json.file_ld.get(i).file_type)) {
					vh.mVoiceLayout.setVisibility(View.GONE);
				}
			}
			for (i = 0; i < json.file_ld.size(); i++) {
				final RoadStateFile rsf = json.file_ld.get(i);
				if ("amr".equals(rsf.file_type)) {

					vh.mVoiceLayout.setVisibility(View.VISIBLE);
					vh.mVoiceSize.setText(rsf.size + "  '");
					// bindPlayState gets this report's id before the new checked-change listener
					// is attached.
					bindPlayState(vh.mPlayStop, json.reportid);

					final CheckBox ps = vh.mPlayStop;
					vh.mPlayStop
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									// Checking starts playback of this report's voice URL, built
									// with 0, and unchecking stops playback.
									if (isChecked) {
										String voiceUrl = ImgAdo.getRoadStateFile(context,
												rsf.fileurl, 0);
										voicePlayClickListener(json.reportid, voiceUrl, ps);
									} else {
										stopPlayVoice2();
									}
								}
							});
				} else if ("image".equals(rsf.file_type)) {
					vh.mGallery.setVisibility(View.VISIBLE);
					String imageUrl = ImgAdo.getRoadStateFile(context,
							rsf.fileurl, 0);
					View view = makeImageView(imageUrl);
					view.setOnClickListener(onPicListener);
					vh.mGallery.addView(view);
					// imageIndex counts only image files, so each tag matches its position in
					// picList. For files [amr, image, image] the tags are 0 and 1.
					view.setTag(imageIndex);
					imageIndex++;
				}
			}
		} else {
			vh.mGallery.setVisibility(View.GONE);
			vh.mVoiceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates the thumbnail layout and loads the URL into its inner ImageView through the
	 * inherited setImage.
	 */
	private View makeImageView(String imageUrl) {
		View view = LayoutInflater.from(context).inflate(R.layout.rs_img, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.img);
		setImage(imageView, imageUrl);
		return view;
	}

	public boolean ismCommentClickSwitch() {
		return mCommentClickSwitch;
	}

	public void setmCommentClickSwitch(boolean mCommentClickSwitch) {
		this.mCommentClickSwitch = mCommentClickSwitch;
	}

	/**
	 * Caches the row's child views once per inflated layout. The constructor only stores the root,
	 * so init must be called before any field is used.
	 */
	class ViewHolder {
		LinearLayout mContainBg;
		LinearLayout mContainBg2;
		TextView mName;
		TextView mTypeName;
		TextView mLocation;
		TextView mLocationCity;
		TextView mAgo;
		TextView mDistance;
		TextView mContent;
		TextView mLikePeople;
		TextView mFlowerPeople;
		TextView mVoiceSize;
		CheckBox mPlayStop;
		CheckBox mLike;
		CheckBox mCommentIcon;
		CheckBox mFlower;
		LinearLayout mDiscussNumContainer;
		TextView mDiscussNumText;
		AutoLayout mGallery;
		ImageView mHead;

		LinearLayout mVoiceLayout;
		LinearLayout mLikeLayout;
		LinearLayout mFlowerLayout;
		LinearLayout mCommentsLayout;
		LinearLayout mCommentAndIconLayout;
		LinearLayout mCommentLikeLayout;
		LinearLayout mCommentIconLayout;

		private View mMainView;
		
		ImageView mLKTopImg;

		public ViewHolder(View v) {
			mMainView = v;
		}

		public void init() {
			mGallery = (AutoLayout) mMainView.findViewById(R.id.pics);
			mVoiceLayout = (LinearLayout) mMainView
					.findViewById(R.id.voicelayout);
			mCommentAndIconLayout = (LinearLayout) mMainView
					.findViewById(R.id.commentandiconlayout);
			mCommentsLayout = (LinearLayout) mMainView
					.findViewById(R.id.commentlayout);
			mCommentLikeLayout = (LinearLayout) mMainView
					.findViewById(R.id.commenlikelayout);
			mContainBg = (LinearLayout) mMainView.findViewById(R.id.contain_bg);
			mName = (TextView) mMainView.findViewById(R.id.name);
			mTypeName = (TextView) mMainView.findViewById(R.id.typename);
			mLocation = (TextView) mMainView.findViewById(R.id.location);
			mAgo = (TextView) mMainView.findViewById(R.id.ago);
			mDistance = (TextView) mMainView.findViewById(R.id.distance);
			mContent = (TextView) mMainView.findViewById(R.id.content);
			mLikePeople = (TextView) mMainView.findViewById(R.id.like_people);
			mVoiceSize = (TextView) mMainView.findViewById(R.id.voicesize);
			mLikeLayout = (LinearLayout) mMainView.findViewById(R.id.likelayout); 
			mFlowerLayout = (LinearLayout) mMainView.findViewById(R.id.flowerlayout);
			mHead = (ImageView) mMainView.findViewById(R.id.head);
			mCommentIcon = (CheckBox) mMainView.findViewById(R.id.commenticon);
			mCommentIconLayout = (LinearLayout) mMainView.findViewById(R.id.commenticonlayout);
			mPlayStop = (CheckBox) mMainView.findViewById(R.id.play_stop);
			mLike = (CheckBox) mMainView.findViewById(R.id.like);
			mFlowerPeople = (TextView) mMainView.findViewById(R.id.flower_people);
			mFlower = (CheckBox) mMainView.findViewById(R.id.flower);
			mDiscussNumContainer = (LinearLayout) mMainView.findViewById(R.id.discussnum_container);
			mDiscussNumText = (TextView) mMainView.findViewById(R.id.discussnum_text);
			mLocationCity =  (TextView) mMainView.findViewById(R.id.locationCity);
			mLKTopImg = (ImageView) mMainView.findViewById(R.id.lk_top_img);
			mCommentLikeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Callbacks the host implements: user-name taps from likes and comments, reply requests
	 * carrying the discuss id and hint text, and like toggles carrying the report id.
	 */
	public interface OnRSQueryListener {
		public void onUserNameClick(int position, String name, int userId);

		public void onReplyCommentClick(int position, int discussId, String commentName);

		public void onReportCommentClick(int position, int commentId);

		public void onLikeClick(int position, int mReportid);
	}

	class Click2Details implements View.OnClickListener {

		RoadStateDetails json;
		int position;

		private Click2Details(RoadStateDetails json, int position) {
			this.json = json;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Starts from the hosting activity's extras and adds a back title, the report id, the
			// group and the position.
			Bundle data = mActivity.getIntent().getExtras();
			data.putString("back_title",
					mActivity.getString(R.string.roadstate_title));
			data.putInt("reportid", json.reportid);
			data.putInt("group_id", json.group_id);
			data.putInt("position", position);
			// flag 2 opens NaHanDetailsActivity with request code 322, and every other flag opens
			// LuKuangDetailsActivity with 321. The result goes to mActivity's onActivityResult.
			if (json.flag == 2) {
				redirectActivityForResult(NaHanDetailsActivity.class, data,
						322);
			} else {
				redirectActivityForResult(LuKuangDetailsActivity.class, data,
						321);
			}
		}
	}

	class ImageClick implements View.OnClickListener {

		private PictureModal modal;

		private ImageClick(PictureModal modal) {
			super();
			this.modal = modal;
		}

		@Override
		public void onClick(View v) {
			// Uses the thumbnail's Integer tag as the start index and falls back to 0 when the tag
			// is anything else.
			int index = 0;
			if (v.getTag() instanceof Integer) {
				index = (Integer) v.getTag();
			}
			// The modal is shared by every thumbnail of the row, so its position is set just
			// before it is serialized into the Bundle.
			modal.setiPosition(index);
			Bundle data = new Bundle();
			data.putSerializable("galleryList", modal);
			redirectActivity(PictureViewActivity.class, data);
		}

	}

	class LikeClick implements View.OnClickListener {

		private ViewHolder vh;
		private RoadStateDetails json;
		private int position;

		public LikeClick(ViewHolder vh, RoadStateDetails json, int position) {
			this.vh = vh;
			this.json = json;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int likeCount = 0;
			// Not liked yet: raises press_num, puts the current user first in press_ld and redraws
			// the names of likers.
			if (json.is_press == 0) {// 未点赞,则添加
				json.press_num = json.press_num + 1;
				RoadStateLike like = new RoadStateLike();
				like.nick_name = UserBean.nick;
				like.user_id = UserBean.uid;
				if (json.press_ld == null) {
					json.press_ld = new ArrayList<RoadStateLike>();
				}
				json.press_ld.add(0, like);
				fillLike(position, vh, json);
				// The new count comes from the checkbox text rather than from press_num. For
				// example, "3" becomes 4, and empty text gives 1.
				if (vh.mLike.getText().length() > 0) {
					likeCount = Integer
							.parseInt(vh.mLike.getText().toString()) + 1;
				} else {
					likeCount = 1;
				}
				json.is_press = 1;
			} else {
				json.press_num = json.press_num - 1;
				RoadStateLike like = findLikeInList(json, UserBean.uid);
				if (json.press_ld == null) {
					json.press_ld = new ArrayList<RoadStateLike>();
				}
				json.press_ld.remove(like);
				fillLike(position, vh, json);
				// Unliking subtracts one from the shown count, so "4" becomes 3.
				likeCount = Integer.parseInt(vh.mLike.getText().toString()) - 1;
				json.is_press = 0;
			}
			// A count of 0 or less hides the line of liker names.
			if (likeCount <= 0) {
				vh.mLikePeople.setVisibility(View.GONE);
			} else {
				vh.mLikePeople.setVisibility(View.VISIBLE);
			}
			vh.mLike.setText("" + likeCount);
			vh.mLike.setChecked(json.is_press == 1 ? true : false);

			// The listener is told only after the local model and views have been updated.
			if (mListener != null) {
				mListener.onLikeClick(position, json.reportid);
			}
		}

	}

	class FlowerClick implements View.OnClickListener {

		private ViewHolder vh;
		private RoadStateDetails json;
		private int position;

		public FlowerClick(ViewHolder vh, RoadStateDetails json, int position) {
			this.vh = vh;
			this.json = json;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// A flower can be sent only to someone else's report. For the user's own report,
			// flower_self_fail is shown through IFlowerListener.
			if (json.userinfo.user_id != UserBean.uid) {
				showFlowerDialog(json, position);
			} else {
				mFlowerListener.showFlowerTip(context
								.getString(R.string.flower_self_fail));
			}
		}
	}

	/**
	 * Returns the first press_ld entry whose user_id matches, or null when no entry does.
	 */
	private RoadStateLike findLikeInList(RoadStateDetails json,
			int userId) {
		RoadStateLike like = null;
		for (int i = 0; i < json.press_ld.size(); i++) {
			if (json.press_ld.get(i).user_id == userId) {
				like = json.press_ld.get(i);
				break;
			}
		}
		return like;
	}

	private void showFlowerDialog(final RoadStateDetails json, final int position) {
		if (flowerDialog == null) {
			flowerDialog = new FlowerDialog(mActivity);
		}
		// The dialog's listener is replaced on every show, so the confirm action sends this
		// report's id, the chosen value and the row position.
		flowerDialog.setFlowerListener(new FlowerDialog.FlowerListener() {

			@Override
			public void onSureClick(int value) {
				mFlowerListener.onSendFlowerTip(json.reportid, value, position);
			}

			@Override
			public void showFlowerInfo(String tips) {
				mFlowerListener.showFlowerTip(tips);
			}
		});
		flowerDialog.show();
	}

	/**
	 * Overrides the base method to start the activity from mActivity, with the given Bundle as its
	 * extras.
	 */
	@Override
	protected void redirectActivity(Class<? extends Activity> target,
			Bundle data) {
		Intent it = new Intent(mActivity, target);
		it.putExtras(data);
		mActivity.startActivity(it);
	}

	/**
	 * The result returns to mActivity with requestCode, so the host can tell the two detail
	 * screens apart by 321 or 322.
	 */
	protected void redirectActivityForResult(Class<? extends Activity> target,
			Bundle data, int requestCode) {
		Intent it = new Intent(mActivity, target);
		it.putExtras(data);
		mActivity.startActivityForResult(it, requestCode);
	}
	
	/**
	 * Sets isShowLikeList directly. initLike also sets it to true whenever it binds a report the
	 * user has liked.
	 */
	public void setShowLikeList(boolean flag){
		this.isShowLikeList = flag;
	}

}
