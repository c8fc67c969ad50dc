/*
 * Builds request parameters for a traffic-report web service and hands them to Common, which sends
 * them and returns a typed response bean. Each public method first creates an empty bean of the
 * type it expects and checks its inputs. On bad input it sets code to 1 and msg_err on that bean
 * and returns it without calling Common. Comments, likes, focus changes and tips go through
 * Common.postJsonBean, and the report upload builds a field map plus a file list for
 * Common.postFileJsonBean. The other calls format a query string for Common.getJsonBean. The only
 * shared state is the Context given to the constructor, which is passed into every Common call.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.lukuang.LKBaseRecommendedRoadJson;
import com.selritra.common.bean.lukuang.LuKuangGuangBoDetailsJson;
import com.selritra.common.bean.lukuang.LuKuangListDetailsJson;
import com.selritra.common.bean.lukuang.LuKuangReportJson;
import com.selritra.common.bean.lukuang.LuKuangUserJson;
import com.selritra.common.bean.road.RoadStateComplexJson;
import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.common.bean.road.RoadStateDetailsJson;
import com.selritra.common.bean.road.RoadStateDetailsSingleJson;
import com.selritra.common.bean.road.RoadStateDiscussJson;
import com.selritra.common.bean.road.RoadStateFocusJson;
import com.selritra.common.bean.road.RoadStateMapJson;
import com.selritra.common.bean.road.RoadStateRelations;
import com.selritra.common.bean.road.RoadStateReplyJson;
import com.selritra.common.db.ReverseLocateInfo;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RoadStateAdo {
	/**
	 * Held only so it can be passed into Common's request helpers; nothing else in the class reads
	 * it.
	 */
	Context context = null;
	
	public RoadStateAdo(Context _context) {
		this.context = _context;
	}
	
	/**
	 * Focus list: fixes type to 3 and sends no category, but keeps the caller's favid filter.
	 */
	public LuKuangListDetailsJson getFoucsRoadStateList(int typeval, int favid, int pageCur, int pageSize, double lat, double lng, String province, String city){
		return getRoadStateList(3, typeval, 0, favid, pageCur, pageSize, lat, lng, province, city);
	}
	
	/**
	 * Category list: uses type 2, and the category goes to the server as msgtype.
	 */
	public LuKuangListDetailsJson getCategoryRoadStateList(int typeval, int category, int favid, int pageCur, int pageSize, double lat, double lng, String province, String city){
		return getRoadStateList(2, typeval, category, favid, pageCur, pageSize, lat, lng, province, city);
	}
	
	/**
	 * Hot list: uses type 1 and zeroes both category and favid, so neither filter carries a real
	 * value.
	 */
	public LuKuangListDetailsJson getHotRoadStateList(int typeval, int pageCur, int pageSize, double lat, double lng, String province, String city){
		return getRoadStateList(1, typeval, 0, 0, pageCur, pageSize, lat, lng, province, city);
	}
	
	/**
	 * Shared query for the three list wrappers above. All ten values go into one format string in
	 * order. Province and city are URL-encoded first, so their characters cannot break the &
	 * separated pairs. Example: type 1, typeval 0, page 1 of size 20 and lat 39.9 give
	 * "type=1&typeval=0&msgtype=0&favid=0&page_cur=1&page_size=20&lat=39.900000&...".
	 */
	public LuKuangListDetailsJson getRoadStateList(int type, int typeval, int category, int favid, int pageCur, int pageSize, double lat, double lng, String province, String city) {
		LuKuangListDetailsJson jsonBean = new LuKuangListDetailsJson();
		String pageName = "trafficereport/getlist";
		StringBuffer sb = new StringBuffer();
		sb.append("type=%d&");
		sb.append("typeval=%d&");
		sb.append("msgtype=%d&");
		sb.append("favid=%d&");
		sb.append("page_cur=%d&");
		sb.append("page_size=%d&");
		// %f always prints six decimals, so 39.9 is sent as "39.900000". Locale.US keeps the
		// decimal separator a dot, as lat + "" does.
		sb.append("lat=%f&");
		sb.append("lng=%f&");
		sb.append("province=%s&");
		sb.append("city=%s");
		// The argument order must match the placeholder order above, so a new parameter has to be
		// inserted at the same position in both.
		String params = String.format(Locale.US, sb.toString(), 
				type,
				typeval,
				category,
				favid, 
				pageCur, 
				pageSize, 
				lat, 
				lng,
				HttpUtil.UrlEncode(province),
				HttpUtil.UrlEncode(city)
				);
		LuKuangListDetailsJson response = Common.getJsonBean(context, pageName, params, jsonBean);
		return response;
	}
	
	/**
	 * Fetches one report by id along with the caller's position. It then returns the report_ld
	 * field of the single-item response rather than the wrapper, so callers do not see code or
	 * msg_err from this call.
	 */
	public RoadStateDetails getRoadStateDetails(int reportId, double lat, double lng) {
		RoadStateDetailsSingleJson jsonBean = new RoadStateDetailsSingleJson();
		String pageName = "trafficereport/detail";
		StringBuffer sb = new StringBuffer();
		sb.append("reportid=%d&");
		sb.append("lat=%f&");
		sb.append("lng=%f");
		String params = String.format(Locale.US, sb.toString(), 
				reportId,
				lat, 
				lng 
				);
		RoadStateDetailsSingleJson response = Common.getJsonBean(context, pageName, params, jsonBean);
		return response.report_ld;
	}
	
	/**
	 * Short form that always sends flag 1 and returns the report response typed as BaseJson.
	 */
	public BaseJson reportRoadState(int type, LocateBaseInfo locate, String content, String voicePath, int size, int direction, String... pics){
		return reportRoadState(1, type, locate, content, voicePath, size, direction, pics);
	}
	
	/*
	 * type 路况类别Id
		lng 发布位置经度
		lat 发布位置纬度
		province 省份
		city 城市
		district 小区或者区县
		street 街道地址
		street_number 门牌号
		content 描述
		file 语音和图片文件一起上传
	 */
	public LuKuangReportJson reportRoadState(int flag, int type, LocateBaseInfo locate, String content, String voicePath, int size, int direction, String... pics){
		LuKuangReportJson jsonBean = new LuKuangReportJson();
		// A category of zero or below falls back to 4 instead of rejecting the report.
		if(type <= 0) {
			type = 4;
		}
		// A position is required, with lat and lng both positive. Otherwise the report is refused
		// locally with code 1, before any file is checked.
		if(locate == null || locate.lat <= 0 || locate.lng <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "当前位置信息有误，无法发送";
			return jsonBean;
		}
		// The upload list holds the voice clip first, then the pictures in the order given.
		List<File> files = new ArrayList<File>();
		// An empty or null voicePath means no voice clip. A path that is given but missing on disk
		// aborts the whole report.
		if(!TextUtils.isEmpty(voicePath)) {
			File f = new File(voicePath);
			if(f.exists()) {
				files.add(f);
			} else {
				jsonBean.code = 1;
				jsonBean.msg_err = "选择语音不存在！";
				return jsonBean;
			}
		}

		// Pictures are checked one by one, and the first missing one stops the report. The message
		// counts from 1, so a missing pics[1] is reported as picture 2.
		if(pics != null && pics.length > 0) {
			for(int i=0; i<pics.length; i++) {
				File f = new File(pics[i]);
				if(f.exists()) {
					files.add(f);
				} else {
					jsonBean.code = 1;
					jsonBean.msg_err = "选择第" + (i+1) + "张图片不存在！";
					return jsonBean;
				}
			}
		}
		
		String pageName = "trafficereport/addreport";
		// Unlike the list queries, numbers here become text through + "", so a lat of 39.9 is sent
		// as "39.9". The map values are not URL-encoded here.
		Map<String, String> params = new HashMap<String, String>();
		params.put("flag", flag+"");
		params.put("type", type + "");
		params.put("lng", locate.lng + "");
		params.put("lat", locate.lat + "");
		params.put("province", locate.province);
		params.put("city", locate.city);
		params.put("district", locate.district);
		params.put("street", locate.street);
		params.put("street_number", locate.street_number);
		params.put("content", content);
		params.put("size", size + "");
		params.put("direction", direction + "");

		// Every file travels under the single form field name file.
		LuKuangReportJson response = Common.postFileJsonBean(context, pageName, params, files, jsonBean, "file");
		return response;
	}
	
	/**
	 * Posts a comment on a report. reportId must be positive and content non-empty. Only the
	 * content is URL-encoded, since the id is plain digits.
	 */
	public RoadStateDiscussJson commentRoadState(int reportId, String content){
		RoadStateDiscussJson jsonBean = new RoadStateDiscussJson();
		
		if(reportId <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "评论的路况Id不能为空";
			return jsonBean;
		}
		
		if(TextUtils.isEmpty(content)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "评论内容不能为空";
			return jsonBean;
		}
		
		String pageName = "trafficereport/discuss";
		StringBuffer sb = new StringBuffer();
		sb.append("reportid=%s&");
		sb.append("content=%s");
		String params = String.format(sb.toString(), 
				reportId + "",
				HttpUtil.UrlEncode(content) 
				);
		RoadStateDiscussJson response = Common.postJsonBean(context, pageName, params, jsonBean);
		return response;
	}
	
	/**
	 * Same checks and shape as commentRoadState, but it answers an existing comment, using
	 * discussid and the discussreply endpoint.
	 */
	public RoadStateDiscussJson commentRoadStateComment(int discussid, String content){
		RoadStateDiscussJson jsonBean = new RoadStateDiscussJson();
		
		if(discussid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "评论的路况Id不能为空";
			return jsonBean;
		}
		
		if(TextUtils.isEmpty(content)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "评论内容不能为空";
			return jsonBean;
		}
		
		String pageName = "trafficereport/discussreply";
		StringBuffer sb = new StringBuffer();
		sb.append("discussid=%s&");
		sb.append("content=%s");
		String params = String.format(sb.toString(), 
				discussid + "",
				HttpUtil.UrlEncode(content) 
				);
		RoadStateDiscussJson response = Common.postJsonBean(context, pageName, params, jsonBean);
		return response;
	}
	
	/**
	 * Uses type 1 by default.
	 */
	public BaseJson likeRoadState(int reportid){
		return likeRoadState(reportid, 1);
	}
	
	/**
	 * Ids of zero or below are refused locally; type is passed through unchecked.
	 */
	public BaseJson likeRoadState(int reportid, int type){
		BaseJson jsonBean = new BaseJson();
		if(reportid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "点赞的路况Id不能为空";
			return jsonBean;
		}
		String pageName = "trafficereport/press";
		StringBuffer sb = new StringBuffer();
		sb.append("reportid=%s&");
		sb.append("type=%s");
		String params = String.format(sb.toString(), 
				reportid + "",
				type + "" 
				);
		jsonBean = Common.postJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}
	
	/**
	 * All focused sections are sent in one favlist value. The list must be non-empty, and that
	 * check also keeps parseLocateList away from its empty case.
	 */
	public BaseJson addRoadStateFocus(List<ReverseLocateInfo> list){
		BaseJson jsonBean = new BaseJson();
		if(list == null || list.size() <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "关注路段不能为空";
			return jsonBean;
		}
		String pageName = "trafficereport/addfav";
		StringBuffer sb = new StringBuffer();
		sb.append("favlist=%s");

		// The joined list is URL-encoded as a whole, so its commas and semicolons reach the server
		// inside a single value.
		String params = String.format(sb.toString(), 
				HttpUtil.UrlEncode(parseLocateList(list)) 
				);
		jsonBean = Common.postJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}
	
	/**
	 * Writes each entry as province,city,district,street followed by a semicolon, then cuts off
	 * the last semicolon. Two entries give "p1,c1,d1,s1;p2,c2,d2,s2". An empty list would make the
	 * cut end at -1 and throw, so callers must pass at least one entry.
	 */
	private String parseLocateList(List<ReverseLocateInfo> list) {
		StringBuffer sb = new StringBuffer();
		// 省,市,区,街道; 以分号分隔多个路段
		for(int i=0; i<list.size(); i++) {
			ReverseLocateInfo locate = list.get(i);
			sb.append(locate.province + "," + locate.city + "," + locate.district + "," + locate.street + ";");
		}
		return sb.substring(0, sb.length()-1).toString();
	}
	
	/**
	 * Removes one focused section; favid must be positive.
	 */
	public BaseJson delRoadStateFocus(int favid){
		BaseJson jsonBean = new BaseJson();
		if(favid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "关注路段ID不能为空";
			return jsonBean;
		}
		String pageName = "trafficereport/delfav";
		StringBuffer sb = new StringBuffer();
		sb.append("favid=%s");
		String params = String.format(sb.toString(), 
				favid + ""
				);
		jsonBean = Common.postJsonBean(context, pageName, params, jsonBean);
		return jsonBean;
	}
	
	/**
	 * Sends an empty query string, so the server receives no paging or filter values.
	 */
	public BaseJson getRoadStateFocusList(int maxid){
		RoadStateFocusJson jsonBean = new RoadStateFocusJson();
		String pageName = "trafficereport/favlist";
		String params = "";
		RoadStateFocusJson response = Common.getJsonBean(context, pageName, params, jsonBean);
		return response;
	}
	
	/**
	 * Unlike the list queries, this sends lng before lat and turns every value into text with + ""
	 * before placing it in %s.
	 */
	@Deprecated
	public BaseJson getMemory(int user_id, double lng, double lat, int maxid, int page_cur, int page_size){
		RoadStateDetailsJson jsonBean = new RoadStateDetailsJson();
		String pageName = "trafficereport/publish";
		StringBuffer sb = new StringBuffer();
		sb.append("user_id=%s&");
		sb.append("lng=%s&");
		sb.append("lat=%s&");
		sb.append("maxid=%s&");
		sb.append("page_cur=%s&");
		sb.append("page_size=%s");
		String params = String.format(sb.toString(), 
				user_id + "",
				lng + "",
				lat + "",
				maxid + "",
				page_cur + "",
				page_size + ""
				);
		RoadStateDetailsJson response = Common.getJsonBean(context, pageName, params, jsonBean);
		return response;
	}
	
	/**
	 * Fetches a page of related items. All three numbers are made into strings before formatting,
	 * so the default locale cannot change their digits.
	 */
	public BaseJson getRelateList(int type, int page_cur, int page_size){
		RoadStateRelations jsonBean = new RoadStateRelations();
		String pageName = "trafficereport/relatelist";
		StringBuffer sb = new StringBuffer();
		sb.append("type=%s&");
		sb.append("page_cur=%s&");
		sb.append("page_size=%s");
		String params = String.format(sb.toString(), 
				type + "",
				page_cur + "",
				page_size + ""
				);
		RoadStateRelations response = Common.getJsonBean(context, pageName, params, jsonBean);
		return response;
	}
	
	/**
	 * Map summary for a city. Province, city and a positive position are all required, and any gap
	 * returns code 1 without a request.
	 */
	public RoadStateMapJson getRoadStateMapSummary(String province, String city, double lat, double lng){
		RoadStateMapJson jsonBean = new RoadStateMapJson();
		if(TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || lat <= 0 || lng <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "缺失位置信息，请重新进入页面重试！";
			return jsonBean;
		}
		String pageName = "trafficereport/getmaplist";
		StringBuffer sb = new StringBuffer();
		sb.append("province=%s&");
		sb.append("city=%s&");
		sb.append("lat=%s&");
		sb.append("lng=%s");
		String params = String.format(sb.toString(), 
				HttpUtil.UrlEncode(province),
				HttpUtil.UrlEncode(city),
				lat + "",
				lng + ""
				);
		RoadStateMapJson response = Common.getJsonBean(context, pageName, params, jsonBean);
		return response;
	}
	
	/**
	 * Same location checks as the summary. The int type is sent as msgtype, and %s prints it as
	 * plain decimal digits.
	 */
	public LuKuangListDetailsJson getRoadStateMapDetailsList(int type, String province, String city, double lat, double lng){
		LuKuangListDetailsJson jsonBean = new LuKuangListDetailsJson();
		if(TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || lat <= 0 || lng <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "缺失位置信息，请重新进入页面重试！";
			return jsonBean;
		}
		
		String pageName = "trafficereport/getmapdisplaylist";
		StringBuffer sb = new StringBuffer();
		sb.append("msgtype=%s&");
		sb.append("province=%s&");
		sb.append("city=%s&");
		sb.append("lat=%s&");
		sb.append("lng=%s");
		String params = String.format(sb.toString(), 
				type,
				HttpUtil.UrlEncode(province),
				HttpUtil.UrlEncode(city),
				lat + "",
				lng + ""
				);
		LuKuangListDetailsJson response = Common.getJsonBean(context, pageName, params, jsonBean);
		return response;
	}
	
	/**
	 * No local checks here: province, city and recordId go straight into the query, with the
	 * record id under the name id.
	 */
	public RoadStateComplexJson getRoadStateComplex(String province, String city, int recordId){
		RoadStateComplexJson jsonBean = new RoadStateComplexJson();
		String pageName = "trafficereport/complex";
		StringBuffer sb = new StringBuffer();
		sb.append("province=%s&");
		sb.append("city=%s&");
		sb.append("id=%d");
		String params = String.format(sb.toString(), 
				HttpUtil.UrlEncode(province),
				HttpUtil.UrlEncode(city),
				recordId
				);
		RoadStateComplexJson response = Common.getJsonBean(context, pageName, params, jsonBean);
		return response;
	}
	
	/**
	 * Pages through the myreply endpoint, sending only page_cur and page_size.
	 */
	public RoadStateReplyJson getRoadStateReply(int page_cur, int page_size){
		RoadStateReplyJson jsonBean = new RoadStateReplyJson();
		String pageName = "trafficereport/myreply";
		StringBuffer sb = new StringBuffer();
		sb.append("page_cur=%d&");
		sb.append("page_size=%d");
		String params = String.format(sb.toString(), 
				page_cur,
				page_size
				);
		RoadStateReplyJson response = Common.getJsonBean(context, pageName, params, jsonBean);
		return response;
	}
	
	/**
	 * Fetches recommended roads for a province and city, then logs the query and whether a
	 * response came back.
	 */
	public LKBaseRecommendedRoadJson getRecommendedRoadList(String province, String city){
		LKBaseRecommendedRoadJson jsonBean = new LKBaseRecommendedRoadJson();
		String pageName = "trafficereport/recommendroad";
		StringBuffer sb = new StringBuffer();
		sb.append("province=%s&");
		sb.append("city=%s");
		String params = String.format(sb.toString(), 
				HttpUtil.UrlEncode(province),
				HttpUtil.UrlEncode(city)
				);
		LKBaseRecommendedRoadJson response = Common.getJsonBean(context, pageName, params, jsonBean);
		Log.v("how", "getRecommendedRoadList    "+params.toString()+"   "+ (response != null));
		return response;
	}
	
	/**
	 * key is URL-encoded like the place names, so spaces or an & in it stay inside one value.
	 */
	public LKBaseRecommendedRoadJson getMainRoadList(String province, String city, String key){
		LKBaseRecommendedRoadJson jsonBean = new LKBaseRecommendedRoadJson();
		String pageName = "trafficereport/searchtooltip";
		StringBuffer sb = new StringBuffer();
		sb.append("province=%s&");
		sb.append("city=%s&");
		sb.append("key=%s");
		String params = String.format(sb.toString(), 
				HttpUtil.UrlEncode(province),
				HttpUtil.UrlEncode(city),
				HttpUtil.UrlEncode(key)
				);
		LKBaseRecommendedRoadJson response = Common.getJsonBean(context, pageName, params, jsonBean);
		return response;
	}
	
	/**
	 * Search sends lng before lat. With Locale.US and %f, both carry six decimals, as in
	 * getRoadStateList.
	 */
	public LuKuangListDetailsJson getRoadStateSearchList(String province, String city, double lng, double lat, String key, int pageCur, int pageSize){
		LuKuangListDetailsJson jsonBean = new LuKuangListDetailsJson();
		String pageName = "trafficereport/searchroad";
		StringBuffer sb = new StringBuffer();
		sb.append("province=%s&");
		sb.append("city=%s&");
		sb.append("lng=%f&");
		sb.append("lat=%f&");
		sb.append("key=%s&");
		sb.append("page_cur=%d&");
		sb.append("page_size=%d");
		String params = String.format(Locale.US, sb.toString(), 
				HttpUtil.UrlEncode(province),
				HttpUtil.UrlEncode(city),
				lng, 
				lat,
				HttpUtil.UrlEncode(key), 
				pageCur,
				pageSize
				);
		LuKuangListDetailsJson response = Common.getJsonBean(context, pageName, params, jsonBean);
		return response;
	}
	
	/**
	 * Only a reportId of 0 is refused, so negative ids still reach the server, whereas
	 * likeRoadState refuses them.
	 */
	public BaseJson giveFlowersTip(int reportId, int score){
		BaseJson json = new BaseJson();
		if(reportId == 0) {
			json.code = 1;
			json.msg_err = "请求错误，请稍后重试！";
			return json;
		}
		String pageName = "trafficereport/tips";
		StringBuffer sb = new StringBuffer();
		sb.append("reportid=%s&");
		sb.append("score=%s");
		String params = String.format(sb.toString(), 
				reportId+"",
				score+""
				);
		json = Common.postJsonBean(context, pageName, params, json);
		return json;
	}
	
	/**
	 * A zero reportId, lat or lng stops the call locally. groupId is sent as given, even when it
	 * is 0.
	 */
	public LuKuangGuangBoDetailsJson joinDiscuss(int reportId, int groupId, double lat, double lng){
		LuKuangGuangBoDetailsJson json = new LuKuangGuangBoDetailsJson();
		if(reportId == 0 || lat == 0 || lng == 0) {
			json.code = 1;
			json.msg_err = "请求错误，请稍后重试！";
			return json;
		}
		String pageName = "trafficereport/addgroup";
		StringBuffer sb = new StringBuffer();
		sb.append("reportid=%s&");
		sb.append("group_id=%s&");
		sb.append("lat=%s&");
		sb.append("lng=%s");
		String params = String.format(sb.toString(), 
				reportId+"",
				groupId+"",
				lat+"",
				lng+""
				);
		LuKuangGuangBoDetailsJson response = Common.getJsonBean(context, pageName, params, json);
		return response;
	}
	
	/**
	 * A groupId of 0 is refused locally, and the request goes through getJsonBean rather than a
	 * post.
	 */
	public BaseJson exitDiscuss(int groupId){
		BaseJson json = new BaseJson();
		if(groupId == 0) {
			json.code = 1;
			json.msg_err = "请求错误，请稍后重试！";
			return json;
		}
		String pageName = "trafficereport/exitgroup";
		StringBuffer sb = new StringBuffer();
		sb.append("group_id=%s");
		String params = String.format(sb.toString(), 
				groupId+""
				);
		json = Common.getJsonBean(context, pageName, params, json);
		return json;
	}
	
	/**
	 * Lists the members of a group, with the same zero check on groupId.
	 */
	public LuKuangUserJson getDiscussMember(int groupId){
		LuKuangUserJson json = new LuKuangUserJson();
		if(groupId == 0) {
			json.code = 1;
			json.msg_err = "请求错误，请稍后重试！";
			return json;
		}
		String pageName = "trafficereport/groupmember";
		StringBuffer sb = new StringBuffer();
		sb.append("group_id=%s");
		String params = String.format(sb.toString(), 
				groupId+""
				);
		LuKuangUserJson response = Common.getJsonBean(context, pageName, params, json);
		return response;
	}
	
	/**
	 * Uses the press endpoint, as likeRoadState does, but as a query with only reportid and no
	 * type.
	 */
	public LuKuangUserJson getZanList(int reportid){
		LuKuangUserJson json = new LuKuangUserJson();
		if(reportid == 0) {
			json.code = 1;
			json.msg_err = "请求错误，请稍后重试！";
			return json;
		}
		String pageName = "trafficereport/press";
		StringBuffer sb = new StringBuffer();
		sb.append("reportid=%s");
		String params = String.format(sb.toString(), 
				reportid+""
				);
		LuKuangUserJson response = Common.getJsonBean(context, pageName, params, json);
		return response;
	}
	
	/**
	 * Lists users tied to a report through the flower endpoint; a reportid of 0 is refused
	 * locally.
	 */
	public LuKuangUserJson getFlowerList(int reportid){
		LuKuangUserJson json = new LuKuangUserJson();
		if(reportid == 0) {
			json.code = 1;
			json.msg_err = "请求错误，请稍后重试！";
			return json;
		}
		String pageName = "trafficereport/flower";
		StringBuffer sb = new StringBuffer();
		sb.append("reportid=%s");
		String params = String.format(sb.toString(), 
				reportid+""
				);
		LuKuangUserJson response = Common.getJsonBean(context, pageName, params, json);
		return response;
	}
	
	
}
