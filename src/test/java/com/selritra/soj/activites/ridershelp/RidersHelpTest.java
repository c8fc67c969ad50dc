/*
 * One account asks through RidersHelpCommitProActivity with a title, a body, the first offered
 * tag, a reward of 5 and pictures. The second account then reads the question from the backend,
 * checks its fields and answers it. Back in the asker's list, the answer is adopted in
 * DetailsPagerActivity. The adoption must show the adopt_success dialog and add exactly the reward
 * to the answerer's points.
 */
package com.selritra.soj.activites.ridershelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.MainMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.host.Host;
import replacement.host.HostTest;

/** Ask with a tag, a reward and a picture; the other account answers; the asker adopts the answer. */
public class RidersHelpTest extends HostTest {

	@Test
	public void askAnswerAdopt() throws Exception {
		Host.Account other = Host.account("13900002002", "secret2");
		Host.Account me = Host.account("13900002001", "secret1");
		MainMenu menu = Host.login(me.mn, "secret1");
		assertTrue(Host.pump(() -> ((TextView) menu.findViewById(R.id.location_addr)).length() > 0));
		// The help index is opened directly with an intent rather than through the menu.
		RidersHelpIndexActivity index = Host.open(RidersHelpIndexActivity.class, new Intent(Host.app(), RidersHelpIndexActivity.class));
		Host.click(index, R.id.head_more_two);
		RidersHelpCommitProActivity ask = Host.next(index, RidersHelpCommitProActivity.class);
		Host.type(ask, R.id.biao_ti_data, "刹车异响");
		Host.type(ask, R.id.pro_body_edit_data, "踩刹车时吱吱响");
		Host.click(ask, R.id.biao_qian_content);
		RidersHelpSelectTagsActivity tags = Host.next(ask, RidersHelpSelectTagsActivity.class);
		ViewGroup boxes = tags.findViewById(R.id.tags_layout);
		// Tags load asynchronously; the first checkbox is chosen once any exists.
		assertTrue(Host.pump(() -> boxes.getChildCount() > 0));
		((CheckBox) boxes.getChildAt(0)).setChecked(true);
		Host.click(tags, R.id.btn_finish);
		// Host.back returns from the finished child screen to the ask screen.
		Host.back(tags, ask);
		Host.click(ask, R.id.riders_help_da_shang);
		DaShangActivity reward = Host.next(ask, DaShangActivity.class);
		// A filled data_com1 shows that the reward screen has loaded before the amount is typed.
		assertTrue(Host.pump(() -> ((TextView) reward.findViewById(R.id.data_com1)).length() > 0));
		Host.type(reward, R.id.input_data, "5");
		Host.click(reward, R.id.btn_finish);
		Host.back(reward, ask);
		// Two pictures are added, two are deleted and one is added again, so the question should
		// carry one file.
		Host.click(ask, R.id.add_img_img);
		Host.gallery(ask);
		Host.click(ask, R.id.add_img_img);
		Host.gallery(ask);
		Host.click(ask, R.id.img_delete);
		Host.click(ask, R.id.img_delete);
		Host.click(ask, R.id.add_img_img);
		Host.gallery(ask);
		Host.click(ask, R.id.head_more);
		assertTrue(Host.pump(ask::isFinishing));
		Host.back(ask, index);

		JsonObject q = other.call("answer/getlist", "type", "1").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("刹车异响", q.get("title").getAsString());
		// The stored tag must equal the label of the checkbox that was checked.
		assertEquals(((CheckBox) boxes.getChildAt(0)).getText().toString(), q.get("tags").getAsString());
		assertEquals(5, q.get("tipsnum").getAsInt());
		assertEquals(1, q.getAsJsonArray("file_ld").size());
		// A code of 0 marks the reply as accepted by the backend.
		assertEquals(0, other.call("answer/reply", "questionid", q.get("questionid").getAsString(), "content", "该换刹车片了").get("code").getAsInt());
		// The answerer's points are read before adoption, so the reward can be checked as a
		// difference.
		int before = other.call("ucenter/pointinfo").get("points").getAsInt();

		// Page 0 of the index pager holds the asker's own questions.
		Fragment mine = index.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		ListView list = mine.getView().findViewById(R.id.xlistview);
		assertTrue(Host.pump(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		DetailsPagerActivity detail = Host.next(index, DetailsPagerActivity.class);
		ListView replies = detail.findViewById(R.id.detailcontents_list);
		assertTrue(Host.pump(() -> replies.getCount() > replies.getHeaderViewsCount() + replies.getFooterViewsCount()));
		// Presses the adopt button in the view of the first reply row.
		replies.getAdapter().getView(replies.getHeaderViewsCount(), null, replies).findViewById(R.id.adopt).performClick();
		String adopted = detail.getString(R.string.adopt_success);
		assertTrue(Host.pump(() -> ShadowAlertDialog.getLatestAlertDialog() != null && adopted.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
		// The answerer should gain exactly the 5 offered.
		assertEquals(before + 5, other.call("ucenter/pointinfo").get("points").getAsInt());
	}
}
