/*
 * One discussion reply with its id, floor, author and content. The reply_ fields describe the
 * earlier post it responds to: its floor, author and content.
 */
package com.selritra.common.bean.ishow;

import java.io.Serializable;

public class IWantShowDiscuss implements Serializable {
    public int discussid ;
    public int user_id ;
    public String floor ;
    public String nick_name ;
    public String user_pic ;
    public String tm ;
    public String content ;
    public String reply_floor ;
    public String reply_nick_name ;
    public int reply_user_id ;
    public String reply_user_pic ;
    public String reply_content ;
}
