package com.selritra.soj.activites.chezhuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.soj.R;
import com.selritra.soj.chat.CheZhuQunChatActivity;
import com.selritra.soj.view.SettingUserEdit;
import com.selritra.soj.view.SettingUserItem;

import org.junit.Test;

import replacement.host.Host;
import replacement.host.HostTest;

/** A car-owner group created in the app, found and joined by a second account, chat both ways; a search kept in the history. */
public class CheZhuQunTest extends HostTest {

	@Test
	public void createFindJoinAndChat() throws Exception {
		Host.Account other = Host.account("13900000172", "secret2");
		Host.account("13900000171", "secret1");
		Host.login("13900000171", "secret1");
		try (Host.Push push = new Host.Push(other.uid)) {
			CheZhuQunIndexActivity index = Host.open(CheZhuQunIndexActivity.class, new Intent(Host.app(), CheZhuQunIndexActivity.class));
			Host.click(index, R.id.head_more_two);
			CheZhuQunCreateActivity create = Host.next(index, CheZhuQunCreateActivity.class);
			((SettingUserEdit) create.findViewById(R.id.groupname_edit)).setContentText("Tom's club");
			((SettingUserItem) create.findViewById(R.id.tags_item)).setContentText("自驾");
			Host.click(create, R.id.head_more);
			assertTrue(Host.pump(create::isFinishing));
			Host.back(create, index);

			JsonObject found = other.call("autogroup/search", "key", "自驾", "name", "").getAsJsonArray("msg_ld").get(0).getAsJsonObject();
			assertEquals("Tom's club", found.get("group_name").getAsString());
			int gid = found.get("group_id").getAsInt();
			push.send("{'mt':3013,'suid':" + other.uid + ",'group_id':" + gid + "}");
			assertTrue(push.read("3013").contains("\"msg\":\"0\""));

			ListView list = index.findViewById(R.id.chezhuqunlist);
			assertTrue(Host.pump(() -> list.getAdapter().getCount() == 1));
			list.performItemClick(null, 0, 0);
			CheZhuQunChatActivity chat = Host.next(index, CheZhuQunChatActivity.class);
			Host.type(chat, R.id.chat_textcontent, "大家好");
			Host.click(chat, R.id.chat_sendmessage);
			assertTrue(push.read("3009").contains("大家好"));

			push.send("{'mt':3009,'suid':" + other.uid + ",'group_id':" + gid + ",'mct':'text','msg':'你好车主'}");
			assertTrue(Host.pump(() -> {
				for (ChatMsgInfo m : chat.mAdapter.getItems()) if ("你好车主".equals(m.msg) && m.suid == other.uid) return true;
				return false;
			}));
		}
	}

	@Test
	public void searchKeyWithUnderscoreKeepsHistory() throws Exception {
		Host.account("13900000173", "secret1");
		Host.login("13900000173", "secret1");
		CheZhuQunIndexActivity index = Host.open(CheZhuQunIndexActivity.class, new Intent(Host.app(), CheZhuQunIndexActivity.class));
		Host.click(index, R.id.head_more_one);
		CheZhuQunSearchActivity search = Host.next(index, CheZhuQunSearchActivity.class);
		Host.type(search, R.id.search_edit, "a_");
		Host.click(search, R.id.head_more);
		assertTrue(Host.toast(search.getString(R.string.chezhuqun__nosearchdata)));
		Host.close(search);

		Host.click(index, R.id.head_more_one);
		CheZhuQunSearchActivity again = Host.next(index, CheZhuQunSearchActivity.class);
		assertFalse(again.isFinishing());
		assertTrue(((ListView) again.findViewById(R.id.list)).getAdapter().getCount() > 0);
	}
}
