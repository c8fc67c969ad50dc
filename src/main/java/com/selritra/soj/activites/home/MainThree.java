/*
 * Fragment that lists business-cooperation entries loaded in the background and opens each one
 * either as an in-app web page or as an external app. initViews inflates the layout and creates
 * the location helper, data access object and adapter. setupViews then registers the fragment as a
 * UI controller, queues a CoorperationTask and requests a location. The task's result comes back
 * through refreshUI, which fills the adapter or shows the no-data or bad-token prompts. The
 * location helper follows the fragment lifecycle, and its last fix fills coordinates into item
 * URLs on click; onDestroy unregisters the controller.
 */
package com.selritra.soj.activites.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.c.BusinessCooperation;
import com.selritra.common.bean.c.BusinessCooperationJson;
import com.selritra.soj.BaseHead;
import com.selritra.soj.BusinessActivity;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.adapter.CoorperationAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.view.MyListView;

import java.util.List;

public class MainThree extends MainFragment implements BaseHead.More, IUIController, BDLocationUtil.OnLoactionListener{
	
	/**
	 * Request code passed to reqeusetLocation and compared with the first element of objs in
	 * onBDLocationSuccess.
	 */
	private static final int REQUESTLOCATION = 0x187;

	/**
	 * Root view inflated in initViews; the local variable of the same name there is what the
	 * method returns.
	 */
	private View view;
	
	private RelativeLayout textContent;
	
	private LinearLayout imageContent;
	
	private MyListView mListView;
	
	private LinearLayout layoutNoData;
	
	private CoorperationAdapter mAdapter;
	
	private CommonAdo mCommonAdo;
	
	/**
	 * Return codes of checkPackageInstall, compared with == in the item click handler.
	 */
	private static int INSTALLED = 0;
    
	private static int UNINSTALLED = 1;
	
	private BDLocationUtil mBDLocationUtil;
	
	/**
	 * Placeholders in an item URL that are swapped for the current latitude and longitude;
	 * String.replace swaps every occurrence.
	 */
	private static final String REPLACE_LAT_SYMBOL = "_lat";
	
	private static final String REPLACE_LNG_SYMBOL = "_lng";

	@SuppressLint("InflateParams")
	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Stays null when container is null, in which case nothing is inflated and the fields
		// below keep their defaults.
		View view = null;
		
		if(container != null) {
			// Inflated without a parent, so the root's layout parameters are not resolved against
			// container.
			this.view = inflater.inflate(R.layout.list, null);
			
			initActivityExtend(R.string.coorperation_title, this, false, this.view);
			
			// The helper is given this fragment and also set as its listener, so location results
			// arrive in onBDLocationSuccess or onBDLocationFaild.
			mBDLocationUtil = BDLocationUtil.newInstance(getActivity().getApplicationContext(), this);
			
			mBDLocationUtil.setOnLoactionListener(this);
			
			textContent = (RelativeLayout)find(R.id.textContent, this.view);
			
			textContent.setVisibility(View.VISIBLE);
			
			imageContent = (LinearLayout)find(R.id.imageContent, this.view);
			
			imageContent.setVisibility(View.VISIBLE);
			
			mCommonAdo = new CommonAdo(getActivity());
			
			mAdapter = new CoorperationAdapter(getActivity());
			
			mListView = (MyListView)find(R.id.list, this.view);
			
			layoutNoData = (LinearLayout)find(R.id.layoutNoData, this.view);
			
			mListView.setAdapter(mAdapter);
			
			view = this.view;
		}
		
		return view;
	}
	
	/***
	 * 检测某apk是否安装
	 * */
	@SuppressWarnings("unused")
	private int checkPackageInstall( PackageManager pm ,String packagename , int versionCode )
    { 
		// Returns INSTALLED as soon as packagename equals an installed package name; an empty
		// package list leaves UNINSTALLED. versionCode does not affect the result.
		int flag = UNINSTALLED;   
        List<PackageInfo> pakageinfos = pm.getInstalledPackages(0);
        for (PackageInfo pi : pakageinfos)
        { 
            String pi_packageName = pi.packageName; 
            int pi_versionCode = pi.versionCode; 
            if (packagename.equals(pi_packageName ))
            {   
            	flag = INSTALLED; 
                break; 
            } 
            else 
            {  
            	flag = UNINSTALLED; 
            } 
        } 
        
        return flag;  
    } 
	
	@Override
	public void refreshUI(int id, Object params) {
		
		// The progress dialog is dismissed for every result, including null ones, before any
		// branch runs.
		hideProgressDialog();
		
		// A null result is shown as no data and leaves the list and the no-data layout unchanged.
		if(params == null) {
			showInfoPrompt(getActivity().getString(R.string.nodata));
			return;
		}
		
		if(id == CoorperationTask.GETBUSINESSCOORPERATION) {
			if(params instanceof BusinessCooperationJson) {
				BusinessCooperationJson json = (BusinessCooperationJson)params;
				// Code 0 hides the no-data layout even when msg_ld is empty; only a non-empty list
				// reaches the adapter.
				if(json.code == 0) {
					layoutNoData.setVisibility(View.GONE);
					if(json.msg_ld == null || json.msg_ld.size() <= 0) return;
					mAdapter.addList(json.msg_ld, true);
				} else if(json.code == 401) {
					AsynApplication.getInstance().showBadTokenDialog(getActivity().getApplicationContext(), getActivity());
				} else {
					layoutNoData.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@Override
	public String getIdentification() {
		return "MainThree";
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		// The more button is hidden, so its click listener below runs only if something makes it
		// visible again.
		more.setVisibility(View.GONE);
		extend.setText(R.string.business_title);
		
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData(R.string.coorperation_title);
				redirectActivity(BusinessActivity.class, data);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The location helper is driven by each lifecycle callback, always after the super call.
		mBDLocationUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mBDLocationUtil.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		mBDLocationUtil.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBDLocationUtil.onDestroy();
		// Pairs the registration made in setupViews.
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Background task whose id GETBUSINESSCOORPERATION is what refreshUI matches to treat the
	 * result as BusinessCooperationJson; doTask reads mCommonAdo, so initViews must have run
	 * first.
	 */
	class CoorperationTask extends ITask {
		
		private static final int GETBUSINESSCOORPERATION = 311;

		public CoorperationTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			return mCommonAdo.getBusinessCooperation(0);
		}
		
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		// The first entry of objs is cast to Integer as the request code; REQUESTLOCATION triggers
		// no action here, and the fix is read later through getLocateBaseInfo in the click
		// handler.
		if(objs == null || objs.size() == 0) return;
		int requestCode = (Integer)objs.get(0);

		switch(requestCode) {
		case REQUESTLOCATION:

			break;
		}
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
		
	}

	@Override
	public void setupViews(View view, Bundle savedInstanceState) {
		
		showProgressDialog();
		
		// Registration comes before addTask so the controller matching getIdentification exists
		// when the task's result is dispatched.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		
		showProgressDialog();
		
		AsynApplication.TaskManager.getInstance().addTask(new CoorperationTask(CoorperationTask.GETBUSINESSCOORPERATION, getIdentification()));
		
		// The location is requested after the task is queued; its fix is used only when an item is
		// clicked.
		mBDLocationUtil.reqeusetLocation(REQUESTLOCATION);
	}

	@Override
	public void setupListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The item's type picks the action: 1 opens bc.url in SettingDiscountPage, 2
				// launches or downloads the app named by bc.pkg, any other type does nothing.
				BusinessCooperation bc = (BusinessCooperation)parent.getItemAtPosition(position);
				
				if(bc.type == 1) {
					String url = bc.url;
					// Without a location fix the URL keeps its placeholders. Example: with lat
					// 31.2, "a?x=_lat" becomes "a?x=31.2".
					if(mBDLocationUtil.getLocateBaseInfo() != null) {
						if(url.contains(REPLACE_LAT_SYMBOL)) {
							// The replaced URL is kept local to this click, so later clicks on
							// the item use the current coordinates.
							url = url.replace(REPLACE_LAT_SYMBOL, mBDLocationUtil.getLocateBaseInfo().lat + "");
						}
						
						if(url.contains(REPLACE_LNG_SYMBOL)) {
							url = url.replace(REPLACE_LNG_SYMBOL, mBDLocationUtil.getLocateBaseInfo().lng + "");
						}
					}
					
					// Extras read by SettingDiscountPage: back_title, title and url.
					Bundle data = new Bundle();
					data.putString("back_title", getString(R.string.coorperation_title));
					data.putString("title", bc.title);
					data.putString("url", url);
					redirectActivity(SettingDiscountPage.class, data);
				} else if(bc.type == 2) {
					PackageManager pm = getActivity().getPackageManager();
					Intent intent = new Intent();
					
					// An installed app with a launcher screen is launched by package name; otherwise
					// bc.url is opened in the system browser for download.
					Intent launch = pm.getLaunchIntentForPackage(bc.pkg);
					if (checkPackageInstall(pm, bc.pkg, 0) == INSTALLED && launch != null) {
						//调用本地应用
						intent = launch;  //指定包
						// NEW_TASK with RESET_TASK_IF_NEEDED starts the launched app in its own
						// task rather than on this app's back stack.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					} else {
						//通过手机浏览器下载
						intent.setAction("android.intent.action.VIEW");
						Uri url = Uri.parse(bc.url);
						intent.setData(url);
						//指定浏览器
						intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
						// If the named browser activity does not resolve, the component is cleared
						// so any handler for the VIEW intent and URL can open it.
						if (intent.resolveActivity(pm) == null) intent.setComponent(null);
					}
					
					startActivity(intent);
				}
				
			}
		});
	}

}
