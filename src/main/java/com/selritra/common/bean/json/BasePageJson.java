/*
 * Adds row count, page count and current page to the base response.
 */
package com.selritra.common.bean.json;

public class BasePageJson extends BaseJson {
    // 基础实体json

    public int rows_count = 0;

    public int page_count = 0;

    public int page_cur = 0;
}
