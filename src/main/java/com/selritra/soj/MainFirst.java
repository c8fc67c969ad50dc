/*
 * Runs the home tab: a pull-to-refresh page with an auto-advancing banner pager and its dot row,
 * an online-user count, the newest notice, a location label, a road-state summary in a web view,
 * an unread badge and shortcut icons that open other screens. setupViews registers the fragment
 * with the TaskManager, queues HttpTask jobs for the count, banners and notice, and requests a
 * location; a successful location then queues a fourth job for the road-state summary. Results are
 * handled in refreshUI, which switches on the same id constants that HttpTask.doTask switches on.
 * Pulling to refresh repeats the three jobs and the location request. The banner timer runs from
 * onResume until onPause or onStop.
 */
package com.selritra.soj;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.selritra.common.ado.CommonAdo;
import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.c.Banner;
import com.selritra.common.bean.c.BannerJson;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.road.RoadStateComplexJson;
import com.selritra.common.db.DBUnreadMsg;
import com.selritra.soj.activites.bannitongxing.CTripCreateLineActivity;
import com.selritra.soj.activites.bannitongxing.CTripIndexActivity;
import com.selritra.soj.activites.chaweizhang.illegalActivity;
import com.selritra.soj.activites.chezhuqun.CheZhuQunIndexActivity;
import com.selritra.soj.activites.findcar.FindIndexActivity;
import com.selritra.soj.activites.home.MoreFuncActivity;
import com.selritra.soj.activites.home.SettingDiscountPage;
import com.selritra.soj.activites.notifycenter.NoticeCenterActivity;
import com.selritra.soj.activites.roadstate.LandSend;
import com.selritra.soj.activites.roadstate.RoadStatePagerActivity;
import com.selritra.soj.activites.yhjs.YHJSActivity;
import com.selritra.soj.adapter.BaseViewPagerAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.view.circlerefresh.CircleRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainFirst extends MainFragment implements IUIController, BDLocationUtil.OnLoactionListener,
        CircleRefreshLayout.OnCircleRefreshListener, CircleRefreshLayout.OnCircleCancelRefreshListener {

    /**
     * Task ids shared by HttpTask.doTask, which picks the request to make, and refreshUI, which
     * picks how to apply the result; a new id needs a branch in both.
     */
    private static final int GET_COUNT = 111;
    private static final int GET_IMG = 112;
    private static final int GET_NOTIFY = 113;
    private static final int GET_ROADSTATECOMPLEX=114;
    private List<View> imageViews;
    private BaseViewPagerAdapter adapter;
    private ViewPager viewPager;
    private LinearLayout layoutNums;
    /**
     * Holds 0 here; the dot row is driven by lastpos instead.
     */
    private int dotFocusedCurrent = 0;
    private TextView mHowManyUser;
    /**
     * Size of the whole banner list in the last successful response, which can exceed the number
     * of views built, since only MAX_BANNERCOUNT are kept.
     */
    private  int mBannerCount;
    private View view;
    private CommonAdo commonAdo;
    private RoadStateAdo mRoadStateAdo;
    private String locatoinCity = "";
    private CircleRefreshLayout mRefreshLayout;
    /**
     * Shown in the user-count text until the first successful count response replaces it, so the
     * page first reads with 0.
     */
    private String countOnline = "0";

    private ImageView iv_search_driver,iv_land, iv_help,
            iv_communication, iv_bannitongxing, iv_chezhuqun,
            iv_tingchenan, iv_cheji, iv_chaweizhang;

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.icon_black));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ((ImageView) v).setImageDrawable(null);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same bundle is built for every click, but only the first five cases pass it on;
            // the last three open their screens without it.
            Bundle bundle = getExtrasNewData(R.string.first_page);
            switch (v.getId()) {
                case R.id.email_layout:
                    redirectActivity(NoticeCenterActivity.class, bundle);
                    break;
                case R.id.iv_search_driver:
                    redirectActivity(FindIndexActivity.class, bundle);
                    break;
                case R.id.iv_land:
                    redirectActivity(RoadStatePagerActivity.class, bundle);
                    break;
                case R.id.iv_communication:
                    redirectActivity(YHJSActivity.class, bundle);
                    break;
                case R.id.iv_chezhuqun:
                    redirectActivity(CheZhuQunIndexActivity.class, bundle);
                    break;
                case R.id.iv_bannitongxing:
                    // Opens the trip index only when a stored record has both endpoints with a
                    // latitude above 0; otherwise the user is sent to create a line first.
                    // Example: a record whose start latitude is 30.5 but whose end latitude is 0
                    // opens CTripCreateLineActivity.
                    CTripLocalRecord cTripLocalRecord = ConfigAdo.getCTripRecord(getActivity());
                    if (cTripLocalRecord == null) {
                        redirectActivity(CTripCreateLineActivity.class, bundle);
                    } else if (cTripLocalRecord.self_start_loc == null || cTripLocalRecord.self_end_loc == null || cTripLocalRecord.self_end_loc.lat <= 0 || cTripLocalRecord.self_start_loc.lat <= 0) {
                        redirectActivity(CTripCreateLineActivity.class, bundle);
                    } else {
                        redirectActivity(CTripIndexActivity.class, bundle);
                    }

                    break;
                case R.id.iv_cheji:
                    redirectActivity(LandSend.class);
                    break;
                case R.id.moreFunction:
                    redirectActivity(MoreFuncActivity.class);
                    break;
                case R.id.iv_chaweizhang:
                    redirectActivity(illegalActivity.class);
                    break;
                default:
                    break;
            }
        }
    };
    private TextView moreFunction;
    private LinearLayout search_driver_layout,land_layout,help_layout,communication_layout,bannitongxing_layout,chezhuqun_layout,tingchenan_layout,cheji_layout,chaweizhang_layout;
    private WebView webView;
    private TextView mRSComplextTime;
    /**
     * Id of the last road-state summary received, 0 until one arrives; each new road-state request
     * sends it along.
     */
    private int mComplexMaxId;
    private BDLocationUtil dbLocationUtil;

    private DBUnreadMsg dbUnreadMsg;
    private FrameLayout email_layout;
    private TextView show_title_text;
    private TextView mMainLocation;

    @Override
    public void onReplyReceived(Serializable reply) {
        super.onReplyReceived(reply);
        if(reply instanceof ChatMsgInfo){
            checkUnread();
        }else if(reply instanceof BaseMsgInfo){
            BaseMsgInfo msg = (BaseMsgInfo) reply;
            if ("1017".equals(msg.mt)){
            }
        }
    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container nothing is inflated and null is returned, so no fields are bound.
        if (container == null) {
            return null;
        }
        // Inflated with attachToRoot false because the fragment machinery attaches the returned
        // view itself.
        view = inflater.inflate(R.layout.main_first_copy, container, false);

        viewPager = (ViewPager) find(R.id.main_page,view);
        layoutNums = (LinearLayout) find(R.id.layout_nums,view);
        // The adapter keeps this same list, so refreshUI must clear and refill this instance
        // rather than assign a new list, or the pager would not see the banners.
        imageViews = new ArrayList<View>();
        adapter = new BaseViewPagerAdapter(getActivity(), imageViews);
        viewPager.setAdapter(adapter);

        mHowManyUser = (TextView) find(R.id.sog_howmanyuser,view);
        iv_search_driver = (ImageView)find(R.id.iv_search_driver,view);
        iv_land = (ImageView)find(R.id.iv_land,view);
        iv_help = (ImageView)find(R.id.iv_help,view);
        iv_communication = (ImageView)find(R.id.iv_communication,view);
        iv_bannitongxing = (ImageView)find(R.id.iv_bannitongxing,view);
        iv_chezhuqun = (ImageView)find(R.id.iv_chezhuqun,view);
        iv_tingchenan = (ImageView)find(R.id.iv_tingchenan,view);
        iv_cheji = (ImageView)find(R.id.iv_cheji,view);
        iv_chaweizhang = (ImageView)find(R.id.iv_chaweizhang,view);

        mRefreshLayout = (CircleRefreshLayout)find(R.id.refresh_layout,view);

        search_driver_layout = (LinearLayout)find(R.id.search_driver_layout,view);
        land_layout = (LinearLayout)find(R.id.land_layout,view);
        help_layout = (LinearLayout)find(R.id.help_layout,view);
        communication_layout = (LinearLayout)find(R.id.communication_layout,view);
        bannitongxing_layout = (LinearLayout)find(R.id.bannitongxing_layout,view);
        chezhuqun_layout = (LinearLayout)find(R.id.chezhuqun_layout,view);
        tingchenan_layout = (LinearLayout)find(R.id.tingchenan_layout,view);
        cheji_layout = (LinearLayout)find(R.id.cheji_layout,view);
        chaweizhang_layout = (LinearLayout)find(R.id.chaweizhang_layout,view);
        show_title_text = (TextView) find(R.id.show_title_text,view);


        moreFunction = (TextView)find(R.id.moreFunction,view);
        // Adds underline to the existing paint flags.
        moreFunction.getPaint().setFlags(moreFunction.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        email_layout = (FrameLayout)find(R.id.email_layout,view);

        // The road-state time label, web view and location label are filled later by refreshUI and
        // onBDLocationSuccess.
        mRSComplextTime = (TextView) find(R.id.rs_complex_time,view);
        mMainLocation = (TextView) find(R.id.main_location,view);
        webView = (WebView) find(R.id.webView1,view);

        return view;
    }


    /**
     * Unfocuses the dot at lastpos and focuses the dot at pos; the caller must update lastpos only
     * after this, or the old dot would stay focused.
     */
    private void selectDotsView(int pos) {
        ((ImageView) layoutNums.getChildAt(lastpos)).setImageResource(R.drawable.dot_xiangce_normal);
        ((ImageView) layoutNums.getChildAt(pos)).setImageResource(R.drawable.dot_xiangce_focused);
    }

    /**
     * Rebuilds the dot row from scratch with one dot per banner view. Every dot but the last gets
     * a 6-pixel right margin, so 3 banners give 2 gaps. The first dot starts focused, which
     * matches refreshUI resetting lastpos to 0 before calling this.
     */
    private void createDotsByGallery() {

    	int margin = 6;
    	
        layoutNums.removeAllViews();
        int nums = imageViews.size();
        for (int i = 0; i < nums; i++) {
            ImageView tv = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != nums-1) {
                lp.rightMargin = margin;
            }

            tv.setLayoutParams(lp);
            tv.setImageResource(i==0 ? R.drawable.dot_xiangce_focused:R.drawable.dot_xiangce_normal);
            layoutNums.addView(tv);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dbLocationUtil is assigned only in setupViews, so this and the other lifecycle calls
        // rely on setupViews having run first.
        dbLocationUtil.onDestroy();
        // Undoes the registerUIController call made in setupViews.
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        dbLocationUtil.setOnLoactionListener(this);
        startImageTimerTask();
        // The unread check runs 500 ms after resume through a Handler created on the calling
        // thread, not inside onResume itself.
        Handler h = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                checkUnread();
            }
        };
        h.sendEmptyMessageDelayed(-1, 500);
    }

    private void checkUnread(){
        // The badge total is unread chat messages plus the count of trip verification messages;
        // any total above 0 shows the badge on the mail layout, and 0 hides it.
        int countUnreadAll = new DBUnreadMsg(getActivity()).getAllChatUnreadCount();
        countUnreadAll = countUnreadAll + ConfigAdo.getCTripVerifyMsg(getActivity()).count;
        if (countUnreadAll > 0) {
            makeUnRead(email_layout, countUnreadAll);
        } else {
            disUnRead(email_layout);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer is stopped on both pause and stop; removeCallbacks is harmless when nothing is
        // queued.
        stopImageTimerTask();
        dbLocationUtil.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopImageTimerTask();
        dbLocationUtil.onStop();
    }


    /**
     * Queues the first banner step 5 seconds from now; each step then queues the next one.
     */
    public void startImageTimerTask() {
        if (viewPager!=null) {
            viewPager.postDelayed(mImageTimerTask, 5000);
        }
    }

    public void stopImageTimerTask() {
        if (viewPager!=null) {
            viewPager.removeCallbacks(mImageTimerTask);
        }
    }

    /**
     * Index of the dot currently shown as focused; set to 0 when banners are rebuilt and to the
     * selected page in onPageSelected.
     */
    private int lastpos;

    @Override
    public void refreshUI(int id, Object result) {
        // Called once per finished task. A null result finishes refreshing at once and returns.
        hideProgressDialog();
        if (result == null) {
            showInfoPrompt(getResourceString(R.string.nodata));
            mRefreshLayout.finishRefreshing();
            return;
        } else {
            // With a non-null result the spinner is not stopped at once but 2 seconds later; each
            // non-null result queues its own delayed stop.
            Handler h = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    mRefreshLayout.finishRefreshing();
                    return false; // 返回false，handleMessage会继续被调用，返回true等同于捕获了消息
                }
            });
            h.sendEmptyMessageDelayed(0, 2000);
            switch (id) {
                case GET_COUNT:
                    BaseJson baseJson = (BaseJson) result;
                    // code 0 marks success; msg then carries the count text, which is placed into
                    // the sog_howmanyuse string and parsed as HTML.
                    if (baseJson.code == 0) {
                        countOnline = baseJson.msg;
                        mHowManyUser.setText(Html.fromHtml(getString(R.string.sog_howmanyuse, countOnline)));
                    } else {
                        showInfoPrompt(baseJson.msg_err);
                    }
                    break;
                case GET_IMG:
                    final BannerJson bannerInforjson = (BannerJson) result;
                    if (bannerInforjson.code == 0) {
                    	
                    	// Earlier entries in imageViews are replaced by this response. At most
                    	// MAX_BANNERCOUNT are built per response, so 7 banners give 5 views.
                    	imageViews.clear();
                    	lastpos = 0;
                    	mBannerCount = bannerInforjson.msg_ld.size();
                    	// Each view keeps its banner's url as a tag, and a new BitmapUtils is made
                    	// for each image load.
                    	for (int i = 0; i < mBannerCount; i++) {
                    		
                    		if (i < MAX_BANNERCOUNT) {
                    			
                    	        ImageView alImageView=new ImageView(getActivity());
                    	        alImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    	        alImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                    			alImageView.setTag(bannerInforjson.msg_ld.get(i).url);
                    			setImage(alImageView, bannerInforjson.msg_ld.get(i).image, new BitmapUtils(getActivity()));
                    			// A tap opens SettingDiscountPage with the banner's url and title,
                    			// but only when the url is not empty.
                    			final Banner banner = bannerInforjson.msg_ld.get(i);
                    			alImageView.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if(banner!=null && !TextUtils.isEmpty(banner.url)){
											Intent intent= new Intent(getActivity(),SettingDiscountPage.class);  
									        Bundle bundle=new Bundle();
									        bundle.putString("url", banner.url);
									        bundle.putString("title", banner.title);
									        intent.putExtras(bundle);
									        getActivity().startActivity(intent);
								        }
									}
								});
                    			imageViews.add(alImageView);
                    		}
                        }
                    	
                    	createDotsByGallery();
                    	
                        // The adapter is told to reload after the list and dots are rebuilt, so
                        // pages and dots agree in count.
                        adapter.notifyDataSetChanged();
                    } else {
                        showInfoPrompt(bannerInforjson.msg_err);
                    }
                    break;
                case GET_NOTIFY:
                    BaseJson notifyJson = (BaseJson) result;
                    if (notifyJson.code == 0) {
                        show_title_text.setText(notifyJson.msg);
                    } else {
                        // A failed notice response clears the title text instead of showing an
                        // error prompt.
                        show_title_text.setText("");
                    }

                    break;
                case GET_ROADSTATECOMPLEX:
                    RoadStateComplexJson roadJson = (RoadStateComplexJson) result;
                    if (roadJson.code == 0) {
                        // The content is passed through Html.fromHtml, and the resulting text is
                        // given to the web view as HTML in UTF-8.
                        String resutString = Html.fromHtml(roadJson.data.content).toString();
                        webView.loadData(resutString, "text/html; charset=UTF-8", null);
                        mRSComplextTime.setText(roadJson.data.report_time);
                        // Kept so the next road-state request sends the id of this summary.
                        mComplexMaxId = roadJson.data.id;
                    }
                    break;
            }

        }
    }

    @Override
    public String getIdentification() {
        return "MainFirst";
    }

    /**
     * Starts at -1 so the first step selects page 0. onPageSelected does not update it, so after a
     * manual swipe the timer continues from its own last page.
     */
    private int pos = -1;
    private Runnable mImageTimerTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && imageViews != null) {
                int count = imageViews.size();
                if (count != 0) {
                	if(count > MAX_BANNERCOUNT){
                		count = MAX_BANNERCOUNT;
                	}
                    // Wraps to page 0 after the last one. With 3 banners pos runs 0, 1, 2, 0 and
                    // so on; the view count is capped at MAX_BANNERCOUNT.
                    pos = pos < count - 1 ? pos + 1 : 0;
                    viewPager.setCurrentItem(pos);
                    // Queues the next step only while there are banners; with an empty list the
                    // loop stops until startImageTimerTask runs again.
                    viewPager.postDelayed(mImageTimerTask, 5000);
                }
            }
        }
    };
    /**
     * Most banner views built from one response, and the highest page count the timer cycles
     * through.
     */
    private static final int MAX_BANNERCOUNT = 5;
    @Override
    public void onBDLocationSuccess(LocateBaseInfo info, List<Object> tag) {
        // The info parameter is not used; the city is read back from dbLocationUtil.
        LocateBaseInfo locateInfo = dbLocationUtil.getLocateBaseInfo();

        if (locateInfo != null) {
            locatoinCity = locateInfo.city;
            mMainLocation.setText(locateInfo.city);
            // The road-state request needs the located province and city, so it is queued only
            // here, after each successful location.
            AsynApplication.TaskManager.getInstance().addTask(new HttpTask(GET_ROADSTATECOMPLEX, getIdentification()));
        }
    }

    @Override
    public void onBDLocationFaild(List<Object> tag) {

    }


    @Override
    public void completeRefresh() {

    }

    @Override
    public void refreshing() {
        // Pull-to-refresh repeats the three startup jobs; the location request below queues the
        // road-state job again once it succeeds.
        AsynApplication.TaskManager.getInstance().addTask(new HttpTask(GET_COUNT, getIdentification()));
        AsynApplication.TaskManager.getInstance().addTask(new HttpTask(GET_IMG, getIdentification()));
        AsynApplication.TaskManager.getInstance().addTask(new HttpTask(GET_NOTIFY, getIdentification()));
        dbLocationUtil.reqeusetLocation(0);
    }

    @Override
    public void setupViews(View view, Bundle savedInstanceState) {
        commonAdo = new CommonAdo(getActivity());
        mRoadStateAdo = new RoadStateAdo(getActivity());
        dbUnreadMsg = new DBUnreadMsg(getActivity());
        showProgressDialog();
        // The fragment is registered before any task is queued.
        AsynApplication.TaskManager.getInstance().registerUIController(this);
        AsynApplication.TaskManager.getInstance().addTask(new HttpTask(GET_COUNT, getIdentification()));
        AsynApplication.TaskManager.getInstance().addTask(new HttpTask(GET_IMG, getIdentification()));
        AsynApplication.TaskManager.getInstance().addTask(new HttpTask(GET_NOTIFY, getIdentification()));
        // Shows the count text with the starting value of countOnline before the first response
        // arrives.
        mHowManyUser.setText(Html.fromHtml(getString(R.string.sog_howmanyuse, countOnline)));

        // Built with the application context.
        dbLocationUtil = BDLocationUtil.newInstance(getActivity().getApplicationContext(), this);
        dbLocationUtil.reqeusetLocation(0);
    }

    /**
     * Runs one request chosen by mId and returns its result; any other id returns null.
     */
    class HttpTask extends ITask {

        public HttpTask(int id, String objectId) {
            super(id, objectId);
        }

        @Override
        public Object doTask() {
            Object ret = null;
            if (mId == GET_COUNT) {
                ret = commonAdo.GetAllUserCount();
            } else if (mId == GET_IMG) {
                ret = commonAdo.GetBanner();
            } else if (mId == GET_NOTIFY) {
                ret = commonAdo.getNewestNotify();
            } else if (mId == GET_ROADSTATECOMPLEX) {
                // Sends the province and city of the latest located info together with the id of
                // the last summary received, 0 before the first one.
                ret = mRoadStateAdo.getRoadStateComplex(dbLocationUtil.getLocateBaseInfo().province, dbLocationUtil.getLocateBaseInfo().city, mComplexMaxId);
            }
            return ret;
        }

    }

    @Override
    public void setupListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnCircleCancelRefreshListener(this);
        iv_search_driver.setOnClickListener(onClickListener);
        iv_land.setOnClickListener(onClickListener);
        iv_help.setOnClickListener(onClickListener);
        iv_communication.setOnClickListener(onClickListener);
        iv_bannitongxing.setOnClickListener(onClickListener);
        iv_chezhuqun.setOnClickListener(onClickListener);
        iv_tingchenan.setOnClickListener(onClickListener);
        iv_cheji.setOnClickListener(onClickListener);
        iv_chaweizhang.setOnClickListener(onClickListener);
        moreFunction.setOnClickListener(onClickListener);

        // Only these four layouts get the click listener; the layout ids in the switch above are
        // email_layout and moreFunction, so taps on the first three reach its default case and do
        // nothing.
        search_driver_layout.setOnClickListener(onClickListener);
        land_layout.setOnClickListener(onClickListener);
        help_layout.setOnClickListener(onClickListener);
        email_layout.setOnClickListener(onClickListener);


       // Keeps the dot row in step with the page shown, whether the timer or the user changed it;
       // lastpos is updated after selectDotsView, which needs the old value.
       viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				selectDotsView(pos);
				lastpos=pos;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
       // swallow long clicks so the web view shows no context menu
       webView.setOnLongClickListener(new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			return true;
		}
	});
    }

    @Override
    public void cancelRefresh() {

    }
}
