/*
 * Checks one-to-one chat in both directions. The first account logs in through the screens and
 * opens a chat with the second from its details screen. It then sends a blank message and a real
 * one, and the second account replies on a raw push socket.
 */
package com.selritra.soj.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.UserDetailsActivity;

import org.junit.Test;

import replacement.host.Host;
import replacement.host.HostTest;
import replacement.push.PushServer;

/** One-to-one text both ways in UserSingleChatActivity (opened by 发消息); a blank message is not sent. */
public class SingleChatTest extends HostTest {

	@Test
	public void textBothWaysBlankNotSent() throws Exception {
		Host.Account me = Host.account("13900001901", "secret1"), other = Host.account("13900001902", "secret2");
		Host.close(Host.login(me.mn, "secret1"));
		// The app's push connection must be bound before the reply sent below can be delivered to
		// this account.
		assertTrue(Host.pump(() -> PushServer.isBound(me.uid)));
		UserDetailsActivity details = Host.open(UserDetailsActivity.class, new Intent(Host.app(), UserDetailsActivity.class)
				.putExtra("user_id", other.uid).putExtra("user_name", "乙"));
		Host.click(details, R.id.user_makechat);
		UserSingleChatActivity chat = Host.next(details, UserSingleChatActivity.class);
		Host.close(details);
		try (Host.Push push = new Host.Push(other.uid)) {
			say(chat, "  ");
			say(chat, "你好, it's 5 o'clock");
			// The first 1013 packet read must be the real message, which shows the blank one never
			// went out.
			String got = push.read("1013");
			assertTrue(got, got.contains("\"suid\":" + me.uid) && got.contains("\"msg\":\"你好, it's 5 o'clock\""));
			push.send("{'suid':" + other.uid + ",'mt':1013,'rid':5,'msg':'收到','suname':'乙','size':0,'mct':'text','ruid':" + me.uid + "}");
			// Exactly two items, the sent message and the reply, show that the blank text was not
			// added to the list either.
			assertTrue(Host.pump(() -> chat.mAdapter.getCount() == 2 && "收到".equals(((ChatMsgInfo) chat.mAdapter.getItem(1)).msg)));
			assertEquals("你好, it's 5 o'clock", ((ChatMsgInfo) chat.mAdapter.getItem(0)).msg);
			assertEquals(2, ((ChatMsgInfo) chat.mAdapter.getItem(0)).ismy);
		}
	}

	private static void say(UserSingleChatActivity chat, String text) {
		Host.type(chat, R.id.chat_textcontent, text);
		Host.click(chat, R.id.chat_sendmessage);
	}
}
