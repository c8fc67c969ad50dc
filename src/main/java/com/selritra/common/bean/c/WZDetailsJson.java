/*
 * Response wrapper holding WZDetails entries in msg_ld.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.json.BaseJson;

import java.util.List;

public class WZDetailsJson extends BaseJson {
    /**
     * 违章详情的json实体类
     */
    public List<WZDetails> msg_ld;
}
