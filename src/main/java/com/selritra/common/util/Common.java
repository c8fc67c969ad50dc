/*
 * Sends HTTP requests to Constant.SERVER_URL plus a page name and reads the JSON reply into the
 * class of the bean passed in, using one shared Gson. GET and form POST build their text through
 * query, which always puts access_token first. The two multipart overloads turn their files into
 * name/file pairs for postMultipart, which builds the whole body in memory. Every path ends in
 * request, which returns either a newly parsed object or the caller's own bean with code and
 * msg_err filled in, so callers must use the returned value rather than the bean they passed.
 */
package com.selritra.common.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selritra.common.Constant;
import com.selritra.common.bean.CResult;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.soj.utils.ZXHLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Requests to Constant.SERVER_URL + pageName carrying the signed-in user's token (access_token);
 * the JSON reply is read into the class of the bean given. A request that fails gives code -1
 * and msg_err.
 */
public class Common {
	public static String UrlPrefix = Constant.SERVER_URL;
	public static final String ERR_NET = "网络连接失败，请稍后重试！";
	public static final String ERR_DATA = "数据解析错误！";
	private static final int TIMEOUT = 20000;
	private static final String BOUNDARY = "----sojFormBoundary7MA4YWxkTrZu0gW";
	private static final Gson gson = new Gson();

	/** GET: params is a "k=v&k2=v2" string sent as the query. */
	public static <T extends BaseJson> T getJsonBean(Context context, String pageName, String params, T bean) {
		// Example: params "a=1" gives SERVER_URL + pageName + "?access_token=<token>&a=1".
		String url = Constant.SERVER_URL + pageName + "?" + query(context, params);
		return request(url, null, null, bean);
	}

	/** POST: params is sent as an application/x-www-form-urlencoded body. */
	public static <T extends BaseJson> T postJsonBean(Context context, String pageName, String params, T bean) {
		// The body is the same text a GET would put in its query; query has already
		// percent-encoded non-ASCII characters before the text is turned into bytes.
		byte[] body = query(context, params).getBytes();
		return request(Constant.SERVER_URL + pageName, "application/x-www-form-urlencoded; charset=UTF-8", body, bean);
	}

	/** Multipart POST: the fields, then every file under the part name fileField. */
	public static <T extends BaseJson> T postFileJsonBean(Context context, String pageName, Map<String, String> params,
			List<File> files, T bean, String fileField) {
		// Each entry is {part name, File}; a null list leaves parts null, so only the fields are
		// sent.
		Object[][] parts = null;
		if (files != null) {
			parts = new Object[files.size()][];
			for (int i = 0; i < files.size(); i++) {
				parts[i] = new Object[] { fileField, files.get(i) };
			}
		}
		return postMultipart(context, pageName, params, parts, bean);
	}

	/** Multipart POST: the fields, then each file under its map key. */
	public static <T extends BaseJson> T postFileJsonBean(Context context, String pageName, Map<String, String> params,
			Map<String, File> files, T bean) {
		// The map's iteration order decides the order of the file parts.
		Object[][] parts = null;
		if (files != null) {
			parts = new Object[files.size()][];
			int i = 0;
			for (Map.Entry<String, File> e : files.entrySet()) {
				parts[i++] = new Object[] { e.getKey(), e.getValue() };
			}
		}
		return postMultipart(context, pageName, params, parts, bean);
	}

	/** GET whose reply is not read into a bean; mResultCode is the reply's code (-1 if it failed). */
	public static CResult httpGet(Context context, String pageName, String params) {
		// Only the code is copied over; msg_err and the rest of the reply are dropped.
		CResult result = new CResult();
		BaseJson json = getJsonBean(context, pageName, params, new BaseJson());
		result.mResultCode = json.code;
		return result;
	}

	/** Fills the class of bean from JSON text (single quotes allowed); null if it can't be read. */
	public static <T> T getJsonBean(String json, T bean) {
		return getSimpleJsonBean(json, bean);
	}

	/**
	 * The bean is used only for its runtime class: Gson builds a new object and leaves the bean
	 * untouched. Empty text, a null bean or a parse error give null, and the error is logged
	 * together with the text.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getSimpleJsonBean(String json, T bean) {
		if (TextUtils.isEmpty(json) || bean == null) {
			return null;
		}
		try {
			return (T) gson.fromJson(json, bean.getClass());
		} catch (Exception e) {
			ZXHLog.e("json error: " + e + " in " + json);
			return null;
		}
	}

	public static String bean2Json(Object bean) {
		return gson.toJson(bean);
	}

	/** JSON text into the array type of beans; beans itself when the text can't be read. */
	public static <T> T json2Bean(String json, T beans) {
		// Falls back to the passed object, so a non-null beans always gives a non-null result.
		T res = getSimpleJsonBean(json, beans);
		return res == null ? beans : res;
	}

	public static float GetDensity(Application app) {
		return app.getResources().getDisplayMetrics().density;
	}

	/**
	 * Only ASCII digits pass: "", "-5" and "1.0" all give false.
	 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("[0-9]+");
	}

	private static String query(Context context, String params) {
		String q = HttpUtil.getParams(params);
		// The separator is added only when it is missing, so "a=1" and "&a=1" both end as
		// "access_token=...&a=1"; empty params leave just the token.
		if (!TextUtils.isEmpty(q) && !q.startsWith("&")) {
			q = "&" + q;
		}
		return "access_token=" + HttpUtil.UrlEncode(UserBean.GetToken(context)) + q;
	}

	private static <T extends BaseJson> T postMultipart(Context context, String pageName, Map<String, String> params,
			Object[][] files, T bean) {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);
			// The token is always the first part, and params entries whose value is null are left
			// out.
			writeField(out, "access_token", UserBean.GetToken(context));
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getValue() != null) {
						writeField(out, e.getKey(), e.getValue());
					}
				}
			}
			if (files != null) {
				for (Object[] f : files) {
					File file = (File) f[1];
					// Missing paths and folders are skipped without error, so the request still
					// goes out without them.
					if (file == null || !file.isFile()) {
						continue;
					}
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// copy closes the FileInputStream once the file is written.
					copy(new FileInputStream(file), out);
					out.write("\r\n".getBytes());
				}
			}
			// The closing boundary carries the trailing "--" that ends the multipart body.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes());
			out.flush();
			return request(Constant.SERVER_URL + pageName, "multipart/form-data; boundary=" + BOUNDARY, buf.toByteArray(), bean);
		} catch (IOException e) {
			return fail(bean, e);
		}
	}

	private static void writeField(OutputStream out, String name, String value) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n")
				.getBytes("UTF-8"));
	}

	/** One request; body null means GET. */
	@SuppressWarnings("unchecked")
	private static <T extends BaseJson> T request(String url, String contentType, byte[] body, T bean) {
		HttpURLConnection conn = null;
		String text = null;
		try {
			ZXHLog.d("http", url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			// A null body keeps the default GET method. With a body, fixed-length mode sends
			// Content-Length and streams the bytes out.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			int status = conn.getResponseCode();
			// Error statuses (400 and up) still have their body read, so a JSON error reply is
			// parsed like a normal one. getErrorStream may return null, which leaves text null.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null) {
				ByteArrayOutputStream res = new ByteArrayOutputStream();
				copy(in, res);
				text = res.toString("UTF-8");
			}
			ZXHLog.d("http", status + " " + text);
			T result = null;
			if (!TextUtils.isEmpty(text)) {
				try {
					result = (T) gson.fromJson(text, bean.getClass());
				} catch (Exception e) {
					ZXHLog.e("json error: " + e);
				}
			}
			// When nothing was parsed and the status was 200, the reply was unreadable, giving
			// code -1 and ERR_DATA. Any other status becomes the code with ERR_NET; for example, a
			// 500 with an empty body gives code 500.
			if (result == null) {
				bean.code = status == HttpURLConnection.HTTP_OK ? -1 : status;
				bean.msg_err = status == HttpURLConnection.HTTP_OK ? ERR_DATA : ERR_NET;
				return bean;
			}
			return result;
		} catch (IOException e) {
			return fail(bean, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Marks the caller's bean as failed and returns that same bean.
	 */
	private static <T extends BaseJson> T fail(T bean, Exception e) {
		ZXHLog.e("http error: " + e);
		bean.code = -1;
		bean.msg_err = ERR_NET;
		return bean;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] b = new byte[8192];
			int n;
			// Reads until the end of the stream; the input is closed even if a write throws.
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
