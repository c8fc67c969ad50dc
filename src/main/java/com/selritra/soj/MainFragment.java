/*
 * Base fragment for the home tabs and other pages. onAttach takes the host activity's ObjectCache
 * and creates a cancelable dialog control. onCreateView then runs initViews, and only when that
 * returns a view, setupViews followed by setupListener. The remaining helpers cover navigation, a
 * header built on the fragment's own view, image loading, unread badges, prompts, dialogs and the
 * soft keyboard. All prompt variants end in showInfoPrompt, and hideProgressDialog closes both the
 * inherited dialog and the cancelable one.
 */
package com.selritra.soj;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.selritra.common.CIMMonitorFragment;
import com.selritra.common.CommonBaseControl;
import com.selritra.soj.activites.common.UserDetailsActivity;
import com.selritra.soj.myinterface.ZImageLoadedListener;
import com.selritra.soj.view.showtips.ShowTipsViewInterface;

/**
 * 主页各标签页及其他 Fragment 的父类：initViews 建立视图，setupViews 填充，setupListener 设置监听。
 */
public abstract class MainFragment extends CIMMonitorFragment {
	/**
	 * Set in onAttach from the host activity and null before that.
	 */
	protected BaseActivity.ObjectCache baseMainACache;
	/**
	 * Also created in onAttach, so showProgressDialog(listener) may only be called after attach.
	 */
	private CommonBaseControl mCancelableControl;

	public abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void setupViews(View view, Bundle savedInstanceState);

	public abstract void setupListener();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		baseMainACache = BaseActivity.ObjectCache.get(activity);
		mCancelableControl = new CommonBaseControl(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initViews(inflater, container, savedInstanceState);
		// A fragment without a view skips both setup steps. setupViews runs before setupListener
		// so listeners attach to views that are already filled.
		if (view != null) {
			setupViews(view, savedInstanceState);
			setupListener();
		}
		return view;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T find(int id, View root) {
		// root must be non-null, and the cast is unchecked as in the activity version.
		return (T) root.findViewById(id);
	}

	public String getResourceString(int id) {
		return getResources().getString(id);
	}

	public boolean equalsNull(String str) {
		// Treats null, whitespace-only text and the literal word "null" in any case as empty; for
		// example, " NULL " returns true.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/** 所在页面收到的参数（从未传入时为空Bundle）。 */
	public Bundle getExtrasData() {
		// getActivity() must be non-null, so the fragment has to be attached.
		Bundle data = getActivity().getIntent().getExtras();
		return data == null ? new Bundle() : data;
	}

	/** 所在页面的参数（去掉 fromWhere/toWhere），下一页的返回文字为 backTitle。 */
	public Bundle getExtrasNewData(int backTitle) {
		return BaseActivity.newData(getExtrasData(), getResourceString(backTitle));
	}

	public void redirectActivity(Class<? extends Activity> cls) {
		redirectActivity(cls, null);
	}

	public void redirectActivity(Class<? extends Activity> cls, Bundle data) {
		Intent intent = new Intent(getActivity(), cls);
		if (data != null)
			intent.putExtras(data);
		// Unlike the activity version, this overrides no transition animation.
		startActivity(intent);
	}

	public void redirectActivityForResult(Class<? extends Activity> cls, Bundle data, int requestCode) {
		Intent intent = new Intent(getActivity(), cls);
		if (data != null)
			intent.putExtras(data);
		startActivityForResult(intent, requestCode);
	}

	public void gotoUserDetails(Bundle data, int userId, String userName) {
		if (data == null)
			data = new Bundle();
		data.putInt("user_id", userId);
		data.putString("user_name", userName);
		redirectActivity(UserDetailsActivity.class, data);
	}

	/** 标题栏：标题与右侧按钮（root 为本页视图）。 */
	public void initActivityExtend(int title, BaseHead.More more, boolean showBack, View root) {
		TextView tv = (TextView) root.findViewById(R.id.head_title);
		// Each header view is optional; a missing one is skipped.
		if (tv != null)
			tv.setText(title);
		View back = root.findViewById(R.id.head_back);
		if (back != null) {
			// INVISIBLE keeps the button's space, so the title does not shift when the back button
			// is hidden.
			back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back finishes the whole host activity.
					getActivity().finish();
				}
			});
		}
		ViewGroup layout = (ViewGroup) root.findViewById(R.id.head_more);
		// Without head_more, the extension step is skipped and more is never used; when the view
		// exists, more must be non-null.
		if (layout == null)
			return;
		layout.setVisibility(View.VISIBLE);
		TextView extend = (TextView) root.findViewById(R.id.head_extend);
		ImageView img = (ImageView) root.findViewById(R.id.head_extend_img);
		// more receives the container together with its text and image views to fill.
		more.initExtend(layout, extend, img);
	}

	public void setImage(ImageView imageView, String url, BitmapUtils bitmapUtils) {
		setImage(imageView, url, bitmapUtils, null);
	}

	public void setImage(ImageView imageView, String url, BitmapUtils bitmapUtils, ZImageLoadedListener listener) {
		// Shows the loading placeholder while the image loads and the error icon if loading fails;
		// listener may be null.
		BaseActivity.loadImage(activity, imageView, url, bitmapUtils, R.drawable.loading_image_icon,
				R.drawable.loading_image_error_icon, listener);
	}

	public void makeUnRead(View v, int count) {
		TextView badge = BaseActivity.unreadBadge(v, true);
		if (badge == null)
			return;
		// Counts above 99 show "99+": 150 gives "99+" and 7 gives "7". A count of zero or below
		// hides the badge.
		badge.setText(count > 99 ? "99+" : String.valueOf(count));
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	public void disUnRead(View v) {
		TextView badge = BaseActivity.unreadBadge(v, false);
		if (badge != null)
			badge.setVisibility(View.GONE);
	}

	public void showToast(int resId) {
		showInfoPrompt(getResourceString(resId));
	}

	public void showInfoPrompt(String msg) {
		// Does nothing when the message is empty or the activity field is null.
		if (!TextUtils.isEmpty(msg) && activity != null)
			Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showErrorPrompt(String msg) {
		// The error, success and tip variants all show the same plain short toast.
		showInfoPrompt(msg);
	}

	public void showSuccessPrompt(String msg) {
		showInfoPrompt(msg);
	}

	public void showTip(String msg) {
		showInfoPrompt(msg);
	}

	public void showPrompt(int resId) {
		showToast(resId);
	}

	public void showLoadingPrompt() {
		// Uses the inherited no-argument dialog, not the cancelable one.
		showProgressDialog();
	}

	public void showProgressDialog(DialogInterface.OnCancelListener listener) {
		// Shows the remind title with the wait message; listener is called when the user cancels.
		mCancelableControl.showProgressDialog(getString(R.string.remind), getString(R.string.wait), listener);
	}

	@Override
	public void hideProgressDialog() {
		// Hides both the inherited dialog and the cancelable one, so one call closes whichever
		// variant is showing.
		super.hideProgressDialog();
		if (mCancelableControl != null)
			mCancelableControl.hideProgressDialog();
	}

	public void showRemindDialog(int title, int msg, DialogInterface.OnClickListener ok) {
		BaseActivity.remindDialog(getActivity(), getResourceString(title), getResourceString(msg),
				getResourceString(R.string.determine), getResourceString(R.string.cancel), ok, null);
	}

	public void showTipsView(View target, String title, String description, final ShowTipsViewInterface callback) {
		// target is not used; the tip is a plain alert with a single button.
		new android.app.AlertDialog.Builder(getActivity()).setTitle(title).setMessage(description)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The callback is optional.
						if (callback != null)
							callback.gotItClicked();
					}
				}).show();
	}

	public void changeSomeViewEnabled(boolean enabled, View... views) {
		for (View v : views) {
			// Null entries in views are skipped.
			if (v != null)
				v.setEnabled(enabled);
		}
	}

	public void showKeybroad(EditText view) {
		// The field takes focus first so the implicit show request goes to this field.
		view.requestFocus();
		InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideKeybroad() {
		InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getActivity().getCurrentFocus();
		if (manager != null && focus != null)
			manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// The hook runs even when nothing had focus and no keyboard was hidden.
		onKeybroadHide();
	}

	/** 键盘收起后调用。 */
	public void onKeybroadHide() {
	}
}
