/*
 * Shows one travel note in detail and lets the current user like it, comment on it or reply to a
 * comment. onCreate queues background tasks for the note and its first comment page. Each result
 * reaches refreshUI under its task id, which fills the header, gallery, like line and comment
 * rows, and queues further comment pages while more rows remain. NoteDetailsTask reads the
 * activity fields mPageCur, mDiscussId and mCommentContent when doTask runs, so those fields must
 * be set before a task is queued. Every like toggle and comment refresh rewrites the result intent
 * with the note's list position and its current like and comment counts.
 */
package com.selritra.soj.activites.bannitongxing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.CTripAdo;
import com.selritra.common.ado.ImgAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.ctrip.CTripNoteDetailsDiscussJson;
import com.selritra.common.bean.ctrip.CTripTravelNoteBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.ridershelp.RidersHelpMediaFile;
import com.selritra.common.bean.road.RoadStateDiscuss;
import com.selritra.common.bean.road.RoadStateLike;
import com.selritra.common.util.UConvert;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.UserDetailsActivity;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.handler.RSTagHandler;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.AutoLayout;

import java.util.ArrayList;
import java.util.List;

public class CTripNoteDetailsActivity extends BaseActivity implements
        IUIController {

    /**
     * Data access object that doTask uses for all four requests: details, comment page, like and
     * comment.
     */
    private CTripAdo mCTripAdo;

    /**
     * Image grid, hidden by setupViews and shown only once an entry of type "image" is found.
     */
    private AutoLayout mGallery;
    private LinearLayout mCommentAndIconLayout;
    /**
     * Shared container for the like line and the comments, shown by fillLike or fillComment when
     * either has content.
     */
    private LinearLayout mCommentLikeLayout;

    private LinearLayout mCommentsLayout;
    private TextView mName;
    private TextView mLocation;
    private TextView mAgo;
    private TextView mContent;
    private TextView mLikePeople;
    private LinearLayout mLikeLayout;

    private LinearLayout mCommentIconLayout;
    private CheckBox mCommentIcon;
    private CheckBox mLike;
    private ImageView mHead;

    private EditText mInputContent;
    private LinearLayout mInputLayout;
    private Button mSend;

    /**
     * Most recently loaded comment page, replaced on every page load; a posted comment is appended
     * to its data list.
     */
    private CTripNoteDetailsDiscussJson mDiscussJson;
    /**
     * Stays null until the GET_NOTEDETAILS result arrives; the like, name and avatar click
     * handlers dereference it.
     */
    private CTripTravelNoteBean mSingleNoteJson;

    /**
     * One-based comment page that doTask reads when the task runs; refreshUI raises it before
     * queuing the next page and lowers it again when a page comes back empty.
     */
    private int mPageCur = 1;
    private int default_page_size = 10;
    private int mNoteId = 0;
    /**
     * Zero means a top-level comment, otherwise the id of the comment being replied to; it is sent
     * with the comment and used to find the reply target.
     */
    private int mDiscussId = 0;
    /**
     * List position of this note in the caller, passed back unchanged in setResultData.
     */
    private int mPos = 0;

    /**
     * Text captured at send time, so the task and the local echo in refreshUI use the same string
     * even after the field is cleared.
     */
    private String mCommentContent;
    /**
     * Set when a name link inside a comment row is tapped, so the row's own click does not also
     * open the reply box; cleared when user details returns.
     */
    private boolean mCommentClickSwitch;

    private static final int READ_USERDETAILS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctrip_note_details);
        initActivity(R.string.note_details_title);
        // Bundle.getInt returns 0 when the key is absent.
        mNoteId = getExtrasData().getInt("noteid");
        mPos = getExtrasData().getInt("notepos");
        mCTripAdo = new CTripAdo(this);
        initViews();
        setupViews();
        if (mSingleNoteJson == null) {
            // Both requests go through the same task manager, and the comment task reads mPageCur,
            // which is 1 at this point.
            AsynApplication.TaskManager.getInstance().addTask(
                    new NoteDetailsTask(NoteDetailsTask.GET_NOTEDETAILS, getIdentification()));
            AsynApplication.TaskManager.getInstance().addTask(
                    new NoteDetailsTask(NoteDetailsTask.GET_DISCUSSLIST, getIdentification()));
        } else {
            fillView(mSingleNoteJson);
        }

    }

    @Override
    public void initViews() {

        // Registration has to happen before onCreate queues tasks so their results reach
        // refreshUI; onDestroy undoes it.
        AsynApplication.TaskManager.getInstance().registerUIController(this);
        mGallery = (AutoLayout) find(R.id.pics);
        mCommentAndIconLayout = (LinearLayout) find(R.id.commentandiconlayout);
        mCommentsLayout = (LinearLayout) find(R.id.commentlayout);
        mCommentLikeLayout = (LinearLayout) find(R.id.commenlikelayout);
        mName = (TextView) find(R.id.name);
        mLocation = (TextView) find(R.id.location);
        mAgo = (TextView) find(R.id.ago);
        mContent = (TextView) find(R.id.content);
        mLikePeople = (TextView) find(R.id.like_people);
        mLikeLayout = (LinearLayout) find(R.id.likelayout);
        mHead = (ImageView) find(R.id.head);
        mCommentIcon = (CheckBox) find(R.id.commenticon);
        mCommentIconLayout = (LinearLayout) find(R.id.commenticonlayout);

        mLike = (CheckBox) find(R.id.like);
        mInputContent = (EditText) find(R.id.inputcontent);
        mInputLayout = (LinearLayout) find(R.id.inputlayout);
        mSend = (Button) find(R.id.send);

        // setupViews runs right after this and hides the layout again, until fillLike or
        // fillComment reveals it.
        mCommentLikeLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void setupViews() {
        changeSomeViewVisible(View.GONE, mGallery, mCommentLikeLayout,
                mCommentAndIconLayout, mContent);

        // Updates the like locally first and only then queues the server request; refreshUI
        // ignores the PRESS_LIKE result.
        mLikeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ZXHLog.d("888", "like click");
                // The tag holds the current like state; a missing tag makes booleanValue throw,
                // the exception is caught, and the note is treated as not liked.
                boolean boo = false;
                int likeCount;
                try {
                    boo = ((Boolean) mLike.getTag()).booleanValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!boo) {
                    RoadStateLike like = new RoadStateLike();
                    like.nick_name = UserBean.nick;
                    like.user_id = UserBean.uid;
                    if (mSingleNoteJson.press_ld == null) {
                        mSingleNoteJson.press_ld = new ArrayList<RoadStateLike>();
                    }
                    // Puts the current user first in the list and adds one to the shown count; for
                    // example, text "4" becomes 5, and empty text gives 1.
                    mSingleNoteJson.press_ld.add(0, like);
                    fillLike(mSingleNoteJson);
                    if (mLike.getText().length() > 0) {
                        likeCount = Integer.parseInt(mLike.getText()
                                .toString()) + 1;
                    } else {
                        likeCount = 1;
                    }
                } else {
                    // Removes the current user's entry; if none is found, remove(null) leaves the
                    // list unchanged, and the count still drops by one.
                    RoadStateLike like = findLikeInList(mSingleNoteJson,
                            UserBean.uid);
                    if (mSingleNoteJson.press_ld == null) {
                        mSingleNoteJson.press_ld = new ArrayList<RoadStateLike>();
                    }
                    mSingleNoteJson.press_ld.remove(like);
                    fillLike(mSingleNoteJson);
                    likeCount = Integer.parseInt(mLike.getText().toString()) - 1;
                }
                // Hides the list of names once the count reaches zero or below.
                if (likeCount <= 0) {
                    mLikePeople.setVisibility(View.GONE);
                } else {
                    mLikePeople.setVisibility(View.VISIBLE);
                }
                mLike.setText("" + likeCount);
                setResultData();
                ZXHLog.d("888", "like click " + boo);
                // These lines set the final checked state and tag after fillLike, which may
                // already have set them from the rebuilt list.
                mLike.setChecked(!boo);
                mLike.setTag(boo ? false : true);
                AsynApplication.TaskManager.getInstance().addTask(
                        new NoteDetailsTask(NoteDetailsTask.PRESS_LIKE,
                                getIdentification()));
            }
        });
        // Opens the input for a top-level comment: discussion id 0 and the default hint.
        mCommentIconLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputContent(true, 0, "");
            }
        });
        mSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored; the text is stored before the task is queued because
                // doTask reads it from the field.
                if (mInputContent.getText().length() > 0) {
                    mCommentContent = mInputContent.getText().toString();
                    showProgressDialog();
                    AsynApplication.TaskManager.getInstance().addTask(
                            new NoteDetailsTask(
                                    NoteDetailsTask.WRITE_COMMENT,
                                    getIdentification()));
                    hideKeybroad();
                }
            }
        });
        mName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUserDetailsPage(mSingleNoteJson.nick_name,
                        mSingleNoteJson.user_id);
            }
        });
        mHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUserDetailsPage(mSingleNoteJson.nick_name,
                        mSingleNoteJson.user_id);
            }
        });

    }

    /**
     * Stores the reply target in mDiscussId for the WRITE_COMMENT task and the comment-or-reply
     * flag as the send button's tag, then raises the keyboard.
     */
    private void showInputContent(boolean isCommentReport, int id, String hint) {

        mDiscussId = id;
        mInputContent.setText("");
        if (!TextUtils.isEmpty(hint)) {
            mInputContent.setHint(hint);
        } else {
            mInputContent.setHint(R.string.typemessage);
        }
        mSend.setTag(isCommentReport);
        mInputLayout.setVisibility(View.VISIBLE);
        // The field is focused before showSoftInput, which acts on the focused view.
        mInputContent.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mInputContent
                .getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mInputContent, 0);
    }

    @Override
    protected void onKeybroadHide() {
        super.onKeybroadHide();
        mInputContent.getEditableText().clear();
        mInputLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the header from the note; the body text view stays hidden when the content is empty.
     */
    private void fillView(CTripTravelNoteBean json) {
        Log.v("how", "fillView data ," + json.nick_name + "  " + json.tm
                + "  " + TextUtils.isEmpty(json.content) + "  "
                + TextUtils.isEmpty(json.locate));
        mName.setText(json.nick_name);
        setImage(mHead, json.user_pic, BitmapCreator.newInstance(this));
        mLocation.setText(json.locate);
        mAgo.setText(json.tm);
        // Starts from the server's count, which the like handler later adjusts by parsing this
        // text.
        mLike.setText("" + json.press_num);
        if (!TextUtils.isEmpty(json.content)) {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(json.content);
        }
        initLike(json);

        fillVoiceAndPic(json);
    }

    /**
     * Sets the like checkbox and tag to true when the current user appears anywhere in press_ld;
     * the loop breaks on the first match, otherwise it leaves them false.
     */
    private void initLike(CTripTravelNoteBean json) {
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
     * Rebuilds the "liked by" line as HTML with one link per user. Tapping a link opens that
     * user's details through RSTagHandler.
     */
    private void fillLike(CTripTravelNoteBean json) {

        mLikePeople.setText("");
        mCommentLikeLayout.setVisibility(View.VISIBLE);

        if (json.press_ld != null && json.press_ld.size() > 0) {
            mLikePeople.setVisibility(View.VISIBLE);
            StringBuffer likeStr = new StringBuffer();
            for (int i = 0; i < json.press_ld.size(); i++) {
                RoadStateLike like = json.press_ld.get(i);
                likeStr.append(RSTagHandler.generateLikeString(like.nick_name,
                        like.user_id));
                if (like.user_id == UserBean.uid) {
                    mLike.setChecked(true);
                    mLike.setTag(true);
                }
            }
            // Drops the last character appended after the final name, then adds the count; with
            // two likes the line ends in "2" followed by the human string resource.
            likeStr.setLength(likeStr.length() - 1);
            likeStr.append(json.press_ld.size() + getString(R.string.human));
            mLikePeople.setText(Html
                    .fromHtml(
                            likeStr.toString(),
                            null,
                            new RSTagHandler(
                                    new RSTagHandler.HtmlTagClickListener() {
                                        @Override
                                        public void onHtmlTagClick(String name,
                                                int id) {
                                            gotoUserDetailsPage(name, id);
                                        }
                                    })));
            mLikePeople.setClickable(true);
            mLikePeople.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mLike.setChecked(false);
            mLike.setTag(false);
            mLikePeople.setVisibility(View.GONE);
            // Hides the whole likes-and-comments container only when there are no likes and the
            // note's comment count is also zero.
            if (json.discuss_num == 0) {
                mCommentLikeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the comment count and appends rows: every row of the page, or only the last entry when
     * addlastitem is true, which is used after posting.
     */
    private void fillComment(CTripNoteDetailsDiscussJson json,
            boolean addlastitem) {

        // An empty page hides the shared container, even when likes are shown.
        if (json.data != null && json.data.size() > 0) {
            mCommentLikeLayout.setVisibility(View.VISIBLE);
        } else {
            mCommentLikeLayout.setVisibility(View.GONE);
        }

        if (json.data != null && json.data.size() > 0) {
            // Count is this page's size plus the full earlier pages; for example, page 3 with 4
            // rows gives 4 + 2 * 10 = 24.
            mCommentIcon
                    .setText(""
                            + (json.data.size() + (mPageCur - 1)
                                    * default_page_size));
            setResultData();
            mCommentAndIconLayout.setVisibility(View.VISIBLE);
            if (!addlastitem) {
                for (int i = 0; i < json.data.size(); i++) {
                    RoadStateDiscuss discuss = json.data.get(i);
                    TextView txv = makeTxv(discuss);
                    mCommentsLayout.addView(txv);
                }
            } else {
                RoadStateDiscuss discuss = json.data.get(json.data.size() - 1);
                TextView txv = makeTxv(discuss);
                mCommentsLayout.addView(txv);
            }
        } else {
            mCommentAndIconLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds one comment row whose HTML names link to user details. A tap elsewhere on the row
     * opens a reply box for that comment, unless a link was just tapped.
     */
    private TextView makeTxv(final RoadStateDiscuss discuss) {
        TextView txv = (TextView) LayoutInflater.from(this).inflate(
                R.layout.rs_txv, null);
        String comment = RSTagHandler.generateCommentString(discuss);
        txv.setText(Html
                .fromHtml(comment, null, new RSTagHandler(
                        new RSTagHandler.HtmlTagClickListener() {
                            @Override
                            public void onHtmlTagClick(String name, int id) {
                                mCommentClickSwitch = true;
                                gotoUserDetailsPage(name, id);
                            }
                        })));
        txv.setClickable(true);
        txv.setMovementMethod(LinkMovementMethod.getInstance());
        txv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCommentClickSwitch) {
                    ZXHLog.d("System.out", "TextView Onclick ");
                    // Tapping your own comment resets mDiscussId to 0 and opens nothing; tapping
                    // another user's comment opens a reply prefilled with the send-back string and
                    // their nick.
                    if (discuss.user_id == UserBean.uid) {
                        mDiscussId = 0;
                    } else {
                        mDiscussId = discuss.discussid;
                        String hint = getString(R.string.sendback)
                                + discuss.nick_name + ":";
                        showInputContent(false, discuss.discussid, hint);
                    }
                }

            }
        });
        return txv;
    }

    /**
     * Makes two passes over file_ld, both skipping entries that are not images. The first collects
     * URLs built with argument 1 for the picture viewer, and the second adds views loaded from
     * URLs built with argument 0.
     */
    private void fillVoiceAndPic(CTripTravelNoteBean json) {

        if (json.file_ld != null && json.file_ld.size() > 0) {
            List<String> picList = new ArrayList<String>();
            for (int i = 0; i < json.file_ld.size(); i++) {
                RidersHelpMediaFile rsf = json.file_ld.get(i);
                if ("image".equals(rsf.type)) {
                    String imageUrl = ImgAdo.getRoadStateFile(this, rsf.fileurl,
                            1);
                    picList.add(imageUrl);
                }
            }
            PictureModal modal = new PictureModal(getInitTitle(), picList);
            ImageClick onPicListener = new ImageClick(modal);
            int imageIndex = 0;
            for (int i = 0; i < json.file_ld.size(); i++) {
                RidersHelpMediaFile rsf = json.file_ld.get(i);
                if ("image".equals(rsf.type)) {
                    mGallery.setVisibility(View.VISIBLE);
                    String imageUrl = ImgAdo.getRoadStateFile(this, rsf.fileurl,
                            0);
                    View view = makeImageView(imageUrl);
                    view.setOnClickListener(onPicListener);
                    mGallery.addView(view);
                    // The tag counts only images, so for [audio, image, image] the tags are 0 and
                    // 1, matching their positions in picList.
                    view.setTag(imageIndex);
                    imageIndex++;
                }
            }
        }
    }

    /**
     * All thumbnails share one modal; a click sets its position from the view's tag, defaulting to
     * 0, and opens the viewer.
     */
    class ImageClick implements OnClickListener {
        private PictureModal modal;

        private ImageClick(PictureModal modal) {
            super();
            this.modal = modal;
        }

        @Override
        public void onClick(View v) {
            int index = 0;
            if (v.getTag() instanceof Integer) {
                index = (Integer) v.getTag();
            }
            modal.setiPosition(index);
            Bundle data = getExtrasNewData();
            data.putSerializable("galleryList", modal);
            CTripNoteDetailsActivity.this.redirectActivity(
                    PictureViewActivity.class, data);
        }

    }

    private View makeImageView(String imageUrl) {
        View view = LayoutInflater.from(this).inflate(R.layout.rs_img, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        setImage(imageView, imageUrl, BitmapCreator.newInstance(this));
        return view;
    }

    /**
     * The return from user details re-enables the comment rows' reply tap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case READ_USERDETAILS:
            mCommentClickSwitch = false;
            break;
        default:
            break;
        }
    }

    /**
     * Handles every task result on its id; the progress dialog is hidden first, whatever the
     * outcome.
     */
    @Override
    public void refreshUI(int what, Object params) {

        hideProgressDialog();
        if (params == null) {
            // A failed or empty follow-up page steps mPageCur back, so the count math in
            // fillComment still matches the pages shown.
            if (what == NoteDetailsTask.GET_DISCUSSLIST && mPageCur > 1)
                mPageCur--;
            showInfoPrompt(getResourceString(R.string.nodata));
        } else {
            if (what == NoteDetailsTask.GET_NOTEDETAILS) {
                Log.v("how", "CTrip NoteDetails get params of Details ,params "
                        + (params != null));
                CTripTravelNoteBean json = (CTripTravelNoteBean) params;
                mSingleNoteJson = json;
                fillView(json);
            } else if (what == NoteDetailsTask.GET_DISCUSSLIST) {
                CTripNoteDetailsDiscussJson json = (CTripNoteDetailsDiscussJson) params;
                Log.v("how", "CTrip NoteDetails getdiscusslist ,data "
                        + (json.data == null) + "  " + json.rows_count + "  "
                        + json.page_count + "  " + json.page_cur);
                mDiscussJson = json;
                if (json.data != null && json.data.size() > 0) {
                    Log.v("how",
                            "CTrip NoteDetails getdiscusslist ,size>0 ,rows_count "
                                    + json.rows_count);
                    fillComment(json, false);
                    // Chains page loads while rows remain; with rows_count 25: 25 > 10 loads page
                    // 2, 25 > 20 loads page 3, and 25 > 30 stops.
                    if (json.rows_count > mPageCur * default_page_size) {
                        mPageCur++;
                        AsynApplication.TaskManager.getInstance().addTask(
                                new NoteDetailsTask(
                                        NoteDetailsTask.GET_DISCUSSLIST,
                                        getIdentification()));
                    }
                }
            } else if (what == NoteDetailsTask.PRESS_LIKE) {

            } else if (what == NoteDetailsTask.WRITE_COMMENT) {
                hideKeybroad();
                BaseJson json = (BaseJson) params;
                ZXHLog.d("System.out", "COMMENT_COMMENT : " + json.msg);
                // Code 0 echoes the comment locally instead of reloading it; 401 shows the
                // bad-token dialog, and the input is cleared in either case.
                if (json.code == 0) {

                    RoadStateDiscuss dic = findDiscussInList(mDiscussJson,
                            mDiscussId);
                    RoadStateDiscuss newDic = new RoadStateDiscuss();
                    newDic.content = mCommentContent;
                    newDic.nick_name = UserBean.nick;
                    newDic.user_id = UserBean.uid;
                    // Reply fields are filled only when replying and the target is found in the
                    // page currently held.
                    if (mDiscussId != 0 && dic != null) {
                        newDic.reply_nick_name = dic.nick_name;
                        newDic.reply_user_id = dic.user_id;
                    }

                    mDiscussJson.data.add(newDic);
                    fillComment(mDiscussJson, true);
                    showTip("评论成功！");
                } else if (json.code == 401) {// token失效
                    AsynApplication.getInstance().showBadTokenDialog(mContext,
                            this);
                }
                clearInputContent();
            }
        }
    }

    private void clearInputContent() {
        mInputContent.setText("");
        mInputContent.setHint(R.string.typemessage);
    }


    /**
     * Started for a result so onActivityResult can clear mCommentClickSwitch.
     */
    private void gotoUserDetailsPage(String name, int id) {
        Bundle data = getExtrasNewData();
        data.putString("user_name", name);
        data.putInt("user_id", id);
        redirectActivityForResult(UserDetailsActivity.class, data,
                READ_USERDETAILS);
    }

    /**
     * Linear scan of the held page only; returns the first comment with that id, or null.
     */
    private RoadStateDiscuss findDiscussInList(
            CTripNoteDetailsDiscussJson json, int discussId) {
        RoadStateDiscuss discuss = null;
        for (int i = 0; i < json.data.size(); i++) {
            if (json.data.get(i).discussid == discussId) {
                discuss = json.data.get(i);
                break;
            }
        }
        return discuss;
    }

    /**
     * Returns the first like by that user, or null when there is none.
     */
    private RoadStateLike findLikeInList(CTripTravelNoteBean json, int userId) {
        RoadStateLike like = null;
        for (int i = 0; i < json.press_ld.size(); i++) {
            if (json.press_ld.get(i).user_id == userId) {
                like = json.press_ld.get(i);
                break;
            }
        }
        return like;
    }

    /**
     * Runs one request chosen by its id (71 to 74). The result, or null for an unknown id, becomes
     * refreshUI's params, where null is reported as no data.
     */
    class NoteDetailsTask extends ITask {

        private static final int GET_NOTEDETAILS = 71;
        private static final int PRESS_LIKE = 72;
        private static final int WRITE_COMMENT = 73;
        private static final int GET_DISCUSSLIST = 74;

        public NoteDetailsTask(int id, String identification) {
            super(id, identification);
        }

        @Override
        public Object doTask() {
            Object obj = null;
            if (mId == GET_NOTEDETAILS) {
                obj = mCTripAdo.getNoteDetails(mNoteId);
            } else if (mId == GET_DISCUSSLIST) {
                obj = mCTripAdo.getNoteDiscussList(mNoteId, default_page_size,
                        mPageCur);
            } else if (mId == PRESS_LIKE) {
                obj = mCTripAdo.pressLikeForNotes(mNoteId);
            } else if (mId == WRITE_COMMENT) {
                obj = mCTripAdo.writeCommentForNotes(mNoteId, mCommentContent,
                        mDiscussId);
            }
            return obj;
        }

    }

    @Override
    public String getIdentification() {
        return getLocalClassName();
    }

    @Override
    public void onDestroy() {
        // Unregisters before destruction so later task results are not delivered to this activity.
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A touch while a view has focus hides the keyboard and returns the hide result; otherwise the
     * default handling applies.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return getCurrentFocus() != null ? imm.hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), 0) : super.onTouchEvent(event);
    }

    /**
     * Replaces the result with the note's position and the like and comment counts parsed from the
     * on-screen text, so the caller gets the latest values on return.
     */
    private void setResultData() {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putInt("position", mPos);
        data.putInt("likenum", UConvert.ToInt(mLike.getText().toString()));
        data.putInt("commentnum", UConvert.ToInt(mCommentIcon.getText().toString()));
        intent.putExtras(data);
        CTripNoteDetailsActivity.this.setResult(RESULT_OK, intent);
    }
}
