package com.selritra.common.bean;

/**
 * Location request carrying one LocateBaseInfo, written after suid, mt and msg.
 */
public class LocateReqInfo extends BaseMsgInfo {
	public LocateBaseInfo locate; // '位置',

	public LocateReqInfo() {
		locate = null;
	}
	/**
	 * msg is always quoted, even when empty. A null locate is written as the bare text null, since
	 * Java string concatenation turns null into "null".
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();  
		b.append("{");
		b.append("'suid':" + suid);
		b.append(",'mt':" + mt);
		b.append(",'msg':'" + msg);
		b.append("','locate':" + locate);
		b.append("}");
		return b.toString();
	}
	public String toJsonString() {
		return toString();
	}
}
