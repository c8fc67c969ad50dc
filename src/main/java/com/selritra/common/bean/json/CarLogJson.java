/*
 * Paged response listing log entries in msg_ld, plus an image URL.
 */
package com.selritra.common.bean.json;

import com.selritra.common.bean.CarLogInfo;

import java.util.List;

public class CarLogJson extends BasePageJson {

    public List<CarLogInfo> msg_ld;

    public String img_url = "";
}
