/*
 * Trip record holding a shared-trip id, endpoint descriptions and the nested group for that trip.
 */
package com.selritra.common.bean.ctrip;

import java.io.Serializable;

/**
 * @ClassName: CTripRecordBean
 */
public class CTripRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int ctrip_id = 0;
	public String start_desc;
	public String dest_desc;

	public CTripGroupBean group_data;
}
