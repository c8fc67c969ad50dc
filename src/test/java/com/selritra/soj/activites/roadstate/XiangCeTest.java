package com.selritra.soj.activites.roadstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.selritra.common.bean.road.RoadStateRelationJson;
import com.selritra.common.bean.usercneter.MyMemoryBean;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.MainMenu;
import com.selritra.soj.adapter.RoadStateRelationAdapter;
import com.selritra.soj.adapter.XiangceListAdapterV108;

import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;

import replacement.host.Host;
import replacement.host.HostTest;

/** J10: the poster's album lists a report, a question and a show; "related to me" lists the other account's comment. */
public class XiangCeTest extends HostTest {

	@Test
	public void albumAndRelatedToMe() throws Exception {
		Host.Account me = Host.account("13900000101", "secret1");
		String id = me.call("trafficereport/addreport", "flag", "1", "type", "2", "lat", "22.54", "lng", "114.05",
				"city", "深圳市", "street", "深南大道", "content", "深南大道拥堵").getAsJsonObject("data").get("reportid").getAsString();
		me.call("answer/addquestion", "title", "雨刮器怎么换", "content", "求教");
		me.call("myshow/add", "title", "新车", "content", "提车了");
		Host.account("13900000102", "secret2").call("trafficereport/discuss", "reportid", id, "content", "绕行滨海大道");
		MainMenu menu = Host.login(me.mn, "secret1");
		Host.click(menu, R.id.main_four_layout);
		Host.click(menu, R.id.xiangce_item);
		XiangCeActivityV108 album = Host.next(menu, XiangCeActivityV108.class);
		ListView list = album.findViewById(R.id.list);
		XiangceListAdapterV108 rows = (XiangceListAdapterV108) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(Host.pump(() -> rows.getCount() == 3));
		Set<Integer> types = new TreeSet<Integer>();
		for (int i = 0; i < 3; i++) types.add(((MyMemoryBean) rows.getItem(i)).datatype);
		assertEquals("[16, 70, 80]", types.toString());

		Host.click(album, R.id.head_more);
		RoadStateRelationActivity related = Host.next(album, RoadStateRelationActivity.class);
		ListView rl = related.findViewById(R.id.list);
		RoadStateRelationAdapter comments = (RoadStateRelationAdapter) ((HeaderViewListAdapter) rl.getAdapter()).getWrappedAdapter();
		assertTrue(Host.pump(() -> comments.getCount() == 1));
		assertEquals("绕行滨海大道", ((RoadStateRelationJson) comments.getItem(0)).content);
	}
}
