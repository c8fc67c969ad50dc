/*
 * Runs the app as one Robolectric test. The two local servers start first, the launcher activity
 * is built and resumed, and a loop alternates real sleeps with running started services and the
 * main looper. Each explicit activity start is opened in turn and restarts an 8-second quiet
 * period. When that period ends with no new screen, the last activity is drawn to a PNG and its
 * visible text is written out. The servers are stopped in finally, even when launching fails.
 */
package replacement.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import replacement.backend.Backend;
import replacement.push.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start command (README): starts the backend and push replacements on
 * 127.0.0.1, launches the manifest's launcher activity under Robolectric as Android would, follows
 * the screens it opens, and leaves target/start/screen.png and target/start/screen.txt. As Android
 * would, it runs the services the app starts and gives it mounted storage (Host).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// getPort gives -1 when the URL names no explicit port.
		Backend.start(new java.net.URL(System.getProperty("soj.server.url")).getPort());
		PushServer.start(Integer.parseInt(System.getProperty("soj.cim.port")));
		Host.mountStorage();
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity activity = launch(launch);
			// the app's tasks run on their own thread: let real time pass, then the main looper
			long quietUntil = System.currentTimeMillis() + 8000;
			while (System.currentTimeMillis() < quietUntil) {
				Thread.sleep(100);
				Host.runStartedServices();
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Intent next = shadowOf(activity).getNextStartedActivity();
				// Intents without a component, such as implicit ones, are not followed.
				if (next != null && next.getComponent() != null) {
					activity = launch(next);
					quietUntil = System.currentTimeMillis() + 8000;
				}
			}
			save(activity);
		} finally {
			PushServer.stop();
			Backend.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible, so its window is
		// attached and can be drawn.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		System.out.println("[start] opened " + cls.getName());
		return controller.get();
	}

	private void save(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Output goes under the basedir property, or the working directory when it is unset.
		File dir = new File(System.getProperty("basedir", "."), "target/start");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The first line is the activity class name, followed by one line per text.
		StringBuilder text = new StringBuilder(activity.getClass().getName()).append('\n');
		collectText(root, text);
		try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
			out.print(text);
		}
		System.out.println("[start] screen: " + new File(dir, "screen.png").getAbsolutePath() + "\n" + text);
	}

	private void collectText(View view, StringBuilder out) {
		// Views that are invisible or gone are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too; empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
