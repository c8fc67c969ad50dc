/*
 * Adds ucpass_token and mn to BaseJson, both empty by default.
 */
package com.selritra.common.bean;

import com.selritra.common.bean.json.BaseJson;

public class UCSTokenInfo extends BaseJson {

    public String ucpass_token = "";
    public String mn = "";
   
}
