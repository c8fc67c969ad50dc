/*
 * Response wrapper for comment posts whose data holds one discussion entry.
 */
package com.selritra.common.bean.ishow;

import com.selritra.common.bean.json.BaseJson;

/**
 * 我要秀json
 */
public class IWantShowDiscussJson extends BaseJson {

    public IWantShowDiscuss data;
}
