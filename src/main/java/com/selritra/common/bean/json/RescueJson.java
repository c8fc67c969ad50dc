/*
 * Paged response carrying two separate lists of rescue records, msg_ld and msg_otherld.
 */
package com.selritra.common.bean.json;

import com.selritra.common.bean.RescueInfo;

import java.util.List;

public class RescueJson extends BasePageJson {

    public List<RescueInfo> msg_ld;

    public List<RescueInfo> msg_otherld;
}
