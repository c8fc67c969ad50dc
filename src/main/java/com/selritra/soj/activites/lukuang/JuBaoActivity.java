/*
 * Builds a report screen: each reason in a string array becomes a radio button, and the header's
 * submit action sends the chosen reason to the server on a background task. Results arrive through
 * refreshUI because the activity registers itself as a UI controller with
 * AsynApplication.TaskManager in initViews and unregisters in onDestroy. The path is: click, then
 * a JuBaoTask is queued, then doTask calls mUserAdo.peach2, then refreshUI receives the result
 * under id LETS_JUBAO.
 */
package com.selritra.soj.activites.lukuang;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.PeachJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

/**
 * 举报
 *
 */
public class JuBaoActivity extends BaseActivity implements BaseHead.More,IUIController {
	/**
	 * Task id shared by doTask and refreshUI to recognise this request and its result.
	 */
	private static final int LETS_JUBAO = 11;
	private RadioGroup mRadioGroup;
	private String[] mJuBaoReason;
	private UserAdo mUserAdo;
	private int module_id;
	private int dataid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jubao);
		initActivityExtend(R.string.report, this);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		// Registration is what routes task results to refreshUI, and it is paired with the
		// unregister in onDestroy.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mRadioGroup = (RadioGroup) find(R.id.radio_group);
		mJuBaoReason = getResources().getStringArray(R.array.jubaoreason);
		mUserAdo=new UserAdo(this);
		// module_id and dataid identify the item being reported and are passed to peach2
		// unchanged.
		module_id=getExtrasData().getInt("module_id");
		dataid=getExtrasData().getInt("dataid");
	}

	@Override
	public void setupViews() {
		for (int i = 0; i < mJuBaoReason.length; i++) {
			RadioButton rb = generateRadioButton(mJuBaoReason[i], i);
			mRadioGroup.addView(rb, mRadioGroup.getChildCount());
		}
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extend.setText(R.string.submit);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCheckedRadioButtonId returns -1 when nothing is checked. Otherwise it returns
				// the index that generateRadioButton set as the id, so with the third reason
				// checked it returns 2 and mJuBaoReason[2] is sent.
				int id = mRadioGroup.getCheckedRadioButtonId();
				if (id == -1) {
					showToast(R.string.choose_reason_please);
				}else{
					JuBaoTask task=new JuBaoTask(LETS_JUBAO, getIdentification());
					task.setContent(mJuBaoReason[id]);
					AsynApplication.TaskManager.getInstance().addTask(task);
				}
			}
		});
	}

	private RadioButton generateRadioButton(String text, int id) {
		RadioButton rb = new RadioButton(this);
		// The id is the array index, which the submit handler uses to read the reason text back.
		rb.setId(id);
		rb.setButtonDrawable(R.drawable.checkbox_simple);
		int p = getResourceDimen(R.dimen.c12px);
		rb.setPadding(p, p, p, p);
		rb.setText(text);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rb.setLayoutParams(params);
		return rb;
	}

	@Override
	public void refreshUI(int id, Object params) {
		// A null result, including from a task whose id doesn't match LETS_JUBAO, shows the
		// no-data prompt.
		if (params == null) {
			showInfoPrompt(R.string.nodata);
		} else {
			if (id == LETS_JUBAO) {
				PeachJson json=(PeachJson) params;
				// Code 0 means success and closes the screen. Code 401 opens the bad-token dialog,
				// and any other code shows the server's msg.
				if (json.code ==0) {
					showToast(R.string.jubaochenggong);
					finish();
				} else {
					if (json.code==401) {
						AsynApplication.getInstance().showBadTokenDialog(mContext,this);
					}else{
						showToast(json.msg);
					}
				}
			}
		}

	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
	
	
	class JuBaoTask extends ITask {
		/**
		 * Set by the click handler before the task is queued, and read later by doTask.
		 */
		private String content;
		public void setContent(String content) {
			this.content = content;
		}
		public JuBaoTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == LETS_JUBAO) {
				// Runs off the UI thread, and its return value becomes params in refreshUI.
				obj=mUserAdo.peach2(UserBean.mn, content, "", module_id, dataid);
			}
			return obj;
		}
	}
}
