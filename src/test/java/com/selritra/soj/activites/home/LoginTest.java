/*
 * Three login tests share the host's accounts. The first tries a wrong and then a right password,
 * then checks the push binding and that no logged http line contains the password's MD5. The
 * second logs out from the settings, logs another account in and then restarts at MainActivity.
 * The third creates the same account a second time and expects the next request to end in a dialog
 * that leads to LoginActivity.
 */
package com.selritra.soj.activites.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.selritra.common.util.UMD5;
import com.selritra.soj.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import replacement.host.Host;
import replacement.host.HostTest;
import replacement.push.PushServer;

/** Logging in through LoginActivity's views, logging out, and being logged in elsewhere. */
public class LoginTest extends HostTest {

	@Test
	public void loginReachesMainMenuAndBindsPush() throws Exception {
		Host.Account account = Host.account("13900000001", "secret1");
		LoginActivity login = Host.open(LoginActivity.class, new Intent(Host.app(), LoginActivity.class));
		Host.type(login, R.id.phonenumber, "13900000001");
		Host.type(login, R.id.password, "wrong1");
		Host.click(login, R.id.login);
		// The retry below types into the same screen after the failure's toast.
		assertTrue(Host.toast(login.getString(R.string.reg_usernameorpasswordwrong)));
		Host.type(login, R.id.password, "secret1");
		Host.click(login, R.id.login);
		Host.next(login, MainMenu.class);
		// The push server's binding happens asynchronously, so the test waits on it by uid.
		assertTrue(Host.pump(() -> PushServer.isBound(account.uid)));
		String md5 = UMD5.GetMD5("secret1");
		// Every log line under tag "http" is scanned, and a failing line's message becomes the
		// assertion text.
		for (ShadowLog.LogItem url : ShadowLog.getLogsForTag("http")) assertFalse(url.msg, url.msg.contains(md5));
	}

	/** Logout from the settings opens LoginActivity, where another account logs in; the next start logs that one in again. */
	@Test
	public void logoutReturnsToLoginForAnotherAccount() throws Exception {
		Host.account("13900000002", "secret2");
		Host.account("13900000003", "secret3");
		// SettingContentTest.settings opens the settings from the Me tab.
		SettingContent settings = SettingContentTest.settings(Host.login("13900000002", "secret2"));
		Host.click(settings, R.id.exit);
		LoginActivity login = Host.next(settings, LoginActivity.class);
		Host.type(login, R.id.phonenumber, "13900000003");
		Host.type(login, R.id.password, "secret3");
		Host.click(login, R.id.login);
		Host.next(login, MainMenu.class);
		// A fresh MainActivity must go straight to MainMenu, which shows that the last login is
		// remembered.
		Host.next(Host.open(MainActivity.class, new Intent(Host.app(), MainActivity.class)), MainMenu.class);
	}

	/** A login of the same account elsewhere ends this one's token: its next request leads to LoginActivity. */
	@Test
	public void loginElsewhereEndsSessionAtNextRequest() throws Exception {
		Host.account("13900000004", "secret4");
		MainMenu menu = Host.login("13900000004", "secret4");
		// Host.account is called a second time for the same number, after the app already holds a
		// token from the first login.
		Host.account("13900000004", "secret4");
		Host.click(menu, R.id.main_four_layout);
		Dialog[] d = new Dialog[1];
		// Only a dialog that has the confirm button satisfies the check; other dialogs shown
		// meanwhile keep the wait going.
		assertTrue(Host.pump(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].findViewById(R.id.dialog_determine) != null));
		d[0].findViewById(R.id.dialog_determine).performClick();
		Host.next(menu, LoginActivity.class);
	}
}
