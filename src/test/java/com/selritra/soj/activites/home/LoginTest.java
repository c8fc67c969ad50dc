package com.selritra.soj.activites.home;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.host.Host;
import replacement.push.PushServer;

/** J02: logging in through LoginActivity's views. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	@AfterClass
	public static void stopServers() {
		Host.stopServers();
	}

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void loginReachesMainMenuAndBindsPush() throws Exception {
		Host.Account account = Host.account("13900000001", "secret1");
		Host.login("13900000001", "secret1");
		assertTrue(Host.pump(() -> PushServer.isBound(account.uid)));
	}
}
