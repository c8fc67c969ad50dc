/*
 * Paged response wrapper that carries one detail record in data.
 */
package com.selritra.common.bean.ishow;

import com.selritra.common.bean.json.BasePageJson;

public class IWantShowDetailsSingleJson extends BasePageJson {
    public IWantShowDetails data;
}
