/*
 * Chat message entity that extends BasicMsgInfo with recipient, group, content-type and display
 * fields, and overrides toString to emit a fuller single-quoted, JSON-like form.
 */
package com.selritra.common.bean.c;

import android.text.TextUtils;

import com.selritra.common.bean.SendMsgInfo;

public class ChatMsgInfo extends BasicMsgInfo {
    /**
     * 聊天信息实体
     */
    private static final long serialVersionUID = 1L;
    public int ruid = 0;
    public int group_id = 0;
    public String new_msg = "";
    public String suicon = "";
    public String groupname = "";
    public String mct = "";
    public String mctext = "";
    public long size = 0;
    public String sayto = "";
    public String ver = "";
    public int ismy = 0;
    public int qty = 0;
    public long tm = 0;
    public String juli = "";
    public int msgtype = 0;

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        // Unlike the parent, suid, mt, rid, msg, suname, size, mct and ver are written
        // unconditionally, so a zero rid still appears as 'rid':0 and suid 0 as 'suid':0.
        buf.append("'suid':" + this.suid);
        buf.append(",'mt':" + this.mt);
        buf.append(",'rid':" + this.rid);
        buf.append(",'msg':'" + SendMsgInfo.jsonEscape(this.msg) + "'");
        buf.append(",'suname':'" + SendMsgInfo.jsonEscape(this.suname) + "'");
        buf.append(",'size':" + this.size);
        buf.append(",'mct':'" + SendMsgInfo.jsonEscape(this.mct) + "'");
        buf.append(",'ver':'" + SendMsgInfo.jsonEscape(this.ver) + "'");
        // Only ruid, group_id and dataid when positive, and mctext, groupname, suicon and sayto
        // when not null or empty, are optional; new_msg, ismy, qty, tm, juli and msgtype never
        // appear in the output.
        if (this.ruid > 0)
            buf.append(",'ruid':" + this.ruid);
        if (this.group_id > 0)
            buf.append(",'group_id':" + this.group_id);
        if (this.dataid > 0)
            buf.append(",'dataid':" + this.dataid);
        if (!TextUtils.isEmpty(this.mctext))
            buf.append(",'mctext':'" + SendMsgInfo.jsonEscape(this.mctext) + "'");
        if (!TextUtils.isEmpty(this.groupname))
            buf.append(",'groupname':'" + SendMsgInfo.jsonEscape(this.groupname) + "'");
        if (!TextUtils.isEmpty(this.suicon))
            buf.append(",'suicon':'" + SendMsgInfo.jsonEscape(this.suicon) + "'");
        if (!TextUtils.isEmpty(this.sayto))
            buf.append(",'sayto':'" + SendMsgInfo.jsonEscape(this.sayto) + "'");
        buf.append(",'sendtime':" + this.sendtime);
        buf.append("}");

        return buf.toString();
    }

}
