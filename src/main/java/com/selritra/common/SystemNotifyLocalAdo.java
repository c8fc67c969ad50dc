/*
 * Stores system notifications as one JSON array string in preferences under "sys_notify". add
 * loads the whole list through get, inserts the new item at the front and writes the entire array
 * back. The list therefore runs newest first, and every add rewrites all stored items.
 */
package com.selritra.common;

import android.content.Context;

import com.selritra.common.bean.c.SystemNotify;
import com.selritra.common.util.Common;
import com.selritra.common.util.UPreference;
import com.selritra.soj.utils.ZXHLog;

import java.util.ArrayList;
import java.util.List;

public class SystemNotifyLocalAdo {
	
	
	public static final String SYSTEM_NOTIFY = "sys_notify";
	
	public static void add(Context context, SystemNotify sysNotify) {
		List<SystemNotify> arrayList = get(context);
		
		// A null notification leaves storage unchanged.
		if (sysNotify != null) {
			arrayList.add(0, sysNotify);
			String arrayjson = Common.bean2Json(arrayList);
			UPreference.putString(context, SYSTEM_NOTIFY, arrayjson);
			ZXHLog.d("888", "System Notify save : "+ arrayjson);
		}
		
	}
	
	
	public static List<SystemNotify> get(Context context) {
		// The "[]" default makes a first read return an empty list.
		String string = UPreference.getString(context, SYSTEM_NOTIFY, "[]");
		SystemNotify[] beans = new SystemNotify[]{};
		
		beans = Common.json2Bean(string, beans);
		
		List<SystemNotify> arrayList = parseArray(beans);
		
		return arrayList;
	}
	
	
	
	
	private static List<SystemNotify> parseArray(SystemNotify[] beans) {
		// Copies the beans into an ArrayList so the result can grow, which add needs for its
		// insert at index 0.
		List<SystemNotify> rest = new ArrayList<SystemNotify>();
		for (int i = 0; i < beans.length; i++) {
			SystemNotify b = beans[i];
			rest.add(b);
		}
		return rest;
	}
	
}
