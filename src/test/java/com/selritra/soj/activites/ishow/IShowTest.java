/*
 * The poster logs in, waits for an address and posts text with a gallery image through
 * IShowCommitActivity. The other account then finds the post through the backend API, likes it and
 * comments on it. After a refresh the first row must show one like and one comment. Deleting it
 * through the row's confirm dialog empties the list, and the backend then answers 404 for the
 * list.
 */
package com.selritra.soj.activites.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.MainMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.host.Host;
import replacement.host.HostTest;

/** Post an iShow with a picture, the other account likes and comments it, the poster deletes it. */
public class IShowTest extends HostTest {

	@Test
	public void postLikeCommentDelete() throws Exception {
		Host.Account other = Host.account("13900002202", "secret2");
		Host.Account me = Host.account("13900002201", "secret1");
		MainMenu menu = Host.login(me.mn, "secret1");
		// Posting starts only after the home screen has filled in an address.
		assertTrue(Host.pump(() -> ((TextView) menu.findViewById(R.id.location_addr)).length() > 0));
		IShowListActivity list = Host.open(IShowListActivity.class, new Intent(Host.app(), IShowListActivity.class));
		Host.click(list, R.id.head_more);
		IShowCommitActivity post = Host.next(list, IShowCommitActivity.class);
		Host.type(post, R.id.ishow_body_edit_data, "新车提回家");
		Host.click(post, R.id.add_img_img);
		// Host.gallery answers the image chooser that the add-image tap opened.
		Host.gallery(post);
		Host.click(post, R.id.head_more);
		assertTrue(Host.pump(post::isFinishing));
		Host.back(post, list);
		ListView rows = list.findViewById(R.id.show_list);
		assertTrue(Host.pump(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount()));

		// The newest post is element 0 of the data array, and it must be the one just made.
		JsonObject show = other.call("myshow/getlist").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("新车提回家", show.get("content").getAsString());
		assertEquals("image", show.getAsJsonArray("file_ld").get(0).getAsJsonObject().get("file_type").getAsString());
		String recid = show.get("recid").getAsString();
		// Like and comment go through the other account's token, and each must answer code 0.
		assertEquals(0, other.call("myshow/press", "recid", recid).get("code").getAsInt());
		assertEquals(0, other.call("myshow/discuss", "recid", recid, "content", "恭喜").get("code").getAsInt());

		// onRefresh is called directly to reload the list after the changes made through the API.
		list.onRefresh();
		View[] row = new View[1];
		// The first data row's view is built from the adapter at the position after the headers,
		// then kept in the array for the checks and the delete tap.
		assertTrue(Host.pump(() -> "1".equals(((TextView) (row[0] = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows)).findViewById(R.id.like)).getText().toString())));
		assertEquals("1", ((TextView) row[0].findViewById(R.id.commenticon)).getText().toString());
		row[0].findViewById(R.id.delete).performClick();
		// Deletion asks first, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.pump(() -> rows.getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount()));
		// With the only post gone, the list endpoint answers code 404.
		assertEquals(404, other.call("myshow/getlist").get("code").getAsInt());
	}
}
