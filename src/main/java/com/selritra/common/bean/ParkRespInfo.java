/*
 * Parking response: the BaseMsgInfo header plus rdt, a list of ParkInfo entries.
 */
package com.selritra.common.bean;

import java.util.List;

public class ParkRespInfo extends BaseMsgInfo {
	private static final long serialVersionUID = 1L;
	public List<ParkInfo> rdt;
}
