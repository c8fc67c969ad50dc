/*
 * Paged response wrapper whose data field carries the list of show entries.
 */
package com.selritra.common.bean.ishow;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

/**
 * 新鲜秀路况列表
 */
public class IShowListJson extends BasePageJson {
    public List<IShowListBean> data;//项目
}
