/*
 * Unpaged response whose data field holds one user base record.
 */
package com.selritra.common.bean.json;

import com.selritra.common.bean.UserBaseInfo;

public class UserBaseJson extends BaseJson {
    public UserBaseInfo data;
}
