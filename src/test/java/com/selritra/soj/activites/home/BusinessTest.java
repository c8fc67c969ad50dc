/*
 * Logs a fresh account in, opens the third bottom tab and checks the partner list the backend
 * supplies. The list holds two entries with a known second title, and a tap on the first opens
 * SettingDiscountPage with a url that carries latitude and longitude.
 */
package com.selritra.soj.activites.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.selritra.common.bean.c.BusinessCooperation;
import com.selritra.soj.R;

import org.junit.Test;

import replacement.host.Host;
import replacement.host.HostTest;

/** The partners the operators entered; a web partner opens with the user's position in its url. */
public class BusinessTest extends HostTest {
	@Test
	public void partnersListAndWebPartnerGetsPosition() throws Exception {
		Host.account("13900000121", "secret1");
		MainMenu menu = Host.login("13900000121", "secret1");
		Host.click(menu, R.id.main_three_layout);
		// The tab's fragment is looked up by tag "2" and waited on, since its view exists only
		// after the click's fragment transaction has run.
		assertTrue(Host.pump(() -> menu.getSupportFragmentManager().findFragmentByTag("2").getView() != null));
		ListView list = menu.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.list);
		assertTrue(Host.pump(() -> list.getCount() == 2));
		assertEquals("ETC助手", ((BusinessCooperation) list.getItemAtPosition(1)).title);
		// Lets a further second of work run before the tap, because the expected url already
		// carries a position when the item is clicked.
		Host.pump(1000);
		list.performItemClick(null, 0, 0);
		assertEquals("http://example.com/soj/wash.html?lat=22.5431&lng=114.0579",
				Host.next(menu, SettingDiscountPage.class).getIntent().getStringExtra("url"));
	}
}
