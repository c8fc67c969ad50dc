/*
 * A process-wide singleton keeping registered Activities in the order they were added.
 * Registration and the queries first prune entries that are already finishing, so currentActivity
 * and isContain see only live pages. The finish methods call finish() and drop the entries, either
 * by class, by local class name, or all at once.
 */
package com.selritra.soj.utils;

import android.app.Activity;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用自己的页面栈：页面在 onCreate 中登记，退出/重新登录时一并关闭。
 */
public class ActivityManager {
	private static ActivityManager instance;
	/**
	 * Holds strong references, so each Activity stays reachable until pruned or finished through
	 * this class.
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	/**
	 * Created lazily; the method lock stops two threads from making two instances.
	 */
	public static synchronized ActivityManager getActivityManager() {
		if (instance == null)
			instance = new ActivityManager();
		return instance;
	}

	public void addActivity(Activity activity) {
		removeFinished();
		activityStack.add(activity);
	}

	/** 最后登记且未关闭的页面，没有时为 null。 */
	public Activity currentActivity() {
		removeFinished();
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public boolean isContain(Class<?> cls) {
		removeFinished();
		for (Activity a : activityStack) {
			// Exact class match: a subclass of cls does not count.
			if (a.getClass().equals(cls))
				return true;
		}
		return false;
	}

	public void finishActivity(Class<?> cls) {
		// Iterates a copy because removing from the stack while iterating it would throw
		// ConcurrentModificationException; every matching instance is finished.
		for (Activity a : new ArrayList<Activity>(activityStack)) {
			if (a.getClass().equals(cls)) {
				a.finish();
				activityStack.remove(a);
			}
		}
	}

	public void finishAllActivity() {
		for (Activity a : activityStack) {
			if (!a.isFinishing())
				a.finish();
		}
		// Cleared after the loop, so direct iteration is fine here.
		activityStack.clear();
	}

	/**
	 * 关闭除 localClassName 以外的全部页面。
	 */
	public void finishAllActivityButSelf(String localClassName) {
		for (Activity a : new ArrayList<Activity>(activityStack)) {
			// getLocalClassName is relative to the package, so pass that form, not a fully
			// qualified name.
			if (!a.getLocalClassName().equals(localClassName)) {
				if (!a.isFinishing())
					a.finish();
				activityStack.remove(a);
			}
		}
	}

	/** 应用进程是否在后台。 */
	public boolean isBackground(Activity activity) {
		android.app.ActivityManager am = (android.app.ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// No process list is treated as foreground.
		if (processes == null)
			return false;
		for (RunningAppProcessInfo info : processes) {
			if (info.processName.equals(activity.getPackageName()))
				return info.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		}
		return false;
	}

	private void removeFinished() {
		// Copy iterated for the same reason as in finishActivity.
		for (Activity a : new ArrayList<Activity>(activityStack)) {
			if (a.isFinishing())
				activityStack.remove(a);
		}
	}
}
