/*
 * The other account posts a road report and a question; this account comments on the report and
 * answers the question, both through the backend. After login, MyReplyActivity's two tab
 * fragments, tagged "0" and "1", must each list one entry. Clicking the first data row must open
 * RoadStateDetailsActivity for the report or DetailsPagerActivity for the question.
 */
package com.selritra.soj.activites.ridershelp;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.selritra.soj.R;
import com.selritra.soj.activites.home.MainMenu;
import com.selritra.soj.activites.roadstate.RoadStateDetailsActivity;

import org.junit.Test;

import replacement.host.Host;
import replacement.host.HostTest;

/** My replies lists the account's road comment and its answer, each opening its detail. */
public class MyReplyTest extends HostTest {

	@Test
	public void repliesOpenTheirDetails() throws Exception {
		Host.Account other = Host.account("13900002102", "secret2");
		Host.Account me = Host.account("13900002101", "secret1");
		// The report id comes from the post's data object and is used for the comment below.
		String report = other.call("trafficereport/addreport", "flag", "1", "type", "1", "content", "前方拥堵").getAsJsonObject("data").get("reportid").getAsString();
		other.call("answer/addquestion", "title", "机油多久换", "content", "新车", "tags", "保养");
		// The question id is read from the first entry of the question list.
		String question = other.call("answer/getlist").getAsJsonArray("data").get(0).getAsJsonObject().get("questionid").getAsString();
		me.call("trafficereport/discuss", "reportid", report, "content", "谢谢提醒");
		me.call("answer/reply", "questionid", question, "content", "五千公里");
		MainMenu menu = Host.login(me.mn, "secret1");
		// A non-empty address shows that the home screen has finished starting up before the menus
		// are used.
		assertTrue(Host.pump(() -> ((TextView) menu.findViewById(R.id.location_addr)).length() > 0));
		Host.click(menu, R.id.main_four_layout);
		Host.click(menu, R.id.reply_item);
		MyReplyActivity replies = Host.next(menu, MyReplyActivity.class);

		ListView roads = replies.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.xlistview);
		// The count must exceed the header and footer views, which means at least one data row has
		// loaded.
		assertTrue(Host.pump(() -> roads.getCount() > roads.getHeaderViewsCount() + roads.getFooterViewsCount()));
		// The position of the first data row equals the number of header views.
		roads.performItemClick(null, roads.getHeaderViewsCount(), 0);
		RoadStateDetailsActivity road = Host.next(replies, RoadStateDetailsActivity.class);
		assertTrue(Host.pump(() -> "前方拥堵".equals(((TextView) road.findViewById(R.id.content)).getText().toString())));

		Host.close(road);
		// circlebtn2 switches to the answers tab, whose fragment is tagged "1".
		Host.click(replies, R.id.circlebtn2);
		ListView answers = replies.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.xlistview);
		assertTrue(Host.pump(() -> answers.getCount() > answers.getHeaderViewsCount() + answers.getFooterViewsCount()));
		answers.performItemClick(null, answers.getHeaderViewsCount(), 0);
		DetailsPagerActivity detail = Host.next(replies, DetailsPagerActivity.class);
		assertTrue(Host.pump(() -> "机油多久换".equals(((TextView) detail.findViewById(R.id.detail_title)).getText().toString())));
	}
}
