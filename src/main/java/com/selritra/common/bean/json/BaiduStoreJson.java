/*
 * Paged response wrapper listing store entries under msg_ld rather than data.
 */
package com.selritra.common.bean.json;

import com.selritra.common.bean.BaiduStoreInfo;

import java.util.List;

public class BaiduStoreJson extends BasePageJson {
    public List<BaiduStoreInfo> msg_ld;
}
