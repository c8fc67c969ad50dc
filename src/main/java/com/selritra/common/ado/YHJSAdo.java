/*
 * Client calls for group member lists, meet lists and details, and joining, changing or leaving a
 * group. Each method builds an instruction path and a parameter string, hands both with a fresh
 * result bean to Common.getJsonBean, and returns the bean it gets back. The Context given to the
 * constructor is passed on every call, so an instance needs a non-null Context before any method
 * is used.
 */
package com.selritra.common.ado;

import android.content.Context;

import com.selritra.common.bean.usercneter.MeetDetailsJson;
import com.selritra.common.bean.usercneter.MeetListJson;
import com.selritra.common.bean.yhjs.YHJSGroupJson;
import com.selritra.common.bean.yhjs.YHJSGroupMemberJson;
import com.selritra.common.util.Common;

public class YHJSAdo {

	// 获取当前群内所有用户列表
	public final static int GET_ALLMEMBERLIST = 1;
	/**
	 * Sent unchanged as the type parameter of getGroupMemberList, so passing GET_ALLMEMBERLIST
	 * yields type=1 and GET_ATMEMBERLIST yields type=0.
	 */
	public final static int GET_ATMEMBERLIST = 0;

	Context context = null;
	public YHJSAdo(Context context) {
		this.context = context;
	}

	public YHJSGroupMemberJson getGroupMemberList(int groupid, int isallmemeberlist) {
		YHJSGroupMemberJson rtn_json = new YHJSGroupMemberJson();
		// A group id of zero or below never reaches Common.getJsonBean: the bean comes back with
		// code 1 and the error text set, e.g. groupid 0.
		if (groupid <=0 ) {
			rtn_json.code = 1;
			rtn_json.msg_err = "当前群不存在.";
			return rtn_json;
		} 
		String instruction = "autogroup/getmemberlist";
		// Parameters are plain key=value pairs joined by &, e.g. groupid 12 with type 1 gives
		// group_id=12&type=1.
		String parames = "group_id=" + groupid +
				"&type=" + isallmemeberlist;
		// The returned bean replaces the local one, so callers read code and msg_err from whatever
		// getJsonBean returns.
		rtn_json = Common.getJsonBean(context, instruction, parames, rtn_json);
		return rtn_json;
	}
	public MeetListJson getMeetList(int page_cur, int page_size) {
		MeetListJson rtn_json = new MeetListJson();
		String instruction = "meet/getlist";
		String parames = "page_cur=" + page_cur +
				"&page_size=" + page_size;
		rtn_json = Common.getJsonBean(context, instruction, parames, rtn_json);
		return rtn_json;
	}
	public MeetDetailsJson getMeetDetails(int page_cur, int page_size, int user_id) {
		MeetDetailsJson rtn_json = new MeetDetailsJson();
		String instruction = "meet/detail";
		// For page 2, size 20, user 7 this gives page_cur=2&page_size=20&user_id=7.
		String parames = "page_cur=" + page_cur +
				"&page_size=" + page_size +
				"&user_id=" + user_id;		
		rtn_json = Common.getJsonBean(context, instruction, parames, rtn_json);
		return rtn_json;
	}

	public YHJSGroupJson joinYHJS() {
		YHJSGroupJson rtn_json = new YHJSGroupJson();
		String instruction = "autogroup/addtmpgroup";
		// No parameters are sent; the request carries only the instruction path.
		String parames = "";
		rtn_json = Common.getJsonBean(context, instruction, parames, rtn_json);
		return rtn_json;
	}

	public YHJSGroupJson changeYHJSGroup(int group_type) {
		YHJSGroupJson rtn_json = new YHJSGroupJson();
		String instruction = "autogroup/changegroup";
		String parames = "group_type=" + group_type;
		rtn_json = Common.getJsonBean(context, instruction, parames, rtn_json);
		return rtn_json;
	}

	public YHJSGroupJson exitGroup3009(int group_id) {
		YHJSGroupJson rtn_json = new YHJSGroupJson();
		String instruction = "autogroup/exitgroup";
		String parames = "group_id=" + group_id;
		rtn_json = Common.getJsonBean(context, instruction, parames, rtn_json);
		return rtn_json;
	}
}
