package com.selritra.soj.activites.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selritra.common.bean.UserBean;
import com.selritra.soj.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import replacement.host.Host;
import replacement.host.HostTest;

/** The 20 registration points exchanged for 2 flowers; an exchange beyond the points is refused, here or by the backend; a rotation keeps the counts. */
public class PointsTest extends HostTest {

	@Test
	public void pointsForFlowers() throws Exception {
		Host.Account me = Host.account("13900000231", "secret1");
		JiFenPagerActivity pager = pager(me.mn);
		ExchangeActivity exchange = exchange20(pager);
		assertEquals("将消耗20积分", ((TextView) exchange.findViewById(R.id.tv_integral_record)).getText().toString());
		Host.click(exchange, R.id.btnReward);
		assertTrue(Host.toast("兑换成功"));
		Host.click(exchange, R.id.btnReward);
		assertTrue(Host.toast("无法兑换"));
		assertTrue(Host.pump(exchange::isFinishing));
		Host.back(exchange, pager);
		assertEquals("0", count(pager, 0));
		assertEquals("2", count(pager, 1));
		JiFenPagerActivity turned = Host.recreate(pager);
		assertTrue(Host.pump(() -> count(turned, 0).equals("0") && count(turned, 1).equals("2")));
		JsonObject info = Host.account(me.mn, "secret1").call("ucenter/pointinfo");
		assertEquals(0, info.get("points").getAsInt());
		assertEquals(2, info.get("flower").getAsInt());
	}

	/** The same account spent 10 of its 20 points elsewhere, so the backend refuses an exchange of 20; the screen stays. */
	@Test
	public void exchangeRefusedByBackend() throws Exception {
		Host.account("13900000232", "secret1");
		ExchangeActivity exchange = exchange20(pager("13900000232"));
		Host.call(UserBean.GetToken(exchange), "tips/exchang", "fromtype", "1", "totype", "2", "score", "10");
		Host.click(exchange, R.id.btnReward);
		assertTrue(Host.toast("积分不足"));
		Host.pump(2000);
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
		assertFalse(exchange.isFinishing());
	}

	/** Logs in and opens the points pager from the Me tab, once it shows the 20 registration points. */
	private static JiFenPagerActivity pager(String mn) throws Exception {
		MainMenu menu = Host.login(mn, "secret1");
		Host.click(menu, R.id.main_four_layout);
		Host.click(menu, R.id.jf_layout);
		JiFenPagerActivity pager = Host.next(menu, JiFenPagerActivity.class);
		assertTrue(Host.pump(() -> count(pager, 0).equals("20")));
		return pager;
	}

	/** Opens the points tab's exchange and sets it to 20 points. */
	private static ExchangeActivity exchange20(JiFenPagerActivity pager) throws Exception {
		tab(pager, 0).getView().findViewById(R.id.tv_exchange).performClick();
		ExchangeActivity exchange = Host.next(pager, ExchangeActivity.class);
		Host.click(exchange, R.id.iv_add);
		return exchange;
	}

	/** The pager's fragment of tab i (FragmentPagerAdapter's tag). */
	private static Fragment tab(JiFenPagerActivity pager, int i) {
		return pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	private static String count(JiFenPagerActivity pager, int i) {
		Fragment f = tab(pager, i);
		return f == null || f.getView() == null ? "" : ((TextView) f.getView().findViewById(R.id.tv_integral)).getText().toString();
	}
}
