/*
 * Builds the home page: a banner pager, an online-count line, travel-note and show grids, group
 * and riders-help lists, and shortcut tiles that open other screens. setupViews first shows
 * responses cached in baseMainACache, then, when a network is available, requestNetWork queues
 * HttpTask jobs with the shared task manager. Each job's doTask makes one CommonAdo or CTripAdo
 * call, and refreshUI switches on the same integer id to draw the result. Location callbacks
 * update the city label and queue a position upload. The lifecycle methods start and stop the
 * banner auto-advance, recheck unread counts, and unregister from the task manager when the page
 * is destroyed.
 */
package com.selritra.soj.activites.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvanix.cim.client.android.CIMConnectorManager;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selritra.common.Constant;
import com.selritra.common.ado.CTripAdo;
import com.selritra.common.ado.CommonAdo;
import com.selritra.common.ado.GroupAdo;
import com.selritra.common.ado.ImgAdo;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.c.Banner;
import com.selritra.common.bean.c.BannerJson;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.LeiDataBean;
import com.selritra.common.bean.c.UnreadChat;
import com.selritra.common.bean.c.UpdateVersionInfo;
import com.selritra.common.bean.ctrip.CTripGroupItemBean;
import com.selritra.common.bean.ctrip.CTripGroupItemJson;
import com.selritra.common.bean.ctrip.CTripTravelNoteBean;
import com.selritra.common.bean.ctrip.CTripTravelNoteJson;
import com.selritra.common.bean.ishow.IWantShowJson;
import com.selritra.common.bean.ishow.IWantShowJsonBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.ridershelp.RidersHelpDetailsBean;
import com.selritra.common.bean.ridershelp.RidersHelpDetailsJson;
import com.selritra.common.bean.ridershelp.RidersHelpMediaFile;
import com.selritra.common.db.DBGroup2;
import com.selritra.common.db.DBUnread;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.activites.bannitongxing.CTripAdapter;
import com.selritra.soj.activites.bannitongxing.CTripGroupInfoActivity;
import com.selritra.soj.activites.bannitongxing.CTripHomeActivity;
import com.selritra.soj.activites.bannitongxing.ICTrip;
import com.selritra.soj.activites.chaweizhang.illegalActivity;
import com.selritra.soj.activites.chezhuqun.CheZhuQunIndexActivity;
import com.selritra.soj.activites.common.UserDetailsActivity;
import com.selritra.soj.activites.findcar.FindIndexActivity;
import com.selritra.soj.activites.ishow.IShowListActivity;
import com.selritra.soj.activites.notifycenter.NoticeCenterActivity;
import com.selritra.soj.activites.ridershelp.RidersHelpAdapter;
import com.selritra.soj.activites.ridershelp.RidersHelpIndexActivity;
import com.selritra.soj.activites.roadstate.RoadStatePagerActivity;
import com.selritra.soj.adapter.BaseViewPagerAdapter;
import com.selritra.soj.adapter.CommonAdapter;
import com.selritra.soj.adapter.ViewHolder;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.chat.ConstellationChatActivity;
import com.selritra.soj.dialog.MyDialog;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.service.UpdateService;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.CustomerScrollView;
import com.selritra.soj.view.MyListView;
import com.selritra.soj.view.circlerefresh.CircleRefreshLayout;
import com.selritra.soj.view.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 综合-----主    类
 *
 */
public class MainFirst01 extends MainFragment implements IUIController, BDLocationUtil.OnLoactionListener,
		CircleRefreshLayout.OnCircleRefreshListener, CircleRefreshLayout.OnCircleCancelRefreshListener,
		View.OnClickListener,CustomerScrollView.ScrollViewListener,ICTrip {
	private View view;
	/**
	 * City from the last successful location fix; it stays empty until onBDLocationSuccess runs.
	 */
	private String locatoinCity = "";
	/**
	 * Holds the msg text of the last successful online-count response, shown by showCheZhuNums;
	 * "0" until one arrives.
	 */
	private String countOnline = "0";
	/**
	 * Used by HttpTask.doTask for every request except the position upload, which goes through
	 * mCTripAdo.
	 */
	private CommonAdo commonAdo;// 公共数据接口;
	private CTripAdo mCTripAdo;
	/******* 紧急事件-----数据相关 *******/
	private RelativeLayout re_cwz_content, re_yhjs_content,
			re_iwantshow_content;
	private FrameLayout email_layout2, email_layout;
	private RelativeLayout home_title1, home_title2;
	private TextView show_title_text2, show_title_text;
	// viewpage
	private ViewPager viewPager;
	private List<LeiDataBean> leiListData;
	// 轮播的话
	private TextView msg_name, msg_content, msg_time;
	private CircleImageView msg_head_img_mid;


	/****** 综合网格【游记，我要晒】 *******/
	private GridView home_youji_grid,home_iwantshow_grid;
	/****** 综合头部网格【土地，车主群，交流区，版块同行，车计】 *******/
	private LinearLayout land_layout, chezhuqun_layout, communication_layout,
			bannitongxing_layout, cheji_layout;
	private TextView more_zhizhao,more_banni;//更多
	/****** 综合板块【版块同行，车计】 *******/
	private LinearLayout mid_banni_img,mid_zhizhao_img;
	private TextView zhizhao_title1, zhizhao_title2, mid_banni_title1,mid_banni_title2;
	
	/****** 公共车队【创建车队，找车主】 *******/
	private LinearLayout cj_cheGroup;
	private TextView cheGroup_state;
	private ImageView found_chezhu_img;

	/*******【紧急事件】*********/
	private int mBannerCount,pos = -1; 
	/**
	 * Caps both the number of banner pages built in showBannerAndYoujiData and the range the
	 * auto-advance runnable cycles through.
	 */
	private static final int MAX_BANNERCOUNT = 5;// 轮播的最大显示页数
	// 自动轮播启动
	private Timer mTimer;
	private TimerTask mTimerTask;
	private MyDialog myDialog;
	/**
	 * Download address from the last successful version check, read later by the update dialog's
	 * positive button.
	 */
	private String updateURL;
	/**
	 * Task ids. A queued HttpTask and its result are matched only by this number in doTask and
	 * refreshUI, so every id must differ from every other one.
	 */
	private static final int CHECK_VERSION = 1;// 更新程序
	private static final int GET_COUNT = 111;// 查询在线总人数
	private static final int GET_IMG = 112;// 获得轮播图片数据
	private static final int GET_NOTIFY = 113;// 查询紧急事件通知
	private static final int HTTP_ACTION_GETTRAVELNOTE = 114;//获取CTrip版块游记信息
	private static final int HTTP_ACTION_GETBANNITONGXINGLIST=115;//获取CTrip版块团信息
	private static final int HTTP_ACTION_GETRIDERSHELPLIST = 116;// 获得信息数据
	private static final int HTTP_ACTION_GETWEATHERDATA = 117;
	private static final int HTTP_ACTION_GETIWANTSHOW = 119;// 我要晒
	private TextView location_addr, location_right_text;
	// 指路小哥获取信息数据
	protected RidersHelpAdapter mRidersAdapter;
	private MyListView xlist_ridersHelp,xlist_banni;

	/**
	 * Created in setupViews; requestNetWork and the lifecycle methods call it, so setupViews must
	 * run before them.
	 */
	private BDLocationUtil dbLocationUtil;
	/**
	 * Location from the last successful fix, null before the first one; position uploads are only
	 * queued while it is non-null.
	 */
	private LocateBaseInfo curLocate;
	

	/**
	 * The same list backs mBannerAdapter, so adding views to it and then calling
	 * notifyDataSetChanged is how banner pages appear. createDotsByGallery and the auto-advance
	 * runnable read its size.
	 */
	private List<View> imageViews;// 滑动的图片集合
	private BaseViewPagerAdapter mBannerAdapter;
	private LinearLayout layoutNums;
	/**
	 * Index of the dot drawn as focused; createDotsByGallery resets it to 0 and the page listener
	 * updates it.
	 */
	private int lastpos;
	private DBUnread dbUnread;

	/**
	 * Only SignCarPlateTask handles this id.
	 */
	private static final int ACTION_LOOPMEASURE = 31;
	public static final int ACTION_HTTP_POSTPOSITION = 122;

	// ctrip
	private LinearLayout home_ban_content1,home_zhizhao_content2;
	// ctrip相关
	private CTripLocalRecord ctripRecord;
	private DBGroup2 mDBGroup2;
	private GroupAdo mGroupAdo;
	private CTripAdapter mCtripAdapter;
	
	private CircleRefreshLayout mRefreshLayout;
	private CustomerScrollView mScrollView;
	
	private int msgType=80; 

	/**
	 * Inflates the page, binds views to fields and wires the list item clicks. Returns null
	 * without building anything when there is no container.
	 */
	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		// These helpers are created before any task is queued because HttpTask.doTask and the
		// update dialog use them.
		commonAdo = new CommonAdo(getActivity());
		mCTripAdo = new CTripAdo(getActivity());
		myDialog = new MyDialog(getActivity());
		view = inflater.inflate(R.layout.main_first_copy2, container, false);
		viewPager = (ViewPager) find(R.id.main_page, view);
		mScrollView = (CustomerScrollView) find(R.id.mScrollView, view);
		// Scroll events drive the title-bar swap in onScrollChanged.
		mScrollView.setScrollViewListener(this);
		home_title1=(RelativeLayout) find(R.id.home_title1, view);
		home_title2=(RelativeLayout) find(R.id.home_title2, view);
		email_layout2 = (FrameLayout) find(R.id.email_layout2, view);
		show_title_text2 = (TextView) find(R.id.show_title_text2, view);
		show_title_text = (TextView) find(R.id.show_title_text, view);
		email_layout = (FrameLayout) find(R.id.email_layout, view);
		layoutNums = (LinearLayout) find(R.id.layout_nums, view);
		imageViews = new ArrayList<View>();
		mBannerAdapter = new BaseViewPagerAdapter(getActivity(), imageViews);
		viewPager.setAdapter(mBannerAdapter);
		mRefreshLayout = (CircleRefreshLayout) find(R.id.refresh_layout, view);
		location_addr = (TextView) find(R.id.location_addr, view);
		// 设置我的位置地址;
		if (baseMainACache.getAsObject("LocateBaseInfo") != null) {
			LocateBaseInfo locateBaseInfo = (LocateBaseInfo) baseMainACache
					.getAsObject("LocateBaseInfo");
			location_addr.setText(locateBaseInfo.city);
		}
		location_right_text = (TextView) find(R.id.location_right_text, view);//当前在线人数

		// 游记、我要晒
		home_youji_grid = (GridView) find(R.id.home_youji_grid, view);
		// The column width comes from a dimension resource. With STRETCH_COLUMN_WIDTH, the grid
		// spreads any spare width across the four columns.
		int gridviewWidth = this.getResources().getDimensionPixelSize(R.dimen.c192px);
		int columnWidth = gridviewWidth;
		home_youji_grid.setColumnWidth(columnWidth);
		home_youji_grid.setHorizontalSpacing(10);
		home_youji_grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		int netbangsIconNum = 4;
		home_youji_grid.setNumColumns(netbangsIconNum);
		
		// The show grid gets the same four-column layout as the travel-note grid; showWoYaoSai
		// applies it again before setting an adapter.
		home_iwantshow_grid=(GridView) find(R.id.home_iwantshow_grid, view);
		home_iwantshow_grid.setColumnWidth(columnWidth);
		home_iwantshow_grid.setHorizontalSpacing(10);
		home_iwantshow_grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		home_iwantshow_grid.setNumColumns(netbangsIconNum);
		// init widget
		land_layout = (LinearLayout) find(R.id.land_layout, view);
		chezhuqun_layout = (LinearLayout) find(R.id.chezhuqun_layout, view);
		communication_layout = (LinearLayout) find(R.id.communication_layout,
				view);
		bannitongxing_layout = (LinearLayout) find(R.id.bannitongxing_layout,
				view);
		cheji_layout = (LinearLayout) find(R.id.cheji_layout, view);
		// 版块同行
		more_zhizhao=(TextView) find(R.id.more_zhizhao, view);
		more_banni=(TextView) find(R.id.more_banni, view);
		mid_banni_img=(LinearLayout) find(R.id.mid_banni_img, view);
		mid_banni_title1=(TextView) find(R.id.mid_banni_title1, view);
		mid_banni_title2=(TextView) find(R.id.mid_banni_title2, view);
		mid_banni_img.setOnClickListener(this);
		mid_banni_title1.setOnClickListener(this);
		mid_banni_title2.setOnClickListener(this);
		// 指路
		zhizhao_title1=(TextView) find(R.id.zhizhao_title1, view);
		zhizhao_title2=(TextView) find(R.id.zhizhao_title2, view);
		mid_zhizhao_img=(LinearLayout) find(R.id.mid_zhizhao_img, view);
		zhizhao_title1.setOnClickListener(this);
		zhizhao_title2.setOnClickListener(this);
		mid_zhizhao_img.setOnClickListener(this);
		// 车队
		cj_cheGroup = (LinearLayout) find(R.id.cj_cheGroup, view);
		cheGroup_state = (TextView) find(R.id.cheGroup_state, view);
		found_chezhu_img = (ImageView) find(R.id.found_chezhu_img, view);
		re_cwz_content = (RelativeLayout) find(R.id.re_cwz_content, view);
		re_yhjs_content = (RelativeLayout) find(R.id.re_yhjs_content, view);
		re_iwantshow_content = (RelativeLayout) find(R.id.re_iwantshow_content,
				view);
		// 设置监听
		cj_cheGroup.setOnClickListener(this);
		found_chezhu_img.setOnClickListener(this);
		re_cwz_content.setOnClickListener(this);
		re_yhjs_content.setOnClickListener(this);
		re_iwantshow_content.setOnClickListener(this);

		// 指路小哥
		xlist_ridersHelp = (MyListView) find(R.id.xlist_ridersHelp, view);
		
		// 版块同行
		xlist_banni = (MyListView) find(R.id.xlist_banni, view);
		
		// 获取指路适配器
		mRidersAdapter = new RidersHelpAdapter(getActivity());

		// ctrip
		
		mCtripAdapter=new CTripAdapter(getActivity(),1,"MainFirst01");
		home_ban_content1=(LinearLayout) find(R.id.home_ban_content1, view);
		
		home_zhizhao_content2=(LinearLayout) find(R.id.home_zhizhao_content2, view);

		// The tapped row's bean goes into the bundle whole, along with its question id, so the
		// riders-help screen has the full item and its key.
		xlist_ridersHelp
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							AdapterView<?> parent, View view,
							int position, long id) {
						RidersHelpDetailsBean bean = (RidersHelpDetailsBean) parent
								.getItemAtPosition(position);
						Bundle data = getExtrasData();
						data.putInt("questionId",
								bean.questionid);
						data.putSerializable("questionBean",
								bean);
						data.putString("fromWhere", "MainFirst01");
						redirectActivity(
								RidersHelpIndexActivity.class,
								data);
					}
				});
		// A tapped group row goes through CTripHomeActivity, with toWhere naming the group screen
		// and group_id naming the group, rather than opening that screen directly.
		xlist_banni
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view,
					int position, long id) {
				CTripGroupItemBean bean = (CTripGroupItemBean) parent
						.getItemAtPosition(position);
				Bundle data = getExtrasData();
				data.putInt("group_id",bean.group_id);
				data.putString("fromWhere", "MainFirst01");
				data.putString("toWhere", "CTripGroupInfoActivity");
				redirectActivity(CTripHomeActivity.class,data);
				// The slide animation is set right after the redirect so that it applies to the
				// transition just started.
				getActivity().overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
			}
		});
		return view;
	}

	/**
	 * Registers this page as a result receiver before anything is queued, so the replies to
	 * requestNetWork can reach refreshUI. Cached banner, travel-note and count data are drawn
	 * first. The progress dialog appears only when no banner was cached, so a returning user sees
	 * the old content without a spinner.
	 */
	@Override
	public void setupViews(View view, Bundle savedInstanceState) {
		// 注册页面总控制器
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		dbUnread = new DBUnread(getActivity());
		dbLocationUtil = BDLocationUtil.newInstance(getActivity().getApplicationContext(),this);

		// 首页banner图片
		BannerJson bannerJson = (BannerJson) baseMainACache
				.getAsObject("BannerJson");
		//  先显示最近一次的网络数据;
		if (bannerJson != null) {
			showBannerAndYoujiData(bannerJson);
		}
		CTripTravelNoteJson json=(CTripTravelNoteJson) baseMainACache.getAsObject("CTripTravelNoteJson");
		if (json != null) {
			showYouJiPics(json);
		}
		BaseJson baseJsonCheZhu=(BaseJson)baseMainACache.getAsObject("BaseJsonCheZhu");
		if (baseJsonCheZhu != null) {
			showCheZhuNums(baseJsonCheZhu);
		}

		if (CIMConnectorManager.netWorkAvailable(getActivity())) {
			if (bannerJson == null) {
				showProgressDialog();
			}
			requestNetWork();
		}
	}
	
	
	/**
	 * Queues the five content requests, starts a location request, queues the version check, and
	 * posts the last known position when there is one. Both setup and every pull-to-refresh call
	 * this, so each refresh also repeats the version check.
	 */
	private void requestNetWork(){
		AsynApplication.TaskManager.getInstance().addTask(
		new HttpTask(GET_IMG, getIdentification(),null));
		AsynApplication.TaskManager.getInstance().addTask(
		new HttpTask(GET_COUNT,getIdentification(),null));
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(HTTP_ACTION_GETTRAVELNOTE,getIdentification(),null));
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(HTTP_ACTION_GETBANNITONGXINGLIST,getIdentification(),null));
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(HTTP_ACTION_GETRIDERSHELPLIST,getIdentification(),null));
		// 定位
		dbLocationUtil.reqeusetLocation(0);
		// 查询更新
		AsynApplication.TaskManager.getInstance().addTask(
		new HttpTask(CHECK_VERSION, getIdentification(),null));
		// curLocate is null until the first fix, so on first launch the upload comes from
		// onBDLocationSuccess instead.
		if(curLocate!=null){
			AsynApplication.TaskManager.getInstance().addTask(
			new HttpTask(ACTION_HTTP_POSTPOSITION, getIdentification(),curLocate));
		}
	
	}

	@Override
	public void setupListener() {
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setOnCircleCancelRefreshListener(this);
		email_layout2.setOnClickListener(this);
		email_layout.setOnClickListener(this);
		show_title_text2.setOnClickListener(this);
		show_title_text.setOnClickListener(this);
		land_layout.setOnClickListener(this);
		chezhuqun_layout.setOnClickListener(this);
		communication_layout.setOnClickListener(this);
		bannitongxing_layout.setOnClickListener(this);
		cheji_layout.setOnClickListener(this);
		more_zhizhao.setOnClickListener(this);
		more_banni.setOnClickListener(this);
	
		// Moves the focused dot to the new page, then records that page in lastpos so the next
		// change clears the right dot.
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						selectDotsView(position);
						lastpos = position;
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
	}

	/**
	 * Every branch gets a bundle from getExtrasNewData, but the riders-help branches call
	 * redirectActivity without it.
	 */
	@Override
	public void onClick(View v) {
		Bundle data=null;
		data=getExtrasNewData(R.string.first_page);
		switch (v.getId()) { 
		case R.id.email_layout:
			redirectActivity(NoticeCenterActivity.class, data);
			break;
		case R.id.found_chezhu_img:
			redirectActivity(FindIndexActivity.class, data);
			break;
		/***************综合网格图标 ************/
		case R.id.land_layout:
			redirectActivity(RoadStatePagerActivity.class,data);
			break;
		case R.id.chezhuqun_layout:
			redirectActivity(CheZhuQunIndexActivity.class, data);
			break;
		case R.id.communication_layout:
			redirectActivity(ConstellationChatActivity.class, data);
			break;
		case R.id.bannitongxing_layout:
			redirectActivity(CTripHomeActivity.class,data);
			break;
		case R.id.cheji_layout:
			redirectActivity(RidersHelpIndexActivity.class);
			break;
		/***************综合轮播1、管家 ************/
		case R.id.re_cwz_content:
			redirectActivity(illegalActivity.class,data);
			break;
		case R.id.re_yhjs_content:
			redirectActivity(ConstellationChatActivity.class, data);
			break;
		case R.id.re_iwantshow_content:
			redirectActivity(IShowListActivity.class,data);
			break;
		/***************综合轮播2、85后同行 ************/
		case R.id.mid_banni_img:
			redirectActivity(CTripHomeActivity.class,data);
			break;
		case R.id.mid_banni_title1:
			redirectActivity(CTripHomeActivity.class,data);
			break;
		case R.id.mid_banni_title2:
			redirectActivity(CTripHomeActivity.class,data);
			break;
		/***************综合轮播3、公共车队 ************/
		case R.id.cj_cheGroup:
			data.putString("fromWhere", "MainFirst01");
			if(this.ctripRecord==null){
				data.putString("toWhere", "CtripCreateGroupActivity");
				redirectActivity(CTripHomeActivity.class,data);
			}else{
				data.putString("toWhere", "CTripGroupInfoActivity");
				data.putInt("group_id", this.ctripRecord.group_data.group_id);
				data.putString("group_name", this.ctripRecord.group_data.group_name);
				redirectActivity(CTripGroupInfoActivity.class,data);
			}
			break;		
		/***************综合底部2、代办车主 ************/
		case R.id.more_banni:
			redirectActivity(CTripHomeActivity.class,data);
			break;
		/***************综合底部3、我要指路 ************/
		case R.id.zhizhao_title1:
			redirectActivity(RidersHelpIndexActivity.class);
			break;
		case R.id.mid_zhizhao_img:
			redirectActivity(RidersHelpIndexActivity.class);
			break;
		case R.id.zhizhao_title2:
			redirectActivity(RidersHelpIndexActivity.class);
			break;
		case R.id.more_zhizhao:
			redirectActivity(RidersHelpIndexActivity.class);
			break;
		case R.id.show_title_text:
			redirectActivity(FindIndexActivity.class, data);
			break;
		case R.id.show_title_text2:
			redirectActivity(FindIndexActivity.class, data);
			break;
		case R.id.email_layout2:
			redirectActivity(NoticeCenterActivity.class, data);
			break;
		default:
			break;
		}
	}

	/** 模拟轮播的内容-- **/
	private void initQiPaoMsgContent(int msgType, List<LeiDataBean> leiListData) {
		String headimgUrl = "";
		switch (msgType) {
		case 30:
			for (LeiDataBean bean : leiListData) {
				if (bean.type.equalsIgnoreCase("30")) {
					msg_time.setText(bean.tm);
					msg_name.setText(bean.nick_name);
					msg_content.setText(bean.content);
					headimgUrl = Constant.IMG_URL + bean.user_pic;
					// 头像
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(headimgUrl, 
							msg_head_img_mid,AsynApplication.getInstance().shouYeoptions);//设置图片;
					break;
				}
			}
			break;
		case 60:
			for (LeiDataBean bean : leiListData) {
				if (bean.type.equalsIgnoreCase("60")) {
					msg_time.setText(bean.tm);
					msg_name.setText(bean.nick_name);
					msg_content.setText(bean.content);
					headimgUrl = Constant.IMG_URL + bean.user_pic;
					// 头像
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(headimgUrl, 
							msg_head_img_mid,AsynApplication.getInstance().shouYeoptions);//设置图片;
					break;
				}
			}
			break;
		case 70:// 返回 预览行程信息
			// ipage0 小气泡显示为 今日小贴士;
			for (LeiDataBean bean : leiListData) {
				if (bean.type.equalsIgnoreCase("70")) {
					msg_time.setText(bean.tm);
					msg_name.setText(bean.nick_name);
					msg_content.setText(bean.content);
					headimgUrl = Constant.IMG_URL + bean.user_pic;
					// 头像
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(headimgUrl, 
							msg_head_img_mid,AsynApplication.getInstance().shouYeoptions);//设置图片;
					break;
				}
			}
			break;
		case 80:// 返回 返回处理为 用户;
			for (LeiDataBean bean : leiListData) {
				if (bean.type.equalsIgnoreCase("80")) {
					msg_time.setText(bean.tm);
					msg_name.setText(bean.nick_name);
					msg_content.setText(bean.content);
					headimgUrl = Constant.IMG_URL + bean.user_pic;
					// 头像
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(headimgUrl, 
							msg_head_img_mid,AsynApplication.getInstance().shouYeoptions);//设置图片;
					break;// 最后更新的事件
				}
			}
			break;
		default:
			for (LeiDataBean bean : leiListData) {
				if (bean.type.equalsIgnoreCase("80")) {
					msg_time.setText(bean.tm);
					msg_name.setText(bean.nick_name);
					msg_content.setText(bean.content);
					headimgUrl = Constant.IMG_URL + bean.user_pic;
					// 头像
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(headimgUrl, 
							msg_head_img_mid,AsynApplication.getInstance().shouYeoptions);//设置图片;
					break;
				}
			}
			break;
		}
	}

	/**
	 * The city and cache entry come from the util's own LocateBaseInfo, while curLocate and the
	 * upload use the locate argument. Caching happens before the null check.
	 */
	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		LocateBaseInfo locateBaseInfo = dbLocationUtil.getLocateBaseInfo();
		baseMainACache.put("LocateBaseInfo", locateBaseInfo);
		if (locateBaseInfo != null) {
			this.curLocate=locate;
			locatoinCity = locateBaseInfo.city;
			location_addr.setText(locateBaseInfo.city);
			// 定位成功则选择上传位置
			AsynApplication.TaskManager.getInstance().addTask(
			new HttpTask(ACTION_HTTP_POSTPOSITION, getIdentification(),locate));
		}
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
		
	}
	/**
	 * This fixed tag is attached to every HttpTask the page queues.
	 */
	@Override
	public String getIdentification() {
		return "MainFirst";
	}

	/**
	 * Each result, null or not, hides the progress dialog and schedules finishRefreshing 2000 ms
	 * later, so the refresh circle always stops. A null params value skips all view updates.
	 */
	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		Handler mHandler=new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				mRefreshLayout.finishRefreshing();
				return false;
			}
		});
		mHandler.sendEmptyMessageDelayed(0, 2000);
		if (params != null) {
			switch (id) {
			case HTTP_ACTION_GETTRAVELNOTE:
				CTripTravelNoteJson json=(CTripTravelNoteJson)params;
				showYouJiPics(json);
				break;
			case HTTP_ACTION_GETBANNITONGXINGLIST:
				CTripGroupItemJson groupJson=(CTripGroupItemJson)params;
				// Code 0 with data shows the section and replaces the adapter's contents. Code 0
				// with no data, or code 404, hides it. Any other code leaves the section as it
				// was.
				if(groupJson.code==0){
					if(groupJson.data!=null&&groupJson.data.size()>0){
						home_ban_content1.setVisibility(View.VISIBLE);
						mCtripAdapter.recyle();
						mCtripAdapter.addList(groupJson.data, true);
						xlist_banni.setAdapter(mCtripAdapter);
					}else{
						home_ban_content1.setVisibility(View.GONE);
					}
				}else if(groupJson.code==404){
					home_ban_content1.setVisibility(View.GONE);
				}
				break;
			case HTTP_ACTION_GETRIDERSHELPLIST:
				RidersHelpDetailsJson ridersHelpJson = (RidersHelpDetailsJson) params;
				showZhiZhao(ridersHelpJson);
				break;
			case GET_COUNT:
				BaseJson baseJson=(BaseJson)params;
				showCheZhuNums(baseJson);
				break;
			case GET_IMG:
				BannerJson bannerJson = (BannerJson) params;
				showBannerAndYoujiData(bannerJson);
				break;
			case HTTP_ACTION_GETIWANTSHOW:
				IWantShowJson wantJson=(IWantShowJson)params;
				showWoYaoSai(wantJson);
				break;
			case CHECK_VERSION:
				UpdateVersionInfo updateVersionInfo = (UpdateVersionInfo) params;
				// Code 0 means an update is offered. The positive button starts UpdateService with
				// the download address in a bundle under "update"; the negative button only closes
				// the dialog.
				if (updateVersionInfo.code == 0) {// 返回成功
					updateURL = updateVersionInfo.url;
					showRemindDialog3(updateVersionInfo.msg,updateVersionInfo.comment, "更新", "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									Bundle b = new Bundle();
									b.putString("updateName", "soj");
									b.putString("updateUrl", updateURL);
									Intent intent = new Intent(getActivity(),UpdateService.class);
									intent.putExtra("update", b);
									getActivity().startService(intent);
								}
							},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
								}
							});
				}
				break;
			}
		}
	}

	/**
	 * Pull-to-refresh repeats the full request set. The spinner is stopped by the delayed handler
	 * in refreshUI, not here.
	 */
	@Override
	public void refreshing() {
		requestNetWork();
	}

	@Override
	public void completeRefresh() {
		
	}

	@Override
	public void cancelRefresh() {
	
	}
	/**************选择器事件处理************/

	@Override
	public void switchToUserMessage(int userid,String username) {
		Bundle data=getExtrasData();
		data.putInt("user_id", userid);
		data.putString("user_name", username);
		redirectActivityForResult(UserDetailsActivity.class,data,1);
	}

	@Override
	public void joinGroup(CTripGroupItemBean groupBean) {
		
	}

	@Override
	public void redirectGroupActivity(int groupid,String groupname,CTripGroupItemBean itemBean) {
		
	}

	@Override
	public void searchTextChanged(String key) {
		
	}

	@Override
	public void searchEditorAction(String key) {
		
	}

	@Override
	public void showSearchKeyBoard(EditText editView) {
		
	}
	/**************ctrip-------end************/

	/**
	 * 获取当前版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public int getVersion() {
		// Returns the installed versionCode, or 999 if the lookup throws. doTask sends it as text,
		// so versionCode 12 goes out as "12".
		int result = 999;
		try {
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info;
			info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			return result = info.versionCode;
		} catch (Exception e) {
		}
		return result;
	}
	// 创建指示器
	private void createDotsByGallery() {
		// Builds one dot per view in imageViews, with the first drawn as focused, and resets
		// lastpos to 0 to match. Each dot has a 15 px left margin, and every dot except the last
		// gets a 6 px right margin.
		layoutNums.removeAllViews();
		lastpos = 0;
		int nums = imageViews.size();
		int mar = 6;
		for (int i = 0; i < nums; i++) {
			ImageView tv = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(15, 0, 0, 0);
			if (i != nums - 1) {
				params.rightMargin = mar;
			}
			tv.setLayoutParams(params);
			tv.setImageResource(i == 0 ? R.drawable.dot_xiangce_focused
					: R.drawable.dot_xiangce_normal);
			layoutNums.addView(tv);
		}
	}

	/**
	 * Both lastpos and pos must be indexes of existing dots, because getChildAt returns null for
	 * any index outside that range.
	 */
	private void selectDotsView(int pos) {
		ImageView last = (ImageView) layoutNums.getChildAt(lastpos);
		last.setImageResource(R.drawable.dot_xiangce_normal);
		ImageView now = (ImageView) layoutNums.getChildAt(pos);
		now.setImageResource(R.drawable.dot_xiangce_focused);
	}

	/* 启用图片定时器 */
	public void startImageTimerTask() {
		// Posts the runnable after 5000 ms, and the runnable reposts itself, so one start gives
		// continuous advancing until removeCallbacks. onResume starts it and onPause and onStop
		// remove it, keeping one chain running at a time.
		if (viewPager != null) {
			viewPager.postDelayed(mImageTimerTask, 5000);
		}
	}

	/* 清除图片定时器 */
	public void stopImageTimerTask() {
		if (viewPager != null) {
			viewPager.removeCallbacks(mImageTimerTask);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		dbLocationUtil.onResume(this);
		startImageTimerTask();
		
	
		// The unread check runs 500 ms after resuming, through a one-off Handler.
		new Handler() {

			@Override
			public void handleMessage(Message msg) {
				checkUnread();
			}

		}.sendEmptyMessageDelayed(-1, 500);
		// Each return to the page scrolls back to the top, which also restores the top title bar
		// through onScrollChanged.
		mScrollView.smoothScrollTo(0, 0);
		ctripRecord=ConfigAdo.getCTripRecord(getActivity().getApplicationContext());
		// A stored group counts only if its id is positive and its name is not empty; otherwise
		// the record is dropped and the label invites creating a group.
		if(ctripRecord!=null&&ctripRecord.group_data.group_id>0&&!TextUtils.isEmpty(ctripRecord.group_data.group_name)){
			cheGroup_state.setText(R.string.ctrip_enterchegroup);
		}else{
			cheGroup_state.setText(R.string.ctrip_createmotorcade);
			ctripRecord=null;
		}
	}

	@Override
	public void onReplyReceived(Serializable reply) {
		super.onReplyReceived(reply);
		mDBGroup2 = new DBGroup2(getActivity());
		mGroupAdo = new GroupAdo(getActivity());
		UnreadChat msgRecord = new UnreadChat();
		// A chat message may change the unread total, so the badges are recomputed. Other reply
		// types change nothing on this page.
		if (reply instanceof ChatMsgInfo) {
			ChatMsgInfo msg=(ChatMsgInfo)reply;
			checkUnread();
		} else if (reply instanceof BaseMsgInfo) {
			if ("1017".equals(((BaseMsgInfo) reply).mt)) {
				// 加入了新群
			}
		}
	}

	/**
	 * Both title bars carry a badge, and both are set from the same total so that whichever bar is
	 * visible is correct. Exceptions from the badge helpers are printed, not thrown.
	 */
	private void checkUnread() {
		int unreadCount=dbUnread.findAllCount();
		try {
			if (unreadCount> 0 ) {
				makeUnRead(email_layout2, unreadCount);
				makeUnRead(email_layout, unreadCount);
			} else {
				disUnRead(email_layout2);
				disUnRead(email_layout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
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
	 * Cancels the position timer and unregisters from the task manager so that later results are
	 * no longer sent to this page.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dbLocationUtil.onDestroy();
		stopTimer();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
	/**
	 * Runs one request, chosen by its id, and returns the parsed result, or null for an id it does
	 * not handle. Only ACTION_HTTP_POSTPOSITION reads mLocate, so callers pass a non-null location
	 * for that id and null for the others.
	 */
	class HttpTask extends ITask {
		private LocateBaseInfo mLocate;
		public HttpTask(int id, String identification,LocateBaseInfo locate) {
			super(id, identification);
			this.mLocate=locate;
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == GET_COUNT) {
				obj = commonAdo.GetAllUserCount();
			} else if (mId == GET_IMG) {
				obj = commonAdo.GetBanner();
			}else if(mId==HTTP_ACTION_GETTRAVELNOTE){
				obj=commonAdo.getHomeTravelnoter();
			}else if(mId==HTTP_ACTION_GETBANNITONGXINGLIST){
				obj=commonAdo.getHomeCtripList();
			}else if(mId==HTTP_ACTION_GETRIDERSHELPLIST){
				obj = commonAdo.getHomeRidersHelpList();
			}else if(mId==ACTION_HTTP_POSTPOSITION){
				obj=mCTripAdo.ctripPostNewestPosition(mLocate.lat, mLocate.lng, mLocate.province, mLocate.city, mLocate.district,mLocate.street,mLocate.street_number);
			}else if(mId==CHECK_VERSION){
				obj = commonAdo.GetUpdateVersion(getVersion() + "");
			}else if(mId==HTTP_ACTION_GETIWANTSHOW){
				obj=commonAdo.getHomeIWantShow();
			}
			return obj;
		}
	}
	/**
	 * 升级提示
	 * 
	 */
	private void showRemindDialog3(String title, String message,
			String pString, String nString, DialogInterface.OnClickListener pListener,
			DialogInterface.OnClickListener nListener) {
		myDialog.showRemindDialog(title, message, pString, nString, pListener,
				nListener);

	}
	/**
	 * Advances the banner and reposts itself every 5000 ms while there are pages. With 3 pages,
	 * pos goes -1→0→1→2→0. With 7 pages, c is capped at 5, so pages 5 and 6 are never reached
	 * automatically. When the list is empty, the chain stops.
	 */
	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			if(viewPager!=null&&imageViews!=null&&!imageViews.isEmpty()){
				int c = imageViews.size();
				if (c == 0) {
					return;
				}
				if (c > MAX_BANNERCOUNT) {
					c = MAX_BANNERCOUNT;
				}
				pos = pos < c - 1 ? pos + 1 : 0;
				viewPager.setCurrentItem(pos);
				viewPager.postDelayed(mImageTimerTask, 5000);
			}
		}
	};
	
	/**
	 * For ACTION_LOOPMEASURE it waits 500 ms and returns 1. The finally block sets 1 even when the
	 * sleep is interrupted, and other ids return null.
	 */
	class SignCarPlateTask extends ITask {
		public SignCarPlateTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == ACTION_LOOPMEASURE) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					obj = Integer.valueOf(1);
				}
			}
			return obj;
		}
	}
	
	/**
	 * Code 0 caches the response, recycles the old pages, and builds at most MAX_BANNERCOUNT image
	 * pages, each tagged with its link. It then rebuilds the dots and notifies the adapter. Code
	 * 401 shows the bad-token dialog, and other codes change nothing. Cached data from setupViews
	 * goes through the same path and is cached again.
	 */
	private void showBannerAndYoujiData(BannerJson bannerJson){
		// 根据errCode 判断是否为成功调用
		if (bannerJson.code == 0) {
			baseMainACache.put("BannerJson", bannerJson);
			mBannerAdapter.recycle(viewPager);
			mBannerCount = bannerJson.msg_ld.size();
			for (int i = 0; i < mBannerCount; i++) {
				if (i >= MAX_BANNERCOUNT) {
					break;
				}
				ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setTag(bannerJson.msg_ld.get(i).url);
				// Each click listener captures its own banner. A tap opens SettingDiscountPage
				// with the url, title and flag, but only when the url is not empty.
				final Banner banner = bannerJson.msg_ld.get(i);
				setImage(imageView, bannerJson.msg_ld.get(i).image,
						new BitmapUtils(getActivity()));
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (banner != null
								&& !TextUtils.isEmpty(banner.url)) {
							Intent intent = new Intent(getActivity(),
									SettingDiscountPage.class);
							Bundle bundle = new Bundle();
							bundle.putString("url", banner.url);
							bundle.putString("title", banner.title);
							bundle.putInt("flag", banner.flag);
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						}
					}
				});

				imageViews.add(imageView);
			}
			createDotsByGallery();
			mBannerAdapter.notifyDataSetChanged();
		} else {
			if (bannerJson.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(getActivity().getApplicationContext(),getActivity());
			}
		}
	}
	/**
	 * Code 0 always refreshes the cache, even for an empty list, and shows or hides the section by
	 * whether there are rows. Code 404 hides the section; other codes leave it as it is.
	 */
	private void showZhiZhao(RidersHelpDetailsJson ridersHelpJson){
		// 根据errCode 判断是否为成功调用
		if (ridersHelpJson.code == 0) {
			// 添加缓存
			baseMainACache.put("RidersHelpDetailsJson", ridersHelpJson);
			if (ridersHelpJson.data != null
					&& ridersHelpJson.data.size() > 0) {
				home_zhizhao_content2.setVisibility(View.VISIBLE);
				mRidersAdapter.recyle();
				mRidersAdapter.addList(
						ridersHelpJson.data, true);
				xlist_ridersHelp.setAdapter(mRidersAdapter);// true表示添加，false表示更新
			} else {
				home_zhizhao_content2.setVisibility(View.GONE);
			}
		} else {
			if (ridersHelpJson.code == 404) {
				home_zhizhao_content2.setVisibility(View.GONE);
			}
		}
	}
	
	/**遨游小帖士**/
	private void showYouJiPics(CTripTravelNoteJson json){
		// 根据errCode 判断是否为成功调用
		if (json.code == 0) {
			// Unlike the other handlers, this one caches only a non-empty response. For an empty
			// list or code 404 it does nothing, so the grid keeps its previous adapter.
			if (json != null
					&& json.data.size() > 0) {
				this.baseMainACache.put("CTripTravelNoteJson",json);
				home_youji_grid.setAdapter(new YouJiImgsAdapter(getActivity(), json.data,
						R.layout.home_youji_gridimgs_layout));
			} else {
			}
		} else {
			if (json.code == 404) {
			}
		}
	}
	
	private void showCheZhuNums(BaseJson baseJson){
		// Code 0 caches the response and puts msg into HTML so that Html.fromHtml colors the
		// number. For example, msg "1200" shows as "今日有 1200 位车主与您同行" with 1200 in the highlight
		// color.
		if (baseJson.code == 0) {
			baseMainACache.put("BaseJsonCheZhu",baseJson);
			countOnline = baseJson.msg;
			String userCountsTxt = "";
			userCountsTxt = String.format("<html>今日有 <font color='#019C9E'>%s</font> 位车主与您同行<html>", countOnline + "");
			location_right_text.setText(android.text.Html.fromHtml(userCountsTxt));
		}
	}
	
	/**
	 * Grid adapter for travel notes. Each cell shows only the first attached file's image and
	 * opens the note's group through CTripHomeActivity.
	 */
	class YouJiImgsAdapter extends CommonAdapter<CTripTravelNoteBean> {

		public YouJiImgsAdapter(Context context, List<CTripTravelNoteBean> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}
		@Override
		public void convert(ViewHolder helper,final CTripTravelNoteBean item) {
			// 文件列表，目前只显示第一张图片
			List<RidersHelpMediaFile> pic_files = item.file_ld;
			// Items with no files, or a null first file, get no image and no click listener.
			if(pic_files!=null&&pic_files.size()>0){
				if(pic_files.get(0)!=null){
					String imageUrl = ImgAdo.getRoadStateFile(getActivity(), pic_files.get(0).fileurl, 1);
					ImageView imgView=helper.getView(R.id.youji_img);
					ImageLoader.getInstance().displayImage(imageUrl, imgView,AsynApplication.getInstance().shouYeoptions);
					imgView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle data=getExtrasData();
							data.putInt("group_id", item.group_id);
							data.putString("toWhere", "CTripGroupInfoActivity");
							data.putString("fromWhere", "MainFirst01");
							redirectActivity(CTripHomeActivity.class, data);
							getActivity().overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Grid adapter for show items. Each cell loads item.fileurl, and a tap opens the show list at
	 * that record's recid.
	 */
	class IWantShowAdapter extends CommonAdapter<IWantShowJsonBean> {

		public IWantShowAdapter(Context context, List<IWantShowJsonBean> mDatas,int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}
		@Override
		public void convert(ViewHolder helper,final IWantShowJsonBean item) {
			String imageUrl = ImgAdo.getRoadStateFile(getActivity(), item.fileurl, 1);
			ZXHLog.i("---------", imageUrl);
			ImageView imgView=helper.getView(R.id.iwantshow_img);
			ImageLoader.getInstance().displayImage(imageUrl, imgView,AsynApplication.getInstance().shouYeoptions);
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle data=getExtrasData();
					ZXHLog.i("-----", "我要晒传的id"+item.recid);
					data.putInt("recid", item.recid);
					data.putString("fromWhere", "MainFirst01");
					data.putString("back_title", "我要晒");
					redirectActivity(IShowListActivity.class, data);
				}
			});
		}
	}
	
	/**
	 * Code 0 caches the response under its own key and, when there is data, applies the same grid
	 * layout as initViews before setting the adapter. An empty list or code 404 leaves the grid
	 * unchanged.
	 */
	private void showWoYaoSai(IWantShowJson wantJson){
		// 根据errCode 判断是否为成功调用
		if (wantJson.code == 0) {
			baseMainACache.put("IWantShowJsonShouYe", wantJson);
			if (wantJson != null
					&& wantJson.data.size() > 0) {
				int gridviewWidth = this.getResources().getDimensionPixelSize(R.dimen.c192px);
				int columnWidth = gridviewWidth;
				home_iwantshow_grid.setColumnWidth(columnWidth);
				home_iwantshow_grid.setHorizontalSpacing(10);
				home_iwantshow_grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				int netbangsIconNum = 4;
				home_iwantshow_grid.setNumColumns(netbangsIconNum);
				home_iwantshow_grid.setAdapter(new IWantShowAdapter(getActivity(), wantJson.data,
						R.layout.home_iwantshow_gridimgs_layout));
			} else {
			}
		} else {
			if (wantJson.code == 404) {
			}
		}
	}
	
	/**
	 * TimerTask.run runs on the Timer's thread, so it only sends a message and lets mTimerHandler
	 * do the work on the handler's thread.
	 */
	private class ProTimerTask extends TimerTask {
		@Override
		public void run() {
			mTimerHandler.obtainMessage().sendToTarget();
		}
	}
	/**
	 * Calls stopTimer first so that at most one timer exists; the first tick comes after 10 s and
	 * then every 10 s.
	 */
	private void startTimer() {
		stopTimer();
		mTimer = new Timer();
		mTimerTask = new ProTimerTask();
		mTimer.scheduleAtFixedRate(mTimerTask, 10 * 1000, 10* 1000);
	}

	/**
	 * 停止计时器
	 */
	private void stopTimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	//定位任务
	private Handler mTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick queues a position upload when a fix exists, then calls startTimer. That
			// cancels and recreates the timer, so the net effect is a fresh 10-second delay after
			// every tick.
			if(curLocate!=null){
				HttpTask httpTask=new HttpTask(ACTION_HTTP_POSTPOSITION, getIdentification(),curLocate);
				AsynApplication.TaskManager.getInstance().addTask(httpTask);
			}
			startTimer();
		}
	};

	@Override
	public void onScrollChanged(CustomerScrollView scrollView, int x, int y, int oldx, int oldy) {
		// Once the scroll offset reaches the banner's height, the first title bar shows and the
		// second hides; above that point they swap. For example, with a 400 px banner, y = 420
		// shows home_title1 and y = 100 shows home_title2.
		if(scrollView==mScrollView&&y>=viewPager.getHeight()){
			home_title1.setVisibility(View.VISIBLE);
			home_title2.setVisibility(View.GONE);
		}else{
			home_title2.setVisibility(View.VISIBLE);
			home_title1.setVisibility(View.GONE);
		}
	}
}
