/*
 * The other account posts a report at the StandIn position, and the first account exchanges score
 * so that it holds one flower. On the all-reports list, the flower popup spends that flower. The
 * report's detail screen then takes a like and a comment. The backend's copy of the report must
 * finally show one flower, one press and the comment.
 */
package com.selritra.soj.activites.roadstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.StandIn;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.MainMenu;
import com.selritra.soj.activites.lukuang.LuKuangDetailsActivity;
import com.selritra.soj.adapter.RoadStateQueryAdapter;
import com.selritra.soj.fragment.RSAllFragment;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.view.viewpager.MyViewPager;

import org.junit.Test;

import replacement.host.Host;
import replacement.host.HostTest;

/** The other account's report lists on RoadStatePagerActivity; a flower through FlowerDialog, a like and a comment in its detail reach the backend. */
public class RoadStateBrowseTest extends HostTest {

	@Test
	public void otherAccountsReportTakesFlowerLikeAndComment() throws Exception {
		Host.Account other = Host.account("13900000002", "secret2");
		LatLng ll = StandIn.position();
		String[] n = StandIn.names(ll.latitude, ll.longitude);
		String id = other.call("trafficereport/addreport", "flag", "1", "type", "1", "lat", "" + ll.latitude, "lng", "" + ll.longitude,
				"province", n[0], "city", n[1], "district", n[2], "street", n[3], "content", "前方事故").getAsJsonObject("data").get("reportid").getAsString();
		// After this exchange, the test expects the account to hold exactly one flower, as checked
		// below.
		Host.account("13900000001", "secret1").call("tips/exchang", "fromtype", "1", "totype", "2", "score", "10");
		MainMenu menu = Host.login("13900000001", "secret1");
		BDLocationUtil loc = BDLocationUtil.newInstance(Host.app(), null);
		assertTrue(Host.pump(() -> loc.getLocateBaseInfo() != null)); // the home screen's location fix
		Host.click(menu, R.id.land_layout);
		RoadStatePagerActivity pager = Host.next(menu, RoadStatePagerActivity.class);
		RSAllFragment all = (RSAllFragment) ((RoadStatePagerActivity.GoogleMusicAdapter) ((MyViewPager) pager.findViewById(R.id.pager)).getAdapter()).getItem(0);
		ListView list = all.getView().findViewById(R.id.list24);
		RoadStateQueryAdapter rows = (RoadStateQueryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Waits until the list has rows and the flower count has loaded.
		assertTrue(Host.pump(() -> rows.getCount() > 0 && UserBean.flowers == 1));
		assertEquals("前方事故", ((RoadStateDetails) rows.getItem(0)).content);

		View row = rows.getView(0, null, list);
		row.findViewById(R.id.flowerlayout).performClick();
		// The flower popup is found as the latest popup window shown by the application.
		View flower = shadowOf(Host.app()).getLatestPopupWindow().getContentView();
		// inc_txt raises the amount to give, and dialog_determine sends it; the account's flowers
		// should drop from 1 to 0.
		flower.findViewById(R.id.inc_txt).performClick();
		flower.findViewById(R.id.dialog_determine).performClick();
		assertTrue(Host.pump(() -> UserBean.flowers == 0));

		row.findViewById(R.id.contain_bg).performClick();
		LuKuangDetailsActivity details = Host.next(pager, LuKuangDetailsActivity.class);
		assertTrue(Host.pump(() -> "前方事故".equals(((TextView) details.findViewById(R.id.content)).getText().toString())));
		Host.click(details, R.id.like);
		// The like is taken as done once the detail screen has set RESULT_OK.
		assertTrue(Host.pump(() -> shadowOf(details).getResultCode() == Activity.RESULT_OK));
		Host.type(details, R.id.inputcontent, "注意安全");
		Host.click(details, R.id.send);
		assertTrue(Host.toast("评论成功！"));

		JsonObject r = other.call("trafficereport/detail", "reportid", id).getAsJsonObject("report_ld");
		assertEquals(1, r.get("flower_num").getAsInt());
		// press_num is the stored like count.
		assertEquals(1, r.get("press_num").getAsInt());
		assertEquals("注意安全", r.getAsJsonArray("discuss_ld").get(0).getAsJsonObject().get("content").getAsString());
	}
}
