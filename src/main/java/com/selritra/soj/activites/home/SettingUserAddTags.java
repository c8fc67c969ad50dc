/*
 * Lets the user choose up to four profile tags and saves them. setupViews reads the current tags
 * from the "lable" extra, then onCreate queues a GETTAG task. Its result reaches refreshUI, which
 * fills the AutoLayout with server tags as checkboxes. Server tags already among the user's tags
 * start checked, and user tags the server did not return are added checked. The add button inserts
 * typed tags as checked boxes. The header button gathers the checked boxes plus any typed text
 * into tagsAll and queues ADD_TAGS, and a success result stores tagsAll in UserBean and the local
 * user table and returns it as "Content".
 */
package com.selritra.soj.activites.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.Tag;
import com.selritra.common.bean.c.TagJson;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBUser;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.AutoLayout;

public class SettingUserAddTags extends BaseActivity implements IUIController,BaseHead.More {
	private EditText mEditText;
	private AutoLayout mTagsLayout;
	private View mAddTag,mRemind;
	private UserCenterAdo userCenterAdo;
	private CommonAdo mCommonAdo;
	private final String SPLIT_SYMBOL = " ";
	/**
	 * Comma-joined tag text: first the caller's tags, then replaced by the selection built on
	 * submit; ADD_TAGS posts this value and refreshUI saves it.
	 */
	private String tagsAll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_user_add_tags);
		String title = getExtrasData().getString("title");
		if (title == null) {
			title = getString(R.string.ctrip_createtag_title);
		}
		initActivityExtend(title, this);
		initViews();
		setupViews();
		// setupViews has already read tagsAll by now, and refreshUI needs it to decide which
		// server tags start checked.
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(2, getIdentification()));
	}
	
	@Override
	public void initViews() {
		mEditText = (EditText) find(R.id.edittext);
		mTagsLayout = (AutoLayout) find(R.id.tags_layout);
		mAddTag = (View) find(R.id.addtags);
		mRemind = (View) find(R.id.remind);
		mCommonAdo = new CommonAdo(this);
		// Registering before any task is queued lets the TaskManager deliver results to refreshUI;
		// onDestroy unregisters.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		userCenterAdo = new UserCenterAdo(getApplicationContext());
	}

	@Override
	public void setupViews() {
		//设置点击事件
		mAddTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tag  = mEditText.getText().toString().trim();
				String tags = parseTags(mTagsLayout,true);
				// A new tag counts as a repeat only if it equals a whole name in the comma-joined
				// text. An empty entry adds nothing.
				if (!TextUtils.isEmpty(tag) && !containsTag(tags, tag)) {
					CheckBox cb = makeTag(tag);
					cb.setChecked(true);
					// Index 0 puts the newest tag at the front of the layout.
					mTagsLayout.addView(cb , 0);
				}else if (!TextUtils.isEmpty(tag)) {
					showInfoPrompt("请不要重复添加");
				}
				// The field is cleared on every click, including after the repeat warning.
				mEditText.setText("");
				
			}
		});
		tagsAll = getExtrasData().getString("lable");
	}

	
	class HttpTask extends ITask{
		private static final int ADD_TAGS = 1;
		private static final int GETTAG =2;
		public HttpTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			switch(mId)
			{
				case ADD_TAGS:
					// Only the fourth argument is filled, carrying the comma-joined tags; the
					// others are left empty.
					obj = userCenterAdo.modifyUserInfo("", "", "", tagsAll, "", "");
					break;
				case GETTAG:
					obj = mCommonAdo.GetTags(1, 10, "30", "");
					break;
			}
			return obj;
		}
		
	}
	//把反转倒序数组
	public void reverse(String[] arrays)   
    {   
        // Swaps pairs from both ends inward, in place, stopping once i reaches half the length;
        // e.g. {a,b,c} swaps a and c, then stops with b in the middle.
        int i=0;   
        int j=arrays.length-1;//下标从0开始的   
        while(i!=arrays.length/2)   
        {   
            String temp=arrays[i];   
            arrays[i]=arrays[j];   
            arrays[j]=temp;   
            if(i!=j)   
            {   
                i++;   
                j--;   
            }   
        }        
    }
	/**
	 * 根据name生成复选框
	 * @param name 
	 * @return
	 */
	protected CheckBox makeTag(String name){
		CheckBox cb = new CheckBox(this);
		cb.setText(name);
		// The empty BitmapDrawable leaves no check mark, so the cb_tag background alone shows the
		// checked state.
		cb.setButtonDrawable(new BitmapDrawable());
		cb.setBackgroundResource(R.drawable.cb_tag);
		return cb;
	}
	
	/**
	 * 视图解析
	 * @param tagsLayout
	 * @param all 返回所有,false时返回选中项
	 * @return
	 */
	protected String parseTags(AutoLayout tagsLayout , boolean all){
		// Visits children in layout order, skips any that are not a CheckBox, and joins their
		// labels with commas; e.g. checked "a" and "c" with all false give "a,c".
		StringBuffer sb = new StringBuffer();
		int length = tagsLayout.getChildCount();
		for (int i = 0; i < length; i++) {
			if (tagsLayout.getChildAt(i) instanceof CheckBox) {
				CheckBox cb = (CheckBox) tagsLayout.getChildAt(i);
				if (all) {
					sb.append(cb.getText()+",");
				}else {
					if (cb.isChecked()) {
						sb.append(cb.getText()+",");
					}
				}
			}
		}
		String tags = sb.toString();
		if (tags.endsWith(",")) {
			tags = tags.substring(0, tags.length()-1);
		}
		return tags;
	}
	
	
	/**
	 * Splits on commas and compares whole entries, so "bus" is not found in "school bus,taxi"; a
	 * null list finds nothing.
	 */
	private boolean containsTag(String joined, String tag) {
		if (joined == null) {
			return false;
		}
		for (String s : joined.split(",")) {
			if (s.equals(tag)) {
				return true;
			}
		}
		return false;
	}
	
	private void add2AutoLayout(String[] data,boolean checked){
		// Each item goes to index 0, so a later element ends up before earlier ones.
		for (int i = 0; i < data.length; i++) {
			CheckBox cb = makeTag(data[i]);
			cb.setChecked(checked);
			mTagsLayout.addView(cb,0);
		}
	}
	
	private void commit()
	{
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(1, getIdentification()));
		// The progress dialog shown here is hidden at the start of refreshUI.
		showProgressDialog();
	}
	
	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		if(params == null){
			showInfoPrompt(getResourceString(R.string.nodata));
		}else if(id==1)
		{
			BaseJson baseJson = (BaseJson)params;
			// Only code 0 saves the new tags locally; any other code leaves UserBean and the
			// database unchanged and shows the server's message.
			if(baseJson.code == 0){
				UserBean.tags = tagsAll;
				DBUser db = new DBUser(getApplicationContext());
				db.updateUserInfo("tags", tagsAll, UserBean.uid);
				Intent intent = new Intent();
				Bundle data = new Bundle();
				data.putString("Content", tagsAll);
				intent.putExtras(data);
				setResult(Activity.RESULT_OK, intent);
				this.finish();
			}
			else
				showInfoPrompt(baseJson.msg_err);
		}else if (id==2) 
		{
			String tags = "";
			TagJson json = (TagJson)params;
			// With a null server list nothing is added, including the user's own tags.
			if (json.msg_ld != null) {
				if (tagsAll == null || "".equals(tagsAll)) {
					for (int i = 0; i < json.msg_ld.size(); i++) {
						Tag tag = (Tag)json.msg_ld.get(i);
						add2AutoLayout(new String[]{tag.tag_name},false);
					}
				}else
				{
					// Server tags are added first, then user tags the server did not list. Each
					// addition goes to the front, so reversing first keeps the user's order: for
					// tagsAll "x,y" and server tags s1,s2, the layout reads x, y, s2, s1.
					if (tagsAll.contains(",")) {
						String[] arrays = tagsAll.split(",");
						reverse(arrays);
						for (int i = 0; i < json.msg_ld.size(); i++) {
							Tag tag = (Tag) json.msg_ld.get(i);
							// tags collects the server names so the second loop can skip user tags
							// already shown.
							tags+=tag.tag_name+",";
							// Whole-name match against the joined string. A server tag is checked
							// if its name is one of the entries in tagsAll.
							if (containsTag(tagsAll, tag.tag_name)) {
								add2AutoLayout(new String[]{tag.tag_name}, true);
							}else {
								add2AutoLayout(new String[]{tag.tag_name}, false);
							}
						}
						for(int i=0;i<arrays.length;i++){
							if (!containsTag(tags, arrays[i])) {
								add2AutoLayout(new String[]{arrays[i]}, true);
							}
						}
					}else {
						// A single user tag is handled as one entry, with no split or reversal.
						for (int i = 0; i < json.msg_ld.size(); i++) {
							Tag tag = (Tag) json.msg_ld.get(i);
							tags+=tag.tag_name+",";
							if (containsTag(tagsAll, tag.tag_name)) {
								add2AutoLayout(new String[]{tag.tag_name}, true);
							}else {
								add2AutoLayout(new String[]{tag.tag_name}, false);
							}
						}
						if (!containsTag(tags, tagsAll)) {
							add2AutoLayout(new String[]{tagsAll}, true);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public String getIdentification() {
		return this.getLocalClassName();
	}
	
	@Override
	public void initExtend(final View more,final TextView extend,final ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extendImage.setImageResource(R.drawable.yes);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selection is the checked boxes plus the untrimmed edit text when that text
				// is not empty and not already among them.
				StringBuffer sb = new StringBuffer();  
				//在末尾添加  
				String content = mEditText.getText()+"";  
				String tags = parseTags(mTagsLayout, false);
				if (!TextUtils.isEmpty(tags)) {
					sb.append(tags);
				}
				if (!containsTag(tags, content) && !TextUtils.isEmpty(content)) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(content);
				}
				tagsAll = sb.toString();
				String[] array = tagsAll.split(",");
				// Up to four entries go through; e.g. three checked boxes plus typed text make
				// four and are committed, while a fifth entry blocks the request.
				if (array.length <= 4) {
					commit();
				}else {
					showInfoPrompt("最多允许选择4个标签");
				}
			}
		});
	}
}
