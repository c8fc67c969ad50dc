package com.selritra.soj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.soj.R;
import com.selritra.soj.view.CarKeyboard;

import java.util.regex.Pattern;

/**
 * @apiNote 填写车牌对话框
 */
public class SignCarPlateDialog extends Dialog {
	/**
	 * 车牌号省字
	 */
	private TextView mSignProvince;

	/**
	 * 车牌号
	 */
	private EditText mCarPlate;

	/**
	 * 取消按钮
	 */
	private Button mCancel;

	/**
	 * 确认按钮
	 */
	private Button mDetermine;

	/**
	 * 车牌省字键盘
	 */
	private CarKeyboard mCarKeyboard;

	public SignCarPlateDialog(Context context) {
		super(context);
	}

	public SignCarPlateDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_signcarplate);

		initViews();
		setupViews();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		mSignProvince = (TextView) findViewById(R.id.sign_province);
		mCarPlate = (EditText) findViewById(R.id.sign_carplate);
		mCancel = (Button) findViewById(R.id.cancel);
		mDetermine = (Button) findViewById(R.id.determine);
		mCarKeyboard = new CarKeyboard(getContext());
	}

	private void setupViews() {
		setCanceledOnTouchOutside(false);
		mSignProvince.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hide the soft keyboard first so it does not cover the province keyboard.
				hideKeybroad();
				mCarKeyboard
						.showAtLocation(SignCarPlateDialog.this
								.findViewById(R.id.d_main));

			}
		});

		mCarPlate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			/**
			 * 判断车牌是否合法
			 * 
			 * @param s
			 *            编辑框编辑完成后的内容
			 */
			@Override
			public void afterTextChanged(Editable s) {

				// Checking starts only past five characters; at five or fewer, confirm is
				// disabled. A failed match shows a toast and disables confirm.
				if (s.length() > 5) {
					// Returns VALIDE_OK (-1) when the text matches the resource regex, otherwise
					// the id of the plate field.
					int failid = valideForm(
							getContext().getString(R.string.regex_carplate),
							mCarPlate);
					if (failid == -1) {
						mDetermine.setEnabled(true);
					} else {
						mDetermine.setEnabled(false);
						Toast.makeText(getContext(),
								R.string.please_typerightcarplate,
								Toast.LENGTH_LONG).show();
					}
				} else {
					mDetermine.setEnabled(false);
				}
			}
		});

		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mDetermine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnCarPlateDone != null) {
					String province = mSignProvince.getText().toString();
					String carplate = mCarPlate.getText().toString();
					// Province and plate number are passed as separate strings.
					mOnCarPlateDone.onCarPlateDone(province, carplate);
				}
				dismiss();
			}
		});
	}

	/**
	 * 当省字键盘被点击
	 * 
	 * @param v
	 */
	public void plateClick(View v) {
		// v must be a Button; its text becomes the province.
		Button button = (Button) v;
		mSignProvince.setText(button.getText());
		mCarKeyboard.dismissKeyboard();
	}

	// ----------------------------------------------Listeners------------------------------------------
	/**
	 * 确认按钮监听
	 */
	private OnCarPlateDone mOnCarPlateDone;

	/**
	 * 设置点击确认之后的监听
	 * 
	 * @param done
	 *            监听
	 */
	public void setOnCarPlateDone(OnCarPlateDone done) {
		this.mOnCarPlateDone = done;
	}

	/**
	 * 确认时监听
	 */
	public interface OnCarPlateDone {

		/**
		 * 方法描述：当确认时调用
		 * 
		 * @param province
		 *            车牌省字
		 * @param carplate
		 *            车牌号码
		 */
		void onCarPlateDone(String province, String carplate);
	}

	/**
	 * 验证通过
	 */
	public static final int VALIDE_OK = -1;

	/**
	 * 验证表单<br>
	 * <font color=red size='20'>用法如:</font><br>
	 * String regex = "^(\\d{8})$";<br>
	 * <div> int result = valideForm(regex, edittext);</div>
	 * 
	 * @param regex
	 *            正则表达式
	 * @param textview
	 *            输入的内容
	 * @return 返回id为没有通过验证的输入的内容的id,若验证通过则返回<code>-1</code>
	 */
	protected int valideForm(String regex, TextView textview) {
		// Wraps the single pair in one-element arrays.
		String[] regexs = { regex };
		TextView[] textviews = { textview };
		return valideForm(regexs, textviews);
	}

	/**
	 * 验证表单<br>
	 * <font color=red size='20'>用法如:</font><br>
	 * String regex1 = "^(\\d{8})$";<br>
	 * String regex2 = "^((\\w|\\W){6,12})$";<br>
	 * <div> int result = valideForm({regex1,regex2}, {edittext,edittxt})<br>
	 * <font color=red size='20'>注意:</font><br>
	 * 正则表达式数组和输入框控数组的下标不能匹配则不能正常验证</div>
	 * 
	 * 
	 * @param regexs
	 *            正则表达式
	 * @param textviews
	 *            输入的内容
	 * @return 返回id为没有通过验证的输入的内容的id,若验证通过则返回<code>-1</code>
	 */
	protected int valideForm(String[] regexs, TextView[] textviews) {
		// regexs and textviews are paired by index, so textviews must be at least as long as
		// regexs. An empty text or empty regex returns that view's id before any regex runs.
		String[] texts = new String[regexs.length];
		for (int i = 0; i < regexs.length; i++) {
			String regex = regexs[i];
			TextView edittext = textviews[i];
			if (TextUtils.isEmpty(edittext.getText() + "")) {
				int id = edittext.getId();
				return id;
			}
			if (TextUtils.isEmpty(regex)) {
				int id = edittext.getId();
				return id;
			}
			String text = edittext.getText() + "";
			texts[i] = text;
		}
		// The string overload returns an array index; here it is turned into the view id, and -1
		// passes through.
		int position = valideForm(regexs, texts);
		int id = position;
		if (id != -1) {
			TextView etv = textviews[position];
			id = etv.getId();
		}
		return id;
	}

	/**
	 * 验证表单<br>
	 * <font color=red size='20'>用法如:</font><br>
	 * String regex = "^(\\d{8})$";<br>
	 * String text = textview.getText() + ""<br>
	 * <div> int result = valideForm(regex, text)</div>
	 * 
	 * 
	 * @param regex
	 *            正则表达式
	 * @param text
	 *            输入的内容
	 * @return 返回数组下标为没有通过验证的输入的内容的下标,若验证通过则返回<code>-1</code>
	 */
	protected int valideForm(String regex, String text) {
		String[] regexs = { regex };
		String[] texts = { text };
		return valideForm(regexs, texts);

	}

	/**
	 * 验证表单<br>
	 * <font color=red size='20'>用法如:</font><br>
	 * String regex1 = "^(\\d{8})$";<br>
	 * String regex2 = "^((\\w|\\W){6,12})$";<br>
	 * String[] texts = new String[]{textview1.getText()+"", textview2.getText()
	 * + ""}<br>
	 * <div> int result = valideForm({regex1,regex2}, ,texts)<br>
	 * <font color=red size='20'>注意:</font><br>
	 * 正则表达式数组和输入框控数组的下标不能匹配则不能正常验证</div>
	 * 
	 * 
	 * @param regexs
	 *            正则表达式
	 * @param texts
	 *            输入的内容
	 * @return 返回数组下标为没有通过验证的输入的内容的下标,若验证通过则返回<code>-1</code>
	 */
	protected int valideForm(String[] regexs, String[] texts) {
		for (int i = 0; i < regexs.length; i++) {
			String regex = regexs[i];
			String text = texts[i];
			// An empty regex counts as a failure at index i.
			if (TextUtils.isEmpty(regex))
				return i;
			// find() accepts a match anywhere in the text, so the regex needs ^ and $ to check the
			// whole input. Example: "\\d{8}" would accept "ab123456789".
			boolean result = Pattern.compile(regex).matcher(text).find();
			if (!result)
				return i;
		}
		return -1;
	}

	public void hideKeybroad() {
		InputMethodManager manager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// When nothing has focus, nothing is hidden.
		if (manager != null && getCurrentFocus() != null)
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
