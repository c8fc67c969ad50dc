package replacement.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvanix.cim.client.android.CIMConnectorManager;
import com.galvanix.cim.client.android.CIMListenerManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selritra.common.Constant;
import com.selritra.common.ado.AdoManager;
import com.selritra.common.db.SQLAdapter;
import com.selritra.common.util.Common;
import com.selritra.common.util.UMD5;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.LoginActivity;
import com.selritra.soj.activites.home.MainMenu;
import com.selritra.soj.asyn.AsynApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import replacement.backend.Backend;
import replacement.push.PushServer;

/**
 * The host's part of job tests and of the start command: what Android does around the app and
 * Robolectric leaves out. It starts the backend and push replacements on 127.0.0.1 and points the
 * app at them, mounts external storage in a temporary folder, hands every service intent the app
 * starts to one real instance of that service, stops the screen a new one covers, and takes
 * finished screens through pause, stop and destroy, bringing back the one below, as Android would.
 * Tests act on the real views; a second account is a plain HTTP client (Account) with a raw push
 * socket (Push).
 */
public final class Host {

	public static final long WAIT = 15000;
	private static final Gson GSON = new Gson();
	private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	private static int startId;

	private Host() {
	}

	/** Starts both replacements on free ports and points the app's addresses at them (@BeforeClass). */
	public static void startServers() throws Exception {
		int push = PushServer.start(0);
		System.setProperty("soj.cim.host", "127.0.0.1");
		System.setProperty("soj.cim.port", "" + push);
		String http = "http://127.0.0.1:" + Backend.start(0);
		Constant.SERVER_URL = Common.UrlPrefix = http + "/v115.php/";
		Constant.IMG_URL = http;
		Constant.CIM_SERVER_HOST = "127.0.0.1";
		Constant.CIM_SERVER_PORT = push;
	}

	/** @AfterClass */
	public static void stopServers() {
		PushServer.stop();
		Backend.stop();
	}

	/** Before each test: storage mounted, app singletons that outlive a Robolectric Application cleared. */
	public static void setUp() throws Exception {
		mountStorage();
		services.clear();
		screens.clear();
		AsynApplication.TaskManager.getInstance().destroy();
		clear(SQLAdapter.class, "INSTANCE");
		clear(AdoManager.class, "instance");
	}

	/** After each test: the push connection closed and the app's screens destroyed. */
	public static void tearDown() {
		CIMListenerManager.removeMessageAllListener();
		CIMConnectorManager.getManager(app()).destroy();
		for (int i = screens.size() - 1; i >= 0; i--) {
			try {
				if (i == screens.size() - 1) screens.get(i).pause().stop();
				screens.get(i).destroy();
			} catch (RuntimeException ignored) {
				// already destroyed
			}
		}
		screens.clear();
	}

	/** An SD card, mounted in a folder under the temporary directory, so the app's files stay there. */
	public static void mountStorage() {
		File sd = new File(System.getProperty("java.io.tmpdir"), "soj-host-sd");
		sd.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Hands each started service intent to its one running instance, built on first use. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws ClassNotFoundException {
		Intent i;
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			if (i.getComponent() == null) continue;
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
			ServiceController<? extends Service> s = services.get(cls);
			if (s == null) {
				services.put(cls, s = Robolectric.buildService(cls).create());
			}
			s.withIntent(i).startCommand(0, ++startId);
		}
	}

	/** One step of the host: started services run, finished screens are destroyed, the main looper runs. */
	public static void step() {
		try {
			runStartedServices();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(screens)) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) leave(c);
		}
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets real and looper time pass until cond holds; false after WAIT. */
	public static boolean pump(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + WAIT;
		while (System.currentTimeMillis() < end) {
			step();
			if (cond.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Lets ms of real and looper time pass. */
	public static void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		pump(() -> System.currentTimeMillis() >= end);
	}

	/** Opens a screen as Android would (create, start, resume, visible); the screen it covers is paused and stopped. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
		if (below != null) below.pause();
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		if (below != null) below.stop();
		screens.add(c);
		return c.get();
	}

	/** Takes a screen through pause, stop and destroy; if it was in front, the screen below comes back first. */
	private static void leave(ActivityController<? extends Activity> c) {
		boolean front = screens.indexOf(c) == screens.size() - 1;
		screens.remove(c);
		if (front) {
			c.pause();
			if (!screens.isEmpty()) screens.get(screens.size() - 1).restart().resume();
			c.stop();
		}
		c.destroy();
	}

	/** Waits until from starts a screen, opens it and returns it. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) throws ClassNotFoundException {
		Intent[] next = new Intent[1];
		if (!pump(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null)) {
			throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
		}
		return open((Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]);
	}

	/** Waits until from starts a screen of class cls, and opens it. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws ClassNotFoundException {
		Activity a = next(from);
		if (!cls.isInstance(a)) throw new AssertionError("expected " + cls.getSimpleName() + ", opened " + a.getClass().getSimpleName());
		return cls.cast(a);
	}

	/** Takes a screen through pause, stop and destroy, as its finish would. */
	public static void close(Activity a) {
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(screens)) {
			if (c.get() == a) leave(c);
		}
	}

	/** Recreates an open screen as a rotation does (state saved and restored); returns the new instance. */
	public static <T extends Activity> T recreate(T a) {
		for (ActivityController<? extends Activity> c : screens) {
			if (c.get() == a) {
				c.recreate();
				step();
				@SuppressWarnings("unchecked")
				T again = (T) c.get();
				return again;
			}
		}
		throw new AssertionError("not open");
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null) throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
		v.performClick();
		step();
	}

	/** Waits for a toast with this text. */
	public static boolean toast(String text) {
		return pump(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The code the SMS gateway stand-in sent to mn (the backend's log). */
	public static String sms(String mn) {
		return Backend.get().sms(mn);
	}

	/**
	 * Logs in through LoginActivity's views and returns the MainMenu it opens, once its home screen
	 * has offered the backend's newer release (left open), so later dialogs are the latest ones.
	 */
	public static MainMenu login(String mn, String pwd) throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
		type(login, R.id.phonenumber, mn);
		type(login, R.id.password, pwd);
		click(login, R.id.login);
		MainMenu menu = next(login, MainMenu.class);
		pump(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return menu;
	}

	/** A second account as a plain HTTP client: registered if new, then logged in. */
	public static Account account(String mn, String pwd) throws IOException {
		return new Account(mn, pwd);
	}

	public static final class Account {
		public final int uid;
		public final String token, mn;

		Account(String mn, String pwd) throws IOException {
			this.mn = mn;
			String md5 = UMD5.GetMD5(pwd);
			if (Host.call(null, "system/sendcode", "mn", mn, "type", "1").get("code").getAsInt() == 0) {
				Host.call(null, "system/register108", "mn", mn, "msg", md5, "rnd", sms(mn), "pn", "", "identity", "1");
			}
			JsonObject login = Host.call(null, "system/dologin", "mn", mn, "msg", md5);
			if (login.get("code").getAsInt() != 0) throw new AssertionError(login.toString());
			uid = login.get("suid").getAsInt();
			token = login.get("authkey").getAsString();
		}

		/** POSTs a form to area/action with this account's token; returns the reply. */
		public JsonObject call(String path, String... keyValues) throws IOException {
			return Host.call(token, path, keyValues);
		}
	}

	/** POSTs a form to the backend replacement (token may be null) and returns its reply. */
	public static JsonObject call(String token, String path, String... keyValues) throws IOException {
		StringBuilder body = new StringBuilder(token == null ? "" : "access_token=" + token);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			body.append(body.length() == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Constant.SERVER_URL + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		try (InputStream i = in) {
			return GSON.fromJson(new String(i.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
		}
	}

	/** A raw push connection speaking the app's packets (UTF-8 text, one 0x08 byte ends each). */
	public static final class Push implements Closeable {
		private final Socket socket;

		/** Connects and binds uid (1001). */
		public Push(int uid) throws IOException {
			socket = new Socket("127.0.0.1", PushServer.port());
			socket.setSoTimeout((int) WAIT);
			send("{'suid':" + uid + ",'mt':1001}");
			long end = System.currentTimeMillis() + WAIT;
			while (!PushServer.isBound(uid) && System.currentTimeMillis() < end) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					break;
				}
			}
		}

		public void send(String packet) throws IOException {
			socket.getOutputStream().write((packet + "\b").getBytes(StandardCharsets.UTF_8));
		}

		/** The next packet of message type mt (others are skipped); fails after WAIT. */
		public String read(String mt) throws IOException {
			InputStream in = socket.getInputStream();
			while (true) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				for (int c; (c = in.read()) != 8; ) {
					if (c < 0) throw new IOException("closed");
					b.write(c);
				}
				String f = b.toString("UTF-8");
				if (f.contains("\"mt\":" + mt + ",") || f.contains("\"mt\":\"" + mt + "\"")) return f;
			}
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}

	/** Clears a static field of the app, such as a singleton that keeps an earlier test's Context. */
	private static void clear(Class<?> cls, String field) throws Exception {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Hands the result the finished screen from set to the screen to that started it, as Android does. */
	public static void back(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		step();
	}

	/** Taps 从相册选择 in the picture menu a screen popped up and answers its picker with a small PNG. */
	public static void gallery(Activity a) throws IOException {
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.picture_btn).performClick();
		File png = new File(Environment.getExternalStorageDirectory(), "gallery.png");
		try (OutputStream out = new java.io.FileOutputStream(png)) {
			android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
	}
}
