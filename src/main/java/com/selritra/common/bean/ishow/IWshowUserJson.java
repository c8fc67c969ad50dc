/*
 * Paged response wrapper whose data lists user records, as filled by getZanList.
 */
package com.selritra.common.bean.ishow;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

/**
 * 靠近我的排行榜
 */
public class IWshowUserJson extends BasePageJson {

    public List<IWShowUserInfo> data;
}
