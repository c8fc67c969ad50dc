/*
 * Motorcade trip data stored on the device: the user's own start and end locations, group data,
 * times, coordinates and descriptions. It is Serializable for storage. toString renders it as
 * JSON-like text with single-quoted keys.
 */
package com.selritra.soj.bean;

import android.text.TextUtils;

import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.ctrip.CTripGroupBean;

import java.io.Serializable;

/**封装存储在本地的车队相关信息*/
public class CTripLocalRecord implements Serializable  {

	/**
	 * Keep this value fixed. Java rejects previously stored objects whose serialVersionUID no
	 * longer matches.
	 */
	private static final long serialVersionUID = 1L;
	
	public LocateBaseInfo self_start_loc = new LocateBaseInfo();
    public LocateBaseInfo self_end_loc = new LocateBaseInfo();

    public int starttime = 0;

    public int endtime = 0;

    public int ctrip_id = 0;
    
    /**是否加入过车队:0--没有,1--加入*/
    public int is_join = 0;

    public CTripGroupBean group_data = new CTripGroupBean();

    public double start_lat = 0;
    public double start_lng = 0;
    public double dest_lat = 0;
    public double dest_lng = 0;

    /**发车描述*/
    public String start_desc;
    /**终点描述*/
    public String dest_desc;
    
	@Override
	public String toString() {
		// The nested locations and the group data are added through their own toJsonString, and
		// only when non-null. Each added entry ends with a comma because the numeric fields always
		// follow.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
        if (self_start_loc != null) {
            sb.append("'self_start_loc':" + self_start_loc.toJsonString() + ",");
        }

        if (self_end_loc != null) {
            sb.append("'self_end_loc':" + self_end_loc.toJsonString() + ",");
        }

        if (group_data != null) {
            sb.append("'group_data':" + group_data.toJsonString() + ",");
        }
        
        // Descriptions are written as quoted strings and left out when null or empty.
        if (!TextUtils.isEmpty(start_desc)) {
        	sb.append("'start_desc':" + "'" + start_desc + "'" + ",");
        }
        if (!TextUtils.isEmpty(dest_desc)) {
        	sb.append("'dest_desc':" + "'" + dest_desc + "'" + ",");
        }
        sb.append("'starttime':" + starttime + ",");
        sb.append("'endtime':" + endtime + ",");
        sb.append("'start_lat':" + start_lat + ",");
        sb.append("'start_lng':" + start_lng + ",");
        sb.append("'dest_lat':" + dest_lat + ",");
        sb.append("'dest_lng':" + dest_lng + ",");
        sb.append("'ctrip_id':" + ctrip_id + ",");
        // Written last without a comma so the object closes cleanly. With default values the
        // output ends 'ctrip_id':0,'is_join':0}.
        sb.append("'is_join':" + is_join);
        sb.append("}");
		return sb.toString();
	}

}
