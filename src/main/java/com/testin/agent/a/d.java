/*
 * Serves as a singleton uncaught-exception handler that reports a crash before handing off.
 * uncaughtException calls a(int, String, String), which starts a reporter thread and spins until
 * the volatile flag e becomes true. The private a(errorInfo) sets that flag after sending a JSON
 * array of the current report plus any cached one to /cpi/crash. Control then passes to the static
 * callback a_4 after a two-second pause, or otherwise to the handler that was the default at
 * construction.
 */
package com.testin.agent.a;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class d implements Thread.UncaughtExceptionHandler {

	Context d_3;
	private Thread.UncaughtExceptionHandler c_3;
	private static d b;
	public static TestinUncaughtExceptionHandler a_4;

	volatile boolean e = false;
	boolean f = false;
	/**
	 * Keeps whichever handler was the default at construction so uncaughtException can fall back
	 * to it.
	 */
	private d(Context context) {  
        this.d_3 = context;  
        this.c_3 = Thread.getDefaultUncaughtExceptionHandler();
    } 
	/**
	 * Only the first call's context is kept; later calls return that same instance whatever
	 * context they pass.
	 */
	public static d a(Context context) {
		if (b == null) {
			b = new d(context);
		}
		return b;
	}

	private void a(com.testin.agent.b.a errorInfo) {

		com.testin.agent.c.m NowReport = new com.testin.agent.c.m();
		com.testin.agent.b.c cache = new com.testin.agent.b.c(d_3);
		// 获取缓存的内容
		com.testin.agent.c.m cReport = cache.b();

		// If either check fails, errorInfo goes to com.testin.agent.e.a.a instead of being sent,
		// and e is set so the spinning caller resumes.
		if (!com.testin.agent.e.c.a(d_3) || (!com.testin.agent.e.g
				.h() && h.a.isReportOnlyWifi())) {
			com.testin.agent.e.a.a(d_3, errorInfo);
			e = true;
			return;
		}

		// Code 10 tags the report "submit" and code 11 tags it "exception". Any other code sends
		// NowReport without calling a or b on it.
		switch (Integer.valueOf(errorInfo.c())) {
			case 10 :
				NowReport.a("submit");
				NowReport.b(com.testin.agent.e.a.a(errorInfo));
				break;
			case 11 :
				NowReport.a("exception");
				NowReport.b(com.testin.agent.e.a.b(errorInfo));
				break;
			default :
		}
		JSONArray json = new JSONArray();

		json.put(NowReport.a());
		if (cReport != null) {
			json.put(cReport.a());
		}

		try {
			com.testin.agent.e.g.a((Long) null);

			int version = com.testin.agent.e.d.f(d_3);
			
			String sURL = com.testin.agent.e.c
					.a("/cpi/crash");
			String res = k.a(sURL, json.toString(), "submore",
					version);
			if (TextUtils.isEmpty(res)) {
				com.testin.agent.e.a.a(d_3, errorInfo);
				return;
			}
			JSONObject result = new JSONObject(res);
			// An en of 0 calls cache.a(-1) when a cached report was included. Any other value
			// stores errorInfo again and calls cache.b(-1).
			switch (result.getInt("en")) {
				case 0 :
					if (cReport != null) {
						cache.a(-1);
					}
					break;
				default :
					com.testin.agent.e.a.a(d_3, errorInfo);
					if (cReport != null) {
						cache.b(-1);
					}
					break;
			}
		} catch (Exception e1) {
			com.testin.agent.e.a.a(d_3, errorInfo);
			a(e1);
		} finally {
			// Setting e here, including after the early return on an empty response, releases the
			// wait loop in a(int, String, String).
			e = true;
		}
	}
	
	/**
	 * Failures in this path are swallowed, so reporting an error here never throws.
	 */
	public  static void a(Exception e) {

		try {
			if (!com.testin.agent.e.g.h() && h.a.isReportOnlyWifi()) {
				return;
			} 
			JSONObject param=new JSONObject();
			param.put("et", com.testin.agent.e.g.a(e));
			String body=param.toString();
			if (com.testin.agent.e.c.a(h.b)) {// 能联网
				k.a(com.testin.agent.e.c.a("/cpi/crash"),
						body,"sdkcatch",30000);
			}			
		} catch (Exception ex) {			
			return;
		}		
	}
	
	public void a(int type, String content, String bugtype) {

		if (d_3 == null) {
			a(new Exception("mContext is null"));
			return;
		}
		com.testin.agent.e.g.a((Long) null);

		e reporter = new e(this, type, content, bugtype);
		reporter.start();
		// wait until the report thread has finished
		while (!this.e) {
			try {
				Thread.sleep(1); 
			} catch (Exception ex) {
				a(ex);
			}
		}
	}

	public void b(int type, String content, String bugtype) {
		if(d_3 == null || f){
			return;
		}
		com.testin.agent.e.g.a((Long) null);
		f reporter = new f(this, type, content,
				bugtype);
		reporter.start();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {

		// When e is already true, the process is killed at once instead of reporting again.
		if (this.e) {			
			android.os.Process.killProcess(android.os.Process.myPid());
		}else{
			a(0, com.testin.agent.e.g.a(e), "");
		}

		if (a_4 != null) {
			try {
				Thread.sleep(2000);
			} catch (Exception e1) {
				a(e1);
			}
			a_4.testinUncaughtException();

		} else {
			// 使用系统的默认崩溃信息处理者
			if (c_3 != null) {
				c_3.uncaughtException(t, e);
			}
		}
	}

}
