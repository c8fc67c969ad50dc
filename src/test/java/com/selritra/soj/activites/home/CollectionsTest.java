/*
 * Creates two other accounts, collects both from their details screens and blacklists the second.
 * The collection list must then show two rows, and its blacklist page must show only the second.
 * Un-collecting the first from the collection is checked by querying the backend's favourite list
 * directly. toggle drives a details-screen button to its next backend-confirmed state, and rows
 * counts list items without headers and footers.
 */
package com.selritra.soj.activites.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.usercneter.UserInfoInList;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.UserDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import replacement.host.Host;
import replacement.host.HostTest;

/** Collect two users and blacklist one from their details; the collection and blacklist list them; removing one reaches the backend. */
public class CollectionsTest extends HostTest {
	/** Taps a toggle on a details screen once it is enabled and waits until the backend's answer flips it. */
	private static void toggle(Activity details, int id, boolean confirm) {
		// Waits for the button to become enabled before tapping; the tag captured next is the
		// state the tap must change.
		assertTrue(Host.pump(() -> details.findViewById(id).isEnabled()));
		Object before = details.findViewById(id).getTag();
		Host.click(details, id);
		// Blacklisting asks for confirmation first, so the latest dialog's positive button is
		// pressed; without it the tag would not change and the wait below would fail.
		if (confirm) ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The view's tag stands for the current state, and the test only proceeds once it differs
		// from the value seen before the tap.
		assertTrue(Host.pump(() -> !before.equals(details.findViewById(id).getTag())));
	}

	private static int rows(ListView l) {
		// Headers and footers count as list positions too: a list with one header, two users and
		// one footer has count 4 but 2 rows.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	@Test
	public void collectBlacklistAndRemove() throws Exception {
		// Only the uids of b and c are kept, for comparison with the suid of list entries below.
		int b = Host.account("13900000272", "secret2").uid, c = Host.account("13900000273", "secret3").uid;
		Host.account("13900000271", "secret1");
		MainMenu menu = Host.login("13900000271", "secret1");
		for (int uid : new int[]{b, c}) {
			Activity details = Host.open(UserDetailsActivity.class, new Intent(Host.app(), UserDetailsActivity.class).putExtra("user_id", uid));
			toggle(details, R.id.user_collect, false);
			// Only c is blacklisted, so later the collection holds both accounts and the blacklist
			// holds only c.
			if (uid == c) toggle(details, R.id.user_joinblacklist, true);
			Host.close(details);
		}
		Host.click(menu, R.id.main_four_layout);
		assertTrue(Host.pump(() -> menu.findViewById(R.id.driver_collection_item) != null));
		Host.click(menu, R.id.driver_collection_item);
		SettingCollection collection = Host.next(menu, SettingCollection.class);
		ListView list = collection.findViewById(R.id.collection_listview);
		assertTrue(Host.pump(() -> rows(list) == 2));
		// The collection screen's header button leads to the blacklist.
		Host.click(collection, R.id.head_more);
		ListView black = Host.next(collection, SettingBlackList.class).findViewById(R.id.collection_listview);
		assertTrue(Host.pump(() -> rows(black) == 1));
		assertEquals(c, ((UserInfoInList) black.getItemAtPosition(black.getHeaderViewsCount())).suid);
		// The test does not fix the order of the two collection rows, so b's row is found: the
		// first data row if its suid is b, otherwise the next one.
		int row = list.getHeaderViewsCount() + (((UserInfoInList) list.getItemAtPosition(list.getHeaderViewsCount())).suid == b ? 0 : 1);
		list.performItemClick(null, row, list.getItemIdAtPosition(row));
		// Opening b's details from the list and flipping its collect button removes b from the
		// favourites.
		toggle(Host.next(collection, UserDetailsActivity.class), R.id.user_collect, false);
		// The favourite list is read straight from the backend with the logged-in token, so the
		// removal is checked at the server and not only on screen.
		JsonArray left = Host.call(UserBean.token, "ucenter/favoritelist").getAsJsonArray("msg_ld");
		assertEquals(1, left.size());
		assertEquals(c, left.get(0).getAsJsonObject().get("suid").getAsInt());
	}
}
