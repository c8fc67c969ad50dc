/*
 * Paged response listing rider message entries in msg_ld, together with an image URL.
 */
package com.selritra.common.bean.json;

import com.selritra.common.bean.LocateRiderMsgInfo;

import java.util.List;

public class LocateRiderMsgJson extends BasePageJson {

    public List<LocateRiderMsgInfo> msg_ld;

    public String img_url = "";
}
