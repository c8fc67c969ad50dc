/*
 * Unpaged response whose msg_ld field holds a single rescue record, not a list.
 */
package com.selritra.common.bean.json;

import com.selritra.common.bean.RescueInfo;

public class RescueDetailJson extends BaseJson {

    public RescueInfo msg_ld;
}
