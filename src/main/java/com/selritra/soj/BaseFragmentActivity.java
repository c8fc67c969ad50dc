/*
 * Base activity for fragment screens that gathers shared helpers: view lookup, incoming extras,
 * slide-animated navigation, title bar setup through BaseActivity's static helpers, toasts, and
 * dialogs. It keeps one lazily created progress dialog and at most one popup at a time, and
 * onDestroy dismisses both before the framework teardown runs. Subclasses supply initViews and
 * setupViews. initActivityExtend builds the plain header first and then adds the right-side
 * extension.
 */
package com.selritra.soj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.common.bean.json.BaseJson;

/**
 * 带 Fragment 的页面的父类，提供与 BaseActivity 相同的常用方法。
 */
public abstract class BaseFragmentActivity extends BaseFragmentNotifyActivity {
	/**
	 * Created on the first showProgressDialog call, reused by later calls, and hidden in
	 * onDestroy.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Holds at most one popup; showPopAsDropDown dismisses the previous one before it replaces
	 * this field.
	 */
	private PopupWindow mPopView;

	public abstract void initViews();

	public abstract void setupViews();

	@Override
	protected void onDestroy() {
		// Both windows are dismissed before super.onDestroy so neither stays attached once the
		// activity is gone.
		hideProgressDialog();
		dismissPopView();
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T find(int id) {
		// The cast is unchecked, so the caller's target type decides it: a wrong type fails with
		// ClassCastException where the result is assigned, and an unknown id gives null.
		return (T) findViewById(id);
	}

	public String getResourceString(int id) {
		return getResources().getString(id);
	}

	public Bundle getExtrasData() {
		Bundle data = getIntent().getExtras();
		// Never returns null, but when the intent has no extras the empty Bundle returned is not
		// stored in it, so writes to it are lost.
		return data == null ? new Bundle() : data;
	}

	public void setExtrasData(Bundle data) {
		// replaceExtras drops all existing extras of the intent and keeps only those in data.
		getIntent().replaceExtras(data);
	}

	/** 本页参数（去掉 fromWhere/toWhere），下一页的返回文字为本页标题。 */
	public Bundle getExtrasNewData() {
		// The back label comes from the head_title text, so call this after initActivity has set
		// the title.
		return BaseActivity.newData(getExtrasData(), getInitTitle());
	}

	public String getInitTitle() {
		TextView tv = (TextView) find(R.id.head_title);
		// Returns "" when the layout has no head_title view or the view's text is null.
		return tv == null || tv.getText() == null ? "" : tv.getText().toString();
	}

	public void redirectActivity(Class<? extends Activity> cls) {
		redirectActivity(cls, null);
	}

	public void redirectActivity(Class<? extends Activity> cls, Bundle data) {
		Intent intent = new Intent(this, cls);
		// A null data argument starts the target with no extras.
		if (data != null)
			intent.putExtras(data);
		startActivity(intent);
		// Placed right after startActivity so this transition uses the right-to-left slide instead
		// of the default.
		overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
	}

	public void redirectActivityForResult(Class<? extends Activity> cls, Bundle data, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (data != null)
			intent.putExtras(data);
		// The requestCode is handed back to onActivityResult when the started screen returns.
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
	}

	public void finishActivtyAnim() {
		finish();
		// Called after finish so the closing transition is the mirror of the redirect slide: this
		// screen leaves to the right.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	public void initActivity(int title) {
		initActivity(getResourceString(title));
	}

	public void initActivity(String title) {
		// The back label is the incoming "back_title" extra, or null when the extra is absent.
		BaseActivity.initHead(this, title, true, getExtrasData().getString("back_title"));
	}

	public void initActivityExtend(int title, BaseHead.More more) {
		initActivityExtend(getResourceString(title), more);
	}

	public void initActivityExtend(String title, BaseHead.More more) {
		// The plain header is set first; the extension is then added to it.
		initActivity(title);
		BaseActivity.initHeadExtend(this, more);
	}

	public void showToast(String msg) {
		// Null or empty messages are dropped, and the toast uses the application context rather
		// than this activity.
		if (!TextUtils.isEmpty(msg))
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showInfoPrompt(int resId) {
		showToast(getResourceString(resId));
	}

	public void showInfoPrompt(String msg) {
		showToast(msg);
	}

	public void showJsonErr(BaseJson json) {
		// A null json shows the nodata string. Otherwise msg_err wins and msg is the fallback when
		// msg_err is empty; if both are empty, nothing is shown.
		if (json == null)
			showToast(getResourceString(R.string.nodata));
		else
			showToast(TextUtils.isEmpty(json.msg_err) ? json.msg : json.msg_err);
	}

	public void showProgressDialog() {
		// Nothing is shown while the activity is finishing, so no dialog opens on a closing
		// window.
		if (isFinishing())
			return;
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			// Touches outside do not dismiss the dialog; only hideProgressDialog or the back key
			// close it.
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(getResourceString(R.string.wait));
		}
		mProgressDialog.show();
	}

	public void hideProgressDialog() {
		// Can be called when the dialog was never created or is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	public void showRemindDialog(int title, int msg, int okText, int cancelText,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		BaseActivity.remindDialog(this, getResourceString(title), getResourceString(msg), getResourceString(okText),
				getResourceString(cancelText), ok, cancel);
	}

	public void showPopAsDropDown(View content, View anchor) {
		// A background of -1 means transparent; the popup wraps the size of content.
		showPopAsDropDown(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1,
				anchor);
	}

	/**
	 * @param background 背景图片，-1 为透明
	 */
	public void showPopAsDropDown(View content, int width, int height, int background, View anchor) {
		dismissPopView();
		mPopView = BaseActivity.createPop(this, content, width, height, background);
		mPopView.showAsDropDown(anchor);
	}

	public void dismissPopView() {
		if (mPopView != null && mPopView.isShowing())
			mPopView.dismiss();
		// Cleared even when the popup was not showing, so the next show starts from a new popup.
		mPopView = null;
	}

	protected void hideKeybroad() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// Does nothing when no view has focus or the input method service is unavailable.
		if (manager != null && focus != null)
			manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
