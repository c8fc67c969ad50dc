/*
 * Sends carpool invitation, verification, request and review messages through the CIM push client.
 * Each method checks that a sender is logged in via the static UserBean.uid, fills a MsgInfo with
 * the sender's uid and nick plus the given ids and text, tags it with a fixed mt code, and passes
 * it to CIMPushManager. The returned BaseMsgInfo reports only that local check: code 1 with
 * msg_err when it fails, otherwise a new bean, since nothing from sendRequest is read back.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;

import com.galvanix.cim.client.android.CIMPushManager;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.MsgInfo;
import com.selritra.common.bean.UserBean;

public class MsgAdo {
	Context context = null;

	public MsgAdo(Context context) {
		this.context = context;
	}

	public BaseMsgInfo SendCarryInvite(String ruid, String msg, int carry_id,
			int ride_id) {
		BaseMsgInfo jsonBean = new BaseMsgInfo();
		// UserBean.uid must be positive and ruid non-empty; if either check fails the method
		// returns code 1 before anything is sent. The same check and error text repeat in every
		// send method except SendReview.
		if (UserBean.uid <= 0 || TextUtils.isEmpty(ruid)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "邀请人及被邀请人的用户都不能为空.";
			return jsonBean;
		}
		MsgInfo mi = new MsgInfo();
		mi.carry_line_id = carry_id;
		mi.ride_line_id = ride_id;
		mi.msg = msg;
		mi.suname = UserBean.nick;
		// Only this mt code distinguishes the message from SendRideInvite, which fills the same
		// fields.
		mi.mt = "5003";
		mi.suid = UserBean.uid;
		mi.ruid = ruid;
		CIMPushManager.getInstance().sendRequest(context, mi);
		return jsonBean;
	}

	public BaseMsgInfo SendCarryInviteVerify(String ruid, String msg,
			int carry_event_id) {
		BaseMsgInfo jsonBean = new BaseMsgInfo();
		if (UserBean.uid <= 0 || TextUtils.isEmpty(ruid)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "邀请人及被邀请人的用户都不能为空.";
			return jsonBean;
		}
		MsgInfo mi = new MsgInfo();
		// Verify and request messages carry carry_event_id instead of the two line ids.
		mi.carry_event_id = carry_event_id;
		mi.msg = msg;
		mi.suname = UserBean.nick;
		mi.mt = "5005";
		mi.suid = UserBean.uid;
		mi.ruid = ruid;
		CIMPushManager.getInstance().sendRequest(context, mi);
		return jsonBean;
	}

	public BaseMsgInfo SendRideInvite(String ruid, String msg, int carry_id,
			int ride_id) {
		BaseMsgInfo jsonBean = new BaseMsgInfo();
		if (UserBean.uid <= 0 || TextUtils.isEmpty(ruid)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "邀请人及被邀请人的用户都不能为空.";
			return jsonBean;
		}
		MsgInfo mi = new MsgInfo();
		mi.carry_line_id = carry_id;
		mi.ride_line_id = ride_id;
		mi.msg = msg;
		mi.suname = UserBean.nick;
		mi.mt = "5007";
		mi.suid = UserBean.uid;
		mi.ruid = ruid;
		CIMPushManager.getInstance().sendRequest(context, mi);
		return jsonBean;
	}

	public BaseMsgInfo SendRideInviteVerify(String ruid, String msg,
			int carry_event_id) {
		BaseMsgInfo jsonBean = new BaseMsgInfo();
		if (UserBean.uid <= 0 || TextUtils.isEmpty(ruid)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "邀请人及被邀请人的用户都不能为空.";
			return jsonBean;
		}
		MsgInfo mi = new MsgInfo();
		mi.carry_event_id = carry_event_id;
		mi.msg = msg;
		mi.suname = UserBean.nick;
		mi.mt = "5009";
		mi.suid = UserBean.uid;
		mi.ruid = ruid;
		CIMPushManager.getInstance().sendRequest(context, mi);
		return jsonBean;
	}

	public BaseMsgInfo SendOnReq(String ruid, String msg, int carry_event_id) {
		BaseMsgInfo jsonBean = new BaseMsgInfo();
		if (UserBean.uid <= 0 || TextUtils.isEmpty(ruid)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "邀请人及被邀请人的用户都不能为空.";
			return jsonBean;
		}
		MsgInfo mi = new MsgInfo();
		mi.carry_event_id = carry_event_id;
		mi.msg = msg;
		mi.suname = UserBean.nick;
		mi.mt = "5011";
		mi.suid = UserBean.uid;
		mi.ruid = ruid;
		CIMPushManager.getInstance().sendRequest(context, mi);
		return jsonBean;
	}

	public BaseMsgInfo SendOnReqVerify(String ruid, String msg,
			int carry_event_id) {
		BaseMsgInfo jsonBean = new BaseMsgInfo();
		if (UserBean.uid <= 0 || TextUtils.isEmpty(ruid)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "邀请人及被邀请人的用户都不能为空.";
			return jsonBean;
		}
		MsgInfo mi = new MsgInfo();
		mi.carry_event_id = carry_event_id;
		mi.msg = msg;
		mi.suname = UserBean.nick;
		mi.mt = "5013";
		mi.suid = UserBean.uid;
		mi.ruid = ruid;
		CIMPushManager.getInstance().sendRequest(context, mi);
		return jsonBean;
	}

	/**
	 * This method checks carry_event_id instead of a receiver, and it sets no ruid or suname, so
	 * the message carries only the sender uid, the event id and the score.
	 */
	public BaseMsgInfo SendReview(float score, int carry_event_id) {
		BaseMsgInfo jsonBean = new BaseMsgInfo();
		if (UserBean.uid <= 0 || carry_event_id <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "评价人及对象都不能为空.";
			return jsonBean;
		}
		// Scores strictly between -1 and 11 pass: 10.5 is sent, while 11 and -1 are rejected with
		// code 1.
		if (score <= -1f || score >= 11f) {
			jsonBean.code = 1;
			jsonBean.msg_err = "评价的星级数量不对，只能0-10颗星.";
			return jsonBean;
		}
		MsgInfo mi = new MsgInfo();
		mi.carry_event_id = carry_event_id;
		// The float score is sent as text in msg; for example 7.5f becomes "7.5".
		mi.msg = score + "";
		mi.mt = "5015";
		mi.suid = UserBean.uid;
		CIMPushManager.getInstance().sendRequest(context, mi);
		return jsonBean;
	}
}
