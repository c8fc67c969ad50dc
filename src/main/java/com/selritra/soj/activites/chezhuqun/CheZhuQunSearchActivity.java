/*
 * Lets the user search groups by a typed key and selectable tags, and keeps a history of past
 * searches in one preference string. onCreate builds the views, shows the stored history and
 * queues an HttpTask that loads tag names. A search starts from the header button or a history row
 * and is queued as a DOSEARCH task. Results come back through refreshUI, which either fills the
 * tag layout or opens CheZhuQunSearchResultActivity. The outcome of that screen is passed on to
 * this activity's caller. initViews registers this activity as UI controller and onDestroy
 * unregisters it.
 */
package com.selritra.soj.activites.chezhuqun;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.ado.GroupAdo;
import com.selritra.common.bean.c.Tag;
import com.selritra.common.bean.c.TagJson;
import com.selritra.common.bean.yhjs.YHJSSearchGroupJson;
import com.selritra.common.util.UPreference;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.adapter.SearchRecordAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.SearchRecord;
import com.selritra.soj.view.AutoLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功  能 : 车主群查询
 */
public class CheZhuQunSearchActivity extends BaseActivity implements BaseHead.More,IUIController{

	/**
	 * 数据
	 */
	private GroupAdo mGroupAdo;
	private CommonAdo mCommonAdo;
	
	/**
	 * 搜索框
	 */
	private EditText mSearchEdit;
	
	/**
	 * 标签容器
	 */
	private AutoLayout mTagsLayout;
	
	/**
	 * 搜索记录列表
	 */
	private ListView mSearchRecordListView;
	private SearchRecordAdapter mSearchRecordAdapter;
	
	/**
	 * 清空记录
	 */
	private TextView mClearRecord;
	
	/**
	 * Used both as the request code for the result screen and as the task id in onCreate, where
	 * its value 1 equals HttpTask.GETTAG and so selects the tag-loading branch of doTask.
	 */
	private static final int ACTION_MAYBEJOIN = 1;
	
	/**
	 * Preference key under which the whole search history is stored as one concatenated string.
	 */
	private static final String RECORD_KEY = "searchRecords";
	/**
	 * Separates records in the stored history, while RECORD_VALUES_SPLIT separates a record's key
	 * from its tags; a key or tag text containing either character is split into extra pieces when
	 * read back.
	 */
	private static final String RECORD_SPLIT = "_";
	private static final String RECORD_VALUES_SPLIT = "-";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chezhuqun_search);
		initActivityExtend(R.string.chezhuqun_search_title,this);
		// initViews must run first: setupViews and fillSearchList use the views and adapter it
		// creates, and it registers the UI controller before the tag task is queued.
		initViews();
		setupViews();
		fillSearchList();
		//执行获取标签任务
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(ACTION_MAYBEJOIN,getIdentification(), null, null));
	}

	@Override
	public void initViews() {
		//注册异步的回调显示的控制器
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mSearchEdit = (EditText) find(R.id.search_edit);
		mTagsLayout = (AutoLayout) find(R.id.addtags);
		mSearchRecordListView = (ListView) find(R.id.list);
		mClearRecord = (TextView) find(R.id.clearrecord);
		//数据
		mCommonAdo = new CommonAdo(this);
		mGroupAdo  = new GroupAdo(this);
		mSearchRecordAdapter = new SearchRecordAdapter(this);
		mSearchRecordListView.setAdapter(mSearchRecordAdapter);
	}

	@Override
	public void setupViews() {
		/**
		 * 搜索记录处理
		 */
		mSearchRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Re-runs a stored search with its saved key and tags; this path adds no new
				// history entry.
				SearchRecord record = (SearchRecord) parent.getItemAtPosition(position);
				doSearch(record.key, record.tags);
			}
		});
		/**
		 * 清空点击
		 */
		mClearRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSearchRecord();
			}
		});
	}
	//执行查询
	private void doSearch(String key,String tags){
		// Every task gets this activity's identification; key and tags are null for the tag task
		// and only a DOSEARCH task reads them.
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(HttpTask.DOSEARCH,
				getIdentification(),
				key,
				tags));
	}
	/**
	 * 填充历史搜索记录
	 */
	private void fillSearchList(){
		// Called again after each save, so the adapter is reset with recyle before the whole
		// parsed list is added; the clear link is visible only while history exists.
		List<SearchRecord> list = getSearchRecord();
		if(list!=null && list.size() > 0){
			mClearRecord.setVisibility(View.VISIBLE);
			mSearchRecordAdapter.recyle();
			mSearchRecordAdapter.addList(list, true);
		}else{
			mClearRecord.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 动态添加标签
	 */
	protected CheckBox makeTag(String tag) {
		final CheckBox cb = new CheckBox(this);
		cb.setText(tag);
		// An empty BitmapDrawable takes the place of the check mark, leaving the text on the
		// cb_tag background as the visible tag.
		cb.setButtonDrawable(new BitmapDrawable());
		cb.setBackgroundResource(R.drawable.cb_tag);
		cb.setChecked(false);
		return cb;
	}
	private void add2AutoLayout(String []data){
		for (int i = 0; i < data.length; i++) {
			CheckBox cb = makeTag(data[i]);
			// Inserting at index 0 reverses the order: for data {A, B}, B ends up before A.
			mTagsLayout.addView(cb,0);
		}
	}
	
	//解析被选中的标签
	protected String parseTags(AutoLayout tagsLayout){
		// Collects the text of checked CheckBox children only, skipping any other views in the
		// layout. Example: with A and C checked the result is "A,C"; with nothing checked it is
		// "".
		StringBuffer sb = new StringBuffer();
		int length = tagsLayout.getChildCount();
		for (int i = 0; i < length; i++) {
			if(tagsLayout.getChildAt(i) instanceof CheckBox){
				CheckBox cb = (CheckBox) tagsLayout.getChildAt(i);
				if(cb.isChecked()){
					sb.append(cb.getText() + ",");
				}
			}
		}
		String tags = sb.toString();
		if(tags.endsWith(","))
			tags = tags.substring(0, tags.length() - 1);
		return tags;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result screen's outcome, e.g. RESULT_OK after a join there, on to whoever
		// started this activity.
		if(requestCode == ACTION_MAYBEJOIN)
			setResult(resultCode, data);
	}
	
	@Override
	public void refreshUI(int id, Object params) {
		// A null result from either task is reported as no data before the id is checked.
		if(params == null){
			showInfoPrompt(getResourceString(R.string.nodata));
			return;
		}
		if(id == HttpTask.GETTAG){
			TagJson json = (TagJson) params;
			if(json.msg_ld!=null && json.msg_ld.size()>0){
				String tagsAll = "";
				for (int i = 0; i < json.msg_ld.size(); i++) {
					Tag tag = json.msg_ld.get(i);
					tagsAll+=tag.tag_name+",";
				}
				// Drops the trailing comma: for tags X and Y the string goes from "X,Y," to "X,Y".
				// A tag name that itself contains a comma becomes several tags after the split
				// below.
				tagsAll = tagsAll.substring(0, tagsAll.length()-1);
				if(tagsAll == null || "".equals(tagsAll)){
					return;
				}
				if(tagsAll.contains(",")){
					add2AutoLayout(tagsAll.split(","));
				}else{
					add2AutoLayout(new String[]{tagsAll});
				}
			}
		}else if(id == HttpTask.DOSEARCH){
			YHJSSearchGroupJson json = (YHJSSearchGroupJson) params;
			// Only code 0 with at least one group opens the result screen, passing the whole json
			// under "result" with ACTION_MAYBEJOIN as request code; 401 shows the bad-token dialog
			// and any other code shows the no-data message.
			if(json!=null && json.code==0)
			{
				if(json.msg_ld.size()>0)
				{
					Bundle data = getExtrasNewData();
					data.putSerializable("result", json);
					redirectActivityForResult(CheZhuQunSearchResultActivity.class,
							data,
							ACTION_MAYBEJOIN);
				}else{
					showErrorPrompt(getResourceString(R.string.chezhuqun__nosearchdata));
				}
			}else if(json.code==401){//BadToken
				AsynApplication.getInstance().showBadTokenDialog(mContext,this);
			}else{
				showErrorPrompt(getResourceString(R.string.chezhuqun__nosearchdata));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//反注册异步的回调显示的控制器
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	
	class HttpTask extends ITask {
		
		private static final int GETTAG 		= 1;
		private static final int DOSEARCH 		= 2;
		
		private String key;
		private String tags;
		
		public HttpTask(int id, String identification, String key,String tags) {
			super(id, identification);
			this.key = key;
			this.tags = tags;
		}
		
		@Override
		public Object doTask() {
			Object obj = null;
			// Any id other than GETTAG or DOSEARCH leaves obj null.
			if(mId == GETTAG){
				obj = mCommonAdo.GetTags(
						1, 
						10, 
						"30", 
						"");
			}else if(mId == DOSEARCH){
				obj =  mGroupAdo.SearchAutoGroup(key, tags);
			}
			return obj;
		}
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extend.setText(R.string.search);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appending "" turns the Editable into a String. The search runs if either the
				// trimmed key or the tags are non-empty, and it is saved and the history list
				// redrawn before the task is queued.
				String key   = mSearchEdit.getText()+"";
				String tags = parseTags(mTagsLayout);
				if(!TextUtils.isEmpty(key.trim()) || !TextUtils.isEmpty(tags.trim())){
					saveSearchRecord(key, tags);
					fillSearchList();
					doSearch(key, tags);
				}
			}
		});
	}
	
	/**
	 * 清空搜索记录
	 */
	private void clearSearchRecord(){
		// An empty string is what getSearchRecord reads as no history.
		UPreference.putString(this, RECORD_KEY, "");
		mClearRecord.setVisibility(View.GONE);
		mSearchRecordAdapter.recyle();
	}
	
	/**
	 * 搜索记录大概形式为 key-tags_key-tags_key-tags
	 */
	private void saveSearchRecord(String key,String tags){
		// Empty tags are stored as a single space so the record still has a tags value, matching
		// the space getSearchRecord uses when a record has none. Each save appends, so repeating a
		// search adds another entry.
		String s = tags==null || "".equals(tags) ? " " : tags;
		SearchRecord record = new SearchRecord();
		record.key = key;
		record.tags = s;
		String r = UPreference.getString(this, RECORD_KEY, "");

		r=r+record.toString();
		UPreference.putString(this, RECORD_KEY, r);
	}
	
	/**
	 * 获得所有的搜索记录
	 */
	private List<SearchRecord>  getSearchRecord(){
		List<SearchRecord> list = new ArrayList<SearchRecord>();
		String r = UPreference.getString(this,RECORD_KEY, "");
		if(!"".equals(r)){
			// Drops the last character of the stored string, splits it into records on
			// RECORD_SPLIT, then splits each record on RECORD_VALUES_SPLIT into key and optional
			// tags. Example: "a-b_c- _" becomes "a-b_c- ", giving records (a, b) and (c, " ").
			r = r.substring(0, r.length()-1);
			if(r.contains(RECORD_SPLIT)){
				String []recordStr = r.split(RECORD_SPLIT);
				for (int i = 0; i < recordStr.length; i++) {
					SearchRecord record = new SearchRecord();
					String recordValues[] = recordStr[i].split(RECORD_VALUES_SPLIT);
					record.key    = recordValues[0];
					record.tags   = recordValues.length > 1 ? recordValues[1] : " ";
					list.add(record);
				}
			}else{
				SearchRecord record = new SearchRecord();
				String recordValues[] = r.split(RECORD_VALUES_SPLIT);
				record.key    = recordValues[0];
				record.tags   = recordValues.length > 1 ? recordValues[1] : " ";
				list.add(record);
			}
		}
		return list;
	}
}
