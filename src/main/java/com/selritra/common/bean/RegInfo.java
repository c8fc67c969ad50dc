/*
 * Registration request: channel, device model, platform type and encrypted phone, code and rnd
 * values on the BaseMsgInfo header.
 */
package com.selritra.common.bean;

import android.text.TextUtils;

public class RegInfo extends BaseMsgInfo {

	private static final long serialVersionUID = 1L;

	public String channel_no;   // VARCHAR(100) '渠道号', 
	public String pncolor;   // VARCHAR（15）标准平台手机型号 必填 
	public int ptype;   // int标准平台分配平台类型
	public String rmn;  // Binary '密文手机号', 
	public String rmncode;  // Binary '密文验证码',
	public String rnd;      //    必填    	Binary '密文rndcode' 
	/**
	 * ptype starts at 1, so it is sent as 1 unless changed; the encrypted fields start empty and
	 * are left out.
	 */
	public RegInfo (){
		channel_no = "";
		pncolor = "";
		ptype = 1;
		rmn = "";
		rmncode = "";
		rnd = "";
	}
	/**
	 * suid leads only when at least 1. mn, pn and pncolor are always quoted and ptype is unquoted.
	 * E.g. mt 1, pn 111, pncolor 888, ptype 2 gives
	 * {'mn':'','mt':1,'pn':'111','pncolor':'888','ptype':2}.
	 */
	public String toString() {
		StringBuffer b = new StringBuffer(); //{ 'mt':1, 'pn':'111', 'pncolor':'888', 'ptype':2, 'msg':'1234123412341234' }
		b.append("{");
		if (suid >= 1)
			b.append("'suid':" + suid + ",");
		b.append("'mn':'" + mn);
		b.append("','mt':" + mt);
		b.append(",'pn':'" + pn);
		b.append("','pncolor':'" + pncolor);
		b.append("','ptype':" + ptype);
		// msg, rmn, rmncode, channel_no and rnd are written unescaped, and only when non-empty.
		if (!TextUtils.isEmpty(msg))
			b.append(",'msg':'" + msg + "'");
		if (!TextUtils.isEmpty(rmn))
			b.append(",'rmn':'" + rmn + "'");
		if (!TextUtils.isEmpty(rmncode))
			b.append(",'rmncode':'" + rmncode + "'");
		if (!TextUtils.isEmpty(channel_no))
			b.append(",'channel_no':'" + channel_no + "'");
		if (!TextUtils.isEmpty(rnd))
			b.append(",'rnd':'" + rnd + "'");
		b.append("}");
		return b.toString();
	}

	public String toJsonString() {
		return toString();
	}
}
