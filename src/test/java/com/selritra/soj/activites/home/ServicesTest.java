/*
 * Logs in, opens the second tab's service list and checks the three store names in order. It then
 * taps the second store and presses the call button in the popup this opens, which must start a
 * dial intent for that store's number.
 */
package com.selritra.soj.activites.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.selritra.common.bean.BaiduStoreInfo;
import com.selritra.soj.R;

import org.junit.Test;

import replacement.host.Host;
import replacement.host.HostTest;

/** Nearby car services from the place search, nearest first; a store's call dials its number. */
public class ServicesTest extends HostTest {
	@Test
	public void servicesListNearestFirstAndDialTheTappedStore() throws Exception {
		Host.account("13900000111", "secret1");
		MainMenu menu = Host.login("13900000111", "secret1");
		Host.click(menu, R.id.main_second_layout);
		ListView list = menu.findViewById(R.id.server_list);
		assertTrue(Host.pump(() -> list.getAdapter() != null));
		int h = list.getHeaderViewsCount();
		StringBuilder names = new StringBuilder();
		// Data rows run from h up to count minus footers, so headers and footers are skipped; each
		// name is followed by a space, hence the trailing space in the expected string.
		for (int i = h; i < list.getCount() - list.getFooterViewsCount(); i++) names.append(((BaiduStoreInfo) list.getItemAtPosition(i)).name).append(' ');
		assertEquals("中石化福华加油站 中石油深南加油站 壳牌香蜜湖加油站 ", names.toString());
		// Position h + 1 is the second data row, and the dial intent must carry that store's
		// number.
		list.performItemClick(null, h + 1, h + 1);
		// The call button lives in the app's latest popup window, not among the activity's views.
		shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.call_btn).performClick();
		Intent dial = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-83000002", dial.getDataString());
	}
}
