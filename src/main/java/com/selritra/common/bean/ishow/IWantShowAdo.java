/*
 * Client-side show calls: comment, reply, like toggle, tip, load detail, delete and list likers.
 * Most methods check their id or text first. On failure they return a fresh response with code 1
 * and msg_err set, and no request is made. Otherwise they format a query string and pass it, with
 * the Context stored by the constructor, to Common's GET or POST helpers. The helper's returned
 * object replaces the local one, so callers read only what the helper gives back.
 */
package com.selritra.common.bean.ishow;

import android.content.Context;
import android.text.TextUtils;

import com.selritra.common.bean.CResult;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;

/**
 * 我要秀
 */
public class IWantShowAdo {
    Context context = null;

    public IWantShowAdo(Context _context) {
        context = _context;
    }

    /**
     * 我要秀评论
     */
    public IWantShowDiscussJson commentIWantShow(int reportId, String content) {
        IWantShowDiscussJson jsonBean = new IWantShowDiscussJson();

        // Ids of zero or below are rejected before any network call is made.
        if (reportId <= 0) {
            jsonBean.code = 1;
            jsonBean.msg_err = "评论的路况Id不能为空";
            return jsonBean;
        }

        if (TextUtils.isEmpty(content)) {
            jsonBean.code = 1;
            jsonBean.msg_err = "评论内容不能为空";
            return jsonBean;
        }

        String pageName = "myshow/discuss";
        StringBuffer sbParam = new StringBuffer();
        sbParam.append("recid=%s&");
        sbParam.append("content=%s");
        // Content is URL-encoded so an & or = inside a comment cannot split the recid/content
        // pair. For example, reportId 5 gives recid=5&content= followed by the encoded text.
        String params = String.format(sbParam.toString(), "" + reportId,HttpUtil.UrlEncode(content));

        jsonBean = Common.postJsonBean(context, pageName, params, jsonBean);
        return jsonBean;
    }

    /**
     * 我要秀评论2
     */
    public IWantShowDiscussJson commentIWantShow2(int reportId, String content,int replyid) {
        IWantShowDiscussJson jsonBean = new IWantShowDiscussJson();

        if (reportId <= 0) {
            jsonBean.code = 1;
            jsonBean.msg_err = "评论的路况Id不能为空";
            return jsonBean;
        }

        if (TextUtils.isEmpty(content)) {
            jsonBean.code = 1;
            jsonBean.msg_err = "评论内容不能为空";
            return jsonBean;
        }

        String pageName = "myshow/discuss";
        StringBuffer sbParam = new StringBuffer();
        sbParam.append("recid=%s&");
        sbParam.append("content=%s&");
        sbParam.append("replyid=%s");
        // replyid has no local check, so 0 or a negative value is sent as is. For example,
        // reportId 5, content hi and replyid 0 give recid=5&content=hi&replyid=0.
        String params = String.format(sbParam.toString(), "" + reportId,HttpUtil.UrlEncode(content),""+replyid);

        jsonBean = Common.postJsonBean(context, pageName, params, jsonBean);
        return jsonBean;
    }

    /**
     * 我要秀点赞或者取消赞
     */
    public BaseJson likeIWantShow(int reportid) {
        BaseJson jsonBean = new BaseJson();

        if (reportid <= 0) {
            jsonBean.code = 1;
            jsonBean.msg_err = "点赞的路况Id不能为空";
            return jsonBean;
        }

        String pageName = "myshow/press";
        StringBuffer sbParam = new StringBuffer();
        sbParam.append("recid=%s&");
        // The format keeps its trailing &, so reportid 7 posts the body recid=7&.
        String params = String.format(sbParam.toString(), "" + reportid);

        jsonBean = Common.postJsonBean(context, pageName, params, jsonBean);
        return jsonBean;
    }

    /**
     * 路况汗点打赏
     */
    public BaseJson giveFlowersTip(int reportId, int score) {
        BaseJson json = new BaseJson();

        // Only an id of exactly zero is rejected here. Negative ids and any score value go through
        // to the request.
        if (reportId == 0) {
            json.code = 1;
            json.msg_err = "请求错误，请稍后重试！";
            return json;
        }

        String pageName = "trafficereport/tips";
        StringBuffer sbParam = new StringBuffer();
        sbParam.append("reportid=%s&");
        sbParam.append("score=%s");
        String params = String.format(sbParam.toString(), "" + reportId, "" + score);

        json = Common.postJsonBean(context, pageName, params, json);
        return json;
    }

    /**
     * 新鲜秀详情
     */
    public IWantShowDetails getIWantShowDetails(int recId) {
        IWantShowDetailsSingleJson jsonBean = new IWantShowDetailsSingleJson();
        String pageName = "myshow/detail";
        String params = "recid=" + recId;

        // This is a GET, so recId travels in the query string with no local check on its value.
        IWantShowDetailsSingleJson resultJson = Common.getJsonBean(context, pageName, params, jsonBean);

        // A null from the helper becomes null here, so callers must check before reading fields.
        if (resultJson == null) {
            return null;
        }

        return resultJson.data;
    }


    /**
     * 新鲜秀删除接口
     */
    public int delete(int recId) {
        String pageName = "myshow/del";
        String params = "recid=" + recId;
        CResult result = Common.httpGet(context, pageName, params);
        // Only the result code is returned; any response body is dropped.
        return result.mResultCode;
    }

    /**
     * 新鲜秀点赞列表
     */
    public IWshowUserJson getZanList(int reportid) {
        IWshowUserJson json = new IWshowUserJson();
        if (reportid == 0) {
            json.code = 1;
            json.msg_err = "请求错误，请稍后重试！";
            return json;
        }
        // Same path as likeIWantShow, but sent by GET to fetch the liker list rather than by POST
        // to toggle a like.
        String pageName = "myshow/press";
        StringBuffer sbParam = new StringBuffer();
        sbParam.append("recid=%s");
        String params = String.format(sbParam.toString(), "" + reportid);

        json = Common.getJsonBean(context, pageName, params, json);
        return json;
    }

}
