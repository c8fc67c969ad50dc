package com.selritra.soj.activites.bannitongxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.soj.R;
import com.selritra.soj.chat.CTripChatActivity;
import com.selritra.soj.view.SettingUserEdit;
import com.selritra.soj.view.SettingUserItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.host.Host;
import replacement.host.HostTest;

/** A motorcade created in the app, a second account's join request approved, chat both ways, a member's travel note liked, disbanded. */
public class CTripTest extends HostTest {

	@Test
	public void createApproveChatAndDisband() throws Exception {
		Host.Account other = Host.account("13900000162", "secret2");
		Host.account("13900000161", "secret1");
		Host.login("13900000161", "secret1");
		try (Host.Push push = new Host.Push(other.uid)) {
			CTripCreateGroupActivity create = Host.open(CTripCreateGroupActivity.class, new Intent(Host.app(), CTripCreateGroupActivity.class));
			SettingUserItem start = create.findViewById(R.id.start_item);
			assertTrue(Host.pump(() -> start.getContentText().length() > 0));
			((SettingUserEdit) create.findViewById(R.id.groupname_edit)).setContentText("西湖车队");
			((SettingUserItem) create.findViewById(R.id.tags_item)).setContentText("自驾");
			Host.click(create, R.id.grouphead_layout);
			Host.gallery(create);
			LocateBaseInfo dest = new LocateBaseInfo();
			dest.lat = 30.25;
			dest.lng = 120.15;
			Host.click(create, R.id.finish_item);
			Intent picked = new Intent().putExtra("mudidi", dest).putExtra("addressdesc", "杭州西湖");
			shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, picked);
			Host.step();
			Host.click(create, R.id.head_more);
			CTripGroupInfoActivity info = Host.next(create, CTripGroupInfoActivity.class);
			int gid = info.getIntent().getIntExtra("group_id", 0);

			push.send("{'group_id':" + gid + ",'suid':" + other.uid + ",'mt':6001}");
			assertTrue(push.read("6001").contains("等待队长审核"));
			NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
			assertTrue(Host.pump(() -> shadowOf(nm).getNotification(other.uid) != null));
			Notification n = shadowOf(nm).getNotification(other.uid);
			Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
			CTripNotifyActivity notify = Host.open(CTripNotifyActivity.class, tapped);
			ListView requests = notify.findViewById(R.id.xlist);
			ListAdapter rows = requests.getAdapter();
			assertTrue(Host.pump(() -> rows.getCount() > 2));
			rows.getView(1, null, requests).findViewById(R.id.ctrip_agree).performClick();
			Host.step();
			assertTrue(push.read("60021").contains("\"msg\":\"0\""));
			assertEquals(1, other.call("ctrip/procinfo", "group_id", "" + gid).getAsJsonObject("data").get("is_member").getAsInt());

			Intent chatIntent = new Intent(Host.app(), CTripChatActivity.class).putExtra("group_id", gid).putExtra("group_name", "西湖车队");
			CTripChatActivity chat = Host.open(CTripChatActivity.class, chatIntent);
			Host.type(chat, R.id.chat_textcontent, "出发了");
			Host.click(chat, R.id.chat_sendmessage);
			assertTrue(push.read("6007").contains("出发了"));
			push.send("{'mt':6007,'suid':" + other.uid + ",'group_id':" + gid + ",'mct':'text','msg':'收到'}");
			assertTrue(Host.pump(() -> {
				for (ChatMsgInfo m : chat.mAdapter.getItems()) if ("收到".equals(m.msg) && m.suid == other.uid) return true;
				return false;
			}));
			Host.close(chat);

			other.call("ctrip/addtravelnote", "group_id", "" + gid, "content", "湖边看日落");
			int noteid = other.call("ctrip/travelnote", "group_id", "" + gid).getAsJsonArray("data").get(0).getAsJsonObject().get("noteid").getAsInt();
			CTripNoteDetailsActivity note = Host.open(CTripNoteDetailsActivity.class, new Intent(Host.app(), CTripNoteDetailsActivity.class).putExtra("noteid", noteid));
			CheckBox like = note.findViewById(R.id.like);
			assertTrue(Host.pump(() -> "0".equals(like.getText().toString())));
			Host.click(note, R.id.likelayout);
			assertEquals("1", like.getText().toString());
			assertFalse(note.isFinishing());
			Host.pump(500);
			assertEquals(1, other.call("ctrip/travelnotedetail", "noteid", "" + noteid).getAsJsonArray("data").get(0).getAsJsonObject().get("press_num").getAsInt());
			Host.close(note);

			Host.click(info, R.id.tv_group_people_exit);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.pump(500);
			assertTrue(push.read("6005").contains("已解散"));
			assertEquals(404, other.call("ctrip/procinfo", "group_id", "" + gid).get("code").getAsInt());
		}
	}
}
