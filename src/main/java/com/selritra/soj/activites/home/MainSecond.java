/*
 * Shows nearby car-service stores as a paged list, found by a Baidu keyword search around the
 * device's current location. setupViews sets the starting keyword from the first tab and asks for
 * a location fix. onBDLocationSuccess stores the coordinates and queues a first-page HttpTask on
 * TaskManager. Its result is handled in refreshUI by task id, which builds or extends the
 * ServerListAdapter and toggles paging. keyword, page_cur and mapCoordInfo are shared by the menu,
 * the search box, the paging gestures and the tasks. Registration with TaskManager in onAttach is
 * undone in onDestroy.
 */
package com.selritra.soj.activites.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.selritra.common.ado.BaiduAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.json.BaiduStoreJson;
import com.selritra.soj.BaseHead.More;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.adapter.ServerListAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.AsynApplication.TaskManager;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.BDLocationUtil.OnLoactionListener;
import com.selritra.soj.view.XListView;
import com.selritra.soj.view.XListView.IXListViewListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//服务
public class MainSecond extends MainFragment implements IXListViewListener,More,IUIController,OnLoactionListener {
	private View view;
	private XListView server_list;
	private LinearLayout search_first_layout;
	private LinearLayout search_second_layout;
	private LinearLayout search_three_layout;
	private LinearLayout search_four_layout;

	private LinearLayout search_layout;
	
	private LinearLayout search_all_layout;
	
	private EditText search_content_edit;
	
	private ServerListAdapter serverListAdapter;
	private BaiduAdo baiduAdo;
	/**
	 * Fixed category sent with every query alongside the changing keyword.
	 */
	private String tag="汽车服务";;
	private String keyword;//关键词
	/**
	 * Pages received so far, passed as the page argument of each query. Example: it is 0 for a
	 * first-page request, becomes 1 after a successful reply, so the next load-more sends 1.
	 */
	private int page_cur=0;
	private static final int page_size=20;
	/**
	 * Both ids run the same query; refreshUI replaces the list for this one and appends for
	 * DRIVER_ADD_REQUEST.
	 */
	private static final int DRIVER_SERVER_REQUEST = 211;
	private static final int DRIVER_ADD_REQUEST = 212;
	/**
	 * Holds whichever popup was opened last; every dismiss call acts on that one.
	 */
	private PopupWindow mPopWin;
	private LinearLayout layout;
	/**
	 * Null until the first successful location fix; it supplies both the query centre and the
	 * navigation start point.
	 */
	private MapCoordInfo mapCoordInfo;
	private BDLocationUtil dbLocationUtil;

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Registered here so that results of tasks tagged with getIdentification can reach
		// refreshUI.
		TaskManager.getInstance().registerUIController(this);
	}
	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are inflated and looked up only when a container is supplied; otherwise no view is
		// returned.
		if (container!=null) {
			view=inflater.inflate(R.layout.main_second, null);
			initActivityExtend(R.string.server, this,false, view);
			
			server_list=(XListView)find(R.id.server_list, view);
			// Load-more starts enabled; refreshUI later sets it from page_count.
			server_list.setPullLoadEnable(true);
			
			search_first_layout=(LinearLayout)find(R.id.search_first_layout, view);
			
			search_all_layout=(LinearLayout)find(R.id.search_all_layout, view);
			search_second_layout=(LinearLayout)find(R.id.search_second_layout, view);
			search_three_layout=(LinearLayout)find(R.id.search_three_layout, view);
			search_four_layout=(LinearLayout)find(R.id.search_four_layout, view);
			search_content_edit=(EditText)find(R.id.search_content_edit, view);
			search_layout=(LinearLayout)find(R.id.search_layout, view);
			// This container's width and height size both popups.
			layout=(LinearLayout)find(R.id.layout, view);
			return view;
		}else
			return null;
		
		
	}
	@Override
	public void initExtend(View more,TextView title,ImageView extend) {
		// The extra button opens the map screen with the current store list, or null before any
		// list exists, plus the current coordinates.
		more.setVisibility(View.VISIBLE);
		extend.setImageResource(R.drawable.dingwei11);
		more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle extras=getExtrasData();
				
				if (serverListAdapter!=null) {
					extras.putSerializable("info", (Serializable)serverListAdapter.getData());
				}else
					extras.putSerializable("info", null);
				extras.putSerializable("mapCoordInfo", mapCoordInfo);
				redirectActivity(DriverServerMap.class,extras);
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The location helper is created in setupViews and released here with the TaskManager
		// registration.
		dbLocationUtil.onDestroy();
		TaskManager.getInstance().unRegisterUIController(this);
	}

	/**
	 * doTask reads keyword, mapCoordInfo and page_cur when it runs, not when the task is queued,
	 * so later changes to them affect tasks still waiting.
	 */
	class HttpTask extends ITask{
		
		public HttpTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == DRIVER_SERVER_REQUEST) {
				obj = baiduAdo.QueryKeyWord(keyword, mapCoordInfo, tag, page_size, page_cur);
			}else if (mId == DRIVER_ADD_REQUEST) {
				obj = baiduAdo.QueryKeyWord(keyword, mapCoordInfo, tag, page_size, page_cur);
			}
			return obj;
		}
		
	}
	@Override
	public void onRefresh() {
		// Resetting the page makes the query fetch the first page, whose result replaces the list.
		page_cur=0;
		TaskManager.getInstance().addTask(new HttpTask(DRIVER_SERVER_REQUEST, this.getIdentification()));
	}
	@Override
	public void onLoadMore() {
		// No reset, so the query asks for the page after the last one received.
		TaskManager.getInstance().addTask(new HttpTask(DRIVER_ADD_REQUEST, this.getIdentification()));
	}

	/**
	 * Relies on each tab holding a TextView as child 0 and an ImageView as child 1.
	 */
	private void MenuSelected(int layoutID) {
		LinearLayout ll=(LinearLayout) find(layoutID, view);
		((TextView)ll.getChildAt(0)).setTextColor(getResources().getColor(R.color.blue));
		((ImageView)ll.getChildAt(1)).setImageResource(R.drawable.icon_xiala_g);
	}
	private void MenuNormal(int layoutID) {
		LinearLayout ll=(LinearLayout) find(layoutID, view);
		((TextView)ll.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray_dark));
		((ImageView)ll.getChildAt(1)).setImageResource(R.drawable.icon_xiala);
	}
	
	/**
	 * Each tab label shows the first entry of its string array, and the first tab's label becomes
	 * the keyword. This must run before any query, which reads keyword.
	 */
	private void initMenu(){
		SelectedID=R.id.search_first_layout;
		MenuSelected(SelectedID);
		((TextView)search_first_layout.getChildAt(0)).setText(getResources().getStringArray(R.array.driver_server_1)[0]);
		((TextView)search_second_layout.getChildAt(0)).setText(getResources().getStringArray(R.array.driver_server_2)[0]);
		((TextView)search_three_layout.getChildAt(0)).setText(getResources().getStringArray(R.array.driver_server_3)[0]);
		((TextView)search_four_layout.getChildAt(0)).setText(getResources().getStringArray(R.array.driver_server_4)[0]);
		keyword=((TextView)search_first_layout.getChildAt(0)).getText().toString();
	}
	@Override
	public void onBDLocationSuccess(LocateBaseInfo locateBaseInfo,
			List<Object> objs) {
		// The coordinates come from the helper's own stored fix rather than the callback argument.
		LocateBaseInfo tmp=dbLocationUtil.getLocateBaseInfo();
		
		if(tmp!=null){
			mapCoordInfo=new MapCoordInfo();
			mapCoordInfo.lat=tmp.lat;
			mapCoordInfo.lng=tmp.lng;
			// The first query is queued only after a fix, so mapCoordInfo is set when it runs;
			// each further fix queues a new first-page query.
			TaskManager.getInstance().addTask(new HttpTask(DRIVER_SERVER_REQUEST, this.getIdentification()));
		}
		
	}
	@Override
	public void onBDLocationFaild(List<Object> objs) {
		showInfoPrompt("定位失败");
	}
	@Override
	public void refreshUI(int id, Object params) {
		// Hides the progress dialog opened by setupViews or by a menu choice.
		hideProgressDialog();
		// A null result from either request ends the pull animation with a no-data prompt.
		if (params==null) {
			showInfoPrompt(getResourceString(R.string.nodata));
			server_list.stopOperation();
		} else {
			switch (id) {
			case DRIVER_SERVER_REQUEST:{
				BaiduStoreJson baiduStoreJson=(BaiduStoreJson)params;
				if (baiduStoreJson.code==0) {
					// The page counts as received even when it is empty.
					page_cur++;
					
					if (baiduStoreJson.msg_ld.size()>0) {
						server_list.setPullRefreshEnable(true);
						serverListAdapter = new ServerListAdapter(getActivity(), baiduStoreJson.msg_ld);
						server_list.setAdapter(serverListAdapter);
					} else {
						// An empty first page turns off both pull gestures and shows an empty
						// adapter, so the list offers neither refresh nor paging until a non-empty first page arrives.
						server_list.setPullLoadEnable(false);
						server_list.setPullRefreshEnable(false);
						serverListAdapter = new ServerListAdapter(getActivity(), new ArrayList<>());
						server_list.setAdapter(serverListAdapter);
					}
					// Example with page_count 3: after page one page_cur is 1, so load-more is
					// enabled; after page three it is 3, so it is disabled. If page_count is below
					// page_cur, neither branch runs and the setting stays as it was.
					if (baiduStoreJson.page_count==page_cur) {
						server_list.setPullLoadEnable(false);
					} else if (baiduStoreJson.page_count>page_cur){
						server_list.setPullLoadEnable(true);
					}
				}else if (baiduStoreJson.code==401) {
					AsynApplication.getInstance().showBadTokenDialog(
							getActivity().getApplicationContext(),
							getActivity());
				}else
					showInfoPrompt("抱歉，系统太忙！");
				server_list.stopOperation();
				break;
			}
			// A failed append shows the server's msg_err text rather than the generic busy
			// message.
			case DRIVER_ADD_REQUEST:{
				BaiduStoreJson baiduStoreJson=(com.selritra.common.bean.json.BaiduStoreJson)params;
				if (baiduStoreJson.code==0) {
					page_cur++;
					// Appends to the adapter built by the last DRIVER_SERVER_REQUEST, or builds
					// one if no first page has arrived yet.
					if (serverListAdapter==null) {
						serverListAdapter = new ServerListAdapter(getActivity(), baiduStoreJson.msg_ld);
						server_list.setAdapter(serverListAdapter);
					} else
						serverListAdapter.addContent(baiduStoreJson.msg_ld) ;
					
					if (baiduStoreJson.page_count==page_cur) {
						server_list.setPullLoadEnable(false);
					} else if (baiduStoreJson.page_count>page_cur){
						server_list.setPullLoadEnable(true);
					}
					
				}else{
					showInfoPrompt(baiduStoreJson.msg_err);
				}
				server_list.stopOperation();
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public String getIdentification() {
		// Constant tag sent with every task queued by this fragment.
		return "MainSecond";
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The location helper follows the fragment's resume, pause and stop.
		dbLocationUtil.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		dbLocationUtil.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		dbLocationUtil.onStop();
	}
	
	/**
	 * Choosing an option sets it as the keyword, restarts paging and queues a first-page query. It
	 * also writes the choice into the tab named by SelectedID. The tab click listener updates
	 * SelectedID right after opening this popup, so by the time an item is picked it names the tab
	 * that was tapped.
	 */
	private void showPopupWindow(int width,int height,String[] arrayList){
		LinearLayout contentView = (LinearLayout)LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.driver_server_menu_drop, null);
		ListView list = (ListView)contentView.findViewById(R.id.list);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(), R.layout.listview_item, R.id.list_item, arrayList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int arg2,
					long arg3) {
				showProgressDialog(new OnCancelListener() {
					public void onCancel(DialogInterface arg0) {
						showErrorPrompt("亲！网络繁忙中");
					}
				});
				mPopWin.dismiss();
				keyword=(String)parent.getItemAtPosition(arg2);
				page_cur=0;
				TaskManager.getInstance().addTask(new HttpTask(DRIVER_SERVER_REQUEST, getIdentification()));

				
				switch (SelectedID) {
				case R.id.search_first_layout:
					((TextView)search_first_layout.getChildAt(0)).setText(keyword);
					break;
				case R.id.search_second_layout:
					((TextView)search_second_layout.getChildAt(0)).setText(keyword);
					break;
				case R.id.search_three_layout:
					((TextView)search_three_layout.getChildAt(0)).setText(keyword);;
					break;
				case R.id.search_four_layout:
					((TextView)search_four_layout.getChildAt(0)).setText(keyword);
					break;

				default:
					break;
				}
			}
		});
		// The height leaves out one tab row, and the popup hangs below the second tab with offsets
		// 5 and 1.
		mPopWin=new PopupWindow(contentView,width, height-search_first_layout.getHeight(),true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.setAnimationStyle(R.style.popwidnow_anim_style);
		mPopWin.showAsDropDown(search_second_layout,5, 1);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();
	}
	/**
	 * index is the store's position in the adapter; the popup offers dialling, navigation or
	 * cancel for that store.
	 */
	private void showItemPopupWindow(int width,int height,final int index){
		LinearLayout contentView = (LinearLayout)LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.server_bottom_menu_dialog, null);

	    Button call_btn=(Button) contentView.findViewById(R.id.call_btn);
	    Button dh_btn=(Button) contentView.findViewById(R.id.dh_btn);
	    Button cancel_btn=(Button) contentView.findViewById(R.id.cancel_btn);
	    

	    
	    call_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String pn=serverListAdapter.getTel(index);
				if (pn!=null&&!pn.isEmpty()) {
					// Only the first of several comma-separated numbers is dialled, so "123,456"
					// becomes "123".
					if (pn.contains(",")) {
						pn=pn.split(",")[0];
					}
					Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+pn));
					// Sets FLAG_ACTIVITY_NEW_TASK on the dial intent before starting it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else
					showInfoPrompt("没有找到相关号码");
				mPopWin.dismiss();
			}
		});
	    dh_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The store is the route's end point and the stored current location its start.
				LatLng pt1= new LatLng(serverListAdapter.getLat(index), serverListAdapter.getLng(index));
				LatLng pt2= new LatLng(mapCoordInfo.lat, mapCoordInfo.lng);
				NaviParaOption para = new NaviParaOption();
				para.startPoint(pt2);
				para.startName("从这里开始");
				para.endPoint(pt1);
				para.endName("到这里结束");
				
				// If the installed map app cannot navigate, web navigation is opened with the same
				// route.
				try {
			          BaiduMapNavigation.openBaiduMapNavi(para, getActivity());
			      } catch (BaiduMapAppNotSupportNaviException e) {
			          showInfoPrompt("检测到没有安装百度地图V5.0以上客户端" + "\n"+"正在使用百度Web导航");

			          BaiduMapNavigation.openWebBaiduMapNavi(para, getActivity());
			      }
				mPopWin.dismiss();
			}
		});
	    cancel_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPopWin.dismiss();
			}
		});
	    
		mPopWin=new PopupWindow(contentView,width, height-search_first_layout.getHeight(),true);
		mPopWin.setAnimationStyle(R.style.popwidnow_anim_style);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(search_second_layout,5, 1);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();

	}
	/**
	 * Id of the highlighted tab, first set by initMenu and then by the tab click listener.
	 */
	private int  SelectedID;
	private OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Opens the drop-down with the option list belonging to the tapped tab.
			switch (arg0.getId()) {
			case R.id.search_first_layout:
				showPopupWindow(layout.getWidth(),layout.getHeight(), getResources().getStringArray(R.array.driver_server_1));
				break;
			case R.id.search_second_layout:
				showPopupWindow(layout.getWidth(),layout.getHeight(), getResources().getStringArray(R.array.driver_server_2));
				break;
			case R.id.search_three_layout:
				showPopupWindow(layout.getWidth(),layout.getHeight(), getResources().getStringArray(R.array.driver_server_3));
				break;
			case R.id.search_four_layout:
				showPopupWindow(layout.getWidth(),layout.getHeight(), getResources().getStringArray(R.array.driver_server_4));
				break;

			default:
				break;
			}
			// Tapping the tab that is already highlighted leaves the highlight unchanged.
			if (arg0.getId()!=SelectedID) {
				MenuSelected(arg0.getId());
				MenuNormal(SelectedID);
				SelectedID=arg0.getId();
			}
		}
	};
	@Override
	public void setupViews(View view, Bundle bundle) {
		// The order matters: baiduAdo must exist before any task runs, initMenu sets the keyword,
		// and the location request leads to the first query. The progress dialog stays up until
		// refreshUI hides it.
		baiduAdo=new BaiduAdo(getActivity());

		initMenu();
		page_cur=0;
		dbLocationUtil=BDLocationUtil.newInstance(getActivity().getApplicationContext(), this);
		dbLocationUtil.reqeusetLocation(0);
		showProgressDialog(new OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				showErrorPrompt("亲！网络繁忙中");
			}
		});
		
		
	}
	@Override
	public void setupListener() {
		server_list.setXListViewListener(this);
		search_first_layout.setOnClickListener(onClickListener);
		search_second_layout.setOnClickListener(onClickListener);
		search_three_layout.setOnClickListener(onClickListener);
		search_four_layout.setOnClickListener(onClickListener);
		
		server_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				hideKeybroad();
				// The tapped list position counts XListView's header row; the store's index in the
				// adapter, used for phone, latitude and longitude, does not.
				showItemPopupWindow(layout.getWidth(),layout.getHeight(),arg2-server_list.getHeaderViewsCount());
			}
		});
		
		search_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Empty text is ignored. Typed text replaces the menu keyword without changing any
				// tab label, and restarts from the first page.
				String searchStr=search_content_edit.getText().toString();
				if (!searchStr.isEmpty()) {
					hideKeybroad();
					keyword=searchStr;
					page_cur=0;
					TaskManager.getInstance().addTask(new HttpTask(DRIVER_SERVER_REQUEST, getIdentification()));
				}
			}
		});
	}

}
