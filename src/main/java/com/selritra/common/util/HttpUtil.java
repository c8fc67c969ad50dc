package com.selritra.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.selritra.common.bean.UserBean;
import com.selritra.soj.utils.ZXHLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP helpers. An instance is one GET download (url with its query and the user's token) that
 * UFile.downFile reads.
 */
public class HttpUtil {
	public static final int TIMEOUT = 15000;

	private String url;
	private boolean letGo = false;
	private HttpURLConnection conn;

	private HttpUtil(String url) {
		this.url = url;
	}

	/** A download of url?params&access_token=token; null when url is empty. */
	public static HttpUtil get(Context context, String url, String params) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String query = getParams(params);
		if (!TextUtils.isEmpty(query) && !query.startsWith("&")) {
			query = "&" + query;
		}
		String full = url + (url.contains("?") ? "" : "?") + query + "&access_token=" + UserBean.GetToken(context);
		return new HttpUtil(full.replace("?&", "?"));
	}

	/** true: redirects are followed while downloading. */
	public void setLetGo(boolean letGo) {
		this.letGo = letGo;
	}

	public String getUrl() {
		return url;
	}

	/** Opens the download; the caller reads and closes the stream, then calls close(). */
	public InputStream open() throws IOException {
		conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setInstanceFollowRedirects(letGo);
		int status = conn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + status + " " + url);
		}
		return conn.getInputStream();
	}

	public void close() {
		if (conn != null) {
			conn.disconnect();
		}
	}

	/** UTF-8 URL encoding; null gives "". */
	public static String UrlEncode(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * Makes a ready "k=v&k2=v2" string safe for a URL or form body: characters outside the URL
	 * set (spaces, non-ASCII text, quotes...) are percent-encoded, while values already encoded
	 * and the '&', '=' separators are kept ('+' stays: encoded text uses it for spaces). null gives "".
	 */
	public static String getParams(String params) {
		if (params == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < params.length(); i++) {
				char c = params.charAt(i);
				if (c < 128 && (Character.isLetterOrDigit(c) || "&=%-_.~*!()',;:/@$?+".indexOf(c) >= 0)) {
					sb.append(c);
				} else {
					int end = i + 1;
					if (Character.isHighSurrogate(c) && end < params.length()) {
						end++;
					}
					sb.append(URLEncoder.encode(params.substring(i, end), "UTF-8"));
					i = end - 1;
				}
			}
		} catch (UnsupportedEncodingException e) {
			return params;
		}
		return sb.toString();
	}

	/** Whether the device has a connected network; url is not contacted. */
	public static boolean isHaveNetwork(Context context, String url) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			ZXHLog.e("isHaveNetwork error: " + e);
			return false;
		}
	}
}
