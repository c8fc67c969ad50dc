/*
 * Paged response wrapper listing group entries under msg_ld.
 */
package com.selritra.common.bean.json;

import com.selritra.common.bean.GroupInfo;

import java.util.List;

public class GroupJson extends BasePageJson {

    public List<GroupInfo> msg_ld;
}
