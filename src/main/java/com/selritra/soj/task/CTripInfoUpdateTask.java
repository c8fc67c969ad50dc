/*
 * Copies a car group's trip data into the locally saved CTripLocalRecord and marks it joined.
 * updateCTripInfo only unwraps the JSON; updateCTripInfo2 loads the record through ConfigAdo,
 * overwrites the trip fields and saves it back.
 */
package com.selritra.soj.task;

import android.content.Context;

import com.selritra.common.bean.ctrip.CTripGroupBean;
import com.selritra.common.bean.ctrip.CTripGroupJson;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.localado.ConfigAdo;

/**
 * 把车队资料写入本地车队记录：所在车队、行程起终点与时间。
 */
public class CTripInfoUpdateTask {

	public static void updateCTripInfo(CTripGroupJson json, Context context) {
		// A null response or null data leaves the saved record untouched.
		if (json != null && json.data != null)
			updateCTripInfo2(json.data, context);
	}

	public static void updateCTripInfo2(CTripGroupBean bean, Context context) {
		if (bean == null)
			return;
		// Read, change, write: fields not set below keep their saved values.
		CTripLocalRecord record = ConfigAdo.getCTripRecord(context);
		record.group_data = bean;
		record.is_join = 1;
		record.starttime = bean.start_date;
		record.endtime = bean.end_date;
		record.start_lat = bean.start_lat;
		record.start_lng = bean.start_lng;
		record.dest_lat = bean.dest_lat;
		record.dest_lng = bean.dest_lng;
		// The user's own start and end points are reset to the group's start and destination;
		// self_start_loc and self_end_loc must already be non-null.
		record.self_start_loc.lat = bean.start_lat;
		record.self_start_loc.lng = bean.start_lng;
		record.self_end_loc.lat = bean.dest_lat;
		record.self_end_loc.lng = bean.dest_lng;
		record.start_desc = bean.start_desc;
		record.dest_desc = bean.dest_desc;
		// Persisted as the string form produced by toString.
		ConfigAdo.saveCTripRecord(context, record.toString());
	}
}
