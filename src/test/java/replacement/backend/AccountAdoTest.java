/*
 * Exercises the app's account requests against the backend replacement alone, with no push server
 * and no screens. It covers registering with an SMS code, logging in, the error codes for a
 * repeated registration, a wrong password, an unknown phone and a bad token, and resetting a
 * password. The backend runs once for the whole class, so each test uses its own phone number to
 * start from an unregistered account.
 */
package replacement.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selritra.common.Constant;
import com.selritra.common.ado.CommonAdo;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.LoginRespInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.util.Common;
import com.selritra.common.util.UMD5;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Account jobs (register, log in, reset password, token) through the app's Ado classes against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountAdoTest {

	private static String oldUrl;
	private Context ctx;
	private CommonAdo ado;

	@BeforeClass
	public static void startServer() throws Exception {
		// The app's address is kept so it can be restored once the backend stops.
		oldUrl = Constant.SERVER_URL;
		// Port 0 lets the backend pick a free port, and both of the app's address fields are
		// pointed at the port it returns.
		Constant.SERVER_URL = Common.UrlPrefix = "http://127.0.0.1:" + Backend.start(0) + "/v115.php/";
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
		Constant.SERVER_URL = Common.UrlPrefix = oldUrl;
	}

	@Before
	public void setUp() {
		replacement.host.Host.mountStorage();
		ctx = RuntimeEnvironment.getApplication();
		ado = new CommonAdo(ctx);
	}

	/** The code the SMS gateway stand-in sent to mn. */
	private static String sms(String mn) {
		return Backend.get().accounts.codes.get(mn);
	}

	private LoginRespInfo register(String mn, String pwd) {
		assertEquals(0, ado.sendMNCode(mn, 1).code);
		// Passwords reach the backend only as their MD5, the same form Login expects below.
		assertEquals(0, ado.Register(mn, UMD5.GetMD5(pwd), sms(mn), "", "1", 0, "", "1", "").code);
		return ado.Login(mn, UMD5.GetMD5(pwd));
	}

	@Test
	public void registeredPhoneLogsInWithToken() {
		LoginRespInfo login = register("13800000001", "secret1");
		assertEquals(0, login.code);
		assertFalse(login.authkey.isEmpty());
		assertTrue(login.suid > 0);
		assertEquals("13800000001", login.mn);

		// Authenticated requests use the static uid and the stored token, so both are set before
		// the user and point requests.
		UserBean.uid = login.suid;
		UserBean.SetToken(ctx, login.authkey);
		assertEquals("13800000001", new UserAdo(ctx).GetUserDetailsInfo(login.suid).mn);
		assertEquals(0, new UserCenterAdo(ctx).getUserPointInfo().code);
	}

	@Test
	public void registeredPhoneCannotRegisterAgain() {
		register("13800000002", "secret2");
		// A phone that is already registered gets code 2 when asking for a registration code, and
		// code 3 from Register even with a made-up code.
		assertEquals(2, ado.sendMNCode("13800000002", 1).code);
		assertEquals(3, ado.Register("13800000002", UMD5.GetMD5("x"), "000000", "", "1", 0, "", "1", "").code);
	}

	@Test
	public void wrongPasswordAnswers1AndUnknownPhone2() {
		register("13800000003", "secret3");
		LoginRespInfo wrong = ado.Login("13800000003", UMD5.GetMD5("other"));
		assertTrue(wrong.code != 0);
		// A wrong password and an unknown phone are told apart by msg: 1 for the first, 2 for the
		// second.
		assertEquals("1", wrong.msg);
		assertEquals("2", ado.Login("13900000009", UMD5.GetMD5("secret3")).msg);
	}

	@Test
	public void badTokenAnswers401() {
		// The uid is real, but the token is not, so both requests below must be refused with 401.
		UserBean.uid = register("13800000004", "secret4").suid;
		UserBean.SetToken(ctx, "not-a-token");
		assertEquals(401, new UserAdo(ctx).GetUserDetailsInfo(UserBean.uid).code);
		assertEquals(401, new UserCenterAdo(ctx).getUserPointInfo().code);
	}

	@Test
	public void resetPasswordWorksForNextLogin() {
		register("13800000005", "old5");
		assertEquals(0, ado.sendMNCode("13800000005", 2).code);
		// A wrong SMS code must leave the password unchanged.
		assertTrue(ado.FogetPwd("13800000005", UMD5.GetMD5("new5"), "bad").code != 0);
		assertEquals(0, ado.FogetPwd("13800000005", UMD5.GetMD5("new5"), sms("13800000005")).code);
		// After the reset, the old password fails with msg 1, the wrong-password answer.
		assertEquals("1", ado.Login("13800000005", UMD5.GetMD5("old5")).msg);
		assertEquals(0, ado.Login("13800000005", UMD5.GetMD5("new5")).code);
	}
}
