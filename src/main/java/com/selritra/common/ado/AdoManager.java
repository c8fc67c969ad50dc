/*
 * Wraps the app's server calls for tags, the riders-help question and answer feature, user points,
 * trip home and travel-note lists, and car-club groups. Each method builds a fresh result bean and
 * checks its arguments locally. On bad input it returns that bean with code 1 and a message in msg
 * or msg_err, and makes no request. Otherwise it builds a query string or a parameter map and
 * passes the bean, with a page path, to a Common helper (getJsonBean, postJsonBean or
 * postFileJsonBean). It returns whatever that helper gives back. The only state the methods share
 * is the Context stored at construction.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;

import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.TagJson;
import com.selritra.common.bean.ctrip.CTripHomeJson;
import com.selritra.common.bean.ctrip.CTripTravelNoteJson;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.json.BaseJsonData;
import com.selritra.common.bean.ridershelp.RidersHelpDetailsJson;
import com.selritra.common.bean.ridershelp.RidersHelpDiscussJson;
import com.selritra.common.bean.ridershelp.RidersHelpReplyJson;
import com.selritra.common.bean.usercneter.PointInfo;
import com.selritra.common.bean.yhjs.ChatConstellationJson;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务管理器
 */
public class AdoManager {

    /**
     * Single shared instance, created lazily by getInstance. The constructor is also public, so
     * separate instances can exist alongside this one.
     */
    private static AdoManager instance = null;
    private Context context = null;

    public AdoManager(Context _context) {
        context = _context;
    }

    /**
     * Creates the shared instance on the first call only. The context passed on later calls is
     * ignored, so every request made through the shared instance uses the first caller's context.
     */
    public static AdoManager getInstance(Context _context) {
        if (instance == null) {
            instance = new AdoManager(_context);
        }
        return instance;
    }


    /**
     * 获取标签 去除
     *
     * @param pageCur
     * @param pageSize
     * @param type
     * @param sub_type
     * @return
     */
    @Deprecated
    public TagJson GetTags(int pageCur, int pageSize, String type, String sub_type) {
        TagJson jsonBean = new TagJson();
        // A null or empty type is rejected with code 1 before any request. sub_type is
        // URL-encoded, but type is appended exactly as given.
        if (TextUtils.isEmpty(type)) {
            jsonBean.code = 1;
            jsonBean.msg_err = "类型错误";
            return jsonBean;
        }

        String pageName = "taglib/getlist";
        String params = "page_size=" + pageSize + "&page_cur=" + pageCur + "&type=" + type + "&sub_type=" + HttpUtil.UrlEncode(sub_type);

        jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
        return jsonBean;
    }

    /**
     * 跑友圈-牛人帮，最新详情列表
     *
     * @param type     同服务器约定
     * @param page_cur
     * @param page_size
     * @return
     */
    public RidersHelpDetailsJson getRidersHelpList(int type, int page_cur, int page_size) {
        RidersHelpDetailsJson json = new RidersHelpDetailsJson();
        String pageName = "answer/getlist";
        // A type of zero or below falls back to 1. For example, type 0 with page 2 and size 10
        // yields "type=1&page_cur=2&page_size=10".
        String params = "type=" + (type <= 0 ? 1 : type) + "&page_cur=" + page_cur + "&page_size=" + page_size;
        json = Common.getJsonBean(context, pageName, params, json);
        return json;
    }

    /**
     * 跑友圈-牛人帮，最新详情信息
     *
     * @param questionId
     * @return
     */
    public RidersHelpDetailsJson getRidersHelpDetail(int questionId) {
        RidersHelpDetailsJson json = new RidersHelpDetailsJson();
        // A question id of zero or less returns code 1 with msg set and never reaches the server.
        if (questionId <= 0) {
            json.code = 1;
            json.msg = "处理出错！";
            return json;
        }
        String pageName = "answer/detail";
        String params = "questionid=" + questionId;
        json = Common.getJsonBean(context, pageName, params, json);
        return json;
    }

    /**
     * 跑友圈-牛人帮，牛人帮-我有问题-提交问题（需在外面判断字段合法性）
     *
     * @param locate    位置信息
     * @param title
     * @param content
     * @param tag
     * @param endDate
     * @param tipsType  奖赏比例类型
     * @param tipsNum   奖赏值
     * @param voicePath 语音文件
     * @param timeCount 语音时长（秒）
     * @param pics      图片文件，可选
     * @return
     */
    public RidersHelpReplyJson reportRidersHelpProState(LocateBaseInfo locate, String title, String content, String tag, String endDate, int tipsType, int tipsNum, String voicePath, int timeCount, String... pics) {
        // Files are collected voice first, then pictures in argument order, and all of them are
        // sent under the same "file" field. Any path that does not exist aborts the whole
        // submission before the upload starts.
        RidersHelpReplyJson jsonBean = new RidersHelpReplyJson();
        List<File> files = new ArrayList<>();
        if (!TextUtils.isEmpty(voicePath)) {
            File f = new File(voicePath);
            if (!f.exists()) {
                jsonBean.code = 1;
                jsonBean.msg_err = "选择语音不存在！";
                return jsonBean;
            }
            files.add(f);
        }
        if (pics != null && pics.length > 0) {
            for (int i = 0; i < pics.length; i++) {
                File f = new File(pics[i]);
                if (!f.exists()) {
                    jsonBean.code = 1;
                    // The message counts from one, so a missing third picture (i = 2) is reported
                    // as picture 3.
                    jsonBean.msg_err = "选择第" + (i + 1) + "张图片不存在！";
                    return jsonBean;
                }
                files.add(f);
            }
        }
        String pageName = "answer/addquestion";

        Map<String, String> params = new HashMap<>();
        // locate is dereferenced without a null check, so callers must pass a location. The text
        // fields go into the map as given, without the HttpUtil.UrlEncode step that the
        // query-string methods apply.
        params.put("lng", "" + locate.lng);
        params.put("lat", "" + locate.lat);
        params.put("province", locate.province);
        params.put("city", locate.city);
        params.put("title", title);
        params.put("content", content);
        params.put("tags", tag);
        params.put("enddate", endDate);
        // size carries the voice duration in seconds and is sent even when no voice file is
        // attached.
        params.put("size", "" + timeCount);
        params.put("tipstype", "" + tipsType);
        params.put("tipsnum", "" + tipsNum);

        jsonBean = Common.postFileJsonBean(context, pageName, params, files, jsonBean, "file");

        return jsonBean;
    }

    /**
     * 跑友圈-牛人帮，采纳回复
     *
     * @param questionId
     * @param discussId
     * @return
     */
    public BaseJson ridersHelpSolve(int questionId, int discussId) {
        BaseJson json = new BaseJson();
        // Both ids must be positive, and this check runs before any post is made.
        if (questionId <= 0 || discussId <= 0) {
            json.code = 1;
            json.msg = "处理出错";
            return json;
        }
        String pageName = "answer/solve";
        String params = "questionid=" + questionId + "&discussid=" + discussId;
        json = Common.postJsonBean(context, pageName, params, json);
        return json;
    }

    /**
     * 跑友圈-牛人帮，我来答-回复
     *
     * @param questionId
     * @param discussId
     * @param voicePath
     * @return
     */
    public BaseJson getRidersHelpReply(int questionId, int discussId, String content, String voicePath, int voiceCount) {
        BaseJson jsonBean = new BaseJson();
        if (questionId <= 0 || discussId <= 0) {
            jsonBean.code = 1;
            jsonBean.msg = "处理出错";
            return jsonBean;
        }

        // At most one voice file is attached. A non-empty path that does not exist fails with code
        // 1 in msg_err. An empty path sends a text-only reply with an empty file list.
        List<File> files = new ArrayList<>();
        if (!TextUtils.isEmpty(voicePath)) {
            File f = new File(voicePath);
            if (!f.exists()) {
                jsonBean.code = 1;
                jsonBean.msg_err = "选择语音不存在！";
                return jsonBean;
            }
            files.add(f);
        }
        String pageName = "answer/reply";

        Map<String, String> params = new HashMap<>();
        params.put("questionid", "" + questionId);
        params.put("discussid", "" + discussId);
        params.put("content", content);
        params.put("size", "" + voiceCount);

        jsonBean = Common.postFileJsonBean(context, pageName, params, files, jsonBean, "file");
        return jsonBean;

    }

    /**
     * 跑友圈-牛人帮，我来答-回复包含回复
     *
     * @param questionId
     * @param page_cur
     * @param page_size
     * @return
     */
    public BaseJson ridersHelpReplyList(int questionId, int page_cur, int page_size) {
        // The bean is built as a discussion list but returned typed as BaseJson. Callers must cast
        // it to RidersHelpDiscussJson to reach that type's own fields.
        RidersHelpDiscussJson json = new RidersHelpDiscussJson();
        if (questionId <= 0) {
            json.code = 1;
            json.msg = "处理出错！";
            return json;
        }
        String pageName = "answer/replylist";
        // Unlike the other answer endpoints, this one spells the id parameter in camel case, as
        // questionId.
        String params = "questionId=" + questionId + "&page_cur=" + page_cur + "&page_size=" + page_size;
        json = Common.getJsonBean(context, pageName, params, json);
        return json;
    }

    /**
     * 跑友圈-牛人帮，提交问答标签
     *
     * @param tags
     * @return
     */
    public BaseJson ridersHelpAddTags(String tags) {
        BaseJson json = new BaseJson();
        String pageName = "answer/tags";
        // The whole tags string is URL-encoded and posted. There is no empty check, so an empty
        // string is still sent.
        String params = "tags=" + HttpUtil.UrlEncode(tags);
        return Common.postJsonBean(context, pageName, params, json);
    }

    /**
     * 获取用户积分信息
     *
     * @return
     */
    public PointInfo getUserPointInfo() {
        PointInfo jsonBean = new PointInfo();
        // UserBean.uid is read as static login state. A uid of zero or below gets code 1 with a
        // re-login message, and no request is made.
        if (UserBean.uid <= 0) {
            jsonBean.code = 1;
            jsonBean.msg_err = "状态异常，请重新登录";
            return jsonBean;
        }
        String pageName = "ucenter/pointinfo";
        String params = "";
        jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
        return jsonBean;
    }

    /**
     * 跑友圈-牛人帮，获取问答标签
     *
     * @return
     */
    public BaseJsonData ridersHelpGetTags() {
        BaseJsonData json = new BaseJsonData();
        // Shares the answer/tags path with ridersHelpAddTags. This method reads through
        // getJsonBean with no parameters, while ridersHelpAddTags posts the tags.
        String pageName = "answer/tags";
        String params = "";
        json = Common.getJsonBean(context, pageName, params, json);
        return json;
    }


    /**
     * 跑友圈-牛人帮，添加关注
     *
     * @param questioniId
     * @return
     */
    public BaseJson ridersHelpAddFavourite(int questioniId) {
        BaseJson json = new BaseJson();
        // No id check is made here, so any value, including zero, is posted.
        String pageName = "answer/wish";
        String params = "questionid=" + questioniId;
        return Common.postJsonBean(context, pageName, params, json);

    }

    /**
     * 跑友圈-牛人帮，取消关注
     *
     * @param questioniId
     * @return
     */
    public BaseJson ridersHelpCacenlFavourite(int questioniId) {
        BaseJson json = new BaseJson();
        // Uses the same path and parameter as ridersHelpAddFavourite. The two differ only in
        // calling getJsonBean here and postJsonBean there.
        String pageName = "answer/wish";
        String params = "questionid=" + questioniId;
        return Common.getJsonBean(context, pageName, params, json);
    }

    /**
     * 跑友圈-牛人帮，我的回复
     *
     * @param page_cur
     * @param page_size
     * @return
     */
    public RidersHelpDetailsJson ridersHelpMyReply(int page_cur, int page_size) {
        RidersHelpDetailsJson json = new RidersHelpDetailsJson();
        String pageName = "answer/myreply";
        String params = "page_cur=" + page_cur + "&page_size=" + page_size;
        json = Common.getJsonBean(context, pageName, params, json);
        return json;
    }

    /**
     * 跑友圈-牛人帮，我的相关问题
     *
     * @param type
     * @param page_cur
     * @param page_size
     * @return
     */
    public RidersHelpDiscussJson ridersYuWoXiangGuan(int type, int page_cur, int page_size) {
        RidersHelpDiscussJson json = new RidersHelpDiscussJson();
        String pageName = "answer/relatelist";
        // type is passed through unchanged, without the fallback to 1 that getRidersHelpList
        // applies.
        String params = "type=" + type + "&page_cur=" + page_cur + "&page_size=" + page_size;
        json = Common.getJsonBean(context, pageName, params, json);
        return json;

    }

    /**
     * 跑友圈-牛人帮，搜索问题
     *
     * @param key
     * @param page_cur
     * @param page_size
     * @return
     */
    public RidersHelpDetailsJson ridersHelpSearchQuestion(String key, int page_cur, int page_size) {
        RidersHelpDetailsJson json = new RidersHelpDetailsJson();
        // An empty keyword returns code 1 without searching. The keyword is URL-encoded so that
        // spaces and non-ASCII text survive in the query string.
        if (TextUtils.isEmpty(key)) {
            json.code = 1;
            json.msg = "搜索关键字不能为空";
            return json;
        }
        String pageName = "answer/search";
        String params = "page_cur=" + page_cur + "&page_size=" + page_size + "&key=" + HttpUtil.UrlEncode(key);
        json = Common.getJsonBean(context, pageName, params, json);
        return json;
    }

    ///////////////////////////////自驾游，跟团游相关

    /**
     * 跑友圈-自驾跟团，首页
     *
     * @param type
     * @param province
     * @param city
     * @param page_cur
     * @param page_size
     * @return
     */
    public CTripHomeJson getHomeData(int type, String province, String city, int page_cur, int page_size) {
        CTripHomeJson jsonBean = new CTripHomeJson();
        String pageName = "ctrip/portal";
        // province and city are URL-encoded, while type and the paging values are appended as
        // plain numbers.
        String params = "page_cur=" + page_cur + "&page_size=" + page_size + "&province=" + HttpUtil.UrlEncode(province) + "&city=" + HttpUtil.UrlEncode(city) + "&type=" + type;
        jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
        return jsonBean;

    }

    /**
     * 跑友圈-自驾跟团 目的地下面的攻略列表
     *
     * @param groupId
     * @param page_cur
     * @param page_size
     * @return
     */
    public CTripTravelNoteJson getGroupTravelNotes(int groupId, int page_cur, int page_size) {
        CTripTravelNoteJson jsonBean = new CTripTravelNoteJson();
        String pageName = "ctrip/travelnote";
        // No range check is made on groupId or the paging values; they are sent exactly as passed.
        String params = "page_cur=" + page_cur + "&page_size=" + page_size + "&group_id=" + groupId;
        jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
        return jsonBean;
    }

    /*****************************************车友会相关********************************************/
    /**
     * 车友会-同星座，首页
     *
     * @return
     */
    public ChatConstellationJson getChatConstellations() {
        ChatConstellationJson jsonBean = new ChatConstellationJson();
        String pageName = "autogroup/portal";
        jsonBean = Common.getJsonBean(context, pageName, "", jsonBean);
        return jsonBean;
    }

    /**
     * 车友会-同星座
     *
     * @param groupName
     * @param tags
     * @param groupIcon
     * @return
     */
    public BaseJson getChatConstellations(String groupName, String tags, int groupIcon) {
        // This overload of the no-argument getChatConstellations posts a new group to
        // autogroup/addgroup. Both the name and the tags must be non-empty, and both are
        // URL-encoded.
        BaseJson jsonBean = new BaseJson();
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(tags)) {
            jsonBean.code = 1;
            jsonBean.msg = "处理错误";
            return jsonBean;
        }
        String pageName = "autogroup/addgroup";
        String params = "group_name=" + HttpUtil.UrlEncode(groupName) + "&tags=" + HttpUtil.UrlEncode(tags) + "&group_icon=" + groupIcon;
        jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
        return jsonBean;
    }

    /**
     * 车友会，同车型加入群
     *
     * @param groupType
     * @param groupId
     * @return
     */
    public BaseJson joinGroup(int groupType, int groupId) {
        BaseJson jsonBean = new BaseJson();
        // Only a group id of exactly zero is rejected, so negative ids still go to the server.
        // groupType is sent without any check.
        if (groupId == 0) {
            jsonBean.code = 1;
            jsonBean.msg = "处理错误";
            return jsonBean;
        }
        String pageName = "autogroup/addgroup";
        String params = "group_type=" + groupType + "&group_id=" + groupId;
        jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
        return jsonBean;
    }

    /**
     * 车友会，退出群
     *
     * @param groupId
     * @return
     */
    public BaseJson exitGroup(int groupId) {
        BaseJson jsonBean = new BaseJson();
        // As in joinGroup, only a zero group id is refused locally.
        if (groupId == 0) {
            jsonBean.code = 1;
            jsonBean.msg = "处理错误";
            return jsonBean;
        }
        String pageName = "autogroup/exitgroup";
        String params = "&group_id=" + groupId;
        jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
        return jsonBean;
    }


}
