/*
 * Shows the web page from the "url" extra in a WebView with JavaScript enabled. The title comes
 * from the "title" extra. Only when that extra is null or empty does the page's own title,
 * reported by the chrome client, replace it.
 */
package com.selritra.soj.activites.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;

/**
 * 网页：打开 "url"，标题为 "title"（未给出时用网页标题）。
 */
public class SettingDiscountPage extends BaseActivity {
	private WebView mWebView;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_discount_page);
		mTitle = getExtrasData().getString("title");
		initActivity(mTitle == null ? "" : mTitle);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		mWebView = (WebView) find(R.id.webview);
	}

	@Override
	public void setupViews() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// mTitle is checked on every title callback, so an extra title, once given, is
				// never overwritten.
				if (TextUtils.isEmpty(mTitle))
					initTitle(title);
			}
		});
		String url = getExtrasData().getString("url");
		// With a missing or empty url nothing is loaded and the view stays blank.
		if (!TextUtils.isEmpty(url))
			mWebView.loadUrl(url);
	}

}
