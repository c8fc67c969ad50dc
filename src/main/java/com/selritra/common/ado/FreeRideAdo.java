/*
 * Builds query strings for the server's carride pages and turns each reply into a JSON bean
 * through Common's get or post helpers, using the Context given at construction. Posting a route
 * also stores it in the local DBLocate table, but only when the reply code is 0. The two paged
 * listings share one private query and differ only in the is_flag value they send, 1 or 2.
 */
package com.selritra.common.ado;

import android.content.Context;

import com.selritra.common.bean.LocateInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.json.RideUserJson;
import com.selritra.common.db.DBLocate;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;

public class FreeRideAdo {
	Context context = null;

	public FreeRideAdo(Context _context) {
		this.context = _context;
	}

	/**
	 * Sends carry_line_id and is_valid to carride/mainride with a GET, and returns whatever bean
	 * Common.getJsonBean hands back, cast to BaseJson.
	 */
	public BaseJson ChangeState(int carryLineId, int isValid) {
		BaseJson jsonBean = new BaseJson();
		String pageName = "carride/mainride";
		String params = "carry_line_id=" + carryLineId + "&is_valid=" + isValid;
		jsonBean = (BaseJson) Common.getJsonBean(context, pageName, params,
				jsonBean);

		return jsonBean;
	}

	public RideUserJson Post(String start_lng, String start_lat,
			String start_province, String start_city, String start_district,
			String start_street, String start_street_number, String dest_lng,
			String dest_lat, String dest_province, String dest_city,
			String dest_district, String dest_street,
			String dest_street_number, int lineId, int is_ride, int start_date) {
		RideUserJson jsonBean = new RideUserJson();
		String pageName = "carride/ride";

		// Place names are URL-encoded, but coordinates and ints are appended raw, so the lng and
		// lat strings must already be URL-safe. For example, lineId 5 ends the string with
		// "&lineid=5".
		String params = "start_lng=" + start_lng + "&start_lat=" + start_lat
				+ "&start_province="
				+ HttpUtil.UrlEncode(start_province) + "&start_city="
				+ HttpUtil.UrlEncode(start_city) + "&start_district="
				+ HttpUtil.UrlEncode(start_district) + "&start_street="
				+ HttpUtil.UrlEncode(start_street) + "&start_street_number="
				+ HttpUtil.UrlEncode(start_street_number) + "&dest_lng="
				+ dest_lng + "&dest_lat=" + dest_lat + "&dest_province="
				+ HttpUtil.UrlEncode(dest_province) + "&dest_city="
				+ HttpUtil.UrlEncode(dest_city) + "&dest_district="
				+ HttpUtil.UrlEncode(dest_district) + "&dest_street="
				+ HttpUtil.UrlEncode(dest_street) + "&dest_street_number="
				+ HttpUtil.UrlEncode(dest_street_number)
				+ "&is_ride=" + is_ride + "&start_date=" + start_date
				+ "&lineid=" + lineId;

		jsonBean = (RideUserJson) Common.postJsonBean(context, pageName,
				params, jsonBean);
		// A nonzero code returns the server reply as is and skips the local insert.
		if (jsonBean.code != 0) {
			return jsonBean;
		}

		// Remember the posted route locally under the line id returned by the server
		LocateInfo info = new LocateInfo();
		info.lineid = jsonBean.carry_line_id;
		info.start_lat = start_lat;
		info.start_lng = start_lng;
		// The address parts are joined with single spaces, so a null part shows up as the text
		// "null" through Java string concatenation.
		info.start_locate = start_province + " " + start_city + " "
				+ start_district + " " + start_street + " "
				+ start_street_number;

		info.dest_lat = dest_lat;
		info.dest_lng = dest_lng;
		info.dest_locate = dest_province + " " + dest_city + " " + dest_district
				+ " " + dest_street + " " + dest_street_number;

		// Only a route the server accepted gets here, so the line id is the server's.
		DBLocate db = new DBLocate(context);
		db.Insert(info);
		return jsonBean;
	}

	public RideUserJson QueryByLineId(int carryLineId) {
		RideUserJson jsonBean = new RideUserJson();
		String pageName = "carride/ride";
		// This uses the same carride/ride page as Post, but with a GET that sends only the line
		// id.
		String params = "carry_line_id=" + carryLineId;
		jsonBean = (RideUserJson) Common.getJsonBean(context, pageName, params,
				jsonBean);

		return jsonBean;

	}

	/**
	 * ListByFirist and ListByHis both call this, and is_flag decides which listing the server
	 * returns.
	 */
	private RideUserJson List(int is_ride, int is_flag, int page_size,
			int page_cur) {
		RideUserJson jsonBean = new RideUserJson();
		String pageName = "carride/queryride";
		String params = "is_ride=" + is_ride + "&is_flag=" + is_flag
				+ "&page_size=" + page_size + "&page_cur=" + page_cur;
		jsonBean = (RideUserJson) Common.getJsonBean(context, pageName, params,
				jsonBean);

		return jsonBean;

	}

	public RideUserJson ListByNoMatch() {
		RideUserJson jsonBean = new RideUserJson();
		String pageName = "carride/queryline";
		// The parameter string is empty, so this request sends no filter at all.
		jsonBean = (RideUserJson) Common.getJsonBean(context, pageName, "",
				jsonBean);

		return jsonBean;

	}

	public RideUserJson ListByReq() {
		RideUserJson jsonBean = new RideUserJson();
		String pageName = "carride/querywaitup";
		jsonBean = (RideUserJson) Common.getJsonBean(context, pageName, "",
				jsonBean);

		return jsonBean;

	}

	public RideUserJson ListByFirist(int is_ride, int page_size, int page_cur) {
		// Uses is_flag 1. For example, is_ride 0 with page_size 10 and page_cur 2 yields
		// "is_ride=0&is_flag=1&page_size=10&page_cur=2".
		return List(is_ride, 1, page_size, page_cur);

	}

	public RideUserJson ListByHis(int is_ride, int page_size, int page_cur) {
		// Uses is_flag 2 with the same paging parameters as ListByFirist.
		return List(is_ride, 2, page_size, page_cur);

	}

}
