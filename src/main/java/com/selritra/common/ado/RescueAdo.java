/*
 * Wraps the rescue features around one stored Context. Lookups, comments and the message call pass
 * a hand-built query string and a fresh reply bean to Common.getJsonBean or Common.postJsonBean
 * and return what comes back. Raising, cancelling and helping with a rescue build a message
 * stamped with UserBean.uid and push it through CIMPushManager.sendRequest, returning only the
 * locally made bean. The two public GetRescueList overloads validate their input and then share
 * one private query that picks the mode by a type number.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;

import com.galvanix.cim.client.android.CIMPushManager;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.RescueReqInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.json.RescueBaseJson;
import com.selritra.common.bean.json.RescueDetailJson;
import com.selritra.common.bean.json.RescueJson;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;
import com.selritra.common.util.ImageUtil;
import com.selritra.common.util.VoiceUtil;

import java.io.File;

//救援项目接口
public class RescueAdo {

    Context context = null;
    public  RescueAdo(Context _context)
    {
        context = _context;
    }

    //求援信息列表
    private RescueJson GetRescueList(int type , int rid, MapCoordInfo map)
    {
        RescueJson jsonBean = new RescueJson();

        String methodName = "support/getlist";
        String params = "type=" + type + "&rid=" + rid;
        if(map !=null){
            params += "&lng=" + map.lng + "&lat=" + map.lat;
        }

        return Common.getJsonBean(context, methodName,params,jsonBean);
    }

    //评论
    public BaseJson Comment(int suid,int rid,int type,int score,String content)
    {
        BaseJson jsonBean = new BaseJson();

        String methodName = "support/score";
        // Only content is URL-encoded; the integers go in raw and none of them is checked locally.
        String params = "suid=" + suid + "&rid=" + rid + "&type=" + type + "&score=" + score + "&content=" + HttpUtil.UrlEncode(content);
        return Common.postJsonBean(context, methodName,params,jsonBean);
    }

    /**
     * No local check, so a zero or negative rid is sent as is.
     */
    public BaseJson IsExistRescue(int rid)
    {
        BaseJson jsonBean = new BaseJson();
        String methodName = "support/valide";
        String params = "rid=" + rid;
        return Common.getJsonBean(context, methodName,params,jsonBean);
    }

    //求救发送短信
    public BaseJson GetSnb(int rid)
    {
        BaseJson jsonBean = new BaseJson();

        String methodName = "support/send";
        String params = "rid=" + rid;

        return Common.getJsonBean(context, methodName,params,jsonBean);
    }

    public RescueBaseJson GetRescueRelationList(int rid)
    {
        RescueBaseJson jsonBean = new RescueBaseJson();

        String methodName = "support/relation";
        String params = "rid=" + rid;
        return Common.getJsonBean(context, methodName,params,jsonBean);
    }

    public RescueDetailJson GetRescueDetail(int rid)
    {
        RescueDetailJson jsonBean = new RescueDetailJson();

        String methodName = "support/info";
        String params = "rid=" + rid;

        return Common.getJsonBean(context, methodName,params,jsonBean);
    }

    //根据Id查询求助信息
    public RescueJson GetRescueList(int rid)
    {
        RescueJson jsonmap = new RescueJson();

        if(rid<=0){
            jsonmap.code = 1;
            jsonmap.msg_err = "救援ID不存在.";
            return jsonmap;
        }

        // Id lookup: type 2, no coordinates.
        return GetRescueList(2,rid,null);
    }

    //当前位置查询
    public RescueJson GetRescueList(MapCoordInfo map)
    {
        RescueJson jsonmap = new RescueJson();

        if(map == null){
            jsonmap.code = 1;
            jsonmap.msg_err = "当前位置的经纬度不存在.";
            return jsonmap;
        }

        // Position lookup: type 1, rid 0, coordinates appended.
        return GetRescueList(1,0,map);
    }

    //发起救援
    public BaseJson ReqRescue(String spare_num, String filepath_img, String filepath_voice, int voice_time, LocateBaseInfo locate)
    {
        BaseJson jsonmap = new BaseJson();

        if(UserBean.uid<=0){
            jsonmap.code = 1;
            jsonmap.msg_err = "用户Id为空，请重新登录";
            return jsonmap;
        }

        if(locate == null){
            jsonmap.code = 1;
            jsonmap.msg_err = "当前位置不能为空.";
            return jsonmap;
        }

        // At least one of text, image or voice must be non-empty.
        if(TextUtils.isEmpty(filepath_voice) && TextUtils.isEmpty(spare_num) && TextUtils.isEmpty(filepath_img)){
            jsonmap.code = 1;
            jsonmap.msg_err = "文字、图片及语言文件一个都不存在.";
            return jsonmap;
        }

        String msg = spare_num;
        String msg_img = "";
        String msg_voice = "";
        String msg_img_ext = "";

        // A voice result that is null or empty becomes an empty string, so msg_amr is never null.
        if(!TextUtils.isEmpty(filepath_voice)){
            msg_voice = VoiceUtil.VoiceToString(filepath_voice);
            if(TextUtils.isEmpty(msg_voice)){
                msg_voice = "";
            }
        }

        if(!TextUtils.isEmpty(filepath_img)){
            File file = new File(filepath_img);
            // A missing image file is skipped and the request goes on without an image, unlike
            // ParkAdo.ParkStop, which fails.
            if(file!=null && file.exists()){
                msg_img = ImageUtil.bitmapToString(file);
                if(!TextUtils.isEmpty(msg_img)){
                    String ndfilename = file.getName();
                    // The extension is the text after the last dot, so p.png gives png; it stays
                    // empty when encoding gave nothing.
                    msg_img_ext = ndfilename.substring(ndfilename.lastIndexOf(".") + 1);
                }
            }
        }

        RescueReqInfo outmap = new RescueReqInfo();
        outmap.suid = UserBean.uid;
        outmap.mt = "4001";
        outmap.locate = locate;
        outmap.msg = msg;
        // size carries the voice duration given by the caller, not a file size.
        outmap.size = voice_time;
        outmap.msg_amr = msg_voice;
        outmap.msg_img = msg_img;
        outmap.mctext = msg_img_ext;

        CIMPushManager.getInstance().sendRequest(context,outmap);
        
        return jsonmap;
    }

    //取消救援
    public BaseJson  CancelRescue(int rid){
        BaseJson jsonmap = new BaseJson();

        if (UserBean.uid<=0){
            jsonmap.code = 1;
            jsonmap.msg_err = "用户不存在.";
            return jsonmap;
        }

        BaseMsgInfo outmap = new BaseMsgInfo();
        outmap.suid = UserBean.uid;
        outmap.mt = "4002";
        // The rescue id is sent as a decimal string and is not range-checked here.
        outmap.msg = "" + rid;

        CIMPushManager.getInstance().sendRequest(context,outmap);
        return jsonmap;
    }

    //提供帮助
    public BaseJson  HelpRescue(int rid){
        BaseJson jsonmap = new BaseJson();

        if (UserBean.uid<=0){
            jsonmap.code = 1;
            jsonmap.msg_err = "用户不存在.";
            return jsonmap;
        }

        BaseMsgInfo outmap = new BaseMsgInfo();
        outmap.suid = UserBean.uid;
        // Same shape as CancelRescue; only the mt value differs.
        outmap.mt = "4004";
        outmap.msg = "" + rid;

        CIMPushManager.getInstance().sendRequest(context,outmap);
        return jsonmap;
    }
}
