/*
 * Shows the group lobby as a tabbed ViewPager whose fragments come from RSFragmentFactory, with a
 * TabPageIndicator placed in the header extension area. initViews registers the activity as a UI
 * controller, and each onResume queues a CTripIndexTask that fetches group details. refreshUI then
 * stores the result in the static info2 and member_num fields, persists it, and sets the header
 * label. info2 also decides where the header's "more" click goes. Both are set by initViews, which
 * must run before setupViews.
 */
package com.selritra.soj.activites.bannitongxing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.CTripAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.ctrip.CTripGroupBean;
import com.selritra.common.bean.ctrip.CTripGroupJson;
import com.selritra.common.db.DBGroup2;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.BaseHeadExtend;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.fragment.RSFragmentFactory;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.view.viewpager.IconPagerAdapter;
import com.selritra.soj.view.viewpager.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CTripHomeActivity extends BaseActivity implements BaseHead.More, IUIController 
{
	private GoogleMusicAdapter adapter;
	private TabPageIndicator indicator;
	
	/**
	 * One entry per tab; getIconResId indexes this array directly, so it needs at least as many
	 * entries as mContent.
	 */
	private final static int[] ICONS = new int[] { 0, 0, 0 };
	
	private String[] mContent;
	private ViewPager pager;
	private RSFragmentFactory mRSFragFactory;
	private CTripAdo mCTripAdo;
	private String toWhere;
	/**
	 * Static and shared across instances. refreshUI clears it on every non-null result before
	 * re-reading, and both setExtendText and the "more" click branch on it.
	 */
	public static CTripGroupBean info2;//要显示的群信息
	private DBGroup2 mDBGroup2;
	public static int member_num;//群员数量
	private BaseHeadExtend mBaseHeadExtend;
	
	private TextView extend;
	
	/**
	 * Task id passed to CTripIndexTask and matched again in doTask and refreshUI.
	 */
	public static final int ACTION_HTTP_GETGROUPINFO = 3035;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctrip_home);
		initActivityExtend(R.string.ctrip_lobby_title, this);
		mDBGroup2 = new DBGroup2(context);
		// toWhere falls back to "" when the extra or key is missing, so the equalsIgnoreCase
		// checks below never see null.
		if(getExtrasData()!=null){
			toWhere = getExtrasData().getString("toWhere");
			if(toWhere==null)toWhere = "";
		}else toWhere = "";
		// Routing ignores case and runs before the views are built; any other value just shows the
		// lobby.
		if(toWhere.equalsIgnoreCase("CtripCreateGroupActivity")){
			startThirdActivity(CTripCreateGroupActivity.class);
		}else if(toWhere.equalsIgnoreCase("CTripGroupInfoActivity")){
			startThirdActivity(CTripGroupInfoActivity.class);
		}
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		// Registered here and unregistered in onDestroy, so it is in place before onResume queues
		// the first task.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		generateIndicator();
		// Titles must be loaded before setAdapter, because getCount and getPageTitle read
		// mContent.
		mContent = getResources().getStringArray(R.array.ctrip_homepager);
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		mRSFragFactory = new RSFragmentFactory();
		// The factory is initialised before the adapter is attached, since getItem delegates to
		// it.
		mRSFragFactory.initCTripFrag();
		pager = (ViewPager)findViewById(R.id.pager);
		extend = (TextView) find(R.id.head_extend);
		// Hidden until setExtendText runs after a 0 or 404 response.
		extend.setVisibility(View.GONE);
		// Keeps pages up to two positions from the current one alive instead of destroying them.
		pager.setOffscreenPageLimit(2);
		mBaseHeadExtend = new BaseHeadExtend(this);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		mCTripAdo = new CTripAdo(this);
	}

	@Override
	public void onResume() {
		// Queued on every resume, so returning to the lobby re-fetches group info; no location is
		// passed.
		AsynApplication.TaskManager.getInstance().addTask(new CTripIndexTask(ACTION_HTTP_GETGROUPINFO, this.getIdentification(), null));
		super.onResume();
	}
	
	class CTripIndexTask extends ITask
	{
		private LocateBaseInfo mLocate;		
		
		public CTripIndexTask(int id, String identification, LocateBaseInfo locate) {
			super(id, identification);
			this.mLocate = locate;
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if(mId == ACTION_HTTP_GETGROUPINFO)
			{
				obj = mCTripAdo.getCTripGroupDetails(0);
			}
			return obj;
		}
	}
	
	private void generateIndicator() {
		// Inflated without a parent, so layout params are set here; setupViews later hands the
		// indicator to the header extension.
		indicator = (TabPageIndicator) LayoutInflater.from(this).inflate(R.layout.indicator,null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		indicator.setLayoutParams(params);
	}
	
	public class GoogleMusicAdapter extends FragmentPagerAdapter implements IconPagerAdapter{
		private List<MainFragment> mFrags = new ArrayList<MainFragment>();
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mRSFragFactory.getCTripFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside mContent; each title is upper-cased.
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
	}

	@Override
	public String getIdentification() {
		// The local class name serves as the identification handed to every task this activity
		// queues.
		return this.getLocalClassName();
	}

	@Override
	public void refreshUI(int id, Object params) {
		// A null result only shows the no-data prompt and leaves info2 unchanged. Otherwise info2
		// is cleared. Code 0 stores and persists the bean, 404 sets the label with info2 still
		// null, 1 shows json.msg, and 401 opens the bad-token dialog. Any other code only leaves
		// info2 null.
		hideProgressDialog();
		if(params == null)
		{
			showInfoPrompt(getString(R.string.nodata));
		}else 
		{
			info2 = null;
			if(id == ACTION_HTTP_GETGROUPINFO)
			{
				CTripGroupJson json = (CTripGroupJson)params;
				// Runs for every response code, before the code is checked.
				this.saveRecordByGroupBean(json.data);
				if(json.code==0){
					info2 = json.data;
					if(info2!=null){
						member_num = info2.member_num;
						saveRecordByGroupBean(info2);
						DBGroup2.getInstance(context).Insert(info2);
					}
					setExtendText();
				}else if(json.code == 404){
					setExtendText();
				}else if(json.code==1){
					showErrorPrompt(json.msg);
				}else if(json.code == 401){
					AsynApplication.getInstance().showBadTokenDialog(getApplicationContext(), this);
				}
			}
		}
	}

	@Override
	public void setupViews() {
		// Needs the indicator and mBaseHeadExtend created in initViews.
		mBaseHeadExtend.setContentView(indicator);
	}
	
	/**
	 * Shows the "my group" label only when group_id > 0 and is_member == 1. For example, group_id
	 * 12 with is_member 0, or info2 null, gives the create label.
	 */
	private void setExtendText(){
		extend.setVisibility(View.VISIBLE);
		if(info2!=null){
			if(info2.group_id<=0){
				extend.setText("创建车队");
			}else{
				if(info2.is_member==1){
					extend.setText("我的车队");
				}else{
					extend.setText("创建车队");
				}
			}
		}else{
			extend.setText("创建车队");
		}
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				ConfigAdo.getCTripRecord(CTripHomeActivity.this);
				if(info2!=null){
					if(info2.group_id<=0){
						redirectActivity(CTripCreateGroupActivity.class, data);
					}else{
						if(info2.is_member==1){
							data.putInt("group_id", info2.group_id);
							data.putString("group_name", info2.group_name);
							redirectActivity(CTripGroupInfoActivity.class, data);
						}else{
							redirectActivity(CTripCreateGroupActivity.class, data);
						}
					}
				}else{
					redirectActivity(CTripCreateGroupActivity.class, data);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so results no longer reach this activity.
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
		super.onDestroy();
	}

}
