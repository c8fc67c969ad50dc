/*
 * Paged response wrapper whose data list holds recommended keyword entries, one per item.
 */
package com.selritra.common.bean.ishow;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class IShowPlaceRecommendedJson extends BasePageJson {
    public List<IShowPlaceRecommendedBean> data;//项目
}
