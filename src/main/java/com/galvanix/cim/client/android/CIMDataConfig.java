package com.galvanix.cim.client.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 长连接的配置：账号、服务器地址、端口及是否已手动关闭
 */
public class CIMDataConfig
{
	private static final String PREF_NAME = "cim_config";

	public static final String KEY_ACCOUNT = "KEY_ACCOUNT";
	public static final String KEY_CIM_SERVIER_HOST = "KEY_CIM_SERVIER_HOST";
	public static final String KEY_CIM_SERVIER_PORT = "KEY_CIM_SERVIER_PORT";
	public static final String KEY_CIM_DESTORYED = "KEY_CIM_DESTORYED";
	public static final String KEY_MANUAL_STOP = "KEY_MANUAL_STOP";

	private static SharedPreferences get(Context context)
	{
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value)
	{
		get(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key)
	{
		return get(context).getString(key, null);
	}

	public static void putInt(Context context, String key, int value)
	{
		get(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key)
	{
		return get(context).getInt(key, 0);
	}

	public static void putBoolean(Context context, String key, boolean value)
	{
		get(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key)
	{
		return get(context).getBoolean(key, false);
	}
}
