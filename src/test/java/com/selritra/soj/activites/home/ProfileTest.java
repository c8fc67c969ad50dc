/*
 * Changes three profile fields from SettingUser in turn. The nickname goes through
 * SettingUserItemUpdate after an empty entry is refused. The car model goes through the brand and
 * then the model list. The phone number goes through VerifyPhoneNumberActivity with an SMS code.
 * After SettingUser is reopened, each row must show the new value, and the backend's user info and
 * mobile check must agree. row reads the content text of a SettingUserItem row.
 */
package com.selritra.soj.activites.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selritra.common.bean.UserBean;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.CarChooseActivity1;
import com.selritra.soj.activites.common.CarChooseActivity2;
import com.selritra.soj.activites.common.VerifyPhoneNumberActivity;
import com.selritra.soj.view.SettingUserItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import replacement.host.Host;
import replacement.host.HostTest;

/** Nickname, car model and phone number changed in SettingUser show after reopening and in the backend. */
public class ProfileTest extends HostTest {
	private static String row(SettingUser s, int id) {
		return ((SettingUserItem) s.findViewById(id)).getContentText();
	}

	@Test
	public void profileChangesShowAfterReopeningAndInBackend() throws Exception {
		// next is the number the phone change moves to.
		String mn = "13900000251", next = "13900000259";
		Host.account(mn, "secret1");
		MainMenu menu = Host.login(mn, "secret1");
		Host.click(menu, R.id.main_four_layout);
		assertTrue(Host.pump(() -> menu.findViewById(R.id.user_img) != null));
		Host.click(menu, R.id.user_img);
		SettingUser s = Host.next(menu, SettingUser.class);

		Host.click(s, R.id.setting_user_item);
		SettingUserItemUpdate u = Host.next(s, SettingUserItemUpdate.class);
		// An empty nickname must be refused with a toast before the valid one is saved.
		Host.type(u, R.id.content_edit, "");
		Host.click(u, R.id.head_more);
		assertTrue(Host.toast("请输入要修改的内容"));
		Host.type(u, R.id.content_edit, "老司机");
		Host.click(u, R.id.head_more);
		assertTrue(Host.pump(u::isFinishing));
		Host.back(u, s);

		Host.click(s, R.id.setting_driver_category_item);
		CarChooseActivity1 brand = Host.next(s, CarChooseActivity1.class);
		ListView brands = brand.findViewById(R.id.carmodel_listview);
		assertTrue(Host.pump(() -> brands.getCount() > 0));
		// The first brand is taken, whatever the list holds.
		brands.performItemClick(null, 0, 0);
		CarChooseActivity2 model = Host.next(brand, CarChooseActivity2.class);
		ListView models = model.findViewById(R.id.carselect_listview);
		// The header count is read once; the first model row sits at position h, after any
		// headers.
		int h = models.getHeaderViewsCount();
		assertTrue(Host.pump(() -> models.getCount() > h + models.getFooterViewsCount()));
		models.performItemClick(null, h, h);
		Host.back(model, brand);
		// Toasts are cleared before returning to SettingUser, so the checks below see only toasts
		// shown after the car choice.
		ShadowToast.reset();
		Host.back(brand, s);
		assertTrue(Host.pump(() -> !row(s, R.id.setting_driver_category_item).isEmpty()));
		// Half a second more lets any late error toast appear before the negative checks.
		Host.pump(500);
		assertFalse(ShadowToast.showedToast(s.getString(R.string.nodata)));
		assertFalse(ShadowToast.showedToast("车型不存在"));

		Host.click(s, R.id.setting_tel_item);
		VerifyPhoneNumberActivity verify = Host.next(s, VerifyPhoneNumberActivity.class);
		Host.type(verify, R.id.phonenumber, next);
		Host.click(verify, R.id.verifycode_icon);
		assertTrue(Host.pump(() -> Host.sms(next) != null));
		Host.type(verify, R.id.verify_code, Host.sms(next));
		Host.click(verify, R.id.determine);
		assertTrue(Host.pump(verify::isFinishing));
		Host.back(verify, s);
		assertTrue(Host.toast("修改成功！"));

		// The test does not fix the chosen model's name, so it is read from the row and compared
		// later.
		String car = row(s, R.id.setting_driver_category_item);
		Host.close(s);
		Host.click(menu, R.id.user_img);
		SettingUser again = Host.next(menu, SettingUser.class);
		assertEquals("老司机", row(again, R.id.setting_user_item));
		assertEquals(car, row(again, R.id.setting_driver_category_item));
		assertEquals(next, row(again, R.id.setting_tel_item));
		JsonObject info = Host.call(UserBean.token, "user/info");
		assertEquals("老司机", info.get("nick_name").getAsString());
		assertEquals(car, info.get("model_name").getAsString());
		// The new number is checked with the backend's mobile lookup, called without a token.
		assertEquals(1, Host.call(null, "system/verifymobile", "mn", next).get("code").getAsInt());
	}
}
