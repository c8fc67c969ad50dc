/*
 * Binds travel-note beans to list rows showing author, avatar, location, time, like and comment
 * counts, text and an image strip. getView reuses a ViewHolder kept in the row's tag and fills the
 * text fields. initLike then checks whether the current user appears in the note's like list and
 * sets the like checkbox. fillVoiceAndPic rebuilds the gallery from the note's image-type media
 * files. The isShowLikeList flag is adapter-wide state: initLike turns it on when a bound note is
 * liked by the current user, and only setShowLikeList can turn it off.
 */
package com.selritra.soj.activites.bannitongxing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.ImgAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.ctrip.CTripTravelNoteBean;
import com.selritra.common.bean.ridershelp.RidersHelpMediaFile;
import com.selritra.common.bean.road.RoadStateLike;
import com.selritra.soj.R;
import com.selritra.soj.adapter.BaseImageAdapter;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.view.AutoLayout;

import java.util.ArrayList;
import java.util.List;

public class TravelNoteAdapter extends BaseImageAdapter<CTripTravelNoteBean> {
	/**
	 * 点赞列表是否显示更多评论的标识
	 */
	private boolean isShowLikeList = false;

	private final static int MAX_COMMENT_COUNT = 5;

	public TravelNoteAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated when there is no recycled view or the recycled one has no holder tag;
		// otherwise the holder's already looked-up child views are reused, so init() runs once per
		// inflated row.
		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(context).inflate(R.layout.ridershelp_travelnotes_item, null);
			vh = new ViewHolder(view);
			vh.init();
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		final CTripTravelNoteBean json = items.get(position);
		// A null item yields a bare View with no tag; if that view comes back as a recycled view,
		// the tag check above forces a fresh inflation.
		if (null == json) {
			view = new View(context);
		} else {
			vh.mName.setText(json.nick_name);
			setImage(vh.mHead, json.user_pic);
			vh.mLocation.setText(json.locate);
			vh.mAgo.setText(json.tm);
			// The counts are concatenated with "" so setText receives a String; an int argument
			// would be taken as a string resource id.
			vh.mLike.setText("" + json.press_num);
			vh.mCommentIcon.setText("" + json.discuss_num);
			// Null or empty content hides the text view, so a recycled row does not keep showing
			// the previous note's text.
			if (!TextUtils.isEmpty(json.content)) {
				vh.mContent.setVisibility(View.VISIBLE);
				vh.mContent.setText(json.content);
			} else {
				vh.mContent.setVisibility(View.GONE);
			}
			initLike(position, vh, json);
			fillVoiceAndPic(position, vh, json);
		}
		return view;
	}

	/**
	 * 初始化点赞列表
	 *
	 * @param vh
	 * @param json
	 */
	private void initLike(final int position, final ViewHolder vh, CTripTravelNoteBean json) {
		// Linear scan of press_ld that stops at the first entry whose user_id equals UserBean.uid;
		// a null or empty list leaves the result false.
		boolean likechecked = false;
		// add like
		if (null != json.press_ld && json.press_ld.size() > 0) {
			for (int i = 0; i < json.press_ld.size(); i++) {
				RoadStateLike like = json.press_ld.get(i);
				if (UserBean.uid == like.user_id) {
					likechecked = true;
					break;
				}
			}
		}

		// The checkbox is set in both branches because a recycled row still carries the previous
		// note's checked state.
		if (likechecked) {
			vh.mLike.setChecked(true);
			isShowLikeList = true;
		} else {
			vh.mLike.setChecked(false);
		}
	}

	/**
	 * 填充图片和语音列表
	 *
	 * @param vh
	 */
	private void fillVoiceAndPic(int position, ViewHolder vh, CTripTravelNoteBean json) {
		// The media list is walked twice: the first pass collects URLs built with a last argument
		// of 1 into picList, and the second builds thumbnails from URLs built with 0.
		if (json.file_ld != null && json.file_ld.size() > 0) {
			List<String> picList = new ArrayList<String>();
			for (int i = 0; i < json.file_ld.size(); i++) {
				RidersHelpMediaFile rsf = json.file_ld.get(i);
				if ("image".equals(rsf.type)) {
					String imageUrl = ImgAdo.getRoadStateFile(context, rsf.fileurl,
							1);
					picList.add(imageUrl);
				}
			}
			new PictureModal("", picList);

			int imageIndex = 0;
			// The gallery is cleared and hidden first so a recycled row loses its old images, and
			// it is shown again only when an "image" entry is found; a note with only non-image
			// files leaves it hidden.
			vh.mGallery.removeAllViewsInLayout();
			vh.mGallery.setVisibility(View.GONE);
			for (int i = 0; i < json.file_ld.size(); i++) {
				RidersHelpMediaFile rsf = json.file_ld.get(i);
				if ("image".equals(rsf.type)) {
					vh.mGallery.setVisibility(View.VISIBLE);
					String imageUrl = ImgAdo.getRoadStateFile(context, rsf.fileurl,
							0);
					View view = makeImageView(imageUrl);
					vh.mGallery.addView(view);
					// The tag counts image entries only, not positions in file_ld; for files
					// [voice, image, image] the tags are 0 and 1.
					view.setTag(imageIndex++);
				}
			}
		} else {
			vh.mGallery.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates one rs_img layout per image and loads the URL into its img child through the
	 * inherited setImage; the inflated root, not the ImageView, is returned and added to the
	 * gallery.
	 */
	private View makeImageView(String imageUrl) {
		View view = LayoutInflater.from(context).inflate(R.layout.rs_img, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.img);
		setImage(imageView, imageUrl);
		return view;
	}

	/**
	 * 设置是否显示更多点赞标识的set方法
	 *
	 * @param flag
	 */
	public void setShowLikeList(boolean flag) {
		this.isShowLikeList = flag;
	}

	/**
	 * Holds the child views of one row; the constructor only stores the root, so init() must run
	 * before any field is read.
	 */
	class ViewHolder {
		private View mMainView;

		/**
		 * 游记图片区
		 */
		public AutoLayout mGallery;

		/**
		 * 整个游记区域
		 */
		public LinearLayout mCommentsLayout;

		/**
		 * 人名,位置,时间,点赞数,评论数,语音,文字区域
		 */
		public LinearLayout mContainBg;

		/**
		 * 点赞列表
		 */
		public LinearLayout mContainBg2;

		/**
		 * 点赞列表
		 */
		public LinearLayout mLikeLayout;

		/**
		 * 评论内容
		 */
		public TextView mContent;

		public TextView mName;
		public TextView mLocation;
		public TextView mAgo;
		public ImageView mHead;
		public CheckBox mCommentIcon;
		public LinearLayout mCommentIconLayout;

		public CheckBox mLike;

		public ViewHolder(View v) {
			mMainView = v;
		}

		public void init() {
			mGallery = (AutoLayout) mMainView.findViewById(R.id.pics);
			mCommentsLayout = (LinearLayout) mMainView.findViewById(R.id.commentlayout);
			mContainBg = (LinearLayout) mMainView.findViewById(R.id.contain_bg);
			mContainBg2 = (LinearLayout) mMainView.findViewById(R.id.contain_bg2);
			mName = (TextView) mMainView.findViewById(R.id.name);
			mLocation = (TextView) mMainView.findViewById(R.id.location);
			mAgo = (TextView) mMainView.findViewById(R.id.ago);
			mContent = (TextView) mMainView.findViewById(R.id.content);
			mLikeLayout = (LinearLayout) mMainView.findViewById(R.id.likelayout);
			mHead = (ImageView) mMainView.findViewById(R.id.head);
			mCommentIcon = (CheckBox) mMainView.findViewById(R.id.commenticon);
			mCommentIconLayout = (LinearLayout) mMainView.findViewById(R.id.commenticonlayout);
			mLike = (CheckBox) mMainView.findViewById(R.id.like);
		}
	}
}
