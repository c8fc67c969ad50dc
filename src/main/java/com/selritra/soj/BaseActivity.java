/*
 * Base class for every page of the app. onCreate stores the page as its context, opens the object
 * cache and registers the page as a push message listener. onStop removes that listener and
 * onRestart adds it back, so messages reach only a started page. The title bar, badges, prompts
 * and popups use views looked up by fixed ids, and each piece is skipped when the layout lacks its
 * view. Prompts and the progress dialog are posted to the UI thread, so background tasks can call
 * them. Navigation passes the page's own extras on, with back_title set to the current title.
 */
package com.selritra.soj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvanix.cim.client.android.CIMListenerManager;
import com.galvanix.cim.client.android.CIMPushManager;
import com.galvanix.cim.nio.mutual.Message;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.selritra.common.Constant;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.ctrip.CTripGroupBean;
import com.selritra.soj.activites.common.UserDetailsActivity;
import com.selritra.soj.activites.common.VerifyPhoneNumberActivity;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.myinterface.ZImageLoadedListener;
import com.selritra.soj.view.showtips.ShowTipsViewInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * 所有页面的父类：标题栏、提示、跳转、进度框、表单验证等。
 */
public abstract class BaseActivity extends BaseNotifyActivity {
	/** 验证通过 */
	public static final int VALIDE_OK = -1;

	/**
	 * Both fields point to the page itself and are set in onCreate; neither is usable before then.
	 */
	protected Context context;
	protected Context mContext;
	/**
	 * Filled by getFromWhereStr; after that call it is never null, only possibly empty.
	 */
	protected String fromWhere = "";
	/**
	 * Created in onCreate under the app's cache folder; see ObjectCache.
	 */
	protected ObjectCache baseAcache;

	/**
	 * One dialog per page, created on first show and reused afterwards.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * At most one popup is kept; showing another dismisses this one first.
	 */
	private PopupWindow mPopView;
	/**
	 * Reused so a new message replaces the text of a toast already on screen instead of queueing
	 * another.
	 */
	private Toast mToast;

	/**
	 * Each page implements these two methods; this class never calls them itself.
	 */
	public abstract void initViews();

	public abstract void setupViews();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mContext = this;
		baseAcache = ObjectCache.get(this);
		// The page acts as both the context and the listener.
		CIMListenerManager.registerMessageListener(this, this);
		new CIMPushManager().detectIsConnected(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		CIMListenerManager.registerMessageListener(this, this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removed on stop so a page in the background receives no messages. onCreate does not run
		// again on restart, which is why onRestart registers again.
		CIMListenerManager.removeMessageListener(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog and popup are dismissed before super so neither outlives the page. onDestroy
		// runs on the UI thread, so runOnUiThread performs the dismissal at once.
		hideProgressDialog();
		dismissPopView();
		super.onDestroy();
	}

	// ---------------- OnCIMMessageListener ----------------
	@Override
	public void onMessageReceived(Message message) {
	}

	@Override
	public void onNetworkChanged(android.net.NetworkInfo info) {
		// A null info counts as disconnected.
		if (info == null || !info.isConnected()) {
			showToast("当前网络不稳定,请稍后重试");
		}
	}

	@Override
	public void onConnectionStatus(boolean status) {
		// A lost connection closes the progress dialog that valideSocketSend may have left open.
		if (!status) {
			hideProgressDialog();
		}
	}

	@Override
	public void onConnectionSucceed() {
	}

	@Override
	public void onConnectionClosed() {
	}

	// ---------------- views ----------------
	@SuppressWarnings("unchecked")
	public <T extends View> T find(int id) {
		// Unchecked cast: a wrong target type fails with ClassCastException where the result is
		// assigned.
		return (T) findViewById(id);
	}

	public String getResourceString(int id) {
		return getResources().getString(id);
	}

	public int getResourceColor(int id) {
		return getResources().getColor(id);
	}

	public int getResourceDimen(int id) {
		return getResources().getDimensionPixelSize(id);
	}

	public boolean equalsNull(String str) {
		// The text "null" also counts as empty: null, "  " and " NULL " all give true.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	public void changeSomeViewVisible(int visibility, View... views) {
		for (View v : views) {
			// Null views are skipped, so optional views can be passed in.
			if (v != null)
				v.setVisibility(visibility);
		}
	}

	public void changeSomeViewEnabled(boolean enabled, View... views) {
		for (View v : views) {
			if (v != null)
				v.setEnabled(enabled);
		}
	}

	// ---------------- extras ----------------
	/**
	 * 本页收到的参数（副本，从未传入时为空Bundle）。
	 */
	public Bundle getExtrasData() {
		Bundle data = getIntent().getExtras();
		// Never returns null, so callers can read keys without checks; changes to the returned
		// Bundle stay local until setExtrasData is called.
		return data == null ? new Bundle() : data;
	}

	public void setExtrasData(Bundle data) {
		// Replaces all extras of this page's intent with data.
		getIntent().replaceExtras(data);
	}

	/**
	 * 打开下一页的参数：本页收到的参数（去掉一次性的 fromWhere/toWhere），下一页的返回文字为本页标题。
	 */
	public Bundle getExtrasNewData() {
		// The title is read from head_title, so call this after initActivity; called earlier, the
		// back title is "".
		return getExtrasNewData(getInitTitle());
	}

	public Bundle getExtrasNewData(int backTitle) {
		return getExtrasNewData(getResourceString(backTitle));
	}

	public Bundle getExtrasNewData(String backTitle) {
		return newData(getExtrasData(), backTitle);
	}

	static Bundle newData(Bundle extras, String backTitle) {
		// Edits and returns the same Bundle. fromWhere and toWhere are dropped, so
		// startThirdActivity on the next page finds no fromWhere. For example, {fromWhere:x, id:5}
		// becomes {id:5, back_title:title}.
		extras.remove("fromWhere");
		extras.remove("toWhere");
		extras.putString("back_title", backTitle);
		return extras;
	}

	public void getFromWhereStr(Bundle data) {
		// Null data or a missing key gives "".
		fromWhere = data == null ? null : data.getString("fromWhere");
		if (fromWhere == null)
			fromWhere = "";
	}

	// ---------------- navigation ----------------
	public void redirectActivity(Class<? extends Activity> cls) {
		redirectActivity(cls, null);
	}

	public void redirectActivity(Class<? extends Activity> cls, Bundle data) {
		Intent intent = new Intent(this, cls);
		if (data != null)
			intent.putExtras(data);
		startActivity(intent);
		// The transition is set right after startActivity so it applies to that start.
		startActivtyAnim();
	}

	public void redirectActivityForResult(Class<? extends Activity> cls, int requestCode) {
		redirectActivityForResult(cls, null, requestCode);
	}

	public void redirectActivityForResult(Class<? extends Activity> cls, Bundle data, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (data != null)
			intent.putExtras(data);
		redirectActivityForResult(intent, requestCode);
	}

	public void redirectActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		startActivtyAnim();
	}

	/**
	 * 从别处带着数据(fromWhere)打开本页时，直接进入其下一级页面，参数原样转交。
	 */
	public void startThirdActivity(Class<? extends Activity> cls) {
		Bundle data = getExtrasData();
		// Without fromWhere nothing happens. With it, the extras go on unchanged, fromWhere
		// included, so the next page can chain the same way.
		if (!TextUtils.isEmpty(data.getString("fromWhere"))) {
			redirectActivity(cls, data);
		}
	}

	public void gotoUserDetails(Bundle data, int userId, String userName) {
		// With no data, the page's own extras are passed on, with back_title set to this page's
		// title.
		if (data == null)
			data = getExtrasNewData();
		data.putInt("user_id", userId);
		data.putString("user_name", userName);
		redirectActivity(UserDetailsActivity.class, data);
	}

	protected void gotoVerify(int action, String title, Bundle data) {
		if (data == null)
			data = getExtrasNewData();
		data.putInt("action", action);
		data.putString("title", title);
		// action doubles as the request code, so onActivityResult can tell which verification
		// returned.
		redirectActivityForResult(VerifyPhoneNumberActivity.class, data, action);
	}

	public void startActivtyAnim() {
		overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
	}

	public void finishActivtyAnim() {
		finish();
		// Calls finish first and then sets the reverse slide, matching the back button set up in
		// initHead.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	public void curFinish() {
		finish();
	}

	// ---------------- head ----------------
	public void initActivity(int title) {
		initActivity(getResourceString(title), true);
	}

	public void initActivity(int title, boolean showBack) {
		initActivity(getResourceString(title), showBack);
	}

	public void initActivity(String title) {
		initActivity(title, true);
	}

	/**
	 * 标题栏：中间标题，左侧返回（文字为上一页标题 back_title）。
	 */
	public void initActivity(String title, boolean showBack) {
		// The back text is the previous page's title, passed in as back_title.
		initHead(this, title, showBack, getExtrasData().getString("back_title"));
	}

	static void initHead(final Activity a, String title, boolean showBack, String backTitle) {
		// Every head view is optional; when the layout lacks one, that step is skipped.
		TextView tv = (TextView) a.findViewById(R.id.head_title);
		if (tv != null)
			tv.setText(title);
		View back = a.findViewById(R.id.head_back);
		if (back != null) {
			// Uses INVISIBLE rather than GONE, so the title keeps its place when there is no back
			// button.
			back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the keyboard of whichever view has focus before finishing the page.
					InputMethodManager manager = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
					View focus = a.getCurrentFocus();
					if (manager != null && focus != null)
						manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
					a.finish();
					a.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			});
		}
		TextView backText = (TextView) a.findViewById(R.id.head_backtitle);
		if (backText != null)
			backText.setText(backTitle == null ? a.getString(R.string.back) : backTitle);
		View more = a.findViewById(R.id.head_more);
		// The right-hand area starts hidden; the extend methods show it again.
		if (more != null)
			more.setVisibility(View.INVISIBLE);
	}

	public void initTitle(String title) {
		TextView tv = (TextView) find(R.id.head_title);
		if (tv != null)
			tv.setText(title);
	}

	public void setActivityTitle(String title) {
		initTitle(title);
	}

	/** 本页标题栏显示的标题。 */
	public String getInitTitle() {
		TextView tv = (TextView) find(R.id.head_title);
		// Returns "" when the layout has no head_title or it holds no text.
		return tv == null || tv.getText() == null ? "" : tv.getText().toString();
	}

	public void initActivityExtend(int title, BaseHead.More more) {
		initActivityExtend(getResourceString(title), more);
	}

	/** 标题栏右侧带一个按钮，由页面在 initExtend 中设置。 */
	public void initActivityExtend(String title, BaseHead.More more) {
		// Order matters: initActivity hides head_more, and initExtend then shows it again.
		initActivity(title, true);
		initExtend(more);
	}

	public void initExtend(BaseHead.More more) {
		initHeadExtend(this, more);
	}

	static void initHeadExtend(Activity a, BaseHead.More more) {
		// Without head_more nothing is set up and more is not called; otherwise more must not be
		// null.
		ViewGroup layout = (ViewGroup) a.findViewById(R.id.head_more);
		if (layout == null)
			return;
		layout.setVisibility(View.VISIBLE);
		TextView extend = (TextView) a.findViewById(R.id.head_extend);
		ImageView img = (ImageView) a.findViewById(R.id.head_extend_img);
		// The page fills in the container, text and image itself.
		more.initExtend(layout, extend, img);
	}

	public void setActivityExtendVisible(int visibility) {
		View more = find(R.id.head_more);
		if (more != null)
			more.setVisibility(visibility);
	}

	public void initActivityTwoExtend(int title, BaseHead.TwoExtend extend) {
		initActivityTwoExtend(getResourceString(title), extend);
	}

	public void initActivityTwoExtend(int title, BaseHead.TwoExtend extend, boolean showTwo) {
		// When showTwo is false, the second button is set to GONE, so the first keeps the space.
		initActivity(getResourceString(title), true);
		initTwoExtend(extend, showTwo);
	}

	/** 标题栏右侧带两个按钮。 */
	public void initActivityTwoExtend(String title, BaseHead.TwoExtend extend) {
		initActivity(title, true);
		initTwoExtend(extend);
	}

	public void initTwoExtend(BaseHead.TwoExtend extend) {
		initTwoExtend(extend, true);
	}

	private void initTwoExtend(BaseHead.TwoExtend extend, boolean showTwo) {
		ViewGroup one = (ViewGroup) find(R.id.head_more_one);
		ViewGroup two = (ViewGroup) find(R.id.head_more_two);
		// Both containers are needed; if either is missing, head_more stays hidden and extend is
		// not called.
		if (one == null || two == null)
			return;
		View more = find(R.id.head_more);
		if (more != null)
			more.setVisibility(View.VISIBLE);
		one.setVisibility(View.VISIBLE);
		two.setVisibility(showTwo ? View.VISIBLE : View.GONE);
		TextView oneText = (TextView) find(R.id.head_more_one_text);
		TextView twoText = (TextView) find(R.id.head_more_two_text);
		extend.initExtendMore(one, oneText, two, twoText);
	}

	public void makeActionBarAlpha() {
		View bar = find(R.id.actionbar);
		// Sets a fully transparent background.
		if (bar != null)
			bar.setBackgroundColor(0x00000000);
	}

	public void allScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// ---------------- unread badge ----------------
	public void makeUnRead(View v, int count) {
		TextView badge = unreadBadge(v, true);
		if (badge == null)
			return;
		// Counts over 99 show "99+" (for example, 120). A count of zero or less hides the badge
		// but keeps it for the next call.
		badge.setText(count > 99 ? "99+" : String.valueOf(count));
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	public void disUnRead(View v) {
		TextView badge = unreadBadge(v, false);
		if (badge != null)
			badge.setVisibility(View.GONE);
	}

	static TextView unreadBadge(View v, boolean create) {
		if (v == null)
			return null;
		// A TextView is itself the badge; any other view that is not a group has no badge.
		if (v instanceof TextView)
			return (TextView) v;
		if (!(v instanceof ViewGroup))
			return null;
		ViewGroup group = (ViewGroup) v;
		// A group's badge is found by the tag "unread" and created on first need, placed top-right
		// in a FrameLayout and otherwise appended last. disUnRead passes create as false, so it
		// never adds a badge.
		View badge = group.findViewWithTag("unread");
		if (badge == null && create) {
			TextView tv = new TextView(v.getContext());
			tv.setTag("unread");
			tv.setTextColor(0xffffffff);
			tv.setTextSize(10);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(0xffff0000);
			if (group instanceof FrameLayout)
				group.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			else
				group.addView(tv);
			badge = tv;
		}
		return (TextView) badge;
	}

	// ---------------- prompts ----------------
	public void showToast(int resId) {
		showToast(getResourceString(resId));
	}

	/** Tasks prompt from their own thread too, so the toast is shown on the UI thread. */
	public void showToast(final String msg) {
		// Empty text is ignored.
		if (TextUtils.isEmpty(msg))
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The toast is built with the application context rather than the page.
				if (mToast == null)
					mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
				else
					mToast.setText(msg);
				mToast.show();
			}
		});
	}

	public void showInfoPrompt(int resId) {
		showToast(resId);
	}

	public void showInfoPrompt(String msg) {
		showToast(msg);
	}

	public void showInfoPrompt(final String msg, final int duration) {
		if (TextUtils.isEmpty(msg))
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Builds a new toast on each call. Durations longer than 2000 ms give LENGTH_LONG
				// and anything else gives LENGTH_SHORT, since the toast offers only these two
				// lengths.
				Toast.makeText(getApplicationContext(), msg,
						duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showPrompt(int resId) {
		showToast(resId);
	}

	public void showPrompt(String msg) {
		showToast(msg);
	}

	public void showErrorPrompt(String msg) {
		showToast(msg);
	}

	public void showSuccessPrompt(String msg) {
		showToast(msg);
	}

	protected void showTip(int resId) {
		showTip(getResourceString(resId));
	}

	protected void showTip(String msg) {
		showToast(msg);
	}

	/** 服务器返回的错误信息（msg_err，没有时为 msg）。 */
	public void showMsgErr(BaseJson json) {
		if (json == null) {
			// A null reply shows R.string.nodata; otherwise msg_err is shown, or msg when msg_err
			// is empty.
			showToast(R.string.nodata);
			return;
		}
		showToast(TextUtils.isEmpty(json.msg_err) ? json.msg : json.msg_err);
	}

	public void showJsonErr(BaseJson json) {
		showMsgErr(json);
	}

	public void showLoadingPrompt() {
		showProgressDialog();
	}

	public void showLoadingPrompt(int resId) {
		showProgressDialog(getResourceString(resId), null);
	}

	public void showTipsView(View target, String title, String description) {
		showTipsView(target, title, description, null);
	}

	public void showTipsView(View target, String title, String description, final ShowTipsViewInterface callback) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(description)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null)
							callback.gotItClicked();
					}
				}).show();
	}

	// ---------------- dialogs ----------------
	public void showProgressDialog() {
		showProgressDialog(getResourceString(R.string.wait), null);
	}

	public void showProgressDialog(DialogInterface.OnCancelListener listener) {
		showProgressDialog(getResourceString(R.string.wait), listener);
	}

	/** Tasks show and hide it from their own thread too, so it is handled on the UI thread. */
	private void showProgressDialog(final String msg, final DialogInterface.OnCancelListener listener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// No dialog is shown on a page that is finishing, since its window is going away.
				if (isFinishing())
					return;
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(BaseActivity.this);
					mProgressDialog.setCanceledOnTouchOutside(false);
				}
				// Every show resets the message, cancelability and listener, so a null listener
				// clears one set by an earlier call.
				mProgressDialog.setMessage(msg);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(listener);
				mProgressDialog.show();
			}
		});
	}

	@Override
	public void hideProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Does nothing when the dialog was never created or is already hidden.
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			}
		});
	}

	public void dismissDialog() {
		hideProgressDialog();
	}

	/**
	 * 长连接请求：发送失败时提示原因，已发出时等待回复（回复到达时进度框关闭）。
	 */
	public void valideSocketSend(BaseJson json) {
		// A non-zero code means sending failed and shows msg_err; code 0 opens the progress
		// dialog, which onConnectionStatus(false) also closes.
		if (json.code != 0)
			showErrorPrompt(json.msg_err);
		else
			showProgressDialog();
	}

	public void showRemindDialog(int title, int msg, DialogInterface.OnClickListener ok) {
		showRemindDialog(title, msg, ok, null);
	}

	public void showRemindDialog(int title, int msg, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		// The buttons use R.string.determine and R.string.cancel.
		showRemindDialog(getResourceString(title), getResourceString(msg), getResourceString(R.string.determine),
				getResourceString(R.string.cancel), ok, cancel);
	}

	public void showRemindDialog(int title, int msg, int okText, int cancelText,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		showRemindDialog(getResourceString(title), getResourceString(msg), getResourceString(okText),
				getResourceString(cancelText), ok, cancel);
	}

	/** 只有确定按钮的提示框。 */
	public void showRemindDialog(String title, String msg, DialogInterface.OnClickListener ok) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(getResourceString(R.string.determine), ok).show();
	}

	public void showRemindDialog(String title, String msg, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		showRemindDialog(title, msg, getResourceString(R.string.determine), getResourceString(R.string.cancel), ok,
				cancel);
	}

	public void showRemindDialog(String title, String msg, String okText, String cancelText,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		remindDialog(this, title, msg, okText, cancelText, ok, cancel);
	}

	static void remindDialog(Context c, String title, String msg, String okText, String cancelText,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		// A null listener still gives a button, which just closes the dialog when tapped.
		new AlertDialog.Builder(c).setTitle(title).setMessage(msg).setPositiveButton(okText, ok)
				.setNegativeButton(cancelText, cancel).show();
	}

	public void showPopAsDropDown(View content, View anchor) {
		// The popup wraps its content and uses -1, meaning a transparent background.
		showPopAsDropDown(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1,
				anchor);
	}

	/**
	 * @param background 背景图片，-1 为透明
	 */
	public void showPopAsDropDown(View content, int width, int height, int background, View anchor) {
		// The previous popup is closed first, so only one is open at a time.
		dismissPopView();
		mPopView = createPop(this, content, width, height, background);
		mPopView.showAsDropDown(anchor);
	}

	public void showPopAtLocation(View content, View parent, int background, int gravity, int width, int height,
			int x, int y) {
		dismissPopView();
		mPopView = createPop(this, content, width, height, background);
		mPopView.showAtLocation(parent, gravity, x, y);
	}

	static PopupWindow createPop(Context c, View content, int width, int height, int background) {
		// Focusable, so the popup takes key input and the back key closes it.
		PopupWindow pop = new PopupWindow(content, width, height, true);
		// -1 gives a transparent drawable. A background is always set because the popup is
		// dismissed by outside touches only when it has one.
		Drawable bg = background == -1 ? new ColorDrawable(0x00000000) : c.getResources().getDrawable(background);
		pop.setBackgroundDrawable(bg);
		pop.setOutsideTouchable(true);
		return pop;
	}

	public void dismissPopView() {
		if (mPopView != null && mPopView.isShowing())
			mPopView.dismiss();
		// Set to null even when the popup was not showing, so the page keeps no reference to an
		// old popup.
		mPopView = null;
	}

	// ---------------- keyboard ----------------
	public void hideKeybroad() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (manager != null && focus != null)
			manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// onKeybroadHide runs even when no view had focus and nothing was hidden.
		onKeybroadHide();
	}

	/** 键盘收起后调用。 */
	protected void onKeybroadHide() {
	}

	// ---------------- form ----------------
	/**
	 * @return 未通过验证的输入框id，全部通过返回 -1
	 */
	public int valideForm(String regex, TextView textview) {
		return valideForm(new String[] { regex }, new TextView[] { textview });
	}

	public int valideForm(String[] regexs, TextView[] textviews) {
		// Fields are checked in order and the id of the first failing one is returned; textviews
		// must be at least as long as regexs.
		for (int i = 0; i < regexs.length; i++) {
			TextView tv = textviews[i];
			String text = tv.getText() + "";
			// Uses find rather than matches, so the regex needs ^ and $ to check the whole text:
			// "\\d{11}" alone accepts "a12345678901". Empty text or an empty regex fails the
			// field.
			if (TextUtils.isEmpty(text) || TextUtils.isEmpty(regexs[i])
					|| !Pattern.compile(regexs[i]).matcher(text).find())
				return tv.getId();
		}
		return VALIDE_OK;
	}

	// ---------------- images ----------------
	public void setImage(ImageView imageView, String url, BitmapUtils bitmapUtils) {
		// Uses the default loading and error drawables and no listener.
		setImage(imageView, url, bitmapUtils, R.drawable.loading_image_icon, R.drawable.loading_image_error_icon,
				null);
	}

	/**
	 * 加载图片（不带网址前缀的补上 IMG_URL；本机文件如拍照、相册的图片直接加载）。
	 */
	public void setImage(ImageView imageView, String url, BitmapUtils bitmapUtils, int loadingImage,
			int errorImage, final ZImageLoadedListener listener) {
		loadImage(this, imageView, url, bitmapUtils, loadingImage, errorImage, listener);
	}

	static void loadImage(Context ctx, ImageView imageView, String url, BitmapUtils bitmapUtils, int loadingImage,
			int errorImage, final ZImageLoadedListener listener) {
		if (TextUtils.isEmpty(url) || imageView == null)
			return;
		// A relative path gets IMG_URL as its prefix: "up/a.jpg" and "/up/a.jpg" both become
		// IMG_URL + "/up/a.jpg". http(s) URLs, /mnt and /storage paths and existing local files
		// are left as they are.
		if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("/mnt")
				&& !url.startsWith("/storage") && !new File(url).isFile())
			url = Constant.IMG_URL + (url.startsWith("/") ? "" : "/") + url;
		// The loading picture is set at once, so a reused view does not show its old image while
		// the new one loads.
		imageView.setImageResource(loadingImage);
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		// RGB_565 uses two bytes per pixel and drops transparency.
		config.setBitmapConfig(Bitmap.Config.RGB_565);
		config.setLoadingDrawable(ctx.getResources().getDrawable(loadingImage));
		config.setLoadFailedDrawable(ctx.getResources().getDrawable(errorImage));
		// The BitmapUtils used here is the imported image-loading class, not the app's common util
		// of the same name. Both callbacks set the view themselves before telling the listener.
		bitmapUtils.display(imageView, url, config, new BitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				container.setImageBitmap(bitmap);
				if (listener != null)
					listener.onLoadComplete(container, uri, bitmap, config, from);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				container.setImageDrawable(drawable);
				if (listener != null)
					listener.onLoadFaild(container, uri, drawable);
			}
		});
	}

	// ---------------- ctrip record ----------------
	/**
	 * 保存当前所在车队到本地记录，null 表示已不在车队中。
	 */
	public void saveRecordByGroupBean(CTripGroupBean bean) {
		CTripLocalRecord record = ConfigAdo.getCTripRecord(getApplicationContext());
		// A null bean stores an empty group bean with is_join 0; any other bean sets is_join 1.
		record.group_data = bean == null ? new CTripGroupBean() : bean;
		record.is_join = bean == null ? 0 : 1;
		// The record is stored as its toString text.
		ConfigAdo.saveCTripRecord(getApplicationContext(), record.toString());
	}

	/**
	 * 按键缓存可序列化对象（存于应用缓存目录）。
	 */
	public static class ObjectCache {
		/**
		 * Each key is used as a file name inside cacheDir/ACache, so keys must be valid file
		 * names; a second put under the same key overwrites the first.
		 */
		private final File dir;

		private ObjectCache(File dir) {
			this.dir = dir;
		}

		public static ObjectCache get(Context ctx) {
			File dir = new File(ctx.getCacheDir(), "ACache");
			dir.mkdirs();
			return new ObjectCache(dir);
		}

		public void put(String key, Serializable value) {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
				out.writeObject(value);
			} catch (Exception e) {
				// A failed write removes the partial file, so getAsObject finds nothing rather
				// than broken data.
				new File(dir, key).delete();
			}
		}

		public Object getAsObject(String key) {
			File f = new File(dir, key);
			if (!f.exists())
				return null;
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
				return in.readObject();
			} catch (Exception e) {
				// Any read failure, such as a stored class that no longer matches, gives null,
				// just like a missing key.
				return null;
			}
		}
	}
}
