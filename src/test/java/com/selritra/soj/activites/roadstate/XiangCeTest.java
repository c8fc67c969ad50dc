/*
 * Builds an album for one account: a question and a show posted through the backend, and a road
 * report with one picture posted through RoadStateAdo. A comment from a second account is added to
 * that report. XiangCeActivityV108 must list three entries, and the road entry's first picture
 * must open PictureViewActivity with a one-item list built from the stored file URL. The album's
 * head_more then opens RoadStateRelationActivity, which must list that comment.
 */
package com.selritra.soj.activites.roadstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.selritra.common.ado.ImgAdo;
import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.road.RoadStateRelationJson;
import com.selritra.common.bean.usercneter.MyMemoryBean;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.MainMenu;
import com.selritra.soj.adapter.RoadStateRelationAdapter;
import com.selritra.soj.adapter.XiangceListAdapterV108;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import replacement.host.Host;
import replacement.host.HostTest;

/** The poster's album lists a report, a question and a show; "related to me" lists the other account's comment. */
public class XiangCeTest extends HostTest {

	@Test
	public void albumAndRelatedToMe() throws Exception {
		Host.Account me = Host.account("13900000101", "secret1");
		me.call("answer/addquestion", "title", "雨刮器怎么换", "content", "求教");
		me.call("myshow/add", "title", "新车", "content", "提车了");
		MainMenu menu = Host.login(me.mn, "secret1");
		// The report's picture is a 40×40 PNG written to external storage.
		File png = new File(Environment.getExternalStorageDirectory(), "road.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		LocateBaseInfo at = new LocateBaseInfo();
		at.lat = 22.54;
		at.lng = 114.05;
		at.city = "深圳市";
		at.street = "深南大道";
		// The report is posted through RoadStateAdo with the PNG path, and its id is kept for the
		// other account's comment.
		int id = new RoadStateAdo(menu).reportRoadState(1, 2, at, "深南大道拥堵", null, 0, 0, png.getPath()).data.reportid;
		Host.account("13900000102", "secret2").call("trafficereport/discuss", "reportid", "" + id, "content", "绕行滨海大道");
		Host.click(menu, R.id.main_four_layout);
		Host.click(menu, R.id.xiangce_item);
		XiangCeActivityV108 album = Host.next(menu, XiangCeActivityV108.class);
		ListView list = album.findViewById(R.id.list);
		XiangceListAdapterV108 rows = (XiangceListAdapterV108) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(Host.pump(() -> rows.getCount() == 3));
		// A TreeSet sorts the datatypes, so its string is ascending whatever order the album uses.
		Set<Integer> types = new TreeSet<Integer>();
		int road = 0;
		for (int i = 0; i < 3; i++) {
			types.add(((MyMemoryBean) rows.getItem(i)).datatype);
			// The entry with datatype 80 is taken as the road report whose picture is opened.
			if (((MyMemoryBean) rows.getItem(i)).datatype == 80) road = i;
		}
		assertEquals("[16, 70, 80]", types.toString());
		ViewGroup pics = rows.getView(road, null, list).findViewById(R.id.pics);
		pics.getChildAt(0).performClick();
		PictureViewActivity viewer = Host.next(album, PictureViewActivity.class);
		PictureModal shown = (PictureModal) viewer.getIntent().getSerializableExtra("galleryList");
		String url = ((MyMemoryBean) rows.getItem(road)).file_ld.get(0).fileurl;
		// The viewer's list must hold exactly the path ImgAdo.getRoadStateFile gives for the
		// entry's first file URL with argument 1.
		assertEquals(Collections.singletonList(ImgAdo.getRoadStateFile(album, url, 1)), shown.getList());
		Host.close(viewer);

		Host.click(album, R.id.head_more);
		RoadStateRelationActivity related = Host.next(album, RoadStateRelationActivity.class);
		ListView rl = related.findViewById(R.id.list);
		RoadStateRelationAdapter comments = (RoadStateRelationAdapter) ((HeaderViewListAdapter) rl.getAdapter()).getWrappedAdapter();
		assertTrue(Host.pump(() -> comments.getCount() == 1));
		// The single related entry is the second account's comment on the report.
		assertEquals("绕行滨海大道", ((RoadStateRelationJson) comments.getItem(0)).content);
	}
}
