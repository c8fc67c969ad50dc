package com.selritra.soj.activites.common;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.selritra.common.bean.UserBean;
import com.selritra.soj.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import replacement.host.Host;
import replacement.host.HostTest;

/** Another user collected, blacklisted and removed from both in UserDetailsActivity, as the backend keeps it. */
public class UserDetailsTest extends HostTest {

	@Test
	public void collectBlacklistAndRemove() throws Exception {
		Host.Account me = Host.account("13900002401", "secret1"), other = Host.account("13900002402", "secret2");
		other.call("ucenter/info", "nick_name", "乙");
		Host.close(Host.login(me.mn, "secret1"));
		UserDetailsActivity details = Host.open(UserDetailsActivity.class, new Intent(Host.app(), UserDetailsActivity.class)
				.putExtra("user_id", other.uid).putExtra("user_name", "乙"));
		TextView name = details.findViewById(R.id.user_name_text);
		assertTrue(Host.pump(() -> "乙".equals(name.getText().toString()) && details.findViewById(R.id.user_collect).isEnabled()));

		Host.click(details, R.id.user_collect);
		assertTrue(Host.pump(() -> listed("ucenter/favoritelist", other.uid)));
		Host.click(details, R.id.user_joinblacklist);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.pump(() -> listed("ucenter/userblacklist", other.uid)));

		TextView fav = details.findViewById(R.id.user_fav_text), black = details.findViewById(R.id.user_blacklist_text);
		assertTrue(Host.pump(() -> fav.getText().toString().equals(details.getString(R.string.cancelcollection))
				&& black.getText().toString().equals(details.getString(R.string.cancelblacklist))));
		Host.click(details, R.id.user_collect);
		Host.click(details, R.id.user_joinblacklist);
		assertTrue(Host.pump(() -> !listed("ucenter/favoritelist", other.uid) && !listed("ucenter/userblacklist", other.uid)));
	}

	/** Whether the backend lists uid under path for the app's login (a second login would end the app's session). */
	private static boolean listed(String path, int uid) {
		try {
			return Host.call(UserBean.token, path).toString().contains("\"suid\":" + uid + ",");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
