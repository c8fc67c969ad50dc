package com.selritra.soj.activites.findcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selritra.common.bean.UserBean;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.ReportActivity;
import com.selritra.soj.activites.common.ReportSuccessActivity;
import com.selritra.soj.activites.home.MainMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.host.Host;
import replacement.host.HostTest;

/** A plate bound, found and its owner called; a second bind of it leads to a dispute; an unbound plate is not found. */
public class FindCarTest extends HostTest {

	@Test
	public void bindFindCallAndDispute() throws Exception {
		Host.account("13900000131", "secret1");
		Host.account("13900000132", "secret2");
		Host.account("13900000133", "secret3");
		SignCarPlateActivity sign = bind("13900000131", "secret1");
		assertTrue(Host.toast("车牌登记成功"));
		assertEquals("京B12345", UserBean.pn);

		FindIndexActivity find = findScreen("13900000132", "secret2");
		Host.click(find, R.id.carplate);
		Host.click(find, R.id.carplate);
		PopupWindow keyboard = shadowOf(Host.app()).getLatestPopupWindow();
		assertTrue(keyboard.isShowing());
		((ViewGroup) ((ViewGroup) keyboard.getContentView()).getChildAt(0)).getChildAt(0).performClick();
		Host.type(find, R.id.carnumber, "b12345");
		TextView owner = find.findViewById(R.id.host_nickname);
		assertTrue(Host.pump(() -> owner.getText().toString().equals("车友0131")));
		Host.click(find, R.id.makephonecall_btn);
		assertTrue(Host.pump(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "已通知车主".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		Host.type(find, R.id.carnumber, "C54321");
		assertTrue(Host.pump(() -> owner.getText().toString().equals("没有找到车主")));

		sign = bind("13900000133", "secret3");
		View error = sign.findViewById(R.id.error_layout);
		assertTrue(Host.pump(() -> error.getVisibility() == View.VISIBLE));
		Host.click(sign, R.id.jubao);
		ReportActivity report = Host.next(sign, ReportActivity.class);
		Host.type(report, R.id.et_report_content, "车牌被他人占用");
		Host.click(report, R.id.btnUploadDrivers);
		Host.gallery(report);
		Host.click(report, R.id.btnUploadDrivering);
		Host.gallery(report);
		Host.click(report, R.id.btnReport);
		ReportSuccessActivity done = Host.next(report, ReportSuccessActivity.class);
		assertTrue(((TextView) done.findViewById(R.id.tv_acceptance_number)).getText().toString().contains("JB"));
		assertNotNull(((ImageView) done.findViewById(R.id.iv_drivering)).getDrawable());
	}

	private static Activity[] open = {};

	/** Closes the last account's screens, logs in and opens the find-a-car screen from the home tile. */
	private static FindIndexActivity findScreen(String mn, String pwd) throws Exception {
		for (Activity a : open) Host.close(a);
		MainMenu menu = Host.login(mn, pwd);
		Host.click(menu, R.id.found_chezhu_img);
		FindIndexActivity find = Host.next(menu, FindIndexActivity.class);
		open = new Activity[]{menu, find};
		return find;
	}

	/** Logs in and binds 京B12345 in SignCarPlateActivity. */
	private static SignCarPlateActivity bind(String mn, String pwd) throws Exception {
		FindIndexActivity find = findScreen(mn, pwd);
		Host.click(find, R.id.head_more);
		SignCarPlateActivity sign = Host.next(find, SignCarPlateActivity.class);
		Host.type(sign, R.id.sign_carplate, "B12345");
		Host.click(sign, R.id.head_more);
		return sign;
	}
}
