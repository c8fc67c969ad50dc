/*
 * Shows one road-state report with its author, type, location, text, pictures, voice clip, likes
 * and comments, and lets the user like it, comment on it, or reply to another comment. Each server
 * call is an RSDetailTask queued on AsynApplication's task manager, and the activity registers
 * itself as the UI controller, so results come back to refreshUI with the task id. The
 * GET_RSDETAILS result is kept in mRSDJson. The like and comment handlers later edit that object
 * in place and redraw it through fillLike and fillComment. The comment target and text reach the
 * task through mCommentId and mCommentContent, which are set before the task is queued.
 */
package com.selritra.soj.activites.roadstate;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.UserDetailsActivity;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.handler.RSTagHandler;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.utils.CalculateUtils;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.AutoLayout;
import com.selritra.soj.voice.VoicePlayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The same activity is the IUIController handed to the task manager, so task results arrive in
 * refreshUI below.
 */
public class RoadStateDetailsActivity extends BaseActivity implements IUIController {
    /**
     * Request code for the user page; onActivityResult checks it to turn comment-row clicks back
     * on.
     */
    private static final int READ_USERDETAILS = 1;

    private VoicePlayUtil mVoicePlayUtil;

    private BDLocationUtil mBDLocationUtil;

    // gallery
    private AutoLayout mGallery;

    // layout for comment list and like list, for easy hide
    private LinearLayout mCommentAndIconLayout, mCommentsLayout, mCommentLikeLayout, mLikeLayout, mCommentIconLayout;

    // views
    private TextView mName, mTypeName, mLocation, mAgo, mDistance, mContent, mLikePeople;
    private CheckBox mPlayStop, mLike, mCommentIcon;
    private ImageView mHead;
    private LinearLayout mVoiceLayout;
    private TextView mVoiceSize;

    // input views and relate variable
    private LinearLayout mInputLayout;
    private EditText mInputContent;
    private Button mSend;
    /**
     * For a comment on the report this holds the report id, because commentClick passes mReportId;
     * for a reply it holds the discussid of the comment being answered. doTask reads it when the
     * request is sent.
     */
    private int mCommentId; // comment to whom
    private int mReportId; // comment to which report
    /**
     * Snapshot taken by sendClick before the task is queued; doTask sends it and refreshUI reuses
     * it to build the local comment entry.
     */
    private String mCommentContent;

    // switch - when click View, if want to show a new activity, this ensure
    // click View event not executed
    private boolean mCommentClickSwitch;

    /**
     * Null until refreshUI receives a GET_RSDETAILS result; goUserClick and likeClick return early
     * while it is null.
     */
    private RoadStateDetails mRSDJson;
    private RoadStateAdo mRoadStateAdo;

    private ScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roadstate_details);
        initActivity(R.string.roadstate_details_title);

        initViews();
        setupViews();
        // With no details held, a fetch is queued; refreshUI stores the result and draws it.
        if (mRSDJson == null) {
            AsynApplication.TaskManager.getInstance().addTask(new RSDetailTask(RSDetailTask.GET_RSDETAILS, getIdentification()));
        }
        else {
            fillView(mRSDJson);
        }
    }

    @Override
    public void initViews() {
        // --FROM--------
        AsynApplication.TaskManager.getInstance().registerUIController(this);
        getFromWhereStr(getExtrasData());

        // --VIEWS------------
        mScrollView = (ScrollView) find(R.id.scrollView);
        mGallery = (AutoLayout) find(R.id.pics);
        mCommentAndIconLayout = (LinearLayout) find(R.id.commentandiconlayout);
        mCommentsLayout = (LinearLayout) find(R.id.commentlayout);
        mCommentLikeLayout = (LinearLayout) find(R.id.commenlikelayout);
        mName = (TextView) find(R.id.name);
        mTypeName = (TextView) find(R.id.typename);
        mLocation = (TextView) find(R.id.location);
        mAgo = (TextView) find(R.id.ago);
        mDistance = (TextView) find(R.id.distance);
        mContent = (TextView) find(R.id.content);
        mLikePeople = (TextView) find(R.id.like_people);
        mLikeLayout = (LinearLayout) find(R.id.likelayout);
        mHead = (ImageView) find(R.id.head);
        mCommentIcon = (CheckBox) find(R.id.commenticon);
        mCommentIconLayout = (LinearLayout) find(R.id.commenticonlayout);
        mVoiceLayout = (LinearLayout) find(R.id.voicelayout);
        mPlayStop = (CheckBox) find(R.id.play_stop);
        mVoiceSize = (TextView) find(R.id.voicesize);
        mLike = (CheckBox) find(R.id.like);
        mInputContent = (EditText) find(R.id.inputcontent);
        mInputLayout = (LinearLayout) find(R.id.inputlayout);
        mSend = (Button) find(R.id.send);
        // Report id from the launch extras under "reportid"; it is used for the details fetch,
        // likes and report comments, and Bundle.getInt returns 0 when the key is absent.
        mReportId = getExtrasData().getInt("reportid");

        // --INTANCE----------
        mRoadStateAdo = new RoadStateAdo(this);

        mVoicePlayUtil = new VoicePlayUtil(mVoiceListener);
        // The helper's latest latitude and longitude are sent with the details request.
        mBDLocationUtil = BDLocationUtil.newInstance(getApplicationContext(), null);

    }

    /*
     * hide optional views and set click listeners
     */
    @Override
    public void setupViews() {
        // 1 intial some views
        changeSomeViewVisible(8, mGallery, mCommentLikeLayout, mCommentAndIconLayout, mVoiceLayout, mContent);

        // 2 set Click Listener
        mLikeLayout.setOnClickListener(likeClick);
        mCommentIconLayout.setOnClickListener(commentClick);
        mSend.setOnClickListener(sendClick);
        mName.setOnClickListener(goUserClick);
        mHead.setOnClickListener(goUserClick);

    }

    /*
     * show edittext input layout
     */
    private void showInputContent(boolean isCommentReport, int id, String hint) {
        mCommentId = id;
        mInputContent.setText("");
        if (!TextUtils.isEmpty(hint)) {
            mInputContent.setHint(hint);
        }
        else {
            mInputContent.setHint(R.string.typemessage);
        }
        mSend.setTag(isCommentReport);
        mInputLayout.setVisibility(View.VISIBLE);
        // Focus is requested before showSoftInput so the keyboard attaches to this EditText.
        mInputContent.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mInputContent.getContext().getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mInputContent, 0);
    }

    /*
     * when hide inputlayout, the editText text should be cleared
     */
    @Override
    protected void onKeybroadHide() {
        super.onKeybroadHide();
        // Hiding the keyboard discards any half-typed comment and closes the input bar.
        mInputContent.getEditableText().clear();
        mInputLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the header fields first, then initLike sets the like checkbox state, then the media
     * and the comment list are added.
     */
    private void fillView(RoadStateDetails json) {
        mName.setText(json.userinfo.nick_name);
        setImage(mHead, json.userinfo.user_pic, BitmapCreator.newInstance(this));
        mLocation.setText(json.locate);
        mAgo.setText(json.tm);
        mDistance.setText(json.juli);
        Drawable drawable = CalculateUtils.getTypeDrawable(getResources(), json.type);
        mTypeName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mTypeName.setText(json.typename);
        // Counts are stored as text; likeClick later parses this text back into an int to change
        // it.
        mLike.setText("" + json.press_num);
        mCommentIcon.setText("" + json.discuss_ld.size());
        // When the content is empty, the text view stays in the hidden state that setupViews gave
        // it.
        if (!TextUtils.isEmpty(json.content)) {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(json.content);
        }

        // init like
        initLike(json);
        fillVoiceAndPic(json);
        fillComment(json);
    }

    /*
     * fill like list
     */
    private void initLike(RoadStateDetails json) {
        if (json.press_ld != null && json.press_ld.size() > 0) {
            for (int i = 0; i < json.press_ld.size(); i++) {
                RoadStateLike like = json.press_ld.get(i);
                if (UserBean.uid == like.user_id) {
                    mLike.setChecked(true);
                    mLike.setTag(true);
                    break;
                }
                mLike.setChecked(false);
                mLike.setTag(false);
            }

        }
        else {
            mLike.setChecked(false);
            mLike.setTag(false);

        }
        fillLike(json);
    }

    /**
     * Rebuilds the whole like line from press_ld each time; it is called when the view is first
     * filled and again after every local like toggle.
     */
    private void fillLike(RoadStateDetails json) {
        mLikePeople.setText("");
        // The comment/like block is shown first and hidden again only when there are no likes and
        // discuss_num is zero.
        mCommentLikeLayout.setVisibility(View.VISIBLE);
        if (json.press_ld != null && json.press_ld.size() > 0) {
            mLikePeople.setVisibility(View.VISIBLE);
            StringBuffer likeStr = new StringBuffer();
            for (int i = 0; i < json.press_ld.size(); i++) {
                RoadStateLike like = json.press_ld.get(i);
                // Each entry is markup from RSTagHandler, and the handler below turns that markup
                // into clickable names.
                likeStr.append(RSTagHandler.generateLikeString(like.nick_name, like.user_id));
                if (like.user_id == UserBean.uid) {
                    mLike.setChecked(true);
                    mLike.setTag(true);
                }
            }
            // Trims the final character of the joined entries, then appends the like count and the
            // R.string.human text; three likes give a suffix of 3 followed by that text.
            likeStr.setLength(likeStr.length() - 1);
            likeStr.append(json.press_ld.size() + getString(R.string.human));

            mLikePeople.setText(Html.fromHtml(likeStr.toString(), null, new RSTagHandler(new RSTagHandler.HtmlTagClickListener() {

                @Override
                public void onHtmlTagClick(String name, int id) {
                    gotoUserDetailsPage(name, id);
                }

            })));

            mLikePeople.setClickable(true);
            // LinkMovementMethod lets the spans produced by the tag handler receive taps.
            mLikePeople.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else {
            mLike.setChecked(false);
            mLike.setTag(false);
            mLikePeople.setVisibility(View.GONE);

            // This uses the server's discuss_num field rather than the size of discuss_ld.
            if (json.discuss_num == 0) {
                mCommentLikeLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Clears and re-adds every comment row, so calling it after appending a local comment redraws
     * the full list with the new one at the end.
     */
    private void fillComment(RoadStateDetails json) {
        // 1 empty the comment layout
        mCommentsLayout.removeAllViewsInLayout();

        // 2 set comment like layout visible
        if ((json.discuss_ld != null && json.discuss_ld.size() > 0) ||
                (json.press_ld != null && json.press_ld.size() > 0)) {
            mCommentLikeLayout.setVisibility(View.VISIBLE);
        }
        else {
            mCommentLikeLayout.setVisibility(View.GONE);
        }
        // 3 add comment in layout
        if (json.discuss_ld != null && json.discuss_ld.size() > 0) {
            // The count is taken from the list size, so locally added comments raise it.
            mCommentIcon.setText("" + json.discuss_ld.size());
            mCommentAndIconLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < json.discuss_ld.size(); i++) {
                final RoadStateDiscuss discuss = json.discuss_ld.get(i);
                TextView txv = makeTxv(discuss);
                mCommentsLayout.addView(txv);
            }
        }
        else {
            mCommentAndIconLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one comment row. Tapping a name inside the row opens that user's page and sets
     * mCommentClickSwitch, so the row's own click for the same tap is ignored. onActivityResult
     * clears the switch when the user page returns.
     */
    private TextView makeTxv(final RoadStateDiscuss discuss) {
        TextView txv = (TextView) LayoutInflater.from(this).inflate(R.layout.rs_txv, null);
        txv.setTag(1);

        String comment = RSTagHandler.generateCommentString(discuss);
        txv.setText(Html.fromHtml(comment, null, new RSTagHandler(new RSTagHandler.HtmlTagClickListener() {

            @Override
            public void onHtmlTagClick(String name, int id) {
                // when click tagView, ok skip to user details page, need not
                // to be executed textView click event
                mCommentClickSwitch = true;
                gotoUserDetailsPage(name, id);
            }

        })));
        txv.setClickable(true);
        txv.setMovementMethod(LinkMovementMethod.getInstance());
        txv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mCommentClickSwitch) {
                    ZXHLog.d("System.out", "TextView Onclick ");
                    // Tapping your own comment does nothing; tapping someone else's opens the
                    // input in reply mode with that comment's discussid and a hint made of the
                    // sendback string, their nick and a colon.
                    if (discuss.user_id != UserBean.uid) {
                        String hint = getString(R.string.sendback) + discuss.nick_name + ":";
                        showInputContent(false, discuss.discussid, hint);
                    }
                }
            }

        });
        return txv;
    }

    /**
     * Makes two passes over file_ld. The first collects the URLs built with argument 1 into the
     * PictureModal used by the full-screen gallery. The second adds image views built with
     * argument 0 and wires up the voice control. Files whose type is neither "image" nor "amr" are
     * skipped.
     */
    private void fillVoiceAndPic(RoadStateDetails json) {
        // fill voice and image data
        if (json.file_ld != null && json.file_ld.size() > 0) {
            List<String> picList = new ArrayList<String>();
            int i;
            for (i = 0; i < json.file_ld.size(); i++) {
                RoadStateFile rsf = json.file_ld.get(i);
                if ("image".equals(rsf.file_type)) {
                    String imageUrl = ImgAdo.getRoadStateFile(this, rsf.fileurl, 1);
                    picList.add(imageUrl);
                }
            }
            PictureModal modal = new PictureModal(getInitTitle(), picList);
            ImageClick onPicListener = new ImageClick(modal);
            // imageIndex counts only images, so the view tags match picList positions; for files
            // [image, amr, image] the tags are 0 and 1, the same as the picList indexes.
            int imageIndex = 0;
            for (i = 0; i < json.file_ld.size(); i++) {
                final RoadStateFile rsf = json.file_ld.get(i);
                if ("amr".equals(rsf.file_type)) {

                    // With several amr entries, each one replaces the size text and the listener,
                    // so the last one is the one that plays.
                    mVoiceLayout.setVisibility(View.VISIBLE);
                    mVoiceSize.setText(rsf.size + "  '");
                    mPlayStop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checking the box queues the clip URL for playback and unchecking it
                            // stops playback; onPlayComplete unchecks the box, which runs this
                            // listener's stop branch.
                            if (isChecked) {
                                String voiceUrl = ImgAdo.getRoadStateFile(RoadStateDetailsActivity.this, rsf.fileurl, 0);
                                mVoicePlayUtil.addRecord(voiceUrl);
                            }
                            else {
                                mVoicePlayUtil.stop();
                            }
                        }
                    });
                }
                else if ("image".equals(rsf.file_type)) {
                    mGallery.setVisibility(View.VISIBLE);

                    String imageUrl = ImgAdo.getRoadStateFile(this, rsf.fileurl, 0);
                    View view = makeImageView(imageUrl);
                    view.setOnClickListener(onPicListener);
                    mGallery.addView(view);
                    // ImageClick reads this tag to open the gallery at the matching picture.
                    view.setTag(imageIndex);
                    imageIndex++;
                }
            }
        }
    }

    private View makeImageView(String imageUrl) {
        View view = LayoutInflater.from(this).inflate(R.layout.rs_img, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        setImage(imageView, imageUrl, BitmapCreator.newInstance(this));
        return view;
    }

    /**
     * Opens the report author's page from either the name or the head image.
     */
    private View.OnClickListener goUserClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing until refreshUI has loaded mRSDJson.
            if (mRSDJson == null) {
                return;
            }
            gotoUserDetailsPage(mRSDJson.userinfo.nick_name, mRSDJson.userinfo.user_id);
        }

    };

    /*
     * when back from UserDetailsActivity, allow the comment TextView click
     * event again
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == READ_USERDETAILS) {
            mCommentClickSwitch = false;
        }
    }

    /*
     * toggle the like status locally, then send it to the server
     */
    private View.OnClickListener likeClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ZXHLog.d("888", "like click");
            int likeCount = 0;
            // get to know the like status
            if (mRSDJson == null || !(mLike.getTag() instanceof Boolean)) {
                return;
            }
            boolean boo = (Boolean) mLike.getTag();
            if (!boo) {// if not like, click like click, update UI firstly
                RoadStateLike like = new RoadStateLike();
                like.nick_name = UserBean.nick;
                like.user_id = UserBean.uid;

                // when the user is first to click like button, the press_ld
                // may be null
                if (mRSDJson.press_ld == null) {
                    mRSDJson.press_ld = new ArrayList<RoadStateLike>();
                }
                // Inserting at index 0 puts the user's own name first in the like line.
                mRSDJson.press_ld.add(0, like);
                fillLike(mRSDJson);
                if (mLike.getText().length() > 0) {
                    likeCount = Integer.parseInt(mLike.getText().toString()) + 1;
                }
                else {
                    likeCount = 1;
                }
            }
            else {// if is like, click unlike click, update UI firstly

                RoadStateLike like = findLikeInList(mRSDJson, UserBean.uid);
                if (mRSDJson.press_ld == null) {
                    mRSDJson.press_ld = new ArrayList<RoadStateLike>();
                }

                mRSDJson.press_ld.remove(like);
                fillLike(mRSDJson);
                likeCount = Integer.parseInt(mLike.getText().toString()) - 1;
            }

            // Hides the names line once the count reaches zero.
            if (likeCount <= 0) {
                mLikePeople.setVisibility(View.GONE);
            }
            else {
                mLikePeople.setVisibility(View.VISIBLE);
            }
            mLike.setText("" + likeCount);
            ZXHLog.d("888", "like click " + boo);
            // fillLike may already have checked the box; this explicit flip sets the final state
            // from the old tag value.
            mLike.setChecked(!boo);
            mLike.setTag(boo ? false : true);

            // send the like status to the server
            AsynApplication.TaskManager.getInstance().addTask(new RSDetailTask(RSDetailTask.PRESS_LIKE, getIdentification()));
        }
    };

    private View.OnClickListener commentClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Report comment: mCommentId gets the report id and an empty hint selects the default
            // prompt.
            showInputContent(true, mReportId, "");
        }
    };

    private View.OnClickListener sendClick = new View.OnClickListener() {

        // The tag defaults to true if missing. Empty input is ignored; otherwise the text is
        // snapshotted and a progress dialog is shown, which refreshUI hides when any result
        // arrives.
        @Override
        public void onClick(View v) {
            boolean commentWhat = true;
            if (v.getTag() instanceof Boolean) {
                commentWhat = (Boolean) v.getTag();
            }
            if (mInputContent.getText().length() > 0) {
                mCommentContent = mInputContent.getText().toString();
                showProgressDialog();
                if (commentWhat) {
                    AsynApplication.TaskManager.getInstance().addTask(new RSDetailTask(RSDetailTask.COMMENT_REPORT, getIdentification()));
                }
                else {
                    AsynApplication.TaskManager.getInstance().addTask(new RSDetailTask(RSDetailTask.COMMENT_COMMENT, getIdentification()));
                }
                hideKeybroad();
            }
        }
    };

    /**
     * The constant ids double as the id values refreshUI switches on; doTask picks the
     * RoadStateAdo call by mId.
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
                // The location lets the server return the distance text shown in mDistance.
                obj = mRoadStateAdo.getRoadStateDetails(mReportId, mBDLocationUtil.getLocateBaseInfo().lat, mBDLocationUtil.getLocateBaseInfo().lng);
            }
            else if (mId == PRESS_LIKE) {
                obj = mRoadStateAdo.likeRoadState(mReportId);
            }
            else if (mId == COMMENT_REPORT) {
                // For a report comment, mCommentId holds the report id because commentClick passed
                // mReportId.
                obj = mRoadStateAdo.commentRoadState(mCommentId, mCommentContent);
            }
            else if (mId == COMMENT_COMMENT) {
                obj = mRoadStateAdo.commentRoadStateComment(mCommentId, mCommentContent);
            }
            // An id matching no branch yields null, which refreshUI reports as no data.
            return obj;
        }
    }

    // ---------------------------------------------
    // -- view listener------------
    // ---------------------------------------------
    private VoicePlayUtil.VoicePlayListener mVoiceListener = new VoicePlayUtil.VoicePlayListener() {

        @Override
        public void onStartPlay() {
        }

        @Override
        public void onPausePlay() {
        }

        @Override
        public void onPlayComplete() {
            // Unchecking fires the checkbox listener, whose stop branch runs as well.
            mPlayStop.setChecked(false);
            ZXHLog.d("System.out", "voice stop");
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
     * One instance is shared by all picture views, and all of them share the same modal and
     * picture list.
     */
    class ImageClick implements View.OnClickListener {
        private PictureModal modal;

        private ImageClick(PictureModal modal) {
            this.modal = modal;
        }

        @Override
        public void onClick(View v) {
            int index = 0;
            // A view without an Integer tag opens the gallery at position 0.
            if (v.getTag() instanceof Integer) {
                index = (Integer) v.getTag();
            }

            // The start position is set on the shared modal, which is then placed in the bundle as
            // a Serializable for PictureViewActivity.
            modal.setiPosition(index);
            Bundle data = getExtrasNewData();
            data.putSerializable("galleryList", modal);
            redirectActivity(PictureViewActivity.class, data);
        }
    }

    /**
     * Hides the progress dialog for every result; a null result shows the nodata prompt whatever
     * the id.
     */
    @Override
    public void refreshUI(int id, Object params) {
        hideProgressDialog();

        if (params == null) {
            showInfoPrompt(getResourceString(R.string.nodata));
        }
        else if (id == RSDetailTask.GET_RSDETAILS) {
            RoadStateDetails json = (RoadStateDetails) params;
            mRSDJson = json;
            fillView(json);
        }
        else if (id == RSDetailTask.PRESS_LIKE) {

        }
        else if (id == RSDetailTask.COMMENT_COMMENT) {
            hideKeybroad();
            BaseJson json = (BaseJson) params;
            ZXHLog.d("System.out", "COMMENT_COMMENT : " + json.msg);
            // On code 0, looks up the answered comment by mCommentId to copy its nick and user id
            // into the reply fields, then appends the new entry and redraws. Code 401 shows the
            // bad-token dialog; any other code shows the server's message.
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
                showTip("回复成功！");
                clearInputContent();
            }
            else if (json.code == 401) {
                AsynApplication.getInstance().showBadTokenDialog(mContext, this);
            }
            else {
                showInfoPrompt(json.msg);
            }
        }
        else if (id == RSDetailTask.COMMENT_REPORT) {
            hideKeybroad();
            BaseJson json = (BaseJson) params;
            ZXHLog.d("System.out", "COMMENT_COMMENT : " + json.msg);
            // Same as a reply except that the reply fields stay unset.
            if (json.code == 0) {
                RoadStateDiscuss newDic = new RoadStateDiscuss();
                newDic.content = mCommentContent;
                newDic.nick_name = UserBean.nick;
                newDic.user_id = UserBean.uid;
                mRSDJson.discuss_ld.add(newDic);
                fillComment(mRSDJson);
                showTip("评论成功！");
                clearInputContent();
            }
            else {
                showInfoPrompt(json.msg);
            }
        }
    }

    /**
     * Resets the hint as well, since reply mode replaces it with the sendback hint.
     */
    private void clearInputContent() {
        mInputContent.setText("");
        mInputContent.setHint(R.string.typemessage);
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
     * Linear scan that returns the first comment with that discussid, or null when none matches.
     */
    private RoadStateDiscuss findDiscussInList(RoadStateDetails json, int discussId) {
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
     * Returns the first like by that user id, or null when the user is not in press_ld.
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
        return getLocalClassName();
    }

    /*
     * release resource
     */
    @Override
    public void onDestroy() {
        // Unregisters before super so no further results are delivered to this instance.
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground.
        mVoicePlayUtil.stop();
    }

    /**
     * A touch that reaches the activity while a view has focus only hides the keyboard and returns
     * whether it was hidden; super handles the touch only when nothing has focus.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (getCurrentFocus() != null) {
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }
        return super.onTouchEvent(event);

    }

}
