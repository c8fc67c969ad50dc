/*
 * Drives the constellation chat end to end: one account logs in through the screens, while a
 * second account works over HTTP and a raw push socket. A swipe on the slider opens the room, and
 * a group packet from the second account must reach the room's list. Picking that account after
 * typing "@" must put its uid into the sayto field of the packet the app sends.
 */
package com.selritra.soj.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.soj.R;
import com.selritra.soj.activites.yhjs.YHJSActivity;

import org.junit.Test;

import replacement.host.Host;
import replacement.host.HostTest;

/** Sliding into the room, the other account's message shows, and an "@" picked there goes out as sayto. */
public class ConstellationChatTest extends HostTest {

	@Test
	public void slideIntoRoomChatAndSayTo() throws Exception {
		Host.Account other = Host.account("13900000182", "secret2");
		// The first account only needs to exist so that the login below succeeds.
		Host.account("13900000181", "secret1");
		Host.login("13900000181", "secret1");
		// The socket is bound as the other account, so it sends that account's packets and
		// receives the group packet the app sends.
		try (Host.Push push = new Host.Push(other.uid)) {
			ConstellationChatActivity hall = Host.open(ConstellationChatActivity.class, new Intent(Host.app(), ConstellationChatActivity.class));
			View slider = hall.findViewById(R.id.sliderLayout);
			int[] at = new int[2];
			slider.getLocationInWindow(at);
			float w = slider.getWidth(), y = at[1] + slider.getHeight() / 2f;
			// Each pair is an action and a divisor of the slider width: down at the middle (w /
			// 2), then move and up at the right edge (w / 1), a swipe to the right.
			for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 2 }, { MotionEvent.ACTION_MOVE, 1 }, { MotionEvent.ACTION_UP, 1 } }) {
				hall.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], at[0] + w / e[1], y, 0));
			}
			YHJSActivity room = Host.next(hall, YHJSActivity.class);
			assertTrue(Host.pump(() -> room.getGroupId() > 0));
			// When the other account joins a temporary group over HTTP, it must get the same group
			// as the room.
			assertEquals(room.getGroupId(), other.call("autogroup/addtmpgroup").getAsJsonObject("data").get("group_id").getAsInt());

			push.send("{'mt':3009,'suid':" + other.uid + ",'group_id':" + room.getGroupId() + ",'mct':'text','msg':'有人吗'}");
			assertTrue(Host.pump(() -> {
				for (ChatMsgInfo m : room.mAdapter.getItems()) if ("有人吗".equals(m.msg) && m.suid == other.uid) return true;
				return false;
			}));

			Host.type(room, R.id.chat_textcontent, "@");
			ChooseSayToActivity choose = Host.next(room, ChooseSayToActivity.class);
			ListView members = choose.findViewById(R.id.list);
			assertTrue(Host.pump(() -> members.getAdapter().getCount() == 1));
			members.getAdapter().getView(0, null, members).performClick();
			Host.click(choose, R.id.head_more);
			Host.back(choose, room);
			((EditText) room.findViewById(R.id.chat_textcontent)).append("集合了");
			Host.click(room, R.id.chat_sendmessage);
			// The sent packet must name the chosen member in sayto.
			assertTrue(push.read("3009").contains("\"sayto\":\"" + other.uid + "\""));
		}
	}
}
