package com.selritra.soj.activites.cheji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.MainMenu;
import com.selritra.soj.view.SettingUserEdit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.host.Host;
import replacement.host.HostTest;

/** Two entries added (one with a picture), one opened and deleted; list and backend keep the other, also when its delete is refused. */
public class CarLogTest extends HostTest {

	@Test
	public void addOpenAndDelete() throws Exception {
		Host.Account me = Host.account("13900000141", "secret1");
		MainMenu menu = Host.login(me.mn, "secret1");
		Host.click(menu, R.id.main_five_layout);
		Host.click(menu, R.id.iv_cheji);
		CarLogActivity list = Host.next(menu, CarLogActivity.class);
		Host.click(list, R.id.head_more);
		CarLogAddActivity add = Host.next(list, CarLogAddActivity.class);
		Host.click(add, R.id.txtDate);
		button(DialogInterface.BUTTON_POSITIVE);
		Host.click(add, R.id.btnUpload);
		Host.gallery(add);
		fill(add, "3000");
		Host.click(add, R.id.btnCarLogPost);
		button(DialogInterface.BUTTON_POSITIVE);
		fill(add, "5000");
		Host.click(add, R.id.btnCarLogPost);
		button(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Host.pump(add::isFinishing));
		Host.back(add, list);
		ListView rows = list.findViewById(R.id.car_log_listview);
		assertTrue(Host.pump(() -> rows.getAdapter().getCount() == 2));

		shadowOf(rows).performItemClick(0);
		CarLogDetailActivity detail = Host.next(list, CarLogDetailActivity.class);
		Host.click(detail, R.id.head_more);
		button(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.pump(detail::isFinishing));
		Host.back(detail, list);
		assertTrue(Host.pump(() -> rows.getAdapter().getCount() == 1));
		JsonArray left = Host.account(me.mn, "secret1").call("carlog/getlist").getAsJsonArray("msg_ld");
		assertEquals(1, left.size());
		assertEquals("3000", left.get(0).getAsJsonObject().get("fee").getAsString());
		assertTrue(left.get(0).getAsJsonObject().get("bills_img").getAsString().startsWith("/img/"));

		// That call logged the account in elsewhere, so the server refuses the list's own delete.
		Host.step();
		rows.getChildAt(0).findViewById(R.id.holder).performClick();
		assertTrue(Host.toast("请重新登录"));
		assertTrue(Host.pump(() -> rows.getAdapter().getCount() == 1));
	}

	private static void fill(CarLogAddActivity add, String fee) {
		((SettingUserEdit) add.findViewById(R.id.txtFee)).setContentText(fee);
		((SettingUserEdit) add.findViewById(R.id.txtMileage)).setContentText("12000");
		((SettingUserEdit) add.findViewById(R.id.txtMerchant)).setContentText("4S店");
	}

	/** Waits for a shown alert dialog (not the progress dialog of a task) and clicks one of its buttons. */
	private static void button(int which) {
		AlertDialog[] d = new AlertDialog[1];
		assertTrue(Host.pump(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
				&& !(d[0] instanceof ProgressDialog)));
		d[0].getButton(which).performClick();
		Host.step();
	}
}
