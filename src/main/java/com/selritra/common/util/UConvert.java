/*
 * Static conversions: dp and px scaling by screen density, lenient parsing of strings into
 * numbers, booleans and dates with fallbacks, percentage progress values and text, readable byte
 * sizes, and a file name built from a URL. The parsers swallow their parse exceptions and return a
 * default instead. The progress string methods build on ToProgress, and ByteToFitFormat picks one
 * of three private unit formatters.
 */
package com.selritra.common.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.net.ParseException;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 转换扩展类
 *
 */
public class UConvert {

	/**
	 * 将dp值换算成个android能用的px值
	 *
	 * @param dpValue
	 * @return
	 */
	public static int DpToPx(Application app, float dpValue) {
		final float scale = Common.GetDensity(app);
		// Adding 0.5 before truncating rounds to nearest for positive values: at density 1.5, 11dp
		// gives 16.5 + 0.5 = 17px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 将pv值换算成兼容各种android分辨率的dp值
	 *
	 * @param pxValue
	 * @return
	 */
	public static int PxToDp(Application app, float pxValue) {
		final float scale =Common.GetDensity(app);
		// Same rounding in the other direction: 17px at density 1.5 gives 11.33 + 0.5, truncated
		// to 11dp.
		return (int) (pxValue / scale + 0.5f);
	}


	/**如果是一个数字就转换成整数
	 * @param value
	 * @param defalutValue如果不是数字就转换成默认值
	 * @return 返回转换后的值
	 */
	public static int ToInt(String value, int defalutValue) {
		if (URegex.IsNumeric(value)) {
			try {
				// Text that passes URegex.IsNumeric but does not fit an int makes parseInt throw;
				// that is caught and the default is returned.
				return Integer.parseInt(value);
			} catch (NumberFormatException ex) {
			}
		}

		return defalutValue;
	}


	/**如果是一个数字就转换成整数,默认为0
	 * @param value
	 * @return 返回转换后的值
	 */
	public static int ToInt(String value) {
		return ToInt(value, 0);
	}

	/**如果是一个数字就转换成很长的整数
	 * @param value
	 * @param defalutValue如果不是数字就转换成默认值
	 * @return 返回转换后的值
	 */
	public static long ToLong(String value, long defalutValue) {
		if (URegex.IsNumeric(value)) {
			try {
				return Long.parseLong(value);
			} catch (NumberFormatException ex) {
			}
		}

		return defalutValue;
	}


	/**如果是一个数字就转换成很长的整数,默认为0
	 * @param value
	 * @return 返回转换后的值
	 */
	public static long ToLong(String value) {
		return ToLong(value, 0);
	}

	/**如果是一个数字就转换成很精确的小数
	 * @param  value
	 * @param defalutValue如果不是数字就转换成默认值
	 * @return 返回转换后的值
	 */
	public static double ToDouble(String value, double defalutValue) {
		// No numeric pre-check here; any NumberFormatException from parseDouble returns the
		// default.
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException ex) {
		}

		return defalutValue;
	}

	/**如果是一个数字就转换成很精确的小数,默认为0
	 * @param  value
	 * @return 返回转换后的值
	 */
	public static double ToDouble(String value) {
		return ToDouble(value, 0);
	}

	/**如果是一个数字就转换成小数
	 * @param  value
	 * @param defalutValue如果不是数字就转换成默认值
	 * @return 返回转换后的值
	 */
	public static float ToFloat(String value, float defalutValue) {
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException ex) {
		}

		return defalutValue;
	}

	/**如果是一个数字就转换成小数,默认为0
	 * @param  value
	 * @return 返回转换后的值
	 */
	public static float ToFloat(String value) {
		return ToFloat(value, 0);
	}

	/**如果能转换就转型布尔
	 * @param  value
	 * @param defalutValue如果不是数字就转换成默认值
	 * @return 返回转换后的值
	 */
	public static boolean ToBoolean(String value, boolean defalutValue) {
		try {
			return Boolean.parseBoolean(value);
		} catch (NumberFormatException ex) {
		}

		return defalutValue;
	}

	/**如果能如果能转换就转型布尔,默认为false
	 * @param  value
	 * @return 返回转换后的值
	 */
	public static boolean ToBoolean(String value) {
		return ToBoolean(value, false);
	}

	/**如果是日期格式就转换日期
	 * @param  value
	 * @return 返回转换后的日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date ToDateTime(String value, Date defalutValue) {
		Date dt;
		try {
			// Parses in the default time zone. Any exception, not only a parse error, falls back
			// to defalutValue, or to the current time when that is null.
			String pattern = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdfFormat = new SimpleDateFormat(pattern);
			dt = sdfFormat.parse(value);
		} catch (Exception e) {
			dt = defalutValue;
			if (null == dt) {
				dt = new Date(System.currentTimeMillis());
			}
		}
		return dt;
	}


	/**如果是日期格式就转换日期
	 * @param  value
	 * @return 返回转换后的日期
	 */
	public static Date toDateTime(String value) {
		return ToDateTime(value, null);
	}

	public static Date toDateTime(String value, Date defalutValue) {
		Date dt;
		try {
			String pattern = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdfFormat = new SimpleDateFormat(pattern);
			// Only the two ParseException types are caught here; the java.text one is also printed
			// before falling back to the default or the current time.
			return sdfFormat.parse(value);
		} catch (ParseException e) {
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		//解析失败时使用默认值,没有默认值则使用当前时间
		if (defalutValue == null) {
			dt = new Date(System.currentTimeMillis());
		} else {
			dt = defalutValue;
		}
		return dt;
	}

	public static double ToProgress(int done, int all) {
		return ToProgress(done, all, 1);
	}

	/**转换成百分比
	 * @param done 已完成的数量
	 * @param all 全部的数量
	 * @return
	 */
	public static double ToProgress(int done, int all, int formart) {
		// A zero total returns 0.0, so there is no division by zero.
		if (0 == all) {
			return 0.0;
		} else {
			int top = 10;
			switch (formart) {
				case 2:
					top = 100;
					break;
				case 3:
					top = 1000;
					break;
			}
			// The long cast keeps done * 100 * top from overflowing int, and the division
			// truncates. With done 1, all 3 and formart 1, top is 10, giving 1000 / 3 = 333 and
			// then 33.3. Formart 2 gives 33.33, formart 3 gives 33.333, and any other value acts
			// like 1.
			int iProgress = (int) ((long) done * 100 * top / all);
			return (double) iProgress / top;
		}
	}


	/**
	 * @param done 已完成的数量
	 * @param all  全部的数量
	 * @return 返回一个进度字符串
	 */
	public static String ToProgressString(int done, int all, int formart) {
		String sp = String.valueOf(ToProgress(done, all, formart)) + "%";
		return sp;
	}

	/**转换成百分比字符串
	 * @param done 已完成的数量
	 * @param all  全部的数量
	 * @param max  阈值
	 * @return 返回一个进度字符串
	 */
	public static String ToProgressString(int done, int all, int formar, double max) {
		double progress = ToProgress(done, all, formar);
		// Caps the percentage at max before formatting, so done above all cannot show more than
		// max.
		progress = Math.min(max, progress);
		String sp = String.valueOf(progress) + "%";
		return sp;
	}

	private static String ByteToKB(long lByteSize) {
		double dSizeKB = lByteSize / 1024.0;

		// The "0.00" pattern always shows two decimals, using the default locale's decimal
		// separator.
		NumberFormat doubleFormat = new DecimalFormat("0.00");
		return doubleFormat.format(dSizeKB) + "KB";
	}

	private static String ByteToMB(long lByteSize) {
		double dSizeMB = lByteSize / (1024.0 * 1024.0);

		NumberFormat doubleFormat = new DecimalFormat("0.00");
		return doubleFormat.format(dSizeMB) + "MB";
	}

	private static String ByteToGB(long lByteSize) {
		double dSizeGB = lByteSize / (1024.0 * 1024.0 * 1024.0);

		NumberFormat doubleFormat = new DecimalFormat("0.00");
		return doubleFormat.format(dSizeGB) + "GB";
	}

	public static String ByteToFitFormat(long lByteSize) {
		String strFormatByte = "";
		long kb = (1024);
		long mb = (kb * kb);
		long gb = (mb * kb);

		// Picks the largest unit the size reaches: 1536 gives 1536 / 1024 = 1.5, printed as
		// "1.50KB", while 512 stays "512B".
		if (lByteSize >= gb)
			strFormatByte = ByteToGB(lByteSize);
		else if (lByteSize >= mb)
			strFormatByte = ByteToMB(lByteSize);
		else if (lByteSize >= kb)
			strFormatByte = ByteToKB(lByteSize);
		else
			strFormatByte = lByteSize + "B";

		return strFormatByte;
	}


	public static int toInt(String str, int defValue) {
		if (URegex.IsNumeric(str)) {
			try {
				return Integer.parseInt(str);
			} catch (NumberFormatException e) {
			}
		}

		return defValue;
	}

	public static String urlToFileName(String url) {
		// Null or empty input returns null rather than a name.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (url.startsWith("http://")) {
			url = url.substring(7);
		}

		if (url.startsWith("www.")) {
			url = url.substring(4);
		}

		return url.replace("/", "-") + "t";
	}


}
