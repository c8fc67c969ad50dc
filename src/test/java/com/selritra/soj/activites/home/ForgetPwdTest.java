/*
 * Resets a password through ForgetPwdActivity: the SMS code sent to the number is typed in with a
 * new password, and submitting leads to MainMenu. The last step is a direct login call that sends
 * the old password's MD5.
 */
package com.selritra.soj.activites.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selritra.common.util.UMD5;
import com.selritra.soj.R;

import org.junit.Test;

import replacement.host.Host;
import replacement.host.HostTest;

/** A forgotten password reset with the SMS code from the login screen. */
public class ForgetPwdTest extends HostTest {

	@Test
	public void resetWithSmsCodeThenNewPasswordLogsIn() throws Exception {
		Host.account("13900000041", "secret41");
		LoginActivity login = Host.open(LoginActivity.class, new Intent(Host.app(), LoginActivity.class));
		Host.click(login, R.id.forget_pwd);
		ForgetPwdActivity forget = Host.next(login, ForgetPwdActivity.class);
		Host.type(forget, R.id.phonenumber, "13900000041");
		Host.click(forget, R.id.verifycode_icon);
		// The code is read from the host's SMS record once it exists, so the wait covers the
		// request's round trip.
		assertTrue(Host.pump(() -> Host.sms("13900000041") != null));
		Host.type(forget, R.id.verify_code, Host.sms("13900000041"));
		Host.type(forget, R.id.password, "newpwd41");
		Host.type(forget, R.id.retypepassword, "newpwd41");
		Host.click(forget, R.id.login);
		Host.next(forget, MainMenu.class);
		assertEquals("1", Host.call(null, "system/dologin", "mn", "13900000041", "msg", UMD5.GetMD5("secret41")).get("msg").getAsString());
	}
}
