/*
 * Chat message that adds the int group_type, which defaults to 0.
 */
package com.selritra.common.bean.c;

public class UnreadChat extends ChatMsgInfo {
    /**
     * 未读聊天数据实体类
     */
    public int group_type = 0; // 会话框类型

}
