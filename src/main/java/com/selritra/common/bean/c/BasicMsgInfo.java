/*
 * Base message entity with sender, record and data IDs and a send time, whose toString builds a
 * single-quoted, JSON-like string; ChatMsgInfo overrides that string with its own field set.
 */
package com.selritra.common.bean.c;

import android.text.TextUtils;

import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.SendMsgInfo;

public class BasicMsgInfo extends BaseJson {
    /**
     * 实体类 的父类
     */
    private static final long serialVersionUID = 1L;
    public String mt = "";
    public String suname = "";
    public int suid = 0;
    public int rid = 0;
    public int dataid = 0;
    public int sendtime = 0;

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        buf.append("'mt':" + this.mt);
        // IDs below 1 and null or empty suname and msg are left out, while mt and sendtime are
        // always written; mt="1" and suid=5, with the rest at defaults, gives
        // {'mt':1,'suid':5,'sendtime':0}.
        if (this.suid >= 1)
            buf.append(",'suid':" + this.suid);
        if (this.dataid >= 1)
            buf.append(",'dataid':" + this.dataid);
        if (this.rid >= 1)
            buf.append(",'rid':" + this.rid);
        // Text values are wrapped in single quotes after SendMsgInfo.jsonEscape, but mt above is
        // appended bare; msg is inherited rather than declared here.
        if (!TextUtils.isEmpty(this.suname))
            buf.append(",'suname':'" + SendMsgInfo.jsonEscape(this.suname) + "'");
        if (!TextUtils.isEmpty(this.msg))
            buf.append(",'msg':'" + SendMsgInfo.jsonEscape(this.msg) + "'");
        buf.append(",'sendtime':" + this.sendtime);
        buf.append("}");

        return buf.toString();
    }
}
