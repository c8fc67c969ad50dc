package com.selritra.soj.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.selritra.soj.R;

import java.util.List;

/**
 * Small helpers: dp to px through TypedValue, truncated to int; a drawable for a road report type,
 * where 2, 3 and 4 map to their icons and any other value, 1 included, gets the accident icon; and
 * the simple class name of the top activity in the most recent running task, or an empty string
 * when the system gives none.
 */
public class CalculateUtils {

	public static int Dp2px(Resources res, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	/** 路况类型图标：1 事故，2 拥堵，3 交警，4 其他见闻。 */
	public static Drawable getTypeDrawable(Resources res, int type) {
		switch (type) {
		case 2:
			return res.getDrawable(R.drawable.road_stack);
		case 3:
			return res.getDrawable(R.drawable.road_police);
		case 4:
			return res.getDrawable(R.drawable.road_jianwen);
		default:
			return res.getDrawable(R.drawable.road_accident);
		}
	}

	/** 当前在最前面的页面的类名（不含包名），取不到时为 ""。 */
	public static String getCurrentActivityName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null)
			return "";
		return tasks.get(0).topActivity.getClassName().replaceAll(".*\\.", "");
	}
}
