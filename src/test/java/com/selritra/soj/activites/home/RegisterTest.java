/*
 * Registers a new number in two steps. First it logs an inviting account in directly to get that
 * account's invite code and auth key. Step one rejects a wrong SMS code with an error toast and
 * then accepts the real one. Step two refuses an invalid invite code in an alert, accepts the
 * inviter's code and leads to MainMenu. The inviter's points must end at 30.
 */
package com.selritra.soj.activites.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.selritra.common.util.UMD5;
import com.selritra.soj.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.host.Host;
import replacement.host.HostTest;

/** Registering from the login screen with the SMS code and an invitation code. */
public class RegisterTest extends HostTest {

	/** Types into a field after moving the focus to it, as a user does (leaving a field validates it). */
	private static void fill(Activity a, int id, String text) {
		a.findViewById(id).requestFocus();
		Host.type(a, id, text);
	}

	@Test
	public void registerWithSmsCodeAndInvitationCode() throws Exception {
		Host.account("13900000031", "secret31");
		// Logging the inviter in directly yields invite_code and authkey, used below to invite and
		// to read the inviter's points.
		JsonObject inviter = Host.call(null, "system/dologin", "mn", "13900000031", "msg", UMD5.GetMD5("secret31"));
		LoginActivity login = Host.open(LoginActivity.class, new Intent(Host.app(), LoginActivity.class));
		assertTrue(login.findViewById(R.id.register_show).isShown());
		Host.click(login, R.id.register_show);
		Register1Activity reg1 = Host.next(login, Register1Activity.class);
		fill(reg1, R.id.reg_phonenumber, "13900000032");
		Host.click(reg1, R.id.reg_verifybtn);
		assertTrue(Host.toast(reg1.getString(R.string.alreadysendverifycode)));
		// A two-digit code cannot match the SMS code, so the next step must show the verify-code
		// error.
		fill(reg1, R.id.reg_verify, "12");
		fill(reg1, R.id.reg_password, "secret32");
		fill(reg1, R.id.reg_repassword, "secret32");
		Host.click(reg1, R.id.reg_nextstep);
		assertTrue(Host.toast(reg1.getString(R.string.reg_verifycode_error)));
		fill(reg1, R.id.reg_verify, Host.sms("13900000032"));
		fill(reg1, R.id.reg_password, "secret32");
		Host.click(reg1, R.id.reg_nextstep);
		Register2Activity reg2 = Host.next(reg1, Register2Activity.class);

		// An invalid invite code is refused first: the latest alert's message must equal that
		// string resource before the real code is typed.
		Host.type(reg2, R.id.reg_invitecode, "1234");
		Host.click(reg2, R.id.reg_register);
		String wrongLength = reg2.getString(R.string.reg_2bevolunteers);
		assertTrue(Host.pump(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && wrongLength.equals(shadowOf(d).getMessage().toString());
		}));
		Host.type(reg2, R.id.reg_invitecode, inviter.get("invite_code").getAsString());
		Host.click(reg2, R.id.reg_register);
		Host.next(reg2, MainMenu.class);
		// The inviter's points are read with its own auth key, not the new account's token.
		assertEquals(30, Host.call(inviter.get("authkey").getAsString(), "ucenter/pointinfo").get("points").getAsInt());
	}
}
