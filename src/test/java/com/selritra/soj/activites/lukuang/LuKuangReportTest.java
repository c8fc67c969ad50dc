/*
 * Posts a voice-and-picture broadcast and then a text report through LuKuangReport, and checks
 * that both come back in the road-state pager's first list. Each post runs report() to open a
 * ready form on one tab, fills the form, and then runs done(). done() confirms the success dialog
 * and hands the form's result code back to the pager with receiveResult. The broadcast also
 * exercises picture() three times and touch() twice. The final asserts rely on the list order and
 * on which pictures survived the deletion.
 */
package com.selritra.soj.activites.lukuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.MainMenu;
import com.selritra.soj.activites.roadstate.RoadStatePagerActivity;
import com.selritra.soj.adapter.RoadStateQueryAdapter;
import com.selritra.soj.utils.BDLocationUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import replacement.host.Host;
import replacement.host.HostTest;

/** A broadcast with voice and photos and a report with text posted through LuKuangReport; both list afterwards. */
public class LuKuangReportTest extends HostTest {

	@Test
	public void broadcastAndReportList() throws Exception {
		Host.Account me = Host.account("13900000071", "secret1");
		MainMenu menu = Host.login(me.mn, "secret1");
		BDLocationUtil loc = BDLocationUtil.newInstance(Host.app(), null);
		// A location fix is awaited before entering the pager, because report() later requires the
		// form itself to hold locate info.
		assertTrue(Host.pump(() -> loc.getLocateBaseInfo() != null));
		Host.click(menu, R.id.land_layout);
		RoadStatePagerActivity pager = Host.next(menu, RoadStatePagerActivity.class);
		Host.click(pager, R.id.bottom_img);
		Host.close(Host.next(pager, LuKuangReport.class)); // left before its first-use tip opens
		// Two seconds exceed the 1.5 s tip delay noted in report(), so the closed form's delay has
		// elapsed before the next launch.
		Host.pump(2000);

		LuKuangReport report = report(pager, 0);
		FaGuangBoFragment bo = (FaGuangBoFragment) tab(report, 0);
		// Committing before any recording exists must be refused with the missing-recording toast,
		// and the form stays open.
		Host.click(report, R.id.head_more);
		assertTrue(Host.toast("我们还差录音呢！"));
		ViewGroup pictures = bo.getView().findViewById(R.id.add_img_layout);
		picture(report, bo, "a.png");
		// The child appended last is the picture just added; holding it lets the test delete a.png
		// after b.png is in place.
		View a = pictures.getChildAt(pictures.getChildCount() - 1);
		picture(report, bo, "b.png");
		a.findViewById(R.id.img_delete).performClick();
		// A null parent proves the delete button removed that picture's view from the layout.
		assertNull(a.getParent());
		picture(report, bo, "c.png");
		// A press held for 3.5 s of pumped time makes the recording; its path is filled only after
		// the release.
		touch(bo.vioce_img, MotionEvent.ACTION_DOWN);
		Host.pump(3500);
		touch(bo.vioce_img, MotionEvent.ACTION_UP);
		assertTrue(Host.pump(() -> !bo.getVoicePath().isEmpty()));
		// Writes the AMR file header into the recorded file, so the upload carries content of that
		// format; the broadcast's first file is later expected to have type amr.
		Files.write(new File(bo.getVoicePath()).toPath(), "#!AMR\n".getBytes());
		done(pager, report); // committed by the countdown

		// The second post uses tab 1, the text form, which needs only the typed content before
		// committing.
		report = report(pager, 1);
		Host.type(report, R.id.content_edit, "前方施工，请绕行");
		Host.click(report, R.id.head_more);
		done(pager, report);

		ListView list = tab(pager, 0).getView().findViewById(R.id.list24);
		// The list has header or footer views, so its adapter is a HeaderViewListAdapter that must
		// be unwrapped to reach the RoadStateQueryAdapter.
		RoadStateQueryAdapter rows = (RoadStateQueryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(Host.pump(() -> rows.getCount() == 2));
		// The newer post lists first, so the text report is item 0 and the broadcast is item 1.
		RoadStateDetails text = (RoadStateDetails) rows.getItem(0), cast = (RoadStateDetails) rows.getItem(1);
		assertEquals("前方施工，请绕行", text.content);
		// The broadcast should hold flag 2 and three files: the voice clip first, then b.png and
		// c.png, because a.png was deleted.
		assertEquals(2, cast.flag);
		assertEquals(3, cast.file_ld.size());
		assertEquals("amr", cast.file_ld.get(0).file_type);
		assertEquals("image", cast.file_ld.get(1).file_type);
		assertEquals("image", cast.file_ld.get(2).file_type);
	}

	/** Opens LuKuangReport from the pager's bottom button on the given tab, once it has a location and a direction. */
	private static LuKuangReport report(RoadStatePagerActivity pager, int tab) throws Exception {
		// Each call opens a fresh LuKuangReport from the same pager button, then switches its
		// ViewPager to the wanted tab.
		Host.click(pager, R.id.bottom_img);
		LuKuangReport report = Host.next(pager, LuKuangReport.class);
		((ViewPager) report.findViewById(R.id.pager)).setCurrentItem(tab);
		BaseLuKuangSubmitFragment f = (BaseLuKuangSubmitFragment) tab(report, tab);
		// Both tab forms extend BaseLuKuangSubmitFragment, so the same readiness check serves
		// either tab.
		assertTrue(Host.pump(() -> f.getLocateInfo() != null && f.mBtnUp.isSelected()));
		Host.pump(1000); // the first-use tip opens 1.5 s after the form, as a user sees it before committing
		return report;
	}

	/** Adds a picture of the given name through the add button and the album. */
	private static void picture(LuKuangReport report, FaGuangBoFragment bo, String name) throws Exception {
		// The add button opens a popup, and its picture button starts an album pick for a result,
		// which is answered below.
		bo.add_img_img.performClick();
		shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.picture_btn).performClick();
		// A 40×40 PNG is written into external storage under the given name, so the returned file
		// URI points at a real image.
		File png = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The pending album intent is answered with RESULT_OK and the PNG's file URI, as a picker
		// would return it.
		shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	/** The page a FragmentPagerAdapter added at index. */
	private static Fragment tab(FragmentActivity a, int index) {
		// FragmentPagerAdapter tags each page "android:switcher:" plus the pager id plus ":" plus
		// the index; for example, index 1 gives "android:switcher:<pager id>:1".
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
	}

	private static void touch(View v, int action) {
		// Sends one event at (10, 10), with the current uptime as both the down time and the event
		// time, so a DOWN and a later UP frame a held press.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
	}

	/** Confirms the success dialog and hands the result back to the pager. */
	private static void done(RoadStatePagerActivity pager, LuKuangReport report) {
		// A one-element array lets the lambda keep the dialog it found, for use after the pump.
		AlertDialog[] d = new AlertDialog[1];
		// A showing dialog is not enough: its negative button must also be visible before the
		// positive button is pressed.
		assertTrue(Host.pump(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
				&& d[0].getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE));
		d[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.pump(report::isFinishing));
		// The form's own intent and result code go back to the pager with null data, so the
		// pager's result handling runs as after a real finish.
		shadowOf(pager).receiveResult(report.getIntent(), shadowOf(report).getResultCode(), null);
	}
}
