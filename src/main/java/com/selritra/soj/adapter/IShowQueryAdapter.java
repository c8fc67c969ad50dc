/*
 * Turns each IShowListBean post into a row of R.layout.ishow_list_info showing the author,
 * location, time, like and comment counts, text, a voice clip and an image gallery. Taps on the
 * row body, gallery or location open the detail screen for a result. The delete icon asks for
 * confirmation through the host activity's dialog before it calls OnRSQueryListener. The like area
 * changes the bean and the shown count locally, then notifies the listener. Voice playback uses
 * the base class's play and stop helpers keyed by recid, and thumbnails open the picture viewer at
 * the tapped index.
 */
package com.selritra.soj.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.selritra.common.bean.ishow.IShowListBean;
import com.selritra.common.bean.road.RoadStateFile;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.ishow.IWantShowDetailsActivity;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.view.AutoLayout;

import java.util.ArrayList;
import java.util.List;

public class IShowQueryAdapter extends BaseVoiceListAdapter<IShowListBean> {

	private static final int MAX_COMMENT_COUNT = 5;
	private OnRSQueryListener mListener;
	private BaseActivity mActivity;
	/**
	 * Replaced on every getView call, so it only ever holds the details listener of the row bound
	 * most recently.
	 */
	private View.OnClickListener click2Details;
	/**
	 * initLike sets this to true whenever it binds a liked post and never sets it back to false;
	 * only setShowLikeList can clear it.
	 */
	private boolean isShowLikeList = false;

	/**
	 * Callbacks to the host. Each one gets the adapter position together with the post's recid or
	 * the author's ids.
	 */
	public interface OnRSQueryListener {
		public void onUserNameClick(int position, String user_id, int user_type);

		public void onLikeClick(int position, int recid);

		public void onDeleteItem(int recid, int position);
	}

	public IShowQueryAdapter(BaseActivity activity, OnRSQueryListener listener) {
		super(activity);
		mListener = listener;
		mActivity = activity;
	}

	public IShowQueryAdapter(BaseActivity activity, List<IShowListBean> topics,
			OnRSQueryListener listener) {
		super(activity, topics);
		mListener = listener;
		mActivity = activity;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		// Inflates again when the recycled view has no tag. The bare View returned for a null item
		// carries no ViewHolder, so it cannot be reused as a row.
		if (v == null || v.getTag() == null) {
			v = LayoutInflater.from(context).inflate(R.layout.ishow_list_info,
					null);
			vh = new ViewHolder(v);
			vh.init();
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		final IShowListBean json = items.get(position);
		// A null item is rendered as an empty untagged View, which the check above will not try to
		// reuse.
		if (json == null) {
			v = new View(context);
		} else {
			// New listeners are created on every bind so that they capture this row's bean and
			// position rather than those of the row the recycled view showed before.
			click2Details = new Click2Details(json, position);
			vh.mContainBg.setOnClickListener(click2Details);
			vh.mGallery.setOnClickListener(click2Details);
			vh.mLikeLayout.setOnClickListener(new LikeClick(vh, json, position));
			vh.mLocationCity.setOnClickListener(click2Details);
			// The delete icon is visible only when the post's user_id equals the logged-in
			// UserBean.uid. INVISIBLE keeps its space, so the layout does not shift between rows.
			if (json.user_id == UserBean.uid) {
				vh.mDelete.setVisibility(View.VISIBLE);
			} else {
				vh.mDelete.setVisibility(View.INVISIBLE);
			}
			vh.mDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A positive answer passes recid and position to onDeleteItem, and a negative
					// answer does nothing else. The listener is not null-checked here, unlike in
					// LikeClick.
					mActivity.showRemindDialog(R.string.text,
							R.string.ishow_dialog_title,
							R.string.ishow_dialog_sure, R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mListener.onDeleteItem(json.recid, position);
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
				}
			});
			fillView(position, vh, json);
		}
		return v;
	}

	private void fillView(final int position, final ViewHolder vh,
			final IShowListBean json) {
		vh.mName.setText(json.nick_name);
		setImage(vh.mHead, json.user_pic);
		vh.mLocationCity.setText(json.locate);
		vh.mAgo.setText(json.tm);
		// The counts are concatenated into strings because TextView.setText(int) would treat the
		// number as a resource id.
		vh.mLike.setText("" + json.press_num);
		vh.mCommentIcon.setText("" + json.discuss_num);
		if (!TextUtils.isEmpty(json.content)) {
			vh.mContent.setVisibility(View.VISIBLE);
			vh.mContent.setText(json.content);
		} else {
			vh.mContent.setVisibility(View.GONE);
		}
		initLike(position, vh, json);
		fillVoiceAndPic(position, vh, json);
	}

	private void initLike(int position, final ViewHolder vh,
			final IShowListBean json) {
		// is_press == 1 marks a post the current user has already liked.
		if (json.is_press == 1) {
			vh.mLike.setChecked(true);
			isShowLikeList = true;
		} else {
			vh.mLike.setChecked(false);
		}
	}

	private void fillVoiceAndPic(int position, final ViewHolder vh,
			final IShowListBean json) {
		// The first pass gathers only image URLs, built with flag 1, into one PictureModal shared
		// by all thumbnails of this row. Example: file_ld [amr, image, image] gives two URLs, and
		// the thumbnails below are tagged 0 and 1 to match.
		if (json.file_ld != null && json.file_ld.size() > 0) {
			List<String> picList = new ArrayList<String>();
			for (int i = 0; i < json.file_ld.size(); i++) {
				RoadStateFile rsf = json.file_ld.get(i);
				if ("image".equals(rsf.file_type)) {
					String imageUrl = ImgAdo.getRoadStateFile(context,
							rsf.fileurl, 1);
					picList.add(imageUrl);
				}
			}
			PictureModal modal = new PictureModal("", picList);
			ImageClick onPicListener = new ImageClick(modal);
			int imageIndex = 0;
			// The gallery is cleared and hidden because the holder is recycled. It becomes visible
			// again only when an image entry is added below.
			vh.mGallery.removeAllViewsInLayout();
			vh.mGallery.setVisibility(View.GONE);
			// Hides the voice layout if any entry is not amr. The next loop shows it again if an
			// amr entry exists, so [image, amr] ends up visible.
			for (int i = 0; i < json.file_ld.size(); i++) {
				if (!"amr".equals(json.file_ld.get(i).file_type)) {
					vh.mVoiceLayout.setVisibility(View.GONE);
				}
			}
			for (int i = 0; i < json.file_ld.size(); i++) {
				final RoadStateFile rsf = json.file_ld.get(i);
				if ("amr".equals(rsf.file_type)) {
					vh.mVoiceLayout.setVisibility(View.VISIBLE);
					vh.mVoiceSize.setText(rsf.size + "  '");
					// Aligns the play checkbox with the base class's state for this recid before
					// the new listener is attached.
					bindPlayState(vh.mPlayStop, json.recid);
					final CheckBox ps = vh.mPlayStop;
					vh.mPlayStop
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									// Checking starts playback of this clip's URL built with flag
									// 0. Unchecking stops whatever is playing.
									if (isChecked) {
										String voiceUrl = ImgAdo
												.getRoadStateFile(context,
														rsf.fileurl, 0);
										voicePlayClickListener(json.recid,
												voiceUrl, ps);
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
					// imageIndex counts image entries only, so this tag is the thumbnail's index
					// in the modal's picList.
					view.setTag(Integer.valueOf(imageIndex));
					imageIndex++;
				}

			}

		} else {
			// A post with no files hides both the gallery and the voice area left over from a
			// recycled row.
			vh.mGallery.setVisibility(View.GONE);
			vh.mVoiceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建ImageView
	 */
	private View makeImageView(String imageUrl) {
		View view = LayoutInflater.from(context).inflate(R.layout.rs_img, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.img);
		setImage(imageView, imageUrl);
		return view;
	}

	/**
	 * Caches the row's child views once per inflation. init must run before any field is used.
	 */
	class ViewHolder {
		private View mMainView;
		AutoLayout mGallery;
		LinearLayout mVoiceLayout;
		LinearLayout mContainBg;
		LinearLayout mContainBg2;
		TextView mName;
		TextView mAgo;
		TextView mDistance;
		TextView mContent;
		TextView mVoiceSize;
		LinearLayout mLikeLayout;
		CheckBox mLike;
		CheckBox mPlayStop;
		CheckBox mCommentIcon;
		ImageView mHead;
		ImageView mDelete;
		TextView mLocationCity;

		public ViewHolder(View v) {
			this.mMainView = v;
		}

		public void init() {
			mGallery = (AutoLayout) mMainView.findViewById(R.id.pics);
			mVoiceLayout = (LinearLayout) mMainView
					.findViewById(R.id.voicelayout);
			mContainBg = (LinearLayout) mMainView.findViewById(R.id.contain_bg);
			mName = (TextView) mMainView.findViewById(R.id.name);
			mAgo = (TextView) mMainView.findViewById(R.id.ago);
			mDistance = (TextView) mMainView.findViewById(R.id.distance);
			mContent = (TextView) mMainView.findViewById(R.id.content);
			mVoiceSize = (TextView) mMainView.findViewById(R.id.voicesize);
			mLikeLayout = (LinearLayout) mMainView.findViewById(R.id.likelayout);
			mHead = (ImageView) mMainView.findViewById(R.id.head);
			mCommentIcon = (CheckBox) mMainView.findViewById(R.id.commenticon);
			mPlayStop = (CheckBox) mMainView.findViewById(R.id.play_stop);
			mLike = (CheckBox) mMainView.findViewById(R.id.like);
			mLocationCity = (TextView) mMainView.findViewById(R.id.locationCity);
			mDelete = (ImageView) mMainView.findViewById(R.id.delete);
		}
	}

	/**
	 * Reads the item at click time through position rather than using the captured json. It adds
	 * recid and a back title to the host activity's intent extras and starts the details screen
	 * with request code 1.
	 */
	class Click2Details implements View.OnClickListener {
		IShowListBean json;
		int position;

		private Click2Details(IShowListBean json, int position) {
			this.json = json;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			IShowListBean bean = items.get(position);
			Bundle bundle = mActivity.getIntent().getExtras();
			bundle.putInt("recid", bean.recid);
			bundle.putString("back_title", "我要晒");
			redirectActivityForResult(IWantShowDetailsActivity.class, bundle, 1);
		}
	}

	/**
	 * Starts activities from the host activity rather than from the adapter's context.
	 */
	@Override
	protected void redirectActivity(Class<? extends Activity> c, Bundle bundle) {
		Intent it = new Intent(mActivity, c);
		it.putExtras(bundle);
		mActivity.startActivity(it);
	}

	protected void redirectActivityForResult(
			Class<? extends Activity> redirectedClass, Bundle bundle,
			int requeatCode) {
		Intent it = new Intent(mActivity, redirectedClass);
		it.putExtras(bundle);
		mActivity.startActivityForResult(it, requeatCode);
	}

	/**
	 * The tapped thumbnail's Integer tag picks the start index, with 0 as the default. The shared
	 * modal is updated and then passed serialized under "galleryList".
	 */
	class ImageClick implements View.OnClickListener {
		private PictureModal modal;

		private ImageClick(PictureModal modal) {
			this.modal = modal;
		}

		@Override
		public void onClick(View v) {
			int index = 0;
			if (v.getTag() instanceof Integer) {
				index = (Integer) v.getTag();
			}
			modal.setiPosition(index);
			Bundle data = new Bundle();
			data.putSerializable("galleryList", modal);
			redirectActivity(PictureViewActivity.class, data);
		}
	}

	/**
	 * Toggles the like state. The new count comes from the text currently shown, not from
	 * press_num. Example: text "3" with is_press 0 gives press_num+1, text "4" and checked;
	 * clicking again gives "3" and unchecked. Empty text when liking shows "1".
	 */
	class LikeClick implements View.OnClickListener {
		private ViewHolder vh;
		private IShowListBean json;
		private int position;

		public LikeClick(ViewHolder vh, IShowListBean json, int position) {
			this.vh = vh;
			this.json = json;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int temp = 0;
			if (json.is_press == 0) {
				json.press_num++;
				if (vh.mLike.getText().length() > 0) {
					temp = Integer.parseInt(vh.mLike.getText().toString()) + 1;
				} else {
					temp = 1;
				}
				json.is_press = 1;
			} else {
				json.press_num--;
				temp = Integer.parseInt(vh.mLike.getText().toString()) - 1;
				json.is_press = 0;
			}
			vh.mLike.setText("" + temp);
			vh.mLike.setChecked(json.is_press == 1);
			// Called only after the local update, and the listener receives position and recid
			// without the new state.
			if (mListener != null) {
				mListener.onLikeClick(position, json.recid);
			}
		}
	}

	/**
	 * Lets the host set or clear the flag that initLike otherwise only raises.
	 */
	public void setShowLikeList(boolean flag) {
		this.isShowLikeList = flag;
	}
}
