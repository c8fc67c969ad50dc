/*
 * A second account posts a flag-2, type-2 report at the StandIn position through the backend. The
 * first account then logs in, opens that report from the all-reports list into
 * NaHanDetailsActivity, and waits for two participants. Inside a push connection held for the
 * other account, a typed message must be read as an 8007 message, and an 8007 message pushed back
 * must show in the chat adapter. JuBaoActivity then refuses to submit without a reason and accepts
 * once a reason is checked.
 */
package com.selritra.soj.activites.lukuang;

import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.StandIn;
import com.baidu.mapapi.model.LatLng;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.MainMenu;
import com.selritra.soj.activites.roadstate.RoadStatePagerActivity;
import com.selritra.soj.adapter.RoadStateQueryAdapter;
import com.selritra.soj.fragment.RSAllFragment;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.view.viewpager.MyViewPager;

import org.junit.Test;

import replacement.host.Host;
import replacement.host.HostTest;

/** Joining the other account's broadcast discussion in NaHanDetailsActivity, chatting both ways, reporting abuse. */
public class NaHanDetailsTest extends HostTest {

	@Test
	public void joinChatAndReportAbuse() throws Exception {
		Host.Account other = Host.account("13900000082", "secret2");
		LatLng ll = StandIn.position();
		// names() returns the province, city, district and street at the position, in that order,
		// as the addreport parameters use them.
		String[] n = StandIn.names(ll.latitude, ll.longitude);
		other.call("trafficereport/addreport", "flag", "2", "type", "2", "lat", "" + ll.latitude, "lng", "" + ll.longitude,
				"province", n[0], "city", n[1], "district", n[2], "street", n[3], "content", "堵了");
		Host.Account me = Host.account("13900000081", "secret1");
		MainMenu menu = Host.login("13900000081", "secret1");
		BDLocationUtil loc = BDLocationUtil.newInstance(Host.app(), null);
		assertTrue(Host.pump(() -> loc.getLocateBaseInfo() != null));
		Host.click(menu, R.id.land_layout);
		RoadStatePagerActivity pager = Host.next(menu, RoadStatePagerActivity.class);
		// Page 0 of the pager's adapter is the all-reports fragment, whose list should hold only
		// the other account's report.
		RSAllFragment all = (RSAllFragment) ((RoadStatePagerActivity.GoogleMusicAdapter) ((MyViewPager) pager.findViewById(R.id.pager)).getAdapter()).getItem(0);
		ListView list = all.getView().findViewById(R.id.list24);
		RoadStateQueryAdapter rows = (RoadStateQueryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(Host.pump(() -> rows.getCount() == 1));
		rows.getView(0, null, list).findViewById(R.id.contain_bg).performClick();
		NaHanDetailsActivity nahan = Host.next(pager, NaHanDetailsActivity.class);
		TextView people = nahan.findViewById(R.id.people);
		// A count of "2" means both the poster and this account are in the discussion.
		assertTrue(Host.pump(() -> "2".equals(people.getText().toString())));

		// try-with-resources closes the other account's push connection before the abuse report.
		try (Host.Push push = new Host.Push(other.uid)) {
			Host.type(nahan, R.id.chat_textcontent, "前面怎么了");
			Host.click(nahan, R.id.chat_sendmessage);
			assertTrue(push.read("8007").contains("前面怎么了"));
			// The reply names the other account as sender and uses the group id of the open
			// discussion, so the activity accepts it as part of this chat.
			push.send("{'mt':8007,'suid':" + other.uid + ",'group_id':" + nahan.getGroupId() + ",'mct':'text','msg':'追尾了'}");
			assertTrue(Host.pump(() -> {
				String shown = "";
				// Each item adds sender uid, message and ";"; for example, uid 81 and 追尾了 give
				// "81追尾了;".
				for (ChatMsgInfo m : nahan.mAdapter.getItems()) shown += m.suid + m.msg + ";";
				return shown.contains(me.uid + "前面怎么了;") && shown.contains(other.uid + "追尾了;");
			}));
		}

		Host.click(nahan, R.id.jubao);
		JuBaoActivity jubao = Host.next(nahan, JuBaoActivity.class);
		Host.click(jubao, R.id.head_more);
		assertTrue(Host.toast("请选择举报原因"));
		((RadioGroup) jubao.findViewById(R.id.radio_group)).check(1);
		Host.click(jubao, R.id.head_more);
		assertTrue(Host.toast("举报成功"));
		assertTrue(jubao.isFinishing());
	}
}
