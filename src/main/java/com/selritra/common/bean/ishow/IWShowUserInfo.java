/*
 * Serializable user record with a score, a friend flag, profile text and location fields. Every
 * field is public and has a default, so a new instance starts with zeros and empty strings rather
 * than nulls.
 */
package com.selritra.common.bean.ishow;

import java.io.Serializable;

/**
 * 拥有共同汗点
 */
public class IWShowUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    // {"user_id":2,"score_type":0,"score":234,"is_friend":0,"user_pic":"xxx","nick_name":"名字","signature":"签名","gender":"男","tags":"运动,编程,游戏","province":"河南","city":"郑州"}
    public int user_id = 0;

    public int score_type = 0; // 0=玩家 1=汗点

    public int score = 0;// 汗点

    public int is_friend = 0; // 是否好友

    public String user_pic = ""; // 头像

    public String nick_name = ""; // 昵称

    public String signature = ""; // 签名

    public String gender = ""; // 性别

    /**
     * Tags arrive as one comma-separated string, as the sample above shows, not as a list.
     */
    public String tags = ""; // 标签

    public String province = ""; // 省

    public String city = "";// 城市

}
