/*
 * One account registers a plate and logs in; once the push server has bound it, a second account
 * calls the vehicle by that plate. The resulting system notice must be stored locally, head the
 * notice center with the move-car title, and be the only entry in SystemNotifyActivity, with text
 * naming the plate.
 */
package com.selritra.soj.activites.notifycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.selritra.soj.R;
import com.selritra.soj.activites.home.MainMenu;
import com.selritra.soj.bean.NoticeCenterBean;
import com.selritra.soj.localado.SystemNotifyLocalAdo;

import org.junit.Test;

import replacement.host.Host;
import replacement.host.HostTest;
import replacement.push.PushServer;

/** A pushed system notice (a call to move the car) in the notice center and the system notice list, with its text. */
public class NoticesTest extends HostTest {
	@Test
	public void pushedNoticeListsWithItsText() throws Exception {
		Host.Account other = Host.account("13900000282", "secret2");
		Host.Account me = Host.account("13900000281", "secret1");
		me.call("ucenter/carno", "pn", "粤B28001", "pncolor", "蓝", "ptype", "1");
		MainMenu menu = Host.login("13900000281", "secret1");
		// The vehicle call is made only after this account's push binding exists.
		assertTrue(Host.pump(() -> PushServer.isBound(me.uid)));
		other.call("user/callvehicle", "pn", "粤B28001");
		// The notice must reach local storage before the notice center is opened, because the
		// center's first row is read at once.
		assertTrue(Host.pump(() -> !SystemNotifyLocalAdo.get(menu).isEmpty()));
		Host.click(menu, R.id.main_four_layout);
		assertTrue(Host.pump(() -> menu.findViewById(R.id.xiaoxi_item) != null));
		Host.click(menu, R.id.xiaoxi_item);
		NoticeCenterActivity center = Host.next(menu, NoticeCenterActivity.class);
		ListView rows = center.findViewById(R.id.notice_list);
		assertEquals("挪车提醒", ((NoticeCenterBean) rows.getItemAtPosition(0)).noticeContent);
		// A click on position 0 with a null view is enough to open the system notice list.
		rows.performItemClick(null, 0, 0);
		ListView list = Host.next(center, SystemNotifyActivity.class).findViewById(R.id.list);
		assertEquals(1, list.getCount());
		TextView text = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
		assertTrue(text.getText().toString().contains("呼叫您的车辆粤B28001"));
	}
}
