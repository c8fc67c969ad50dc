package com.selritra.soj.activites.chaweizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.common.db.DBWZ;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.MainMenu;
import com.selritra.soj.activites.home.SettingWZRecord;

import org.junit.Test;

import replacement.host.Host;
import replacement.host.HostTest;

/** A car of the backend's data file queried, its records saved, seen in SettingWZRecord and swiped away there. */
public class ViolationTest extends HostTest {

	@Test
	public void queryAndSave() throws Exception {
		Host.account("13900000151", "secret1");
		MainMenu menu = Host.login("13900000151", "secret1");
		Host.click(menu, R.id.main_five_layout);
		Host.click(menu, R.id.iv_chaweizhang);
		illegalActivity query = Host.next(menu, illegalActivity.class);
		Host.click(query, R.id.illegal_city);
		illegalProvincesActivity province = Host.next(query, illegalProvincesActivity.class);
		pick(province, R.id.provinces_list, 2);
		illegalCityActivity city = Host.next(province, illegalCityActivity.class);
		pick(city, R.id.city_list, 0);
		Host.back(city, province);
		Host.back(province, query);
		assertEquals("深圳", ((TextView) query.findViewById(R.id.illegal_city)).getText().toString());
		Host.type(query, R.id.illegal_carplate, "粤b12345");
		Host.type(query, R.id.illegal_classno, "654321");
		Host.click(query, R.id.illegal_query);
		assertTrue(Host.toast("必须填写发动机号和车架号"));
		Host.type(query, R.id.illegal_engineno, "234567");
		Host.click(query, R.id.illegal_query);
		illegalresultsActivity results = Host.next(query, illegalresultsActivity.class);
		assertEquals("2违章", ((TextView) results.findViewById(R.id.count_text)).getText().toString());
		Host.click(results, R.id.head_more);
		assertEquals("已添加", ((TextView) results.findViewById(R.id.head_extend)).getText().toString());

		Host.close(results);
		Host.close(query);
		Host.click(menu, R.id.main_four_layout);
		Host.click(menu, R.id.record_item);
		SettingWZRecord record = Host.next(menu, SettingWZRecord.class);
		pick(record, R.id.list, 0);
		illegalresultsActivity saved = Host.next(record, illegalresultsActivity.class);
		assertEquals("粤B12345", ((TextView) saved.findViewById(R.id.driver_number)).getText().toString());
		assertEquals(2, ((ListView) saved.findViewById(R.id.violationresults_list)).getAdapter().getCount());

		Host.close(saved);
		ListView plates = record.findViewById(R.id.list);
		View row = plates.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f, x = plates.getWidth() * 0.8f;
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 5 }, { MotionEvent.ACTION_MOVE, (int) x }, { MotionEvent.ACTION_UP, (int) x } }) {
			plates.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), e[0], e[1], y, 0));
		}
		assertEquals(0, plates.getAdapter().getCount());
		assertNull(new DBWZ(Host.app()).getAllPN());
	}

	/** Waits for the list's rows and taps row i. */
	private static void pick(Activity a, int list, int i) {
		ListView l = a.findViewById(list);
		assertTrue(Host.pump(() -> l.getAdapter().getCount() > i));
		shadowOf(l).performItemClick(i);
		Host.step();
	}
}
