/*
 * Paged response listing ride users in msg_ld, plus a carry_line_id that defaults to zero.
 */
package com.selritra.common.bean.json;

import com.selritra.common.bean.RideUserInfo;

import java.util.List;

public class RideUserJson extends BasePageJson {

    public List<RideUserInfo> msg_ld;

    public int carry_line_id = 0;
}
