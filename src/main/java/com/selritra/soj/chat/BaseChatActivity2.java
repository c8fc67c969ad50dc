/*
 * Base for chat screens: it builds the message list, input bar and recorder, stores sent and
 * received messages in the local chat database, and plays voice messages through one shared
 * MediaPlayer. initChatViews must run first, because it creates the adapter, database helper, temp
 * list and auto-play queue that the send, insert and click paths use. A message the user sends is
 * added to mChatTempList and shown at once, and sendMessageSuccess later drops it from that list
 * and sets its ismy to 2. Voice playback keeps the playing message's rid, ismy and icon views in
 * fields, which playVoice, showAnimation and stopPlayVoice all read. Received voice messages go
 * into a queue that plays one item at a time when auto-play is enabled.
 */
package com.selritra.soj.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.common.Constant;
import com.selritra.common.ado.ImgAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.db.DBChatInfo;
import com.selritra.common.util.UFile;
import com.selritra.common.util.UPreference;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.MainMenu;
import com.selritra.soj.adapter.ChatAdapter;
import com.selritra.soj.bean.AutoPlay;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.ActivityManager;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.ChatTextLayout;
import com.selritra.soj.view.XListView;
import com.selritra.soj.voice.RecordUtil;
import com.selritra.soj.voice.VoicePlayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public abstract class BaseChatActivity2 extends BaseActivity implements
        ChatTextLayout.OnChatLayoutClick, ChatAdapter.OnChatContentClickListener {

    public DBChatInfo mDBChatInfo;
    public ChatAdapter mAdapter;
    public ChatTextLayout chatTextLayout;
    public XListView mDropDownListView;
    /**
     * Holds the rid of the playing message as a string, or null when nothing plays;
     * VoicePlayClickListener compares it so that a second tap on the same message stops it.
     */
    public String playMsgId = null;
    protected RelativeLayout recordLayout;
    protected boolean isInitChatView;
    protected int mPageSize = 15;
    protected int mMinRid;
    /**
     * Read through getFlag, and send maps it with Constant.ChatFlag.ReadFlag2Mt to the mt of each
     * outgoing message.
     */
    protected int mFlag;
    protected boolean isPicViewBack;
    /**
     * The rid and ismy of the message being played; an ismy below zero selects the received-side
     * icons in showAnimation and the stop methods.
     */
    private int rid;
    private int ismy;
    /**
     * VoicePlayClickListener sets this to true before each playback it starts, so playVoice takes
     * the loudspeaker branch on that path.
     */
    private boolean isUseSpeaker;
    private RecordUtil mRecordUtil;
    /**
     * First-in, first-out queue of received voice messages: add2PlayList appends at the end and
     * autoPlayVoice removes index 0.
     */
    private List<AutoPlay> mAutoPlayVoice;
    private AnimationDrawable voiceAnimation = null;
    private ImageView voiceIconView;
    private ImageView voiceIconPlayView;
    private MediaPlayer mediaPlayer = null;
    public VoicePlayUtil mVoicePlayUtil;
    private boolean isPlaying = false;
    public boolean isShouldAutoPlay = false;// 是否需要自动播放
    /**
     * Messages the user sent whose confirmation has not arrived yet; addChatToList fills it only
     * for isMy messages.
     */
    public List<ChatMsgInfo> mChatTempList;

    /**
     * Removes the first pending entry with this rid, then sets the first adapter row with the same
     * rid to ismy 2 and redraws. If the pending list is empty it returns before the adapter is
     * touched, so the row is not updated.
     */
    public void sendMessageSuccess(int rid) {
        if (mChatTempList == null || mChatTempList.size() <= 0) {
            return;
        }
        ChatMsgInfo info;
        for (int i = 0; i < mChatTempList.size(); i++) {
            info = mChatTempList.get(i);
            if (info.rid == rid) {
                mChatTempList.remove(i);
                break;
            }
        }
        for (int i = 0; i < mAdapter.getItems().size(); i++) {
            info = mAdapter.getItems().get(i);
            if (info.rid == rid) {
                mAdapter.getItems().get(i).ismy = 2;
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Does the same removal and adapter update as sendMessageSuccess, with a log line first, and
     * returns null on every path.
     */
    protected ChatMsgInfo findRidInTempList(int rid) {
        ZXHLog.d("System.out", "find Rid = " + rid);
        if (mChatTempList == null || mChatTempList.size() <= 0) {
            return null;
        }
        ChatMsgInfo info;
        for (int i = 0; i < mChatTempList.size(); i++) {
            info = mChatTempList.get(i);
            if (info.rid == rid) {
                mChatTempList.remove(i);
                break;
            }
        }
        for (int i = 0; i < mAdapter.getItems().size(); i++) {
            info = mAdapter.getItems().get(i);
            if (info.rid == rid) {
                mAdapter.getItems().get(i).ismy = 2;
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
        return null;
    }

    /**
     * Sets isInitChatView first, because addChatToList ignores every message until this flag is
     * true.
     */
    protected void initChatViews() {
        isInitChatView = true;
        chatTextLayout = new ChatTextLayout(this,
                findViewById(R.id.chat_layoutmain), this);
        recordLayout = (RelativeLayout) find(R.id.layout_record);
        mRecordUtil = new RecordUtil();

        mDropDownListView = (XListView) find(R.id.droplistview);
        mAdapter = new ChatAdapter(this, this);
        mDropDownListView.setAdapter(mAdapter);

        mDropDownListView.setPullLoadEnable(false);
        mDropDownListView.setPullRefreshEnable(true);
        // On touch-down it hides the keyboard, then hands the event to the list's own onTouchEvent
        // and returns that result, so scrolling and pull-to-refresh keep working.
        mDropDownListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideKeybroad();
                        break;
                }
                return mDropDownListView.onTouchEvent(event);
            }
        });
        mVoicePlayUtil = new VoicePlayUtil(null);
        mAutoPlayVoice = new ArrayList<AutoPlay>();
        mDBChatInfo = new DBChatInfo(this);
        mChatTempList = new ArrayList<ChatMsgInfo>();
    }

    @Override
    public void onPause() {
        super.onPause();
        // If initChatViews never ran, recordLayout is null; the catch stops that
        // NullPointerException from escaping onPause.
        try {
            recordLayout.setVisibility(View.GONE);
            mRecordUtil.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks every pair i < j and takes rid i as a candidate when rid i <= rid j. The first
     * candidate is kept as it is, and later ones replace it only if positive and smaller. Example
     * with rids [5, 3, 8]: pair (5,3) fails, (5,8) gives 5, (3,8) gives 3, so the result is 3. The
     * last element is never a candidate, so [5, 3] or a one-item list gives 0. A null list also
     * gives 0.
     */
    public int getListMinRid(List<ChatMsgInfo> list) {
        if (list == null)
            return 0;
        int nowRid = 0;
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                ChatMsgInfo chatMsgInfo = list.get(i);
                ChatMsgInfo chatMsgInfo2 = list.get(j);
                if (chatMsgInfo.rid <= chatMsgInfo2.rid) {
                    if (nowRid == 0)
                        nowRid = chatMsgInfo.rid;
                    else {
                        if (chatMsgInfo.rid > 0) {
                            if (nowRid > chatMsgInfo.rid)
                                nowRid = chatMsgInfo.rid;
                        }
                    }
                }
            }
        }
        // A positive rid from isOnlyOneInList overrides the pairwise result.
        int tempRid = isOnlyOneInList(list);
        if (tempRid > 0)
            nowRid = tempRid;
        return nowRid;
    }

    /**
     * Returns the rid of the message only when exactly one message has one of these three mt
     * codes. With zero matches or two or more matches it returns 0.
     */
    public int isOnlyOneInList(List<ChatMsgInfo> list) {
        List<ChatMsgInfo> temp = new ArrayList<ChatMsgInfo>();
        for (int i = 0; i < list.size(); i++) {
            ChatMsgInfo chatMsgInfo = list.get(i);
            if ("1013".equals(chatMsgInfo.mt)
                    || "3009".equals(chatMsgInfo.mt)
                    || chatMsgInfo.mt.equals("6007")) {
                temp.add(chatMsgInfo);
            }
        }
        int rid = 0;
        if (temp.size() == 1) {
            rid = temp.get(0).rid;
        }
        return rid;
    }

    /**
     * 插入一批数据
     *
     * @param list
     */
    protected void insertChatInfo(List<ChatMsgInfo> list) {
        if (list == null || list.size() <= 0)
            return;
        for (int i = 0; i < list.size(); i++) {
            final ChatMsgInfo chat = list.get(i);
            if (UserBean.uid == chat.suid)
                chat.ismy = 2;
            else
                chat.ismy = -1;
            mDropDownListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDBChatInfo.sendInsert(chat, true, true, true);
                    addChatToList(chat, false);
                }
            }, 100 * i);
        }
    }

    protected void clearChatInfo() {
        mAdapter.recyle();
    }

    @Override
    public void onChatContentClick(int ismy, int rid, int position,
                                   String type, String msg, TextView soundPoint, ImageView voiceIconView,
                                   ImageView voiceIconPlayView) {
        // A voice row still at ismy -1 is marked -2, loses its indicator drawable and is updated
        // in the database before playback. This happens once per message, because later clicks
        // find -2.
        if ("voice".equals(type)) {
            if (((ChatMsgInfo) mAdapter.getItem(position)).ismy == -1) {
                ((ChatMsgInfo) mAdapter.getItem(position)).ismy = -2;
                if (soundPoint != null) {
                    soundPoint.setCompoundDrawables(null, null, null, null);
                }
                mDBChatInfo.UpdateVoice(rid);
            }
            VoicePlayClickListener(ismy, rid, msg, voiceIconView,
                    voiceIconPlayView);
        } else if ("image".equals(type)) {
            // Paths that are not under external storage are treated as remote names and resolved
            // through ImgAdo.GetImgUrl2 before the gallery opens with this single picture.
            if (!msg.startsWith(Environment.getExternalStorageDirectory()
                    .toString()))
                msg = ImgAdo.GetImgUrl2(this, msg, 1);
            ZXHLog.d("888", "local image path : " + msg);
            List<String> list = new ArrayList<String>();
            list.add(msg);
            PictureModal modal = new PictureModal(getInitTitle(), list);
            Bundle data = getExtrasNewData();
            data.putSerializable("galleryList", modal);
            // Set before leaving for the picture viewer, so the subclass can tell on return that
            // the viewer was shown.
            isPicViewBack = true;
            redirectActivity(PictureViewActivity.class, data);
        }
    }

    /**
     * 播放声音
     *
     * @param message
     * @param voiceIconView
     * @param voiceIconPlayView
     */
    public void VoicePlayClickListener(int ismy, int rid, String message,
                                       ImageView voiceIconView, ImageView voiceIconPlayView) {
        if (isPlaying) {
            if (playMsgId != null && playMsgId.equals(rid + "")) {
                stopPlayVoice();
                return;
            } else {
                stopPlayVoice();
            }
        }
        this.rid = rid;
        this.ismy = ismy;
        this.voiceIconView = voiceIconView;
        this.voiceIconPlayView = voiceIconPlayView;
        isUseSpeaker = true;
        // 播放语音
        playVoice(message);
    }

    /**
     * stop play voice
     */
    public void stopPlayVoice() {
        // stop play voice
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (voiceIconView != null) {
            if (ismy < 0) {
                voiceIconPlayView.setImageResource(R.drawable.jl);
                voiceIconView.setImageResource(R.drawable.chat_voice_playing3);
            } else {
                voiceIconPlayView.setImageResource(R.drawable.jw);
                voiceIconView.setImageResource(R.drawable.chat_voice_playing3);
            }
        }
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        playMsgId = null;
        if (isShouldAutoPlay) {
            autoPlayVoice();
        }
    }

    /**
     * stop play voice
     */
    public void stopPlayVoice2() {
        // stop play voice
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }

        if (voiceIconView != null) {
            if (ismy < 0) {
                voiceIconPlayView.setImageResource(R.drawable.jl);
                voiceIconView.setImageResource(R.drawable.chat_voice_playing3);
            } else {
                voiceIconPlayView.setImageResource(R.drawable.jw);
                voiceIconView.setImageResource(R.drawable.chat_voice_playing3);
            }
        }
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        playMsgId = null;
    }

    /**
     * 播放语音
     *
     * @param filePath
     */
    public void playVoice(String filePath) {
        // Paths outside the external card are resolved through ImgAdo.GetImgUrl2. A local path
        // that is missing or is not a regular file returns before any state changes.
        if (!filePath.startsWith(UFile.getExCardPath())) {
            filePath = ImgAdo.GetImgUrl2(context, filePath, 0);
        } else {
            File f = new File(filePath);
            if (f.exists() && f.isFile()) {
            } else {
                return;
            }
        }
        // Stored as the string form of rid so VoicePlayClickListener can compare it with rid + "".
        playMsgId = rid + "";
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // Loudspeaker output uses normal mode on the ring stream; otherwise sound goes to the
        // earpiece in call mode on the voice-call stream.
        if (isUseSpeaker) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        // Sets the field to null after release, so the stopPlayVoice call that
                        // follows skips its own stop and release on this finished player.
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                            stopPlayVoice();
                        }
                    });
            // Set before start so that stopPlayVoice releases this player if it runs later.
            isPlaying = true;
            mediaPlayer.start();
            showAnimation();
        } catch (Exception e) {
            // Releases the player only when the failure happened before isPlaying was set, that is
            // during setDataSource or prepare.
            if (!isPlaying && mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    // show the voice playing animation
    private void showAnimation() {
        // play voice, and start animation
        if (ismy < 0) {
            voiceIconView.setImageResource(R.anim.voice_from_icon);
            voiceIconPlayView.setImageResource(R.drawable.tz);
        } else {
            voiceIconView.setImageResource(R.anim.voice_to_icon);
            voiceIconPlayView.setImageResource(R.drawable.tz_b);
        }
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    /**
     * Uses the stop variant without auto-play, so that starting a recording does not start the
     * next queued voice.
     */
    @Override
    public void onRecordStart(String mRecordPath) {
        stopPlayVoice2();
    }

    @Override
    public void onRecordCancel(String mRecordPath, int state) {
    }

    /**
     * Opens the profile of the message sender with its uid and name.
     */
    @Override
    public void onChatHeadClick(ChatMsgInfo info) {
        Bundle data = getExtrasNewData();
        gotoUserDetails(data, info.suid, info.suname);
    }

    @Override
    public void onChatHeadLongClick(ChatMsgInfo info) {

    }

    /**
     * Sends with an empty group name and dataid 0.
     */
    public ChatMsgInfo send(int id, final String content, String type,
                            long voiceSize, boolean isGroup) {
        return send(id, content, type, voiceSize, isGroup, "");
    }

    public ChatMsgInfo send(int id, final String content, String type,
                            long voiceSize, boolean isGroup, String groupName) {
        return send(id, content, type, voiceSize, isGroup, groupName, 0);
    }

    /**
     * Empty or null content returns null and stores nothing. For a group, group_id takes the id
     * and ruid is the user's own uid; for a private chat the id becomes ruid. The returned object
     * comes from sendInsert, and addChatToList does nothing if it is null.
     */
    public ChatMsgInfo send(int id, final String content, String type,
                            long voiceSize, boolean isGroup, String groupName, int dataid) {
        if (TextUtils.isEmpty(content))
            return null;
        ChatMsgInfo info = new ChatMsgInfo();
        info.suid = UserBean.uid;
        if (isGroup) {
            info.group_id = id;
            info.ruid = UserBean.uid;
        } else {
            info.ruid = id;
        }
        info.mct = type;
        info.msg = content;
        info.size = voiceSize;
        info.dataid = dataid;
        info.suicon = UserBean.smallface;
        info.groupname = groupName;
        info.suname = UserBean.nick;
        info.mt = Constant.ChatFlag.ReadFlag2Mt(getFlag());
        info = mDBChatInfo.sendInsert(info, true, isGroup, false);
        addChatToList(info, true);
        return info;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlayVoice();
    }

    /**
     * Does nothing until initChatViews has run. Each message is added to the adapter, updated in
     * the database with its rid, and scrolled into view as the last row.
     */
    protected void addChatToList(ChatMsgInfo info, boolean isMy) {
        if (info == null)
            return;
        if (isInitChatView()) {
            if (isMy)
                mChatTempList.add(info);
            mAdapter.add(info, true);
            mDBChatInfo.Update(info.rid);
            mDropDownListView.setSelection(mAdapter.getCount() - 1);
            if (!isMy && "voice".equals(info.mct)) {
                // The Handler uses the calling thread's looper, so add2PlayList runs in a later
                // message on that thread rather than inline.
                Handler handler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        add2PlayList(info);
                        return true;
                    }
                });
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 根据显示数据的位置，获得其所在的视图的样子
     */
    private View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition
                + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Reads the icon views from the list's last child, taken as the row just added after the
     * scroll to the end, and records the last adapter position. The item is then appended to the
     * queue and playing is attempted.
     */
    private void add2PlayList(ChatMsgInfo info) {
        View v = mDropDownListView.getChildAt(mDropDownListView
                .getChildCount() - 1);
        AutoPlay ap = new AutoPlay();
        ap.position = mAdapter.getCount() - 1;
        ap.ismy = info.ismy;
        ap.rid = info.rid;
        ap.message = info.msg;
        ap.voiceIconPlayView = (ImageView) v
                .findViewById(R.id.receive_play_amr_sound);
        ap.voiceIconView = (ImageView) v
                .findViewById(R.id.receive_playimg_amr_sound);
        ap.amrSound = (TextView) v.findViewById(R.id.chat_receive_tip);
        mAutoPlayVoice.add(mAutoPlayVoice.size(), ap);
        autoPlayVoice();
    }

    /**
     * Plays only when the DRIVER_KEY preference and isShouldAutoPlay are both true, the queue is
     * not empty and nothing is playing. One item starts per call, and later items follow through
     * stopPlayVoice when each playback completes. The queued item goes through onChatContentClick,
     * so it is marked as played like a tapped message.
     */
    public void autoPlayVoice() {
        boolean isAutoPlay = UPreference.getBoolean(this, "DRIVER_KEY", false);
        if (isAutoPlay && isShouldAutoPlay && mAutoPlayVoice != null
                && mAutoPlayVoice.size() > 0 && !isPlaying) {
            AutoPlay ap = mAutoPlayVoice.remove(0);
            this.onChatContentClick(ap.ismy, ap.rid, ap.position, ap.type,
                    ap.message, ap.amrSound, ap.voiceIconView, ap.voiceIconPlayView);
        }
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int flag) {
        this.mFlag = flag;
    }

    public boolean isInitChatView() {
        return isInitChatView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Hands every activity result to the chat input layout; before initChatViews has run, it
        // only shows the choosepic_err prompt.
        if (chatTextLayout != null) {
            chatTextLayout.onActivityResult(requestCode, resultCode, data);
        } else {
            this.showPrompt(R.string.choosepic_err);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // After finishing, MainMenu is started when ActivityManager does not list it, so closing
        // the chat does not leave the app without its main menu.
        if (!ActivityManager.getActivityManager().isContain(MainMenu.class)) {
            Intent intent = new Intent();
            intent.setClass(this, MainMenu.class);
            startActivity(intent);
        }
    }
}
