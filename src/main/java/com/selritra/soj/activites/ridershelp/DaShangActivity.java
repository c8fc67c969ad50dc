/*
 * Lets the user pick a gift type (points, flowers or medals) and an amount, and returns both to
 * the caller. initViews queues one HttpTask for the user's balances, refreshUI stores the three
 * totals, and switchCurType redraws the labels for the checked type. inputNumListener checks the
 * typed number against the balance for curType on every text change and again on the finish click.
 * Only a value that passes is returned, with RESULT_OK, as curSupType and curSupValue.
 */
package com.selritra.soj.activites.ridershelp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selritra.common.ado.AdoManager;
import com.selritra.common.bean.usercneter.PointInfo;
import com.selritra.common.util.Common;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.ActivityManager;
import com.selritra.soj.utils.ToastUtils;

/**
 * @ClassName: DaShangActivity
 * @Description: 发布打赏
 */
public class DaShangActivity extends BaseActivity implements BaseHead.More,View.OnClickListener,android.widget.RadioGroup.OnCheckedChangeListener, IUIController{
   //打赏类型: 1 积分 2 鲜花 3勋章
	private int curType = 1;
	private TextView da_shang_type, data_com1 , data_com2;
	private EditText input_data;
	private RadioGroup radio_group;
	private RadioButton type_jifen_btn,type_xuanhua_btn, type_shun_zh_btn;
	private Button btn_finish;
	/**
	 * 总积分
	 */
	private int totalJifen;
	/**
	 * 总鲜花
	 */
	private int totalXuanHuan;
	/**
	 *总勋章 
	 */
	private int totalXunZh;
	
	/**
	 * The input's length limit: 12 while the value fits the balance, then the current length once
	 * the value goes over it.
	 */
	private int maxNum = 12;
	/**
	 * Set to false once the limit has been clamped, so the filter is clamped only once until a
	 * valid value restores it.
	 */
	private boolean isCanInput = true;
	private String curInput;
	/**
	 * The last parsed amount; it is what the finish click returns.
	 */
	private int curValue; //当前数值
	/**
	 * Task id of the balance request, matched in doTask and refreshUI.
	 */
	private static final int UserPointInfo = 111; //获取用户积分数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getActivityManager().addActivity(this);
		mContext = this;
		setContentView(R.layout.da_shang_layout);
		initActivityExtend("打赏", this);
		initViews();
		setupViews();
	}
	
	@Override
	public void initViews() {
		da_shang_type =  (TextView) find(R.id.da_shang_type);
		data_com1 = (TextView) find(R.id.data_com1);
		data_com2 = (TextView) find(R.id.data_com2);
		input_data = (EditText) find(R.id.input_data);
		input_data.addTextChangedListener(new TextWatchChange());
		radio_group = (RadioGroup) find(R.id.radio_group);
		type_jifen_btn = (RadioButton) find(R.id.type_jifen_btn);
		type_xuanhua_btn = (RadioButton) find(R.id.type_xianhua_btn);
		type_shun_zh_btn = (RadioButton) find(R.id.type_shun_zh_btn);
		btn_finish = (Button) find(R.id.btn_finish);
		//请求打赏数据
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		AsynApplication.TaskManager.getInstance().addTask(
				new HttpTask(UserPointInfo, getIdentification()));
	}
	@Override
	public void setupViews() {
		radio_group.setOnCheckedChangeListener(this);
		btn_finish.setOnClickListener(this);
		
	}
	
	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		  // Hides the header's extra "more" view for this screen.
		  more.setVisibility(View.GONE);
		
	}
	class TextWatchChange implements TextWatcher{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 判断积分输入格式,积分大小
			inputNumListener();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
					
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			// Validation runs again at click time, so the amount returned matches the text in the
			// box.
			if(inputNumListener()){
				Intent intent = new Intent();
				intent.putExtra("curSupType", curType);
				intent.putExtra("curSupValue", curValue);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}
	/**
	 * 输入框 监听器
	 * @return
	 */
	private boolean inputNumListener() {
		boolean isParse = false;
		curInput = input_data.getText().toString();
		// The limit is first set to the current length, e.g. 3 for "500", in case the value turns
		// out to be over the balance.
		maxNum = input_data.getText().toString().length();
		if(!Common.isNumber(curInput)){
			ToastUtils.showShortToast("请输入数字");
		}else{
			// A numeric string too long for an int, e.g. "99999999999", fails to parse and becomes
			// Integer.MAX_VALUE, so it is over any balance.
			curValue = intWrapper(curInput, Integer.MAX_VALUE);
			if(curType == 1){// 积分
				if(curValue > totalJifen){
					showTip("您拥有的积分不足 "+curValue+ " !");
					if (isCanInput) {
						// With 50 points, typing "500" clamps the box at 3 characters so no fourth
						// digit fits; deleting back to "50" passes and lifts the limit back to 12.
						input_data.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxNum), });
					}
					isCanInput = false;
					return isParse;
				}
			}else if(curType == 2){// 鲜花
				if (curValue > totalXuanHuan) {
					showTip("您拥有的鲜花不足 " + curValue + " !");
					if (isCanInput) {
						input_data.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxNum), });
					}
					isCanInput = false;
					return isParse;
				}
			}else if(curType == 3){// 勋章
				if (curValue > totalXunZh) {
					showTip("您拥有的勋章不足 " + curValue + " !");
					if (isCanInput) {
						input_data.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxNum), });
					}
					isCanInput = false;
					return isParse;
				}
			}
			// The value fits, so the limit goes back to 12 characters.
			maxNum = 12;
			isCanInput = true;
			input_data.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxNum), });
			isParse = true;
		}		
		return isParse;
	}
	
	public static int intWrapper(String strInt, int nDefaultValue) {
		// Returns nDefaultValue for any string that Integer.parseInt rejects, including null and
		// "".
		int nRet = nDefaultValue;
		try {
			nRet = Integer.parseInt(strInt);
		} catch (Exception ex) {
			nRet = nDefaultValue;
		}
		return nRet;
	}
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Maps the checked button to a type; an id that matches none keeps the previous type.
		if (checkedId == type_jifen_btn.getId()) {
			curType = 1;
		}else if (checkedId == type_xuanhua_btn.getId()) {
			curType = 2;
		}else if (checkedId == type_shun_zh_btn.getId()) {
			curType = 3;
		}
		switchCurType(curType);
	}
	@Override
	public String getIdentification() {
		// Tags this activity's tasks with its local class name.
		return this.getLocalClassName();
	}
	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// A null result, for example a failed balance request, shows the no-data prompt, and the
		// totals stay at 0.
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
		} else {
			switch (id) {
			case UserPointInfo:
				if (params instanceof PointInfo) {
					PointInfo pointInfo = (PointInfo)params;
					if(pointInfo.code == 0){
						totalJifen = pointInfo.points;
						totalXuanHuan = pointInfo.flower;
						totalXunZh = pointInfo.medal;
						// Totals are loaded here, and the view of the current type is shown again with them.
						switchCurType(curType);
					}else{
						showInfoPrompt(pointInfo.msg_err);
					}
				}
				break;

			default:
				break;
			}
		}

	}
	
	/**
	 * 发送请求类
	 * 
	 */
	class HttpTask extends ITask {

		public HttpTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			// The dialog opened here is closed by hideProgressDialog at the start of refreshUI.
			showProgressDialog();
			Object obj = null;
			if (mId == UserPointInfo) {
				obj = AdoManager.getInstance(mContext).getUserPointInfo();
			}
			return obj;
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
	
	private void switchCurType(int type){
		String textStr;
		if (type == 1) {
			// The balance is put into HTML so that the number is drawn in colour.
			textStr = String.format("<html>您目前有<font color='#D62B5B'>%s</font>积分.<html>",  ""+totalJifen);
			data_com1.setText(Html.fromHtml(textStr));
			data_com2.setText("赠送的积分不得大于自己拥有的积分");
			// Clearing the box fires TextWatchChange, so inputNumListener runs again for the new
			// type.
			input_data.setText("");
			input_data.setHint("请输入您要赠送的积分数量");
			da_shang_type.setText("积分");
		}else if (type == 2) {
			textStr = String.format("<html>您目前有<font color='#D62B5B'>%s</font>鲜花.<html>",  ""+totalXuanHuan);
			data_com1.setText(Html.fromHtml(textStr));
			data_com2.setText("赠送的鲜花不得大于自己拥有的鲜花");
			input_data.setText("");
			input_data.setHint("请输入您要赠送的鲜花数量");
			da_shang_type.setText("鲜花");
		}else if (type == 3) {
			textStr = String.format("<html>您目前有<font color='#D62B5B'>%s</font>勋章.<html>",  ""+totalXunZh);
			data_com1.setText(Html.fromHtml(textStr));
			data_com2.setText("赠送的勋章不得大于自己拥有的勋章");
			input_data.setText("");
			input_data.setHint("请输入您要赠送的勋章数量");
			da_shang_type.setText("勋章");
		}else {
			textStr = String.format("<html>您目前有<font color='#D62B5B'>%s</font>积分.<html>",  ""+totalJifen);
			data_com1.setText(Html.fromHtml(textStr));
			data_com2.setText("赠送的积分不得大于自己拥有的积分");
			input_data.setText("");
			input_data.setHint("请输入您要赠送的积分数量");
			da_shang_type.setText("积分");
		}
	}
}
