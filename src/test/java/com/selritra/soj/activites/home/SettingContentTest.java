/*
 * Runs four settings flows for one account and checks each against the backend replacement's
 * in-memory state, read by reflection. The no-disturb switch sets the user's isbusy to 1 and the
 * local preference. Turning off the near-road push sets reportnear to 0. Feedback text lands in
 * the feedback record. A password change leads through LoginActivity back to MainMenu with the new
 * password. LoginTest also uses settings.
 */
package com.selritra.soj.activites.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;

import com.google.gson.JsonObject;

import com.selritra.common.util.UPreference;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.FeedBackActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

import replacement.backend.Backend;
import replacement.host.Host;
import replacement.host.HostTest;

/** Settings from the Me tab: the no-disturb switch, the near-road push, feedback, a new password. */
public class SettingContentTest extends HostTest {

	/** Opens SettingContent as the Me tab's header button does. */
	static SettingContent settings(MainMenu menu) throws Exception {
		Host.click(menu, R.id.main_four_layout);
		View[] more = new View[1];
		// Fragment "3" belongs to the Me tab, and its head_more button exists only after the
		// fragment's view is made, so the lookup is retried and the view is handed out through the
		// array.
		assertTrue(Host.pump(() -> {
			Fragment f = menu.getSupportFragmentManager().findFragmentByTag("3");
			return f != null && f.getView() != null && (more[0] = f.getView().findViewById(R.id.head_more)) != null;
		}));
		more[0].performClick();
		return Host.next(menu, SettingContent.class);
	}

	/** A field of the backend replacement's state (package-private there). */
	private static Object state(Object o, String name) {
		// Reads a field declared on the object's own class only, so inherited fields are not
		// found; any reflection failure becomes an AssertionError that fails the test.
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void noDisturbFeedbackAndNewPassword() throws Exception {
		int uid = Host.account("13900000011", "secret11").uid;
		SettingContent settings = settings(Host.login("13900000011", "secret11"));
		View sw = settings.findViewById(R.id.no_disturb_item).findViewById(R.id.tbSwitch);
		assertTrue(sw.isShown());
		sw.performClick();
		// accounts is fetched once, while the users map and entry are looked up again on each poll
		// so they reflect the current values.
		Object accounts = state(Backend.get(), "accounts");
		// users is a map keyed by uid, and that user's isbusy must become 1 after the switch.
		assertTrue(Host.pump(() -> state(((Map<?, ?>) state(accounts, "users")).get(uid), "isbusy").equals(1)));
		assertTrue(Host.pump(() -> UPreference.getBoolean(settings, "NO_DISTURB_KEY", false)));

		Host.click(settings, R.id.push_manager_item);
		Activity push = Host.next(settings, PushSetActivity.class);
		CompoundButton near = push.findViewById(R.id.push_near_road_item).findViewById(R.id.tbSwitch);
		// The near-road switch is checked once loaded, so the click turns it off.
		assertTrue(Host.pump(near::isChecked));
		near.performClick();
		// pushset holds the user's push choices as JSON, and reportnear 0 is the value the click
		// must produce.
		assertTrue(Host.pump(() -> ((JsonObject) state(((Map<?, ?>) state(accounts, "users")).get(uid), "pushset")).get("reportnear").getAsInt() == 0));
		Host.close(push);

		Host.click(settings, R.id.return_info_item);
		Activity feedback = Host.next(settings, FeedBackActivity.class);
		Host.type(feedback, R.id.phonenumber, "13900000011");
		Host.type(feedback, R.id.content, "语音播报没有声音");
		Host.click(feedback, R.id.determine);
		// Feedback is matched by its text within the record's string form.
		assertTrue(Host.pump(() -> state(accounts, "feedback").toString().contains("语音播报没有声音")));

		Host.click(settings, R.id.update_password_item);
		Activity pwd = Host.next(settings, SettingUpdatePassword.class);
		Host.type(pwd, R.id.old_password, "secret11");
		Host.type(pwd, R.id.new_password, "newpwd11");
		Host.type(pwd, R.id.retype_password, "newpwd11");
		Host.click(pwd, R.id.submit);
		// Changing the password leads to LoginActivity, where only the new password is used
		// afterwards.
		LoginActivity login = Host.next(pwd, LoginActivity.class);
		Host.type(login, R.id.phonenumber, "13900000011");
		Host.type(login, R.id.password, "newpwd11");
		Host.click(login, R.id.login);
		Host.next(login, MainMenu.class);
	}
}
