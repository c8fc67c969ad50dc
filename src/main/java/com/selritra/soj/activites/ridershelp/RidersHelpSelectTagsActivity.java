/*
 * Lets the user pick help-request tags from a server list plus any tags passed in, then returns
 * the checked ones as a comma-joined string. onCreate reads fromWhere before initViews, which uses
 * it to choose a limit of one or five tags, registers this activity as the UI controller and reads
 * the preselected "label". The queued HttpTask fetches tags in doTask, and the result arrives in
 * refreshUI, which builds one CheckBox per tag in tags_layout. Each toggle and the finish button
 * re-read the checked boxes through parseTags and enforce the same limit; finish sets RESULT_OK
 * with the string under "Content".
 */
package com.selritra.soj.activites.ridershelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.AdoManager;
import com.selritra.common.bean.c.Tag;
import com.selritra.common.bean.c.TagJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.AutoLayout;

/**
 *  车友互助选择标签页
 */
public class RidersHelpSelectTagsActivity extends BaseActivity implements IUIController, BaseHead.More, View.OnClickListener{

	private Context mContext;
	private Button btn_finish;
	private TextView my_hint_data,zishu_limit;
	private String tagsAll,midTagsAll;
	private AutoLayout tags_layout;
	/**
	 * Set true only when opened from RidersHelpCommitProActivity; any other or missing fromWhere
	 * keeps the five-tag limit, and for an unknown value the limit text keeps its layout default.
	 */
	private Boolean isSelectOne=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ridersh_select_biaoq_layout);
		final String title = getExtrasData().getString("title");
		initActivityExtend(R.string.riders_help_biao_setting, this);
		initActivityExtend(title,this);
		mContext = this;
		// This must run before initViews, which reads fromWhere to pick the limit.
		fromWhere = getExtrasData().getString("fromWhere");
		initViews();
		setupViews();
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(HttpTask.GETTAG,this.getIdentification()));
	}

	@Override
	public void initViews() {
		// 添加的标签
		my_hint_data = (TextView) find(R.id.my_hint_data);
		btn_finish = (Button) find(R.id.btn_finish);
		tags_layout = (AutoLayout) find(R.id.tags_layout);
		zishu_limit=(TextView)find(R.id.zishu_limit);

		if(fromWhere!=null){
			if(fromWhere.equalsIgnoreCase("RidersHelpCommitProActivity")){  //提交问题界面
				isSelectOne=true;  //只能选只一个
				zishu_limit.setText("只能选1个哦！");
			}else if(fromWhere.equalsIgnoreCase("GuessFavFragment")){    //猜你喜欢
				isSelectOne=false;
				zishu_limit.setText("最多添加5个哦！");
			}
		}

		// Registration happens here, before onCreate queues the task, and is undone in onDestroy.
		AsynApplication.TaskManager.getInstance().registerUIController(this);

		tagsAll=getExtrasData().getString("label");

	}

	@Override
	public void setupViews() {
		btn_finish.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_finish:
			tagsAll = parseTags(tags_layout, false);

			if(isSelectOne){
				// "".split(",") gives one element, so finishing with nothing checked passes both
				// limits and returns an empty string; "a,b" gives two parts and is refused in
				// single mode.
				if(tagsAll.split(",").length>1){
					showInfoPrompt("只能选择1个哦！");
					return;
				}
			}else{
				if(tagsAll.split(",").length>5){
					showInfoPrompt("最多添加5个哦！");
					return;
				}
			}

			Intent intent =new Intent();
			Bundle data = new Bundle();
			data.putString("Content", tagsAll);
			intent.putExtras(data);
			setResult(RESULT_OK,intent);
			finishActivtyAnim();
			break;
		}

	}

	@Override
	public String getIdentification() {
		return this.getLocalClassName();
	}

	@Override
	public void initExtend(View v, TextView text, ImageView image) {
		v.setVisibility(View.GONE);
	}


	/**
	 * Swaps pairs from both ends inward until i reaches half the length: for four items it swaps 0
	 * with 3, then 1 with 2; arrays of length 0 or 1 are left unchanged.
	 */
	public void reverse (String [] arr)
	{
		int i = 0;
		int j = arr.length - 1;
		while (i != arr.length / 2) {
			String temp = arr[i];
			arr[i] = arr[j];
			arr[j] = temp;
			if (i != j) {
				i++;
				j--;
			}
		}

	}


	@Override
	public void refreshUI(int id, Object o) {
		this.hideProgressDialog();
		// A null result shows the no-data prompt and adds no boxes.
		if(o == null){
			this.showInfoPrompt(getResourceString(R.string.nodata));
			return;
		}
		if(id == HttpTask.GETTAG){
			final TagJson json = (TagJson)o;
			if(json.msg_ld==null||json.msg_ld.size()<=0){
				return;
			}

			Tag bean;
			String tags="";
			String[] arrays;

			// Because add2AutoLayout inserts at index 0, server tags appear in the reverse of
			// their fetched order, and passed-in tags added afterwards appear before them.
			if(tagsAll!=null&&!"".equals(tagsAll)){
				if(tagsAll.contains(",")){
					arrays=tagsAll.split(",");
					// Reversing first cancels out the front insertion: with "x,y" not on the
					// server, y is inserted, then x before it, so the row reads x, y in the given
					// order.
					reverse(arrays);
					for(int i=0;i<json.msg_ld.size();i++){
						bean=json.msg_ld.get(i);
						tags+=bean.tag_name+",";
						// Whole-name match against the selection string.
						if((","+tagsAll+",").contains(","+bean.tag_name+",")){
							add2AutoLayout(new String[]{bean.tag_name}, true);
						}else{
							add2AutoLayout(new String[]{bean.tag_name}, false);
						}
					}

					for(int i=0;i<arrays.length;i++){
						// tags ends with a comma, so prefixing one gives ",t1,t2," and the test
						// matches whole names only; a passed-in "ab" is still added when the
						// server has only "a".
						if(!(","+tags).contains(","+arrays[i]+",")){
							add2AutoLayout(new String[]{arrays[i]}, true);
						}
					}

				}else{
					for(int i=0;i<json.msg_ld.size();i++){
						bean=json.msg_ld.get(i);
						tags+=bean.tag_name+",";
						if((","+tagsAll+",").contains(","+bean.tag_name+",")){
							add2AutoLayout(new String[]{bean.tag_name}, true);
						}else{
							add2AutoLayout(new String[]{bean.tag_name}, false);
						}
					}
					// The same whole-name test is applied to a single passed-in tag, which is
					// added checked when the server list lacks it.
					if(!(","+tags).contains(","+tagsAll+",")){
						add2AutoLayout(new String[]{tagsAll}, true);
					}
				}

			}else{
				for(int i=0;i<json.msg_ld.size();i++){
					bean=json.msg_ld.get(i);
					add2AutoLayout(new String[]{bean.tag_name}, false);
				}
			}

			// Rebuilt from the checked boxes, so tagsAll now follows display order rather than the
			// order passed in.
			tagsAll = parseTags(tags_layout, false);
			if(tagsAll != null && !tagsAll.equalsIgnoreCase("")){
				my_hint_data.setVisibility(View.VISIBLE);	
				my_hint_data.setText(tagsAll);
			}else{
				my_hint_data.setVisibility(View.GONE);
			}

		}

	}

	class HttpTask extends ITask{
		private static final int GETTAG = 1;
		private static final int REPORT_TAGS = 2;


		public HttpTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			// The dialog shown here is hidden at the start of refreshUI.
			showProgressDialog();
			switch (mId) {
			case GETTAG:
				obj = AdoManager.getInstance(mContext).GetTags(1,20,"70","");
				break;
			default:
				break;
			}
			return obj;
		}
	}


	/**
	 * Reads children in index order and skips any that are not CheckBoxes; with isAll false only
	 * checked boxes count, and the trailing comma is trimmed, so no match gives "".
	 */
	protected String parseTags(AutoLayout tagsLayout, boolean isAll) {
		StringBuffer sb = new StringBuffer();
		int length = tagsLayout.getChildCount();
		for (int i = 0; i < length; i++) {
			if (tagsLayout.getChildAt(i) instanceof CheckBox) {
				CheckBox cb = (CheckBox) tagsLayout.getChildAt(i);
				if (isAll) {
					sb.append(cb.getText() + ",");
				} else {
					if (cb.isChecked()) {
						sb.append(cb.getText() + ",");
					}
				}
			}
		}
		String tags = sb.toString();
		if (tags.endsWith(",")) {
			tags = tags.substring(0, tags.length() - 1);
		}
		return tags;
	}

	private void add2AutoLayout(String[] data,boolean isChecked) {
		for (int i = 0; i < data.length; i++) {
			CheckBox cb = makeTag(data[i]);
			// For a checked box, the listener from makeTag fires here before addView, so its limit
			// check counts only boxes already in the layout; refreshUI resets the hint afterwards.
			cb.setChecked(isChecked);
			tags_layout.addView(cb, 0);
		}
	}

	protected CheckBox makeTag(String tag) {

		CheckBox cb = new CheckBox(this);
		cb.setText(tag);
		// An empty BitmapDrawable removes the default check mark, so the cb_tag background alone
		// shows the state.
		cb.setButtonDrawable(new BitmapDrawable());
		cb.setBackgroundResource(R.drawable.cb_tag);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Runs after the state has changed, so the count includes this box: in five-tag
				// mode, checking a sixth box gives six parts and the check is undone.
				midTagsAll=parseTags(tags_layout, false);

				if(isSelectOne){
					if(midTagsAll.split(",").length>1){
						showInfoPrompt("只能选择1个哦！");
						// Unchecking calls this listener again with isChecked false, and that
						// nested call refreshes the hint for the smaller selection.
						buttonView.setChecked(false);
						return;
					}
				}else{
					if(midTagsAll.split(",").length>5){
						showInfoPrompt("最多添加5个哦！");
						buttonView.setChecked(false);
						return;
					}
				}

				if(midTagsAll != null && !midTagsAll.equalsIgnoreCase("")){
					my_hint_data.setVisibility(View.VISIBLE);
					my_hint_data.setText(midTagsAll);
				}else{
					my_hint_data.setVisibility(View.GONE);
				}
			}
		});
		return cb;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initViews.
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}


}
