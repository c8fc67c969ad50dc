/*
 * Paged response wrapper holding the merchant list as BusinessCooperation entries in msg_ld.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class BusinessCooperationJson extends BasePageJson {
    /**
     * 商家列表
     */
    public List<BusinessCooperation> msg_ld;
}
