/*
 * User profile response: picture, nickname, signature, mn, gender, driver age, email and tags as
 * strings; medal, flower, points, isblack and isfavorite as ints that default to 0; and a nested
 * CTripUserBean.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.ctrip.CTripUserBean;
import com.selritra.common.bean.json.BaseJson;

public class UserDetailsInfo extends BaseJson {
    /**
     * 用户细节信息类
     */
    private static final long serialVersionUID = 1L;
    public String user_pic = "";
    public String nick_name = "";
    public String signature = "";
    public String mn = "";
    public String gender = "";// 用户性别
    public String driver_age = "";
    public String email = "";
    public String tags = "";
    public int medal = 0;
    public int flower = 0;
    public int points = 0;
    public int isblack = 0; // 黑名单状态
    public int isfavorite = 0; // 收藏状态
    public CTripUserBean ctrip_data;// ctrip_data 携程用户信息
}
