/*
 * Logs one account in, then polls a second account's nearby-users query at a fixed point until the
 * result text contains the logged-in uid.
 */
package com.selritra.soj.activites.home;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import replacement.host.Host;
import replacement.host.HostTest;

/** After login the app posts its position; another account's nearby query lists the user. */
public class PositionTest extends HostTest {
	@Test
	public void positionReachesBackendAndNearbyListsIt() throws Exception {
		Host.Account other = Host.account("13900000302", "secret2");
		int uid = Host.account("13900000301", "secret1").uid;
		Host.login("13900000301", "secret1");
		assertTrue(Host.pump(() -> {
			try {
				// Matching "user_id":uid followed by a comma avoids a false hit on a longer id
				// with the same leading digits, such as 12 inside 123.
				return other.call("ctrip/nearuser", "lat", "22.5400", "lng", "114.0500").toString().contains("\"user_id\":" + uid + ",");
			} catch (java.io.IOException e) {
				// The lambda cannot throw IOException, so the exception is wrapped in an unchecked
				// one.
				throw new RuntimeException(e);
			}
		}));
	}
}
