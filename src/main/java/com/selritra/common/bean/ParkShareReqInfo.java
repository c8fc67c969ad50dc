/*
 * Parking share request: location from LocateReqInfo plus text or image content and its media id
 * and size.
 */
package com.selritra.common.bean;

import android.text.TextUtils;

public class ParkShareReqInfo extends LocateReqInfo {
	public String mct;  // Binary '文本或图片',
	public String mctext;  // Binary '图片文本内容'
	public long size; // BIGINT '图片文件大小 单为Byte'
	public String media_id;  // Binary '图片编号 0 本地缓存中 小于0 暂时不上传'
	public ParkShareReqInfo(){
		mct = "";
		mctext = "";
		size = 0;
		media_id = "";
	}
	/**
	 * Replaces the parent output entirely: msg, mct and mctext are always quoted; media_id appears
	 * only when non-empty, size only when at least 1. locate comes last and reads null when unset.
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("{");
		b.append("'suid':" + suid);
		b.append(",'mt':" + mt);
		b.append(",'msg':'" + msg);
		b.append("','mct':'" + mct);
		b.append("','mctext':'" + mctext + "'");
		if (!TextUtils.isEmpty(media_id))
			b.append(",'media_id':'" + media_id + "'");
		if (size >= 1)
			b.append(",'size':" + size);
		b.append(",'locate':" + locate);
		b.append("}");
		return b.toString();
	}
	public String toJsonString() {
		return toString();
	}
}
