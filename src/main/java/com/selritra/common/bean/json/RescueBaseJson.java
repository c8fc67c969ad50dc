/*
 * Paged response wrapper listing rescue base entries under msg_ld.
 */
package com.selritra.common.bean.json;

import com.selritra.common.bean.RescueBaseInfo;

import java.util.List;

public class RescueBaseJson extends BasePageJson {

    public List<RescueBaseInfo> msg_ld;
}
