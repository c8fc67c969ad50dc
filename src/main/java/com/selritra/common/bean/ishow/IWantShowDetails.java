/*
 * Detail record for one show entry, built on MapCoordInfo with poster profile, text, counters and
 * nested lists of attached files, replies and likes. It is the data payload of
 * IWantShowDetailsSingleJson, which IWantShowAdo.getIWantShowDetails unwraps and returns. Unlike
 * the list bean, the poster fields user_id, nick_name, gender and user_pic have no defaults, so
 * they start as zero or null.
 */
package com.selritra.common.bean.ishow;

import com.selritra.common.bean.MapCoordInfo;

import java.util.List;

/**
 * 详情实体类
 * */
public class IWantShowDetails extends MapCoordInfo {

    private static final long serialVersionUID = 1L;

    public int code = 0;

    public String msg = "";

    public int recid = 0;

    public int user_id ;//用户id

    public String nick_name ;//用户昵称

    public String gender ;//性别

    public String user_pic ;//用户头像

    public String tm = "";//发布时间

    public String juli = "";//距离当前位置的距离

    public String locate = "";//发布位置

    public String title = ""; //标题

    public String content = ""; //内容路况

    public int press_num = 0;//点赞数量

    public int discuss_num = 0;//回帖数量

    public int is_press = 0;//自己是否已经点过赞了 0=未点赞 1=已点赞

    public List<IWantShowJsonBean> file_ld;//图片、视频列表

    public List<IWantShowDiscuss> discuss_ld;//回复的列表

    public List<IWantShowLike> press_ld;//点赞返回列表
    @Override
    public String toString() {
        // Nested lists print through their elements' toString. IWantShowJsonBean overrides it,
        // while discussion and like entries fall back to Object's default form. user_id is wrapped
        // in quotes even though it is an int.
        return "IWantShowDetails{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", recid=" + recid +
                ", user_id='" + user_id + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", gender='" + gender + '\'' +
                ", user_pic='" + user_pic + '\'' +
                ", tm='" + tm + '\'' +
                ", juli='" + juli + '\'' +
                ", locate='" + locate + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", press_num=" + press_num +
                ", discuss_num=" + discuss_num +
                ", is_press=" + is_press +
                ", file_ld=" + file_ld +
                ", discuss_ld=" + discuss_ld +
                ", press_ld=" + press_ld +
                '}';
    }
}
