/*
 * A second account posts a report at the StandIn position, and the first account reaches it three
 * ways. The first is road search by street name. The second is a tap at the centre of that road's
 * map, which opens a marker pop-up and then LuKuangDetailsActivity. The third is the
 * followed-roads tab, after following a route from that street through the add-follow and check
 * screens. Screens started for a result are answered by hand with receiveResult, carrying the
 * child's own result code and intent. assertReport is the shared check that a
 * LuKuangTargetRoadActivity lists the posted report first. rows() unwraps the
 * HeaderViewListAdapter around each list.
 */
package com.selritra.soj.activites.lukuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.StandIn;
import com.baidu.mapapi.model.LatLng;
import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.common.db.ReverseLocateInfo;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.MainMenu;
import com.selritra.soj.activites.roadstate.RoadStateAddFollowActivity;
import com.selritra.soj.activites.roadstate.RoadStateFollowCheckActivity;
import com.selritra.soj.activites.roadstate.RoadStateFollowIndexActivity;
import com.selritra.soj.activites.roadstate.RoadStateMapFocusDetailsActivity;
import com.selritra.soj.activites.roadstate.RoadStatePagerActivity;
import com.selritra.soj.bean.PositionBean;
import com.selritra.soj.fragment.RSFocusFragment;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.view.SettingUserItem;
import com.selritra.soj.view.viewpager.MyViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import replacement.host.Host;
import replacement.host.HostTest;

/** A road found by key shows its report and, on its map, a marker opening it; the road followed through the add-follow flow lists among followed roads with its report. */
public class RoadSearchFollowTest extends HostTest {

	@Test
	public void searchedRoadIsFollowedAndItsMarkerOpensTheReport() throws Exception {
		Host.Account other = Host.account("13900000002", "secret2");
		LatLng ll = StandIn.position();
		String[] n = StandIn.names(ll.latitude, ll.longitude);
		other.call("trafficereport/addreport", "flag", "1", "type", "1", "lat", "" + ll.latitude, "lng", "" + ll.longitude,
				"province", n[0], "city", n[1], "district", n[2], "street", n[3], "content", "前方事故");
		Host.account("13900000001", "secret1");
		MainMenu menu = Host.login("13900000001", "secret1");
		BDLocationUtil loc = BDLocationUtil.newInstance(Host.app(), null);
		assertTrue(Host.pump(() -> loc.getLocateBaseInfo() != null)); // the home screen's location fix
		Host.click(menu, R.id.land_layout);
		RoadStatePagerActivity pager = Host.next(menu, RoadStatePagerActivity.class);

		Host.click(pager, R.id.head_more_one);
		LuKuangTargetRoadSearchActivity search = Host.next(pager, LuKuangTargetRoadSearchActivity.class);
		// The remind text must start with the city name and a count of one report.
		assertTrue(Host.pump(() -> ((TextView) search.findViewById(R.id.lukuang_remind_text)).getText().toString().startsWith(n[1] + "当前共有1条路况")));
		Host.type(search, R.id.search_edittext, n[3]);
		((EditText) search.findViewById(R.id.search_edittext)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		LuKuangTargetRoadActivity road = Host.next(search, LuKuangTargetRoadActivity.class);
		assertReport(road);
		Host.click(road, R.id.map_mode_text);
		RoadStateMapFocusDetailsActivity map = Host.next(road, RoadStateMapFocusDetailsActivity.class);
		// The map is used only after the latest dialog has closed.
		assertTrue(Host.pump(() -> !ShadowDialog.getLatestDialog().isShowing()));
		View mv = map.findViewById(R.id.map);
		long t = SystemClock.uptimeMillis(); // a tap on the map's centre, the report's place
		// DOWN and UP at the same centre point, 50 ms apart, form a tap.
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, mv.getWidth() / 2f, mv.getHeight() / 2f, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, mv.getWidth() / 2f, mv.getHeight() / 2f, 0));
		// contain_bg2 exists only once the marker's pop-up has been added.
		assertTrue(Host.pump(() -> map.findViewById(R.id.contain_bg2) != null));
		Host.click(map, R.id.contain_bg2);
		LuKuangDetailsActivity details = Host.next(map, LuKuangDetailsActivity.class);
		assertEquals("前方事故", ((TextView) details.findViewById(R.id.content)).getText().toString());
		// Closes the screens in the reverse of their opening order, which leaves the pager on top.
		for (Activity a : new Activity[] {details, map, road, search}) Host.close(a);

		Host.click(pager, R.id.head_more_two);
		RoadStateFollowIndexActivity index = Host.next(pager, RoadStateFollowIndexActivity.class);
		Host.click(index, R.id.head_more);
		RoadStateAddFollowActivity add = Host.next(index, RoadStateAddFollowActivity.class);
		// The typed key is latitude, "x", longitude; for example, 22.54 and 114.05 give
		// "22.54x114.05".
		pick(add, R.id.road_startlocation, ll.latitude + "x" + ll.longitude, n[3]);
		// The end point is moved by 0.01 latitude and 0.02 longitude so that the route's two ends
		// differ.
		String[] to = StandIn.names(ll.latitude + 0.01, ll.longitude + 0.02);
		pick(add, R.id.road_tolocation, (ll.latitude + 0.01) + "x" + (ll.longitude + 0.02), to[3]);
		Host.click(add, R.id.head_more);
		// The finished add screen's result goes back to the follow index by hand, and the index is
		// then expected to open the check screen.
		shadowOf(index).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		RoadStateFollowCheckActivity check = Host.next(index, RoadStateFollowCheckActivity.class);
		ListView route = check.findViewById(R.id.listView1);
		// The route list must begin at the start street and end at the destination street.
		assertEquals(n[3], ((ReverseLocateInfo) route.getItemAtPosition(0)).street);
		assertEquals(to[3], ((ReverseLocateInfo) route.getItemAtPosition(route.getCount() - 1)).street);
		Host.click(check, R.id.head_more);
		Button[] done = {null}; // 添加成功: 添加 / 完成
		// The success dialog is recognised by its negative button reading 完成; pressing that button
		// ends the flow.
		assertTrue(Host.pump(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& (done[0] = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)) != null && "完成".contentEquals(done[0].getText())));
		done[0].performClick();
		assertTrue(Host.pump(() -> check.isFinishing()));
		// The check screen's result is handed back so that the index reloads its followed list.
		shadowOf(index).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
		assertTrue(Host.pump(() -> rows(index.findViewById(R.id.road_followlist)).getCount() > 0));
		Host.close(index);
		Host.close(pager);

		Host.click(menu, R.id.land_layout); // 关注路段 tab
		pager = Host.next(menu, RoadStatePagerActivity.class);
		// Page 1 of the reopened pager is the focus fragment, which lists followed roads.
		RSFocusFragment focus = (RSFocusFragment) ((RoadStatePagerActivity.GoogleMusicAdapter) ((MyViewPager) pager.findViewById(R.id.pager)).getAdapter()).getItem(1);
		ListView followed = focus.getView().findViewById(R.id.listfocus);
		Adapter roads = rows(followed);
		assertTrue(Host.pump(() -> roads.getCount() > 0));
		View row = roads.getView(0, null, followed);
		// The row shows city, district and street joined with no separator.
		assertEquals(n[1] + n[2] + n[3], ((TextView) row.findViewById(R.id.item_street)).getText().toString());
		// The count of 1 is the single report posted on that street.
		assertEquals("1", ((TextView) row.findViewById(R.id.item_rs_accident_count)).getText().toString());
		row.performClick();
		assertReport(Host.next(pager, LuKuangTargetRoadActivity.class));
	}

	/**
	 * Requires the list's adapter to be a HeaderViewListAdapter; any other adapter makes the cast
	 * fail.
	 */
	private static Adapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static void assertReport(LuKuangTargetRoadActivity road) {
		Adapter reports = rows(road.findViewById(R.id.roadstatelist));
		assertTrue(Host.pump(() -> reports.getCount() > 0));
		// The first report row must carry the content the other account posted.
		assertEquals("前方事故", ((RoadStateDetails) reports.getItem(0)).content);
	}

	/** Chooses a place for one end: typed, taken from the suggestions, geocoded. */
	private static void pick(RoadStateAddFollowActivity add, int end, String typed, String street) {
		Host.click(add, end);
		Host.type(add, R.id.ac_textview, typed);
		AutoCompleteTextView input = add.findViewById(R.id.ac_textview);
		// Waits until the first suggestion's key equals the typed text, so a list left from an
		// earlier query is not clicked.
		assertTrue(Host.pump(() -> input.getAdapter().getCount() > 0 && typed.equals(((PositionBean) input.getAdapter().getItem(0)).key)));
		input.getAdapter().getView(0, null, (ViewGroup) input.getParent()).performClick();
		// The end's item must show the street found for the chosen place before the end is
		// confirmed.
		assertTrue(Host.pump(() -> ((SettingUserItem) add.findViewById(end)).getContentText().contains(street)));
		// head_more confirms this end and returns to the add screen, where the other end or the
		// submit follows.
		Host.click(add, R.id.head_more);
	}
}
