/*
 * Drives the app's push client against the local push server. Each test logs in through login(),
 * which stores the server address, creates CIMPushService, registers a listener that records every
 * reply and waits for the offline-messages reply. Robolectric only records startService calls, so
 * pump() hands them to the service and runs the main looper until a condition holds or 10 seconds
 * pass. Where a test needs to see the server's frames, a raw socket plays the second account.
 * Frames end in a byte of value 8, the '\b' the test also writes.
 */
package com.galvanix.cim.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galvanix.cim.nio.mutual.Message;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.TMBean;
import com.selritra.common.util.UPreference;
import com.selritra.soj.localado.ConfigAdo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import replacement.host.Host;
import replacement.push.PushServer;

/** The push connection of the app (CIMPushManager → CIMPushService → SessionReciver) against the push replacement. */
@RunWith(RobolectricTestRunner.class)
public class CIMPushTest {
	static {
		// Set in a static initializer so the values are in place before any test or app code reads
		// them.
		System.setProperty("soj.server.url", "http://127.0.0.1:9/v115.php/");
		System.setProperty("soj.cim.host", "127.0.0.1");
	}

	private static final int A = 501, B = 502;
	private Application app;
	private ServiceController<CIMPushService> service;
	private int port, startId;
	private boolean closed;
	/**
	 * Copy-on-write lets the conditions stream over the list while replies are added.
	 */
	private final List<Serializable> replies = new CopyOnWriteArrayList<Serializable>();
	private final OnCIMMessageListener listener = new OnCIMMessageListener() {
		public void onReplyReceived(Serializable body) { replies.add(body); }
		public void onConnectionClosed() { closed = true; }
		public void onNetworkChanged(NetworkInfo info) {}
		public void onMessageReceived(Message message) {}
		public void finish() {}
		public void onConnectionSucceed() {}
		public void onConnectionStatus(boolean status) {}
	};

	@Before
	public void setUp() throws Exception {
		Host.mountStorage();
		app = RuntimeEnvironment.getApplication();
		// start(0) returns the port that the app config and the raw socket then use.
		port = PushServer.start(0);
	}

	@After
	public void tearDown() {
		// The listeners, the connection and the server are all torn down so the next test starts
		// fresh.
		CIMListenerManager.removeMessageAllListener();
		CIMConnectorManager.getManager(app).destroy();
		PushServer.stop();
	}

	/** What LoginActivity does after a login, then the app's push start. */
	private void login(int uid) {
		UserBean.uid = uid;
		UserBean.nick = "u" + uid;
		UserBean.SetUid(app, uid);
		UPreference.putBoolean(app, "isLogin", true);
		UPreference.putBoolean(app, "isFirstLogin", true);
		// The address goes into both the app's config and the push client's config store.
		ConfigAdo.saveServerConfig(app, "127.0.0.1", port);
		CIMDataConfig.putString(app, CIMDataConfig.KEY_CIM_SERVIER_HOST, "127.0.0.1");
		CIMDataConfig.putInt(app, CIMDataConfig.KEY_CIM_SERVIER_PORT, port);
		service = Robolectric.buildService(CIMPushService.class).create();
		CIMListenerManager.registerMessageListener(listener, app);
		// Cleared so replies from an earlier login cannot satisfy the wait below.
		replies.clear();
		CIMPushManager.getInstance().startConnectIMSocket(app);
		// bound once the offline messages (1010 → 1017) came back
		assertTrue(pump(() -> replies.stream().anyMatch(r -> r.getClass().getSimpleName().equals("OffLineMsgInfo"))));
	}

	/** Hands the started-service intents to the service and runs the main looper until cond holds. */
	private boolean pump(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Each pending intent is delivered with a new, increasing start id, as Android would
			// assign.
			Intent i;
			while ((i = shadowOf(app).getNextStartedService()) != null) service.withIntent(i).startCommand(0, ++startId);
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked after the looper has run, and the 20 ms sleep gives the
			// connection time between passes; the result is false on timeout or interrupt.
			if (cond.getAsBoolean()) return true;
			try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
		}
		return false;
	}

	private boolean chatFrom(int suid, String text) {
		return replies.stream().anyMatch(r -> r instanceof ChatMsgInfo && ((ChatMsgInfo) r).suid == suid && text.equals(((ChatMsgInfo) r).msg));
	}

	private boolean acked(int rid) {
		// An ack is a TMBean with mt "1014" that carries the rid given to SendMsg.
		return replies.stream().anyMatch(r -> r instanceof TMBean && ((TMBean) r).rid == rid && "1014".equals(((TMBean) r).mt));
	}

	private static String readFrame(Socket s, String mt) throws Exception {
		InputStream in = s.getInputStream();
		while (true) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			// Reads bytes up to the terminator; with the 10-second socket timeout, a silent server
			// makes read throw.
			for (int c; (c = in.read()) != 8; ) b.write(c);
			String f = b.toString("UTF-8");
			// Frames of other types are skipped; the comma after the value keeps mt 1013, for
			// example, from matching 10130.
			if (f.contains("\"mt\":" + mt + ",")) return f;
		}
	}

	@Test
	public void chatBetweenTwoBoundAccounts() throws Exception {
		try (Socket b = new Socket("127.0.0.1", port)) {
			b.setSoTimeout(10000);
			// The raw socket binds as B with an mt 1001 frame before A logs in, so A's message has
			// a connected receiver.
			b.getOutputStream().write(("{'suid':" + B + ",'mt':1001}\b").getBytes("UTF-8"));
			login(A);
			// 7 is the rid that acked(7) then looks for.
			new UserAdo(app).SendMsg(B, "你好", 7);
			assertTrue(pump(() -> acked(7)));
			String got = readFrame(b, "1013");
			assertTrue(got, got.contains("\"suid\":" + A) && got.contains("\"msg\":\"你好\""));

			// B answers A with an mt 1013 frame; the test expects an mt 1014 carrying rid 3 back
			// on B's socket and the chat at A's listener.
			b.getOutputStream().write(("{'suid':" + B + ",'mt':1013,'rid':3,'msg':'收到','suname':'u502','size':0,'mct':'text','ver':'1','ruid':" + A + ",'sendtime':0}\b").getBytes("UTF-8"));
			assertTrue(readFrame(b, "1014").contains("\"rid\":3"));
			assertTrue(pump(() -> chatFrom(B, "收到")));
		}
	}

	@Test
	public void messageToOfflineAccountArrivesAfterItsBind() {
		login(A);
		new UserAdo(app).SendMsg(B, "在吗", 9);
		assertTrue(pump(() -> acked(9)));
		// A's push client is shut down, and one pump pass delivers the service intents this
		// produces.
		CIMPushManager.destory(app);
		pump(() -> true);
		// The same app then logs in as B, and the message sent while B was unbound must arrive.
		login(B);
		assertTrue(pump(() -> chatFrom(A, "在吗")));
	}

	@Test
	public void lostConnectionIsReportedAndReconnected() {
		login(A);
		PushServer.stop();
		long end = System.currentTimeMillis() + 10000;
		String action = null;
		// Started-service intents are read here without being handed to the service, until one
		// asks for ACTION_CONNECTION or 10 seconds pass.
		while (!CIMPushManager.ACTION_CONNECTION.equals(action) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent i = shadowOf(app).getNextStartedService();
			if (i != null) action = i.getStringExtra(CIMPushManager.SERVICE_ACTION);
		}
		assertTrue(closed);
		// SessionReciver took CONNECTION_CLOSED and asks the service to connect again
		assertEquals(CIMPushManager.ACTION_CONNECTION, action);
	}
}
