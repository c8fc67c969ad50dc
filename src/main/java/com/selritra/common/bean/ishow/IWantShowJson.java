/*
 * Paged response wrapper whose data lists show file entries.
 */
package com.selritra.common.bean.ishow;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

/**
 * 我要秀json
 */
public class IWantShowJson extends BasePageJson {

    public List<IWantShowJsonBean> data;
}
