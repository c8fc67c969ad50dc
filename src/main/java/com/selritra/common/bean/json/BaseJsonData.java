/*
 * Response type whose data payload is kept as a raw string.
 */
package com.selritra.common.bean.json;

public class BaseJsonData extends BaseJson {
    // 基础实体json
    public String data = "";
}
