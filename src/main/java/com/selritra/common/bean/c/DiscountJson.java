/*
 * Paged response wrapper that carries the Discount items in msg_ld, extending BasePageJson.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class DiscountJson extends BasePageJson {
    /**
     * 优惠实体类 json 的实体类
     */
    private static final long serialVersionUID = 1L;
    public List<Discount> msg_ld;
}
