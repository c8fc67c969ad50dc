/*
 * Checks what the app does with incoming chat while it is in front. The second account creates a
 * car-owner group with a 3012 packet, and the first account joins it over HTTP before logging in.
 * A one-to-one message must then raise a notification keyed by the sender's uid that opens
 * UserSingleChatActivity, and it must set the unread badge to 1. A group message must raise a
 * notification keyed by the group id that opens CheZhuQunChatActivity.
 */
package com.selritra.soj.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import com.selritra.soj.R;
import com.selritra.soj.activites.chezhuqun.CheZhuQunIndexActivity;
import com.selritra.soj.activites.home.MainMenu;
import com.selritra.soj.chat.CheZhuQunChatActivity;
import com.selritra.soj.chat.UserSingleChatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import replacement.host.Host;
import replacement.host.HostTest;
import replacement.push.PushServer;

/** A chat and a car-owner group message from another account while the app is in front: the chat notifications and the unread count. */
public class PushChatTest extends HostTest {

	@Test
	public void chatInFrontNotifiesAndCounts() throws Exception {
		Host.Account me = Host.account("13900002901", "secret1"), other = Host.account("13900002902", "secret2");
		try (Host.Push push = new Host.Push(other.uid)) {
			push.send("{'mt':3012,'suid':" + other.uid + ",'msg':'自驾群'}");
			// The reply to the 3012 packet is read as a 3012 packet carrying the new group's id,
			// and that id is used from here on.
			int gid = JsonParser.parseString(push.read("3012")).getAsJsonObject().get("group_id").getAsInt();
			me.call("autogroup/addgroup", "group_id", String.valueOf(gid), "group_type", "9");
			MainMenu menu = Host.login(me.mn, "secret1");
			assertTrue(Host.pump(() -> PushServer.isBound(me.uid)));
			push.send("{'suid':" + other.uid + ",'mt':1013,'rid':3,'msg':'在吗','suname':'乙','size':0,'mct':'text','ruid':" + me.uid + "}");
			ShadowNotificationManager nm = shadowOf((NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE));
			assertTrue(Host.pump(() -> nm.getNotification(other.uid) != null));
			Notification n = nm.getNotification(other.uid);
			// The ticker joins the sender name and the text with a colon: suname 乙 and msg 在吗 give
			// 乙:在吗.
			assertEquals("乙:在吗", n.tickerText.toString());
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(UserSingleChatActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(other.uid, open.getIntExtra("ruid", 0));
			TextView badge = menu.findViewById(R.id.email_layout).findViewWithTag("unread");
			assertTrue(Host.pump(() -> badge.getText().toString().equals("1")));

			CheZhuQunIndexActivity index = Host.open(CheZhuQunIndexActivity.class, new Intent(Host.app(), CheZhuQunIndexActivity.class));
			ListView groups = index.findViewById(R.id.chezhuqunlist);
			// The joined group must be the single entry listed before the group message is sent.
			assertTrue(Host.pump(() -> groups.getAdapter().getCount() == 1));
			Host.close(index);
			push.send("{'mt':3009,'suid':" + other.uid + ",'suname':'乙','group_id':" + gid + ",'groupname':'自驾群','mct':'text','msg':'出发了'}");
			// The group notification uses the group id as its notification id, not the sender's
			// uid.
			assertTrue(Host.pump(() -> nm.getNotification(gid) != null));
			open = shadowOf(nm.getNotification(gid).contentIntent).getSavedIntent();
			assertEquals(CheZhuQunChatActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(gid, open.getIntExtra("group_id", 0));
		}
	}
}
