/*
 * Hosts the riders-help home screen. It shows a ViewPager of fragments from RSFragmentFactory
 * under a TabPageIndicator, and two header buttons: one opens a read-aloud dialog, the other opens
 * RidersHelpCommitProActivity for a result. The dialog copies the current tab's list into
 * ttsListData, shows the item at curTag and speaks its title and content with SpeechSynthesizer.
 * After speech, an item with an "amr" file passes its clip to VoicePlayUtil and the next item
 * starts when the clip ends; an item without one moves on at once. The flags ifPlay, isSameOne and
 * isTtsVoicePlay and the index curTag are shared by the button listener, both playback listeners
 * and the close handlers, so each path resets them together. Favourite toggles run as
 * FavActionTask through TaskManager and return in refreshUI; changed items gather in the static
 * mTempFavList, which goes to the fragment at index 2 when the dialog closes or a
 * QUESTION_DETAIL_ISWISH broadcast arrives.
 */
package com.selritra.soj.activites.ridershelp;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selritra.common.ado.AdoManager;
import com.selritra.common.ado.ImgAdo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.ridershelp.RidersHelpDetailsBean;
import com.selritra.common.bean.ridershelp.RidersHelpMediaFile;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.adapter.CommonAdapter;
import com.selritra.soj.adapter.ViewHolder;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.AsynApplication.TaskManager;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.fragment.RSFragmentFactory;
import com.selritra.soj.view.MyListView;
import com.selritra.soj.view.viewpager.IconPagerAdapter;
import com.selritra.soj.view.viewpager.TabPageIndicator;
import com.selritra.soj.voice.VoicePlayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 车友互助首页
 */
public class RidersHelpIndexActivity extends BaseActivity implements BaseHead.TwoExtend, IUIController {
    /**
     * Used as the log tag in mTtsInitListener.
     */
    private static String TAG = RidersHelpIndexActivity.class.getSimpleName();
    /**
     * Request code passed to redirectActivityForResult for the commit screen; onActivityResult
     * matches it to show the push count and forward the result to the first page.
     */
    public static int TAGS_MY_PRO = 0;
    private GoogleMusicAdapter adapter;
    private TabPageIndicator indicator;
    private ViewPager pager;
    /**
     * Read by getIconResId at the page index, so it needs at least as many entries as
     * ridershelp_type has titles.
     */
    private static final int[] ICONS = new int[] { 0, 0, 0 };
    /**
     * Tab titles from R.array.ridershelp_type; their count is the adapter's page count.
     */
    private String[] mContent;
    private RSFragmentFactory mRSFragFactory;
    /**
     * Index into ttsListData of the item shown in the dialog; set to 0 on open and close, and
     * clamped to 0..size-1 by the previous and next buttons.
     */
    private int curTag = 0;
    /**
     * True while the dialog is in playing state; it picks the play button's action and decides
     * whether changePlayPos1 starts speech for a new item.
     */
    private boolean ifPlay = false;
    // 标识是否为同一条。
    private boolean isSameOne = false;
    /**
     * Snapshot of the current tab's list, taken when the dialog opens; the buttons, both playback
     * listeners and refreshUI all index it with curTag.
     */
    private List<RidersHelpDetailsBean> ttsListData = new ArrayList<RidersHelpDetailsBean>();
    private int playmode = 0;
    // 缓冲进度
    private int mPercentForBuffering = 0;
    // 播放进度
    private int mPercentForPlaying = 0;
    // 引擎类型
    private String mEngineType = "cloud";
    /**
     * Created in onCreate and destroyed in onDestroy; setParam runs before each startSpeaking
     * because it first clears every parameter.
     */
    private SpeechSynthesizer mTts;
    private Toast mToast;
    /**
     * Read only by setParam, for speed, pitch, volume and stream type, each as a string with a
     * default when the key is absent.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Voice name applied only when mEngineType is "cloud"; the local branch sets an empty voice.
     */
    private String voicer = "xiaoyan";
    /**
     * Plays the "amr" voice clips; its completion callback, mVoiceListener, advances the list only
     * when the clip followed speech.
     */
    private VoicePlayUtil mVoicePlayUtil;
    private Context mContext;
    /**
     * True when the current clip was queued automatically after speech rather than from the
     * dialog's checkbox; the play button then pauses or resumes the clip instead of speech, and
     * onPlayComplete moves to the next item.
     */
    private boolean isTtsVoicePlay = false;
    private boolean isTtsTextPlay = false;
    // 创建DisplayImageOptions对象
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            // 设置下载的图片是否缓存在内存中
            .cacheInMemory(true)
            // 设置下载的图片是否缓存在SD卡中
            .cacheOnDisc(true)
            // 保留Exif信息
            .considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(200))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(20)).build();// 构建完成
    /**
     * Set to the first list item when the dialog opens; later navigation reads
     * ttsListData.get(curTag) instead.
     */
    private RidersHelpDetailsBean curItem = new RidersHelpDetailsBean();
    private ImageButton icon_love_btn;
    private TextView tab_content;
    private TextView pro_title;
    private TextView pro_body;
    private MyListView myListView;
    private ScrollView scroll_view;
    private TtsImageAdapter picListAdapter;
    private CheckBox mPlayStop;
    private TextView mVoiceSize;
    /**
     * Address returned by ImgAdo.getRoadStateFile for the most recently queued voice clip.
     */
    private String curProVoiceUrl;
    private TextView name_content;
    private TextView addr_content;
    private TextView end_time_content;
    private TextView reply_num_content;
    private ImageButton priview_btn;
    private ImageButton next_btn;
    private ImageButton play_btn;
    private LinearLayout mVoiceLayout;
    /**
     * questionid of the item shown, written by initDialogData; FavActionTask reads it when doTask
     * runs, not when the task is created.
     */
    private int ttsCurProId;
    private String ttsCurStr;
    /**
     * Rebuilt on each showTtsPlayDialog call and cancelled in onDestroy.
     */
    private Dialog dialog;

    /**
     * Sets up the layout and header, then creates the synthesizer, the reusable toast and the
     * preference store that setParam reads, and finally builds the pager and registers the
     * broadcast receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ridershelp_index);
        initActivityTwoExtend(R.string.ridershelp_title, this);

        mContext = this;
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mSharedPreferences = getSharedPreferences("com.iflytek.setting",
                Activity.MODE_PRIVATE);
        startThirdActivity(DetailsPagerActivity.class);

        initViews();
        setupViews();
        registerReceiver();
    }
    /**
     * Set by registerReceiver; onDestroy unregisters it only when non-null.
     */
    private MyBro1 myBro1;
    @Override
    public void initViews() {
        // The page count comes from these titles, so the fragment factory must supply a fragment
        // for each title index.
        mContent = getResources().getStringArray(
                R.array.ridershelp_type);
        adapter = new GoogleMusicAdapter(getSupportFragmentManager());
        mRSFragFactory = new RSFragmentFactory();
        mRSFragFactory.initRidersHelpFrag();

        pager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to two pages on either side of the current one alive instead of destroying
        // their views.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        // mVoiceListener is a field initialiser, so it is already set when this runs.
        mVoicePlayUtil = new VoicePlayUtil(mVoiceListener);

        // Registers this activity as an IUIController with TaskManager; onDestroy unregisters it.
        TaskManager.getInstance().registerUIController(this);

    }

    @Override
    public void setupViews() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Only RESULT_OK with the commit request code is handled, and data must then carry a
        // "friend_nums" string, shown as the number of riders the post was pushed to.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TAGS_MY_PRO) {
                String nums = data.getStringExtra("friend_nums");
                showInfoPrompt("已成功推送给 " + nums + " 个车友");
                // Switches to the first page and passes the same result on to the fragment at
                // index 0.
                pager.setCurrentItem(0, true);
                Fragment f = adapter.getItem(0);
                f.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == TAGS_MY_PRO) {

            }
        }
        // super runs for every result, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by the base header. The first extra button opens the read-aloud dialog; the second
     * opens RidersHelpCommitProActivity with a "title" extra under request code TAGS_MY_PRO.
     */
    @Override
    public void initExtendMore(View oneMoreLayout, TextView oneMoreExtend,
            View twoMoreLayout, TextView twoMoreExtend) {
        oneMoreLayout.setVisibility(View.VISIBLE);
        twoMoreLayout.setVisibility(View.VISIBLE);

        oneMoreExtend.setBackgroundResource(R.drawable.icon_spead);
        twoMoreExtend.setBackgroundResource(R.drawable.icon_write);

        oneMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTtsPlayDialog();

            }
        });

        twoMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = getExtrasNewData();
                data.putString("title", getString(R.string.my_pro));
                redirectActivityForResult(RidersHelpCommitProActivity.class, data, TAGS_MY_PRO);
            }
        });
    }

     
    /**
     * Feeds the ViewPager and indicator: each page comes from mRSFragFactory by position, its
     * title is the upper-cased mContent entry, and its icon is read from ICONS at the same index.
     */
    public class GoogleMusicAdapter extends FragmentPagerAdapter implements IconPagerAdapter{
        private List<MainFragment> mFrags = new ArrayList<MainFragment>();

        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mRSFragFactory.getRidersHelpFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps a position past the title count back onto the titles; with 3
            // titles, position 4 shows title 1.
            return mContent[position % mContent.length].toUpperCase();
        }

        @Override
        public int getIconResId(int index) {
            return ICONS[index];
        }

        @Override
        public int getCount() {
            return mContent.length;
        }

        public MainFragment getFrag(int index) {
            return (MainFragment) mRSFragFactory.getRSFragment(index);
        }

    }

    /**
     * Reuses the single mToast, so a new tip replaces the text on screen rather than queueing
     * another toast.
     */
    @Override
    protected void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }

    // 显示播放列表对话框
    private void showTtsPlayDialog() {
        // Takes a fresh copy of the current tab's list on each open, so the dialog always starts
        // at the first item of the visible tab.
        playmode = 2;
        ttsListData.clear();
        ttsListData.addAll(getListData());

        // bean is the item from the last QUESTION_DETAIL_ISWISH broadcast; the first list entry
        // with the same questionid is swapped for it at the same index, so its favourite state
        // wins.
        if (bean != null) {
            for (int i = 0; i < ttsListData.size(); i++) {
                if (ttsListData.get(i).questionid == bean.questionid) {
                    ttsListData.remove(i);
                    ttsListData.add(i, bean);
                    break;
                }
            }
        }

        // An empty tab only shows a tip and returns before any dialog view is inflated.
        if (ttsListData == null || ttsListData.size() < 1) {
            showTip("无数据可供播放！");
            return;
        }
        // initDialogData below only fills the views; speech starts from the play button.
        curItem = ttsListData.get(0);
        curTag = 0;

        // The view fields are reassigned on each open, so the listeners and callbacks write into
        // the newest dialog's views.
        dialog = new Dialog(mContext);
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.riders_help_tts_dialog, null);

        tab_content = (TextView) v.findViewById(R.id.tab_content);
        pro_title = (TextView) v.findViewById(R.id.pro_title);
        pro_body = (TextView) v.findViewById(R.id.pro_body);
        myListView = (MyListView) v.findViewById(R.id.image_list);
        scroll_view = (ScrollView) v.findViewById(R.id.scroll_view);
        mVoiceLayout = (LinearLayout) v.findViewById(R.id.voicelayout_content);
        mPlayStop = (CheckBox) v.findViewById(R.id.play_stop);
        mVoiceSize = (TextView) v.findViewById(R.id.voicesize);

        name_content = (TextView) v.findViewById(R.id.name_content);
        addr_content = (TextView) v.findViewById(R.id.addr_content);
        end_time_content = (TextView) v.findViewById(R.id.end_time_content);
        reply_num_content = (TextView) v.findViewById(R.id.reply_num_content);

        icon_love_btn = (ImageButton) v.findViewById(R.id.icon_love_btn);
        // All four buttons share dialogBtnListener, which branches on the view id.
        icon_love_btn.setOnClickListener(dialogBtnListener);
        priview_btn = (ImageButton) v.findViewById(R.id.priview_btn);
        priview_btn.setOnClickListener(dialogBtnListener);
        play_btn = (ImageButton) v.findViewById(R.id.play_btn);
        play_btn.setOnClickListener(dialogBtnListener);
        next_btn = (ImageButton) v.findViewById(R.id.next_btn);
        next_btn.setOnClickListener(dialogBtnListener);

        // The views must be looked up first, since initDialogData and fillVoiceAndPic write into
        // them.
        initDialogData(curItem);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        // Times 10 then divided by 10 leaves the full display width; 1080 gives 1080. The height
        // wraps the content.
        int width = ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getWidth() * 10 / 10;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Back key, outside touch and cancel all end in cacelTtsPlayDialog.
        dialog.setOnCancelListener(new DisDialog(0));
        dialog.setOnKeyListener(new DisDialog(0));
        dialog.show();
    }

    /**
     * Previous and next first stop speech and the clip and clear isSameOne and isTtsVoicePlay, so
     * the new item starts from its text; play toggles between playing and paused.
     */
    final View.OnClickListener dialogBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View btnView) {

            switch (btnView.getId()) {
            case R.id.priview_btn: {
                isSameOne = false;
                isTtsVoicePlay = false;
                mTts.stopSpeaking();
                mVoicePlayUtil.stop();

                // At the first item, previous stops playback, shows the paused icon and keeps
                // curTag at 0.
                if (curTag <= 0) {
                    ifPlay = false;
                    play_btn.setBackgroundResource(R.drawable.tts_pause_btn_selector0);
                    curTag = 0;
                    showTip("已是首条");
                } else {
                    curTag -= 1;
                    // changePlayPos1 redraws the dialog and, if ifPlay is still true, speaks the
                    // new item at once, so stepping while playing keeps playing.
                    changePlayPos1(ttsListData.get(curTag));
                }
            }
                break;
            case R.id.play_btn: {

                // When isSameOne is set, the user paused this same item, so play resumes the clip
                // or the speech, chosen by isTtsVoicePlay; otherwise both players stop and speech
                // restarts from the title.
                if (!ifPlay) {

                    ifPlay = true;

                    play_btn.setBackgroundResource(R.drawable.tts_play_btn_selector0);

                    if (isSameOne) {
                        isSameOne = false;
                        if (isTtsVoicePlay) {
                            mVoicePlayUtil.start();
                        } else {
                            mTts.resumeSpeaking();
                        }
                    } else {
                        mTts.stopSpeaking();
                        mVoicePlayUtil.stop();
                        setParam();
                        int code = mTts.startSpeaking(getPlayPositionStr(ttsListData.get(curTag)),
                                mTtsListener);
                        if (code != ErrorCode.SUCCESS) {
                            showTip("语音合成失败,错误码: " + code);
                        }
                    }

                } else {
                    // Pausing sets isSameOne so the next press resumes instead of restarting, then
                    // pauses whichever player is active.
                    ifPlay = false;

                    isSameOne = true;

                    play_btn.setBackgroundResource(R.drawable.tts_pause_btn_selector0);

                    if (isTtsVoicePlay) {
                        mVoicePlayUtil.pause();
                    } else {
                        mTts.pauseSpeaking();
                    }
                }

            }
                break;
            case R.id.next_btn: {
                isSameOne = false;
                isTtsVoicePlay = false;
                mTts.stopSpeaking();
                mVoicePlayUtil.stop();

                // At the last item, next stops playback, shows the paused icon and keeps curTag at
                // the last index.
                if (curTag >= ttsListData.size() - 1) {

                    ifPlay = false;

                    play_btn.setBackgroundResource(R.drawable.tts_pause_btn_selector0);

                    curTag = ttsListData.size() - 1;

                    showTip("已是最后一条！");
                } else {
                    curTag += 1;
                    changePlayPos1(ttsListData.get(curTag));
                }

            }
                break;
            case R.id.icon_love_btn:
                // An iswish of 0 sends an add request and any other value a cancel; the task id
                // carries the action into doTask and refreshUI.
                if (ttsListData.get(curTag).iswish == 0) {
                    TaskManager.getInstance().addTask(
                            new FavActionTask(FavActionTask.ADD_FAV,
                                    getIdentification()));
                } else {// 已喜欢，点击后取消喜欢。
                    TaskManager.getInstance().addTask(
                            new FavActionTask(FavActionTask.CACEL_FAV,
                                    getIdentification()));
                }
                break;
            default:
                break;

            }
        }

    };

    /**
     * Fills the dialog from one item: scrolls to the top, shows tags, title and the heart icon
     * (filled when iswish is 1), hides the body when content is empty, rebuilds the voice row and
     * images through fillVoiceAndPic, and stores the spoken text and questionid.
     */
    private void initDialogData(RidersHelpDetailsBean item) {

        scroll_view.smoothScrollTo(0, 0);

        tab_content.setText(item.tags);
        pro_title.setText(item.title);
        icon_love_btn.setBackgroundResource(item.iswish == 1 ? R.drawable.icon_love_b_d
                : R.drawable.icon_love_b);

        pro_body.setText(!TextUtils.isEmpty(item.content) ? item.content : "");
        pro_body.setVisibility(!TextUtils.isEmpty(item.content) ? View.VISIBLE
                : View.GONE);

        fillVoiceAndPic(item);

        name_content.setText(item.nick_name);
        addr_content.setText(item.locate);
        end_time_content.setText(item.tm + "结束");
        reply_num_content.setText(item.discuss_num + "");

        ttsCurStr = getPlayPositionStr(item);
        ttsCurProId = item.questionid;
    }

    /**
     * Builds a new TtsImageAdapter over picList on each call and hides the image list when picList
     * is empty, so fillVoiceAndPic must fill picList first.
     */
    private void setAdapter() {
        picListAdapter = new TtsImageAdapter(mContext, picList,
                R.layout.tts_play_image_item);
        myListView.setAdapter(picListAdapter);

        if (picList.size() > 0) {
            myListView.setVisibility(View.VISIBLE);
        } else {
            myListView.setVisibility(View.GONE);
        }

    }

    /**
     * A null list (an item with no files) holds none. Each entry's type must be non-null, because
     * equals is called on type itself.
     */
    private boolean isContainSomeFile(List<RidersHelpMediaFile> list, String fileType) {
        if (list == null) {
            return false;
        }
        for (RidersHelpMediaFile bean : list) {
            if (bean.type.equals(fileType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the title between dots with the content and a final period; title "A" and content "B"
     * give "...A..B.". By Java string concatenation, a null part appears as the word null.
     */
    private String getPlayPositionStr(RidersHelpDetailsBean item) {
        String s = "..." + item.title + "..";
        String s1 = item.content + ".";
        return s + s1;
    }

    /**
     * Moves the dialog to a new item: it redraws the views, clears isTtsVoicePlay so completion
     * treats this as a fresh text pass, and only while ifPlay is true applies setParam and starts
     * speaking. A failed start resets the play flags, stops both players, shows the paused icon
     * and shows a tip with the code.
     */
    private void changePlayPos1(RidersHelpDetailsBean item) {

        initDialogData(item);

        isTtsVoicePlay = false;
        if (ifPlay) {
            setParam();
            int code = mTts.startSpeaking(getPlayPositionStr(item),
                    mTtsListener);
            if (code != ErrorCode.SUCCESS) {
                isSameOne = false;
                ifPlay = false;
                isTtsVoicePlay = false;
                play_btn.setBackgroundResource(R.drawable.tts_pause_btn_selector0);

                mTts.stopSpeaking();
                mVoicePlayUtil.stop();

                showTip("语音合成失败,错误码: " + code);
            }
        }

    }

    @Override
    protected void onDestroy() {

        TaskManager.getInstance().unRegisterUIController(this);
        mVoicePlayUtil.stop();

        mTts.stopSpeaking();
        // Releases the synthesizer; mTts is not used again after this.
        mTts.destroy();

        // Dialog.cancel also fires the DisDialog cancel listener, so its close path runs here too.
        if (dialog != null) {
            curTag = 0;
            dialog.cancel();
            dialog = null;
        }

        if (myBro1 != null) {
            unregisterReceiver(myBro1);
        }

        super.onDestroy();
    }

    /**
     * Returns the activity's local class name, which each FavActionTask receives as its
     * identification.
     */
    @Override
    public String getIdentification() {
        return this.getLocalClassName();
    }

    /**
     * Favourite action task: mId selects ADD_FAV or CACEL_FAV, doTask calls the matching
     * AdoManager method for ttsCurProId and returns its result, and any other id returns null.
     * refreshUI later branches on the same id.
     */
    class FavActionTask extends ITask {
        private static final int ADD_FAV = 1;
        private static final int CACEL_FAV = 2;

        public FavActionTask(int id, String identification) {
            super(id, identification);
        }

        @Override
        public Object doTask() {
            Object obj = null;
            if (mId == ADD_FAV) {
                obj = AdoManager.getInstance(mContext)
                        .ridersHelpAddFavourite(ttsCurProId);
            } else if (mId == CACEL_FAV) {
                obj = AdoManager.getInstance(mContext)
                        .ridersHelpCacenlFavourite(ttsCurProId);
            }

            return obj;
        }

    }

    /**
     * Receives FavActionTask results by id. A null result shows the no-data prompt. Otherwise the
     * result is a BaseJson: code 0 sets iswish on the item at curTag, swaps the heart icon and
     * adds the item to mTempFavList, while other codes show json.msg. On cancel, code 401 also
     * opens the bad-token dialog.
     */
    @Override
    public void refreshUI(int id, Object params) {
        hideProgressDialog();
        if (params == null) {
            showInfoPrompt(getResourceString(R.string.nodata));
        } else {
            BaseJson json = (BaseJson) params;
            if (id == FavActionTask.CACEL_FAV) {
                if (json.code == 0) {
                    if (ttsListData.get(curTag) != null) {
                        ttsListData.get(curTag).iswish = 0;
                    }
                    icon_love_btn
                            .setBackgroundResource(R.drawable.icon_love_b);
                    mTempFavList.add(ttsListData.get(curTag));
                } else if (json.code == 401) {
                    AsynApplication.getInstance().showBadTokenDialog(mContext, this);
                }
                showTip(json.code == 0 ? "已取消喜欢！"
                        : json.msg);
            } else if (id == FavActionTask.ADD_FAV) {
                if (json.code == 0) {
                    if (ttsListData.get(curTag) != null) {
                        ttsListData.get(curTag).iswish = 1;
                    }
                    icon_love_btn
                            .setBackgroundResource(R.drawable.icon_love_b_d);
                    mTempFavList.add(ttsListData.get(curTag));
                }
                showTip(json.code == 0 ? "已添加喜欢！"
                        : json.msg);
            }

        }
    }

    // 初始化监听。
    private InitListener mTtsInitListener = new InitListener() {
        // Only a failed initialisation is shown, as a toast with its code; every result is logged.
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {

                showTip("初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                String info) {
            mPercentForBuffering = percent;
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            mPercentForPlaying = percent;
        }

        // Runs when speech for the item at curTag ends. On success, an item with an "amr" file
        // passes each such clip to addRecord in list order and sets isTtsVoicePlay so
        // onPlayComplete advances later. An item without one advances here, or at the last index
        // stops everything with the finished tip. An error only shows its description.
        @Override
        public void onCompleted(SpeechError error) {

            isTtsVoicePlay = false;

            if (error == null) {

                boolean isShowVoice = isContainSomeFile(
                        ttsListData.get(curTag).file_ld, "amr");
                if (isShowVoice) {

                    for (int i = 0; i < ttsListData.get(curTag).file_ld.size(); i++) {
                        RidersHelpMediaFile rhf = ttsListData.get(curTag).file_ld
                                .get(i);
                        if ("amr".equals(rhf.type)) {

                            curProVoiceUrl = ImgAdo.getRoadStateFile(
                                    RidersHelpIndexActivity.this, rhf.fileurl, 0);
                            mVoicePlayUtil.addRecord(curProVoiceUrl);
                            isTtsVoicePlay = true;
                        }
                    }
                } else {
                    if (curTag >= ttsListData.size() - 1) {
                        mVoicePlayUtil.stop();
                        mTts.stopSpeaking();
                        isSameOne = false;
                        ifPlay = false;
                        isTtsVoicePlay = false;
                        play_btn.setBackgroundResource(R.drawable.tts_pause_btn_selector0);
                        showTip("最后一条，全部播放完成！");
                    } else {
                        curTag += 1;
                        ifPlay = true;
                        isTtsVoicePlay = false;
                        changePlayPos1(ttsListData.get(curTag));
                    }
                }
            } else if (error != null) {
                showTip(error.getPlainDescription(true));
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * Callbacks from VoicePlayUtil; only onPlayComplete does any work.
     */
    private VoicePlayUtil.VoicePlayListener mVoiceListener = new VoicePlayUtil.VoicePlayListener() {

        @Override
        public void onStartPlay() {

        }

        @Override
        public void onPausePlay() {

        }

        // If the clip followed speech, it moves to the next item and keeps playing, or at the last
        // index stops everything and shows the finished tip. A clip started from the checkbox only
        // unchecks mPlayStop so the control shows stopped.
        @Override
        public void onPlayComplete() {

            if (isTtsVoicePlay) {

                if (curTag >= ttsListData.size() - 1) {
                    mVoicePlayUtil.stop();
                    mTts.stopSpeaking();
                    isSameOne = false;
                    ifPlay = false;
                    isTtsVoicePlay = false;
                    play_btn.setBackgroundResource(R.drawable.tts_pause_btn_selector0);
                    showTip("最后一条，全部播放完成！");
                } else {
                    curTag += 1;
                    isTtsVoicePlay = false;
                    ifPlay = true;
                    changePlayPos1(ttsListData.get(curTag));
                }

            } else {
                mPlayStop.setChecked(false);
            }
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

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the voice clip player is stopped when the activity pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        mVoicePlayUtil.stop();
    }

    /**
     * Image addresses for the item shown in the dialog; fillVoiceAndPic clears and refills it, and
     * TtsImageAdapter reads from it.
     */
    private List<String> picList = new ArrayList<String>();

    /**
     * Loads each image address into a row's pro_img view through ImageLoader with the shared
     * options: memory and disk caching, EXIF handling, RGB_565 bitmaps and rounded display.
     */
    class TtsImageAdapter extends CommonAdapter<String> {

        public TtsImageAdapter(Context context, List<String> mDatas,
                int itemLayoutId) {
            super(context, mDatas, itemLayoutId);

        }

        @Override
        public void convert(ViewHolder helper, String item) {

            ImageLoader.getInstance().displayImage(item,
                    (ImageView) helper.getView(R.id.pro_img), options);

        }

    }

    /**
     * Shared close path. The dialog is cancelled on the calling thread, while stopping both
     * players and resetting curTag, isSameOne and ifPlay run on a new thread, so those resets may
     * land after this returns.
     */
    private void cacelTtsPlayDialog(DialogInterface dialog) {
        Log.e("keymsg", "back key");

        new Thread(new Runnable() {

            @Override
            public void run() {
                mTts.stopSpeaking();
                mVoicePlayUtil.stop();
                isSameOne = false;
                curTag = 0;
                ifPlay = false;
            }
        }).start();

        dialog.cancel();
    }

    /**
     * Prepares a startSpeaking call. It clears the earlier parameters, sets the cloud or local
     * engine from mEngineType with the matching voice, and reads speed, pitch, volume and stream
     * type from mSharedPreferences. It then requests audio focus and saves the audio as
     * msc/tts.wav on external storage. Since PARAMS is cleared first, each call must set
     * everything again.
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE,
                    SpeechConstant.TYPE_CLOUD);
            // 设置发音人
            mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
        } else {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE,
                    SpeechConstant.TYPE_LOCAL);
            // 设置发音人
            mTts.setParameter(SpeechConstant.VOICE_NAME, "");
        }
        // 设置合成语速
        mTts.setParameter(SpeechConstant.SPEED,
                mSharedPreferences.getString("speed_preference", "50"));
        // 设置合成音调
        mTts.setParameter(SpeechConstant.PITCH,
                mSharedPreferences.getString("pitch_preference", "50"));
        // 设置合成音量
        mTts.setParameter(SpeechConstant.VOLUME,
                mSharedPreferences.getString("volume_preference", "50"));
        // 设置播放器音频流类型
        mTts.setParameter(SpeechConstant.STREAM_TYPE,
                mSharedPreferences.getString("stream_preference", "3"));
        // 设置播放合成音频打断音乐播放
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");

        // 设置音频保存格式与路径
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory()
                + "/msc/tts.wav");
    }

    /**
     * Returns the list held by the fragment on the visible page; that fragment must be a
     * BaseRidersHelpFragment or the cast throws.
     */
    public List<RidersHelpDetailsBean> getListData() {
        BaseRidersHelpFragment frag = (BaseRidersHelpFragment) mRSFragFactory
                .getRidersHelpFragment(pager.getCurrentItem());
        return frag.getListData();
    }

    /**
     * Items whose favourite state changed; being static, it outlives and is shared across
     * instances. refreshUI appends to it, changeFavListStatu replaces its contents, and the
     * index-2 fragment receives it through onDiaglogDismissAndRefresh.
     */
    public static List<RidersHelpDetailsBean> mTempFavList = new ArrayList<RidersHelpDetailsBean>();

    /**
     * Item from the last QUESTION_DETAIL_ISWISH broadcast; showTtsPlayDialog swaps it into the
     * list and changeFavListStatu forwards it.
     */
    private RidersHelpDetailsBean bean;

    /**
     * Serves as both the dialog's key listener and its cancel listener. The back key returns true
     * and closes through cacelTtsPlayDialog, while other keys return false and are left to the
     * dialog. On cancel, a new thread passes mTempFavList to the fragment at index 2 before the
     * shared close path runs.
     */
    class DisDialog implements DialogInterface.OnKeyListener, DialogInterface.OnCancelListener {

        int num;

        public DisDialog(int num) {
            this.num = num;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                KeyEvent event) {

            boolean click = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                click = true;
                cacelTtsPlayDialog(dialog);
            }

            return click;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            Log.e("keymsg", "dialog cancel");

            new Thread(new Runnable() {

                @Override
                public void run() {
                    BaseRidersHelpFragment frag = (BaseRidersHelpFragment) mRSFragFactory
                            .getRidersHelpFragment(2);
                    frag.onDiaglogDismissAndRefresh(mTempFavList);
                }
            }).start();

            cacelTtsPlayDialog(dialog);
        }

    }

    /**
     * Rebuilds the voice row and image list. The row starts hidden and shows for an "amr" file
     * with its size; its checkbox listener is replaced so checking queues that clip with
     * isTtsVoicePlay false, meaning its end won't advance the list, and unchecking stops the
     * player. Each "image" address goes into picList; with several "amr" files, the last one's
     * size and listener stay.
     */
    private void fillVoiceAndPic(final RidersHelpDetailsBean json) {
        picList.clear();
        mVoiceLayout.setVisibility(View.GONE);
        if (json.file_ld != null && json.file_ld.size() > 0) {
            for (int i = 0; i < json.file_ld.size(); i++) {
                final RidersHelpMediaFile rhf = json.file_ld.get(i);
                if ("amr".equals(rhf.type)) {
                    mVoiceLayout.setVisibility(View.VISIBLE);
                    mVoiceSize.setText(rhf.size + "  '");
                    mPlayStop
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                    if (isChecked) {
                                        curProVoiceUrl = ImgAdo.getRoadStateFile(
                                                RidersHelpIndexActivity.this, rhf.fileurl, 0);
                                        mVoicePlayUtil.addRecord(curProVoiceUrl);
                                        isTtsVoicePlay = false;
                                    } else {// 停止播放
                                        mVoicePlayUtil.stop();
                                    }

                                }
                            });
                } else if ("image".equals(rhf.type)) {
                    String imageUrl = ImgAdo.getRoadStateFile(this,
                            rhf.fileurl, 0);
                    picList.add(imageUrl);
                }
            }
        }
        setAdapter();
    }

    /**
     * With a focused view, the touch hides the soft keyboard and returns hideSoftInputFromWindow's
     * result, so the event counts as handled only if the keyboard was hidden; otherwise default
     * handling applies.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            return imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Private no-argument overload that calls Context.registerReceiver for the
     * QUESTION_DETAIL_ISWISH action only, keeping the receiver in myBro1 for onDestroy.
     */
    private void registerReceiver() {
        IntentFilter infi = new IntentFilter();
        infi.addAction("QUESTION_DETAIL_ISWISH");
        myBro1 = new MyBro1();
        registerReceiver(myBro1, infi);
    }

    /**
     * Reads the "questionBean" extra into bean and, when it is present, forwards it through
     * changeFavListStatu; a broadcast without it sets bean to null, so the next dialog open swaps
     * nothing.
     */
    class MyBro1 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent
                    .getAction()
                    .equalsIgnoreCase("QUESTION_DETAIL_ISWISH")) {
                bean = (RidersHelpDetailsBean) intent
                        .getSerializableExtra("questionBean");
                if (null != bean) {
                    changeFavListStatu();
                }
            }
        }
    }

    /**
     * On a new thread, replaces mTempFavList's contents with just the broadcast item and passes
     * the list to the fragment at index 2.
     */
    private void changeFavListStatu() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                BaseRidersHelpFragment frag = (BaseRidersHelpFragment) mRSFragFactory
                        .getRidersHelpFragment(2);
                mTempFavList.clear();
                mTempFavList.add(bean);
                frag.onDiaglogDismissAndRefresh(mTempFavList);
            }
        }).start();
    }

}
