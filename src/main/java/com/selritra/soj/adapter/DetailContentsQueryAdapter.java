/*
 * Drives a discussion detail list: a header row shows the post itself (author, text, tags, reward,
 * pictures and an optional voice clip), and each list row shows one reply. initData seeds the post
 * owner's id, the reply count and the solved and gender flags, and updateHeaderViews then reads
 * those flags, so initData should run first. getView binds each reply row. The shared mIsSolve
 * flag hides the adopt buttons and blocks reply clicks once a best answer is chosen. It can be set
 * by initData, by showBestAnswer or by the owner tapping adopt. Clicks are passed to the
 * OnRSQueryListener given at construction.
 */
package com.selritra.soj.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.common.ado.ImgAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.ridershelp.RidersHelpDetailsBean;
import com.selritra.common.bean.ridershelp.RidersHelpDiscussBean;
import com.selritra.common.bean.ridershelp.RidersHelpMediaFile;
import com.selritra.soj.R;
import com.selritra.soj.constan.SOG;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.view.AutoLayout;
import com.selritra.soj.view.CircleImageView;
import com.selritra.soj.voice.VoicePlayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容详情列表界面
 */
public class DetailContentsQueryAdapter extends BaseImageAdapter<RidersHelpDiscussBean> {

    private CircleImageView mHeadImg;
    private TextView mNameTxt;
    private TextView mLadyDriverTxt;
    private TextView mLocationTxt;
    private TextView mLabelTxt;
    private TextView mTimeTxt;
    private TextView mThemeTxt;
    private TextView mContentTxt;
    private TextView mDisplayNumTxt;
    private TextView mDiscussNumTxt;
    private AutoLayout mAutoLayout;
    private LinearLayout mVoiceLayout;
    private CheckBox mPlayStop;
    private TextView mVoiceSize;
    private TextView mRedPacketTxt;
    /**
     * Reply count shown in the header, seeded by initData and raised by one on each
     * updateCommentsNum call.
     */
    private int mDiscussNum = 0;
    private ImageView mQuestionResolveImg;
    /**
     * Once true, adopt buttons are hidden on redraw, and reply and adopt clicks do nothing.
     */
    private boolean mIsSolve = false;
    /**
     * Set by initData to true for any gender value other than 1; it decides whether the header's
     * badge is visible or invisible.
     */
    private boolean mIsLady = false;


    private VoicePlayUtil mVoicePlayUtil;
    /**
     * Guards the play checkbox so that a repeated check does not queue the clip again and a
     * repeated uncheck does not call stop again.
     */
    private boolean isPlaying = false;
    /**
     * Post owner's id; an adopt click is honoured only when UserBean.uid equals it.
     */
    private int mUserId = 0;

    /**
     * Of the player callbacks, only completion does anything here: it returns the play button to
     * unchecked so the next check starts playback again.
     */
    private VoicePlayUtil.VoicePlayListener mVoiceListener = new VoicePlayUtil.VoicePlayListener() {

        @Override
        public void onStartPlay() {

        }

        @Override
        public void onPausePlay() {

        }

        @Override
        public void onPlayComplete() {
            // Unchecking comes before isPlaying is cleared, so the checkbox listener, when set,
            // still sees isPlaying true and calls stop on the player once.
            mPlayStop.setChecked(false);
            isPlaying = false;
        }

        @Override
        public void onPlay() {

        }

        @Override
        public void onNothingPlay() {

        }

        @Override
        public void onStop() {

        }
    };

    /**
     * Both constructors create the voice player and inflate the header into the given list. The
     * header's views are cached in fields, so later header updates need no lookups.
     */
    public DetailContentsQueryAdapter(Activity activity, OnRSQueryListener listener, ListView listview) {
        super(activity);
        mListener = listener;
        mActivity = activity;
        mVoicePlayUtil = new VoicePlayUtil(mVoiceListener);
        initHeaderView(listview);
    }

    public DetailContentsQueryAdapter(Activity activity, List<RidersHelpDiscussBean> items, OnRSQueryListener listener, ListView listview) {
        super(activity, items);
        mListener = listener;
        mActivity = activity;
        mVoicePlayUtil = new VoicePlayUtil(mVoiceListener);
        initHeaderView(listview);
    }

    /**
     * Reuses a recycled row only if it carries a ViewHolder tag. The untagged blank View returned
     * for a missing item is inflated afresh instead.
     */
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder vh;
        if (v == null || v.getTag() == null) {
            v = LayoutInflater.from(context).inflate(R.layout.details_discuss_item, null);
            vh = new ViewHolder(v);
            vh.init();
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        RidersHelpDiscussBean json = null;
        // With a null or empty list, json stays null and a bare empty View is returned in place of
        // a row.
        if (items != null && items.size() > 0) {
            json = items.get(position);
        } else {
            Log.v("how", "RidersHelp Discuss list ,no data ...");
        }

        if (json == null) {
            v = new View(context);
        } else {
            // Captured as a final value so the click listeners below report the id of the reply
            // this row was bound to.
            final int discussid = json.discussid;
            final ImageView isbestimg = vh.mIsBestImg;
            showIsBestImg(isbestimg, json.isbest != 0);
            // Visibility is recomputed on every bind, so a redraw after solving hides the adopt
            // button on every row.
            if (mIsSolve) {
                vh.mAdopt.setVisibility(View.GONE);
            } else {
                vh.mAdopt.setVisibility(View.VISIBLE);
            }
            // Tapping a reply's comment count starts a reply to that reply, with an empty
            // nickname. The solved state is checked at tap time rather than bind time.
            vh.mCommentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mIsSolve) {
                        mListener.onReplyCommentClick(position, discussid, "");
                    }
                }
            });
            // Rows drawn before solving still show adopt buttons, but mIsSolve is read at tap
            // time, so only the first accepted adopt takes effect. A user who is not the owner
            // gets a toast instead. The owner's tap reports the reply id and marks only this row
            // as best locally.
            vh.mAdopt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mIsSolve) {
                        if (UserBean.uid != mUserId) {
                            showNoPermissionDialog();
                        } else {
                            mListener.replyBestAnswer(discussid);
                            showIsBestImg(isbestimg, true);
                            mIsSolve = true;
                        }
                    }
                }
            });
            vh.mHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Looks the item up again by position when tapped rather than using json,
                        // so it reflects the list contents at click time.
                        mListener.switchToUserMessage(items.get(position).user_id, items.get(position).nick_name);
                    }

                }
            });

            fillView(position, vh, json);
        }
        return v;
    }


    private void showIsBestImg(ImageView img, boolean show) {
        img.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private DetailContentsQueryAdapter.OnRSQueryListener mListener;
    private Activity mActivity;


    /**
     * Adds the header as non-selectable with no extra data. Every header field is taken from this
     * inflated view, so these fields stay null if the method has not run.
     */
    private void initHeaderView(ListView listView) {
        View headerView = LayoutInflater.from(context).inflate(R.layout.detailcontents_info, null);
        listView.addHeaderView(headerView, null, false);
        mHeadImg = (CircleImageView) headerView.findViewById(R.id.head);
        mNameTxt = (TextView) headerView.findViewById(R.id.name);
        mLadyDriverTxt = (TextView) headerView.findViewById(R.id.isladydriver_txt);
        mLocationTxt = (TextView) headerView.findViewById(R.id.location);
        mTimeTxt = (TextView) headerView.findViewById(R.id.time);
        mLabelTxt = (TextView) headerView.findViewById(R.id.label);
        mThemeTxt = (TextView) headerView.findViewById(R.id.typename);
        mContentTxt = (TextView) headerView.findViewById(R.id.content);
        mDisplayNumTxt = (TextView) headerView.findViewById(R.id.display);
        mDiscussNumTxt = (TextView) headerView.findViewById(R.id.commentcount);
        mRedPacketTxt = (TextView) headerView.findViewById(R.id.red_packet_value);
        mAutoLayout = (AutoLayout) headerView.findViewById(R.id.pics);
        mVoiceLayout = (LinearLayout) headerView.findViewById(R.id.voicelayout);
        mPlayStop = (CheckBox) headerView.findViewById(R.id.play_stop);
        mVoiceSize = (TextView) headerView.findViewById(R.id.voicesize);
        mQuestionResolveImg = (ImageView) headerView.findViewById(R.id.question_resolved_img);
    }

    /**
     * Updates the header count locally after a new reply without reloading, starting from the
     * value initData supplied.
     */
    public void updateCommentsNum() {
        mDiscussNum++;
        mDiscussNumTxt.setText("" + mDiscussNum);
    }

    /**
     * Reads mIsSolve and mIsLady, so it shows stale badges unless initData or showBestAnswer set
     * them first. When solved, the end string is appended to the time and the resolved mark is
     * shown.
     */
    public void updateHeaderViews(final RidersHelpDetailsBean json) {
        setImage(mHeadImg, json.user_pic);
        mNameTxt.setText(json.nick_name);
        mLocationTxt.setText(json.locate);
        mDisplayNumTxt.setText(context.getString(R.string.scan_times_str, json.display_num));
        mDiscussNumTxt.setText("" + json.discuss_num);
        mLabelTxt.setText(json.tags);
        mThemeTxt.setText(json.title);
        mContentTxt.setText(json.content);
        mRedPacketTxt.setText(SOG.Point.parsePoint(json.tipstype) + " " + json.tipsnum);
        if (!mIsSolve) {
            mQuestionResolveImg.setVisibility(View.GONE);
            mTimeTxt.setText(json.tm);
        } else {
            mQuestionResolveImg.setVisibility(View.VISIBLE);
            mTimeTxt.setText(json.tm + context.getString(R.string.end_str));
        }

        mDiscussNumTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //向楼主回复，这里参数传0即可
                if (!mIsSolve) {
                    mListener.onReplyCommentClick(0, 0, "");
                }
            }
        });
        // Picture views are appended to mAutoLayout without clearing it, so each call adds another
        // set of thumbnails.
        fillVoiceAndPic(json);
        if (mIsLady) {
            mLadyDriverTxt.setVisibility(View.VISIBLE);
        } else {
            mLadyDriverTxt.setVisibility(View.INVISIBLE);
        }
        mHeadImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击头像进去用户信息界面
                if (mListener != null) {
                    mListener.switchToUserMessage(json.user_id, json.nick_name);
                }
            }
        });
    }

    /**
     * Makes two passes over the attached files. The first collects gallery URLs for image files
     * only, using the variant-1 file address. The second builds variant-0 thumbnails and the voice
     * control. Each thumbnail's tag is its index among images only, so it matches the picList
     * order. For example, files [amr, image, image] give picList two URLs and thumbnails tagged 0
     * and 1, because the amr entry does not advance imageIndex.
     */
    private void fillVoiceAndPic(RidersHelpDetailsBean json) {
        if (json.file_ld != null && json.file_ld.size() > 0) {

            List<String> picList = new ArrayList<String>();
            int i;
            //放大浏览图片时传递的地址集合
            for (i = 0; i < json.file_ld.size(); i++) {
                RidersHelpMediaFile rsf = json.file_ld.get(i);
                if ("image".equals(rsf.type)) {
                    String imageUrl = ImgAdo.getRoadStateFile(context, rsf.fileurl, 1);
                    picList.add(imageUrl);
                }
            }

            PictureModal modal = new PictureModal("", picList);
            // One listener and one PictureModal are shared by every thumbnail; only the tag tells
            // them apart.
            ImageClick onPicListener = new ImageClick(modal);
            int imageIndex = 0;

            for (i = 0; i < json.file_ld.size(); i++) {
                RidersHelpMediaFile rsf = json.file_ld.get(i);
                // If several amr files are present, the last one's size and listener win, since
                // each replaces the previous one on the same header views.
                if ("amr".equals(rsf.type)) {
                    mVoiceLayout.setVisibility(View.VISIBLE);
                    mVoiceSize.setText(rsf.size + "  '");
                    final RidersHelpMediaFile finalRsf = rsf;
                    // Checking queues the clip URL on the player only when nothing is playing, and
                    // unchecking stops it only when something is.
                    mPlayStop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                if (!isPlaying) {
                                    String voiceUrl = ImgAdo.getRoadStateFile(context, finalRsf.fileurl, 0);
                                    mVoicePlayUtil.addRecord(voiceUrl);
                                    isPlaying = true;
                                }
                            } else {
                                if (isPlaying) {
                                    mVoicePlayUtil.stop();
                                    isPlaying = false;
                                }
                            }
                        }
                    });
                } else if ("image".equals(rsf.type)) {

                    mAutoLayout.setVisibility(View.VISIBLE);
                    String imageUrl = ImgAdo.getRoadStateFile(context, rsf.fileurl, 0);
                    View view = makeImageView(imageUrl);
                    view.setOnClickListener(onPicListener);
                    mAutoLayout.addView(view);
                    view.setTag(Integer.valueOf(imageIndex));
                    imageIndex++;
                }
            }
        }
    }

    /**
     * Binds a reply row. The quoted-reply block appears only when both the replied nickname and
     * the replied content are non-empty. The row's own text view is hidden when the content is
     * empty.
     */
    private void fillView(int position, ViewHolder vh, RidersHelpDiscussBean json) {
        vh.mName.setText(json.nick_name);
        vh.mFloor.setText(mActivity.getString(R.string.floor_str, json.floor));

        vh.mContent.setText(json.content);
        setImage(vh.mHead, json.user_pic);
        vh.mTime.setText(json.tm);
        if (TextUtils.isEmpty(json.reply_nick_name) || TextUtils.isEmpty(json.reply_content)) {
            vh.mRepliedContainer.setVisibility(View.GONE);
        } else {
            vh.mRepliedContainer.setVisibility(View.VISIBLE);
            vh.mRepliedName.setText(json.reply_nick_name);
            // The quoted floor label is a fixed string, not a value from the bean.
            vh.mRepliedFloor.setText("1楼");
            vh.mRepliedContent.setText(json.reply_content);
        }
        if (TextUtils.isEmpty(json.content)) {
            vh.mContent.setVisibility(View.GONE);
        } else {
            vh.mContent.setVisibility(View.VISIBLE);
            vh.mContent.setText(json.content);
        }
    }

    /**
     * Caches a reply row's views; init must be called after construction to look them up in the
     * inflated row.
     */
    class ViewHolder {
        TextView mName;
        TextView mFloor;
        ImageView mHead;
        TextView mContent;
        AutoLayout mGallery;
        TextView mTime;
        TextView mAdopt;
        RelativeLayout mRepliedContainer;
        TextView mRepliedName;
        TextView mRepliedFloor;
        TextView mRepliedContent;
        TextView mCommentCount;
        LinearLayout mVoiceLayout;
        TextView mTypeName;
        TextView mVoiceSize;
        CheckBox mPlayStop;
        ImageView mIsBestImg;
        private View headerView;

        public ViewHolder(View v) {
            headerView = v;
        }

        public void init() {
            mHead = (ImageView) headerView.findViewById(R.id.head);
            mName = (TextView) headerView.findViewById(R.id.name);
            mFloor = (TextView) headerView.findViewById(R.id.floor);
            mContent = (TextView) headerView.findViewById(R.id.content);
            mGallery = (AutoLayout) headerView.findViewById(R.id.pics);
            mTime = (TextView) headerView.findViewById(R.id.time);
            mAdopt = (TextView) headerView.findViewById(R.id.adopt);
            mRepliedContainer = (RelativeLayout) headerView.findViewById(R.id.replyed_container);
            mRepliedName = (TextView) headerView.findViewById(R.id.replyed_name);
            mRepliedFloor = (TextView) headerView.findViewById(R.id.replyed_floor);
            mRepliedContent = (TextView) headerView.findViewById(R.id.replyed_content);
            mCommentCount = (TextView) headerView.findViewById(R.id.commentcount);
            mVoiceLayout = (LinearLayout) headerView.findViewById(R.id.voicelayout);
            mTypeName = (TextView) headerView.findViewById(R.id.typename);
            mVoiceSize = (TextView) headerView.findViewById(R.id.voicesize);
            mIsBestImg = (ImageView) headerView.findViewById(R.id.is_best_img);
        }

    }

    /**
     * Opens the picture viewer at the tapped picture: the index comes from the view's Integer tag,
     * and index 0 is used when there is no such tag. It is written into the shared modal, which is
     * then sent under the key "galleryList".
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
     * Inflates one thumbnail layout per picture and starts loading the URL into its image view.
     */
    private View makeImageView(String imageUrl) {
        View view = LayoutInflater.from(context).inflate(R.layout.rs_img, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        setImage(imageView, imageUrl);

        return view;
    }

    /**
     * When solved, shows the resolved mark and appends the end string to whatever the time text
     * shows now, so repeated calls append it again. notifyDataSetChanged then redraws rows so
     * adopt buttons disappear. When not solved, the data set is invalidated.
     */
    public void showBestAnswer(boolean solve) {
        mIsSolve = solve;
        //打勾,显示已解决
        if (solve) {
            mQuestionResolveImg.setVisibility(View.VISIBLE);
            mTimeTxt.setText(mTimeTxt.getText().toString() + context.getString(R.string.end_str));
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    /**
     * Must run before updateHeaderViews. is_solve equal to 1 means solved, and any gender other
     * than 1 sets the lady flag.
     */
    public void initData(RidersHelpDetailsBean localDetailsBean) {
        mUserId = localDetailsBean.user_id;
        mDiscussNum = localDetailsBean.discuss_num;
        mIsSolve = (localDetailsBean.is_solve == 1);
        mIsLady = (localDetailsBean.gender != 1);
    }

    /**
     * Within this adapter, only replyBestAnswer, onReplyCommentClick and switchToUserMessage are
     * invoked.
     */
    public static interface OnRSQueryListener {

        public void replyBestAnswer(int discussId);

        public void onPlayVoice(int position, String fileUrl);

        public void onStopVoice(int position);

        public void onReportCommentClick(int position, int discuss_id);

        public void onReplyCommentClick(int position, int discussid, String nickname);

        public void onUserNameClick(int position, String nickName, int userId);

        public void switchToUserMessage(int user_id, String nick_name);
    }

    private void showNoPermissionDialog() {
        Toast.makeText(mActivity, "是否采纳，需要请楼主定夺噢！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops playback only if this adapter started it, and clears the flag so the next check plays
     * again.
     */
    public void defaultVoice() {
        if (isPlaying) {
            mVoicePlayUtil.stop();
            isPlaying = false;
        }
    }
}
