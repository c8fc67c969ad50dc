/*
 * Wraps the server calls for convoys, trip following, nearby users and travel notes, and returns
 * each reply as a typed bean. Most methods check their input first, build an endpoint name and a
 * parameter string or map, and pass them to Common.getJsonBean, postJsonBean or postFileJsonBean
 * together with a fresh bean of the expected type. The join, confirm, exit, kick, finish and
 * disband operations do not use HTTP: they fill a message object with a message-type string and
 * the sender id from UserBean.uid and send it through CIMPushManager. A failed local check sets
 * code to 1 with a user-facing message and skips the network call. The only shared state is the
 * Context, which is passed on to every network call.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvanix.cim.client.android.CIMPushManager;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.ctrip.CTripGroupInfo;
import com.selritra.common.bean.ctrip.CTripGroupItemJson;
import com.selritra.common.bean.ctrip.CTripGroupJson;
import com.selritra.common.bean.ctrip.CTripNearPersonJson;
import com.selritra.common.bean.ctrip.CTripNoteDetailsDiscussJson;
import com.selritra.common.bean.ctrip.CTripNotifyJson;
import com.selritra.common.bean.ctrip.CTripRecommendCarFriendJson;
import com.selritra.common.bean.ctrip.CTripRecommendCountJson;
import com.selritra.common.bean.ctrip.CTripRecommendMotorcadeJson;
import com.selritra.common.bean.ctrip.CTripRecordJson;
import com.selritra.common.bean.ctrip.CTripTravelNoteBean;
import com.selritra.common.bean.ctrip.CTripTravelNoteJson;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.road.RoadStateDiscussJson;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 车队,跟车相关数据接口
 */
public class CTripAdo {

	/**
	 * Set once by the constructor and passed to every Common and CIMPushManager call, so the
	 * instance must be built with a usable Context before any request.
	 */
	Context context;

	public CTripAdo(Context _context) {
		context = _context;
	}

	/**
	 * 发布线路，跟车
	 */
	public CTripRecordJson createLine(LocateBaseInfo start, LocateBaseInfo dest, int start_time, int end_time,
			String startDesc, String destDesc, int isAutoJoin, List<MapCoordInfo> latLngList) {
		// Starts as an empty bean so that a failed check can return it directly; on the network
		// path it is replaced by the bean that Common returns.
		CTripRecordJson jsonBean = new CTripRecordJson();
		// Coordinates must be strictly positive, so a location with lng -73.5 or lat 0.0 is
		// treated as not chosen and nothing is sent.
		if (start == null || start.lat <= 0 || start.lng <= 0) {
			jsonBean.code = 1;
			jsonBean.msg = "请选择起始地";
		} else if (dest == null || dest.lat <= 0 || dest.lng <= 0) {
			jsonBean.code = 1;
			jsonBean.msg = "请选择目的地";
		} else if (start_time <= 0) {
			jsonBean.code = 1;
			jsonBean.msg = "请选择出发时间";
		} else if (end_time <= 0) {
			jsonBean.code = 1;
			jsonBean.msg = "请选择结束时间";
		} else if (latLngList == null || latLngList.size() <= 0) {
			jsonBean.code = 1;
			jsonBean.msg = "路径规划失败，请重新选择起点终点重试";
		} else {
			String pageName = "ctrip/join";
			StringBuffer sb = new StringBuffer();
			// Twenty placeholders appear in a fixed order, and the argument list of the format
			// call below must follow the same order and types (%f for doubles, %d for ints, %s for
			// encoded strings).
			sb.append("start_lng=%f&");
			sb.append("start_lat=%f&");
			sb.append("start_province=%s&");
			sb.append("start_city=%s&");
			sb.append("start_district=%s&");
			sb.append("start_street=%s&");
			sb.append("start_street_number=%s&");
			sb.append("dest_lng=%f&");
			sb.append("dest_lat=%f&");
			sb.append("dest_province=%s&");
			sb.append("dest_city=%s&");
			sb.append("dest_district=%s&");
			sb.append("dest_street=%s&");
			sb.append("dest_street_number=%s&");
			sb.append("start_date=%d&");
			sb.append("end_date=%d&");
			sb.append("start_desc=%s&");
			sb.append("dest_desc=%s&");
			sb.append("is_join=%d&");
			sb.append("lines_data=%s");
			// Locale.US makes %f write a decimal point, so 116.4 is sent as 116.400000 even on a
			// device whose locale uses a comma. Text fields are URL-encoded one by one because
			// they are joined into a single form string with & separators.
			String params = String.format(Locale.US, sb.toString(), start.lng, start.lat, HttpUtil.UrlEncode(start.province),
					HttpUtil.UrlEncode(start.city), HttpUtil.UrlEncode(start.district),
					HttpUtil.UrlEncode(start.street), HttpUtil.UrlEncode(start.street_number), dest.lng, dest.lat,
					HttpUtil.UrlEncode(dest.province), HttpUtil.UrlEncode(dest.city),
					HttpUtil.UrlEncode(dest.district), HttpUtil.UrlEncode(dest.street),
					HttpUtil.UrlEncode(dest.street_number), start_time, end_time, HttpUtil.UrlEncode(startDesc),
					HttpUtil.UrlEncode(destDesc), isAutoJoin, BaiduAdo.parseLLList(latLngList));
			// The form string is sent by POST, unlike the detail and list lookups in this class,
			// which use getJsonBean.
			jsonBean = Common.postJsonBean(context, pageName, params, jsonBean);
		}
		return jsonBean;
	}

	/**
	 * 获取车队详情
	 */
	public CTripGroupJson getCTripGroupDetails(int groupId) {
		CTripGroupJson jsonBean = new CTripGroupJson();

		String pageName = "ctrip/procinfo";
		String params = "";
		// The request always carries group_id, including the value 0 when no group is given.
		if (groupId != 0) {
			params = "group_id=" + groupId;
		} else {
			params = "group_id=0";
		}
		jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * 车队中获取成员详情
	 */
	public CTripRecommendCarFriendJson getCTripUserDetails(int ctripId, int userId) {
		CTripRecommendCarFriendJson jsonBean = new CTripRecommendCarFriendJson();

		String pageName = "ctrip/memberinfo";
		// Asks for one member's details within a specific trip, so both ids are sent.
		String params = "ctrip_id=" + ctripId + "&user_id=" + userId;
		jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * 车队,获取提醒人信息
	 */
	public CTripNotifyJson getCTripUserNofityInfo(int userId) {
		CTripNotifyJson jsonBean = new CTripNotifyJson();

		// Uses the same memberinfo endpoint as getCTripUserDetails but sends only user_id, and the
		// reply is parsed into a CTripNotifyJson.
		String pageName = "ctrip/memberinfo";
		String params = "user_id=" + userId;
		jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * 首页推荐车队接口调用
	 */
	public CTripRecommendMotorcadeJson getRecommendMotorcadeList(int ctripId, int pageSize, int pageCur) {
		CTripRecommendMotorcadeJson jsonBean = new CTripRecommendMotorcadeJson();
		String pageName = "ctrip/recommend";
		// Paging is handled by the server: page_size is the number of rows per page and page_cur
		// is the page to fetch, both passed through unchanged.
		String params = "ctrip_id=" + ctripId + "&page_size=" + pageSize + "&page_cur=" + pageCur;
		jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * 首页推荐车友接口调用
	 */
	public CTripRecommendCarFriendJson getRecommendCarFriendList(int ctripId, int pageSize, int pageCur) {
		CTripRecommendCarFriendJson jsonBean = new CTripRecommendCarFriendJson();
		String pageName = "ctrip/recommendmember";
		String params = "ctrip_id=" + ctripId + "&page_size=" + pageSize + "&page_cur=" + pageCur;
		jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * 地图推荐车队接口调用
	 */
	public CTripRecommendMotorcadeJson getRecommendMotorcadeMap(double lat, double lng, int pageSize, int pageCur) {
		CTripRecommendMotorcadeJson jsonBean = new CTripRecommendMotorcadeJson();
		String pageName = "ctrip/searchproc";
		// The doubles are joined with plain string concatenation, so they use Java's default
		// double-to-string form, for example 39.9 or 1.0E-4, and are not affected by the device
		// locale.
		String params = "lat=" + lat + "&lng=" + lng + "&page_size=" + pageSize + "&page_cur=" + pageCur;
		jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * 地图推荐车友接口调用
	 */
	public CTripRecommendCarFriendJson getRecommendCarFriendMap(double lat, double lng, int pageSize, int pageCur) {
		CTripRecommendCarFriendJson jsonBean = new CTripRecommendCarFriendJson();
		String pageName = "ctrip/searchmember";
		String params = "lat=" + lat + "&lng=" + lng + "&page_size=" + pageSize + "&page_cur=" + pageCur;
		jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * <PRE>
	 * 车队
	 * 1.创建车队
	 * 2.编辑车队
	 * </PRE>
	 */
	public CTripGroupJson createCTripMotorcade(int groupId, String groupImg, String ctripDesc, String groupName,
			int memberNum, String tags, int isAutoJoin, LocateBaseInfo start, LocateBaseInfo dest, int start_time,
			int end_time, String startDesc, String destDesc, List<MapCoordInfo> latLngList) {
		CTripGroupJson jsonBean = new CTripGroupJson();
		String pageName = "ctrip/createproc";
		// Plain fields go into a map and the image goes into a file list, because this endpoint
		// takes a multipart upload through postFileJsonBean.
		Map<String, String> params = new HashMap<String, String>();
		List<File> files = new ArrayList<File>();
		// A groupId of zero or less means a new convoy is being created. In that case an image
		// that exists on disk and a full route are both required before anything is sent.
		if (groupId <= 0) {
			if (TextUtils.isEmpty(groupImg)) {
				jsonBean.code = 1;
				jsonBean.msg = "请选择展示图片！";
				return jsonBean;
			} else {
				File f = new File(groupImg);
				// The image path is checked against local storage. A missing file stops the
				// request here, before the route checks run.
				if (!f.exists()) {
					jsonBean.code = 1;
					jsonBean.msg = "图片不存在！";
					return jsonBean;
				} else {
					files.add(f);

					if (start == null || start.lat <= 0 || start.lng <= 0) {
						jsonBean.code = 1;
						jsonBean.msg = "请选择起始地";
						return jsonBean;
					} else if (dest == null || dest.lat <= 0 || dest.lng <= 0) {
						jsonBean.code = 1;
						jsonBean.msg = "请选择目的地";
						return jsonBean;
					} else if (start_time <= 0) {
						jsonBean.code = 1;
						jsonBean.msg = "请选择出发时间";
						return jsonBean;
					} else if (end_time <= 0) {
						jsonBean.code = 1;
						jsonBean.msg = "请选择结束时间";
						return jsonBean;
					} else if (latLngList == null || latLngList.size() <= 0) {
						jsonBean.code = 1;
						jsonBean.msg = "路径规划失败，请重新选择起点终点重试";
						return jsonBean;
					} else {
						// Numeric values are turned into strings with "" + value, so a lat of 30.5
						// is stored as "30.5".
						params.put("start_lng", "" + start.lng);
						params.put("start_lat", "" + start.lat);
						params.put("start_province", start.province);
						params.put("start_city", start.city);
						params.put("start_district", start.district);
						params.put("start_street", start.street);
						params.put("start_street_number", start.street_number);
						params.put("dest_lng", "" + dest.lng);
						params.put("dest_lat", "" + dest.lat);
						params.put("dest_province", dest.province);
						params.put("dest_city", dest.city);
						params.put("dest_district", dest.district);
						params.put("dest_street", dest.street);
						params.put("dest_street_number", dest.street_number);
						params.put("start_date", "" + start_time);
						params.put("end_date", "" + end_time);
						params.put("start_desc", startDesc);
						params.put("dest_desc", destDesc);
						params.put("lines_data", "" + BaiduAdo.parseLLList(latLngList));
					}
				}
			}
		} else {
			// When an existing convoy is edited, a null groupImg keeps the current picture and no
			// file is attached. An empty string is rejected, and a non-empty path must point to an
			// existing file.
			if (groupImg != null) {
				if (TextUtils.isEmpty(groupImg)) {
					jsonBean.code = 1;
					jsonBean.msg = "请选择展示图片！";
					return jsonBean;
				} else {
					File f = new File(groupImg);
					if (!f.exists()) {
						jsonBean.code = 1;
						jsonBean.msg = "图片不存在！";
						return jsonBean;
					} else {
						files.add(f);
					}
				}
			}
			{
				// On the edit path, every location and route field is sent empty and only the
				// start and end times are taken from the arguments, so the start, dest and
				// latLngList arguments are not used when editing.
				params.put("start_lng", "");
				params.put("start_lat", "");
				params.put("start_province", HttpUtil.UrlEncode(""));
				params.put("start_city", HttpUtil.UrlEncode(""));
				params.put("start_district", HttpUtil.UrlEncode(""));
				params.put("start_street", HttpUtil.UrlEncode(""));
				params.put("start_street_number", HttpUtil.UrlEncode(""));
				params.put("dest_lng", "");
				params.put("dest_lat", "");
				params.put("dest_province", HttpUtil.UrlEncode(""));
				params.put("dest_city", HttpUtil.UrlEncode(""));
				params.put("dest_district", HttpUtil.UrlEncode(""));
				params.put("dest_street", HttpUtil.UrlEncode(""));
				params.put("dest_street_number", HttpUtil.UrlEncode(""));
				params.put("start_date", "" + start_time);
				params.put("end_date", "" + end_time);
				params.put("start_desc", HttpUtil.UrlEncode(""));
				params.put("dest_desc", HttpUtil.UrlEncode(""));
				params.put("lines_data", "");
			}
		}
		// group_id is added only for edits, which keeps a create request without the key.
		if (groupId > 0) {
			params.put("group_id", "" + groupId);
		}
		// These fields are sent on both the create and the edit path. The uploaded image goes
		// under the form field name "file".
		params.put("bjoin", "" + isAutoJoin);
		params.put("group_name", groupName);
		params.put("member_num", "" + memberNum);
		params.put("tags", tags);
		params.put("group_desc", ctripDesc);

		jsonBean = Common.postFileJsonBean(context, pageName, params, files, jsonBean, "file");

		return jsonBean;
	}

	/**
	 * 跟车上报最新经纬度
	 */
	public CTripGroupInfo ctripPostNewestPosition(double lat, double lng, String province, String city,
			String district, String street, String street_number) {
		CTripGroupInfo jsonBean = new CTripGroupInfo();
		String pageName = "ctrip/locate";
		// The location text fields are URL-encoded because they are joined into a single form
		// string. Lat and lng are concatenated as raw doubles.
		String params = "lat=" + lat + "&lng=" + lng + "&province=" + HttpUtil.UrlEncode(province) + "&city="
				+ HttpUtil.UrlEncode(city) + "&district=" + HttpUtil.UrlEncode(district) + "&street="
				+ HttpUtil.UrlEncode(street) + "&street_number=" + HttpUtil.UrlEncode(street_number);
		jsonBean = Common.postJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * 跟车自动加入车队
	 */
	public CTripGroupJson ctripAutoJoinMotorcade() {
		CTripGroupJson jsonBean = new CTripGroupJson();
		String pageName = "ctrip/autojoin";
		String params = "";
		// Both this call and getCTripRecommendCount send an empty parameter string, so the server
		// works out the user from the session that Common sends.
		jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * 获取跟车的推荐数据量
	 */
	public CTripRecommendCountJson getCTripRecommendCount() {
		CTripRecommendCountJson jsonBean = new CTripRecommendCountJson();
		String pageName = "ctrip/recomm";
		String params = "";
		jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * 加入车队
	 */
	public CTripGroupInfo joinMotorcade(int groupId) {
		CTripGroupInfo info = new CTripGroupInfo();
		// The message-type string selects the operation on the push channel. suid is read from the
		// static UserBean.uid, so a user should be logged in before this call.
		info.mt = "6001";
		info.suid = UserBean.uid;
		info.group_id = groupId;
		CIMPushManager.getInstance().sendRequest(context, info);
		// Returns the request object that was sent, not a parsed server reply. Any outcome has to
		// arrive later through the push channel.
		return info;
	}

	/**
	 * 确定加入车队
	 */
	public CTripGroupInfo confirmJoinMotorcade(int groupId, int joinUserId, int operate) {
		CTripGroupInfo info = new CTripGroupInfo();
		info.mt = "60021";
		info.suid = UserBean.uid;
		info.ruid = joinUserId;
		info.group_id = groupId;
		// The operate value is carried as text in the msg field, for example operate 1 becomes
		// "1".
		info.msg = "" + operate;
		CIMPushManager.getInstance().sendRequest(context, info);
		return info;
	}

	/**
	 * 成员退出车队
	 */
	public CTripGroupInfo exitMotorcade(int groupId) {
		CTripGroupInfo info = new CTripGroupInfo();
		info.mt = "6004";
		info.suid = UserBean.uid;
		info.group_id = groupId;
		CIMPushManager.getInstance().sendRequest(context, info);
		return info;
	}

	/**
	 * 管理员踢除车队成员
	 */
	public CTripGroupInfo kickMotorcadeMember(int groupId, int kickUserId) {
		CTripGroupInfo info = new CTripGroupInfo();
		// A zero group or user id sets an error and sends nothing. The returned info then has code
		// 1 and no message type.
		if (groupId == 0 || kickUserId == 0) {
			info.code = 1;
			info.msg = "踢除用户失败，请稍后重试";
		} else {
			info.mt = "6003";
			info.suid = UserBean.uid;
			info.ruid = kickUserId;
			info.group_id = groupId;
			CIMPushManager.getInstance().sendRequest(context, info);
		}
		return info;
	}

	/**
	 * 完结跟车
	 */
	public BaseMsgInfo finishCTrip() {
		BaseMsgInfo info = new BaseMsgInfo();
		// No group id is set here, only the sender. That is why this uses a plain BaseMsgInfo
		// instead of CTripGroupInfo.
		info.mt = "6006";
		info.suid = UserBean.uid;
		CIMPushManager.getInstance().sendRequest(context, info);
		return info;
	}

	/**
	 * 车队, 解散车队
	 */
	public CTripGroupInfo disbandMotorcade(int groupId) {
		CTripGroupInfo info = new CTripGroupInfo();
		info.mt = "6005";
		info.suid = UserBean.uid;
		info.group_id = groupId;
		CIMPushManager.getInstance().sendRequest(context, info);
		return info;
	}

	/**
	 * 获取车队或车友列表
	 * 
	 * @param type
	 *            车友或车队
	 */
	public CTripGroupItemJson getCarGroupListByType(int type, String province, String city, int page_size, int page_cur) {
		CTripGroupItemJson jsonBean = new CTripGroupItemJson();
		String pageName = "ctrip/portal";
		StringBuffer sb = new StringBuffer();
		sb.append("type=%d&");
		sb.append("province=%s&");
		sb.append("city=%s&");
		sb.append("page_size=%d&");
		sb.append("page_cur=%d");
		// The format call has no Locale argument, but the pattern contains only %d and %s.
		// Province and city are encoded before they are inserted.
		String params = String.format(sb.toString(), type, HttpUtil.UrlEncode(province), HttpUtil.UrlEncode(city),
				page_size, page_cur);
		jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * 按关键字搜索车队或用户列表
	 * 
	 * @param type
	 *            用户或车队
	 */
	public CTripGroupItemJson getCarGroupListByKey(int type, String key, int page_size, int page_cur) {
		CTripGroupItemJson jsonBean = new CTripGroupItemJson();
		String pageName = "ctrip/portalsearch";
		StringBuffer sb = new StringBuffer();
		sb.append("type=%d&");
		sb.append("key=%s&");
		sb.append("page_size=%d&");
		sb.append("page_cur=%d");
		// The search key is URL-encoded so that spaces and non-ASCII text survive inside the query
		// string.
		String params = String.format(sb.toString(), type, HttpUtil.UrlEncode(key), page_size, page_cur);
		jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * 获取周围的人
	 * 
	 * @param limit
	 *            获取附近人数
	 */
	public CTripNearPersonJson getNearPersonsList(String province, String city, LocateBaseInfo locate, int limit) {
		CTripNearPersonJson jsonBean = new CTripNearPersonJson();
		String pageName = "ctrip/nearuser";
		StringBuffer sb = new StringBuffer();
		sb.append("province=%s&");
		sb.append("city=%s&");
		sb.append("lng=%f&");
		sb.append("lat=%f&");
		sb.append("limit=%d");
		String params = String.format(Locale.US, sb.toString(), HttpUtil.UrlEncode(province), HttpUtil.UrlEncode(city),
				locate != null ? locate.lng : 0.0, locate != null ? locate.lat : 0.0, limit);
		jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}

	/**
	 * 添加一条跟车游记
	 * 
	 * @param pics
	 *            游记图片的文件路径
	 */
	public BaseJson commitNoteMessages(LocateBaseInfo locate, int groupid, String content, String... pics) {
		BaseJson jsonBean = new BaseJson();
		// Uses the same positive-coordinate rule as the route checks. The error text goes into
		// msg_err, which is a different field from the msg used by the convoy methods.
		if (locate == null || locate.lat <= 0 || locate.lng <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "游记提交,当前位置信息有误，无法发送";
			Log.e("tripnote", "note commit, locate msg is error ");
		} else {
			List<File> files = new ArrayList<File>();
			if (pics != null && pics.length > 0) {
				// Pictures are checked in order, and the first missing one stops the whole
				// submission. If pics[1] is missing, the message reads 选择第2张图片不存在！ because the
				// index is counted from 1.
				for (int i = 0; i < pics.length; i++) {
					File f = new File(pics[i]);
					if (f.exists()) {
						files.add(f);
					} else {
						jsonBean.code = 1;
						jsonBean.msg_err = "选择第" + (i + 1) + "张图片不存在！";
						Log.e("tripnote", "note pic_err " + (i + 1));
						return jsonBean;
					}
				}
			}

			String pageName = "ctrip/addtravelnote";
			Map<String, String> params = new HashMap<String, String>();
			params.put("lng", "" + locate.lng);
			params.put("lat", "" + locate.lat);
			// The location label is built by joining city, district and street with no separator.
			params.put("locate", locate.city + locate.district + locate.street);
			params.put("group_id", "" + groupid);
			params.put("content", content);

			// The travel-note pictures are uploaded under the field name "file", the same as the
			// convoy image. An empty pics list still posts the text fields with no files.
			jsonBean = Common.postFileJsonBean(context, pageName, params, files, jsonBean, "file");
		}
		return jsonBean;
	}

	/**
	 * 获取指定游记详情
	 * 
	 * @param noteid
	 *            游记id
	 */
	public CTripTravelNoteBean getNoteDetails(int noteid) {
		CTripTravelNoteJson jsonBean = new CTripTravelNoteJson();
		// Returns only the first note in the reply's data list. The result is null when noteid is
		// 0 or less, when the reply is null, or when the data list is empty.
		CTripTravelNoteBean bean = null;
		if (noteid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "游记的Id不能为空";
		} else {
			String pageName = "ctrip/travelnotedetail";
			String params = "noteid=" + noteid;
			jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
			if (jsonBean != null) {
				if (jsonBean.data != null && jsonBean.data.size() > 0) {
					bean = jsonBean.data.get(0);
				}
			}
		}
		return bean;
	}

	/**
	 * 获取游记评论列表
	 * 
	 * @param noteid
	 *            游记id
	 */
	public CTripNoteDetailsDiscussJson getNoteDiscussList(int noteid, int page_size, int page_cur) {
		CTripNoteDetailsDiscussJson jsonBean = new CTripNoteDetailsDiscussJson();
		if (noteid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "游记的Id不能为空";
		} else {
			String pageName = "ctrip/travelnotediscusslist";
			StringBuffer sb = new StringBuffer();
			sb.append("noteid=%d&");
			sb.append("page_size=%d&");
			sb.append("page_cur=%d");
			// Only %d placeholders are used, so the default locale does not change how the query
			// is formatted.
			String params = String.format(sb.toString(), noteid, page_size, page_cur);
			jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
		}
		return jsonBean;
	}

	/**
	 * 点赞游记
	 * 
	 * @param noteid
	 *            游记Id
	 */
	public BaseJson pressLikeForNotes(int noteid) {

		BaseJson jsonBean = new BaseJson();
		if (noteid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "点赞的路况Id不能为空";
		} else {
			String pageName = "ctrip/travelnotepress";
			String params = "noteid=" + noteid;
			// Likes are sent as a POST with only the note id; any per-user limit is decided by the
			// server.
			jsonBean = Common.postJsonBean(context, pageName, params, jsonBean);
		}
		return jsonBean;
	}

	/**
	 * 对游记评论
	 * 
	 * @param noteid
	 *            游记Id
	 * @param content
	 *            评论内容
	 * @param discussid
	 *            评论引用的评论Id
	 */
	public RoadStateDiscussJson writeCommentForNotes(int noteid, String content, int discussid) {

		RoadStateDiscussJson jsonBean = new RoadStateDiscussJson();
		if (noteid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "游记的Id不能为空";
		} else if (TextUtils.isEmpty(content)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "游记评论内容不能为空";
		} else {
			String pageName = "ctrip/travelnotediscuss";
			StringBuffer sb = new StringBuffer();
			sb.append("noteid=%s&");
			sb.append("content=%s&");
			sb.append("discussid=%s");
			// The two ids are turned into strings to match the %s placeholders. A discussid of 0
			// is sent as "0", which refers to no quoted comment.
			String params = String.format(sb.toString(), noteid + "", HttpUtil.UrlEncode(content), discussid + "");
			jsonBean = Common.postJsonBean(context, pageName, params, jsonBean);
		}
		return jsonBean;
	}

}
