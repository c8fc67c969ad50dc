package com.selritra.common.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.ChatMsgInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Unread counts through SQLAdapter's database: counted per conversation and user, cleared, removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBUnreadTest {

	@Test
	public void unreadCountsRoundTrip() {
		Context context = RuntimeEnvironment.getApplication();
		UserBean.uid = 7;
		DBUnread db = new DBUnread(context);
		db.update(msg(5, "3009", "第一条"));
		db.update(msg(5, "3009", "第二条"));
		db.update(msg(0, "1013", "你好"));
		ChatMsgInfo row = db.findByDataidMt(5, 3009);
		assertEquals(2, row.qty);
		assertEquals("第二条", row.msg);
		assertEquals(3, db.findAllCount());

		db.clearQTY(5, "3009");
		assertEquals(0, db.findByDataidMt(5, 3009).qty);
		assertEquals(1, db.findByDataidMt(9, 1013).qty);

		UserBean.uid = 8;
		assertEquals(0, db.findAllCount());
		UserBean.uid = 7;
		db.delByDataid(9, "1013");
		assertEquals(0, db.findAllCount());
		assertEquals(0, new DBUnreadMsg(context).getAllChatUnreadCount());
		UserBean.uid = 0;
	}

	private static ChatMsgInfo msg(int groupId, String mt, String text) {
		ChatMsgInfo c = new ChatMsgInfo();
		c.group_id = groupId;
		c.suid = 9;
		c.ruid = 7;
		c.mt = mt;
		c.msg = text;
		return c;
	}
}
