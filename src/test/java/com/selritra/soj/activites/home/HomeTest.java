/*
 * Logs in with two accounts on record and checks the home tab. It expects a count text that
 * mentions 2, a banner view tagged with its url whose picture loads as a 320-pixel-wide bitmap, a
 * banner tap that opens SettingDiscountPage with that url, and a mail tile that opens
 * NoticeCenterActivity.
 */
package com.selritra.soj.activites.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.soj.R;
import com.selritra.soj.activites.notifycenter.NoticeCenterActivity;

import org.junit.Test;

import replacement.host.Host;
import replacement.host.HostTest;

/** The home tab's online count, operator banner and tiles. */
public class HomeTest extends HostTest {
	@Test
	public void homeShowsCountBannerAndOpensTiles() throws Exception {
		Host.account("13900000051", "secret1");
		// The second account is there so that the count includes two users.
		Host.account("13900000052", "secret2");
		MainMenu menu = Host.login("13900000051", "secret1");
		TextView count = menu.findViewById(R.id.location_right_text);
		assertTrue(Host.pump(() -> count.getText().toString().contains("今日有 2 位车主")));
		String url = "http://example.com/soj/festival.html";
		View[] banner = new View[1];
		// The banner is found by its tag, which is the url; the one-element array lets the lambda
		// hand the found view out.
		assertTrue(Host.pump(() -> (banner[0] = menu.findViewById(R.id.main_page).findViewWithTag(url)) != null));
		assertTrue(Host.pump(() -> ((ImageView) banner[0]).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) banner[0]).getDrawable()).getBitmap().getWidth() == 320)); // the operator's picture
		banner[0].performClick();
		assertEquals(url, Host.next(menu, SettingDiscountPage.class).getIntent().getStringExtra("url"));
		Host.click(menu, R.id.email_layout);
		Host.next(menu, NoticeCenterActivity.class);
	}
}
