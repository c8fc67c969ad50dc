package com.selritra.common.bean.ishow;

import com.selritra.common.bean.road.RoadStateFile;

import java.io.Serializable;
import java.util.List;

/**
 * 新鲜秀路况列表
 */
public class IShowListBean implements Serializable {
    public int showmeid = 0;//新鲜秀主要id

    public int recid = 0;//路况id

    public int user_id = 0;//用户id

    public String nick_name = "";//用户昵称

    public String user_pic = "";//用户头像

    public String gender = "";//性别

    public String tm = "";//发布时间

    public String locate = "";//发布位置

    public String title = "";//主题

    public String content = "";//内容

    /**
     * Unlike the other strings here, juli has no default, so it stays null until set; file_ld does
     * too.
     */
    public String juli;//距离当前位置的距离

    public int press_num = 0;//点赞数量

    public int discuss_num = 0;//回帖数量

    public int is_press = 0;//自己是否已经点过赞了 0=未点赞 1=已点赞

    public List<RoadStateFile> file_ld;//图片、视频列表

}
