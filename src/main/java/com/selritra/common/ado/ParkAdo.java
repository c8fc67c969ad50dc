/*
 * Wraps the parking features around one stored Context. Lookups build a query string by hand and
 * pass it, with a fresh reply bean, to Common.getJsonBean (or Common.postJsonBean for the view
 * counter), returning whatever that call gives back. Sharing a spot, leaving a spot and setting a
 * favourite spot instead build a message bean stamped with UserBean.uid and hand it to
 * CIMPushManager.sendRequest; the bean they return is the one created at the start, untouched
 * after the send. Most methods check their input first and on failure return code 1 with a Chinese
 * error text, making no call at all.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;

import com.galvanix.cim.client.android.CIMPushManager;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.ParkShareReqInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.FindCarJson;
import com.selritra.common.bean.c.FindHistoryJson;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.json.BasePageJson;
import com.selritra.common.bean.json.LocateRiderMsgJson;
import com.selritra.common.bean.json.UserBaseJson;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;
import com.selritra.common.util.ImageUtil;
import com.selritra.common.util.VoiceUtil;

import java.io.File;

//停车业务接口
public class ParkAdo {
    /**
     * Passed to Common and CIMPushManager on every call, so it must be supplied through the
     * constructor before any method is used.
     */
    Context    context = null;
    public  ParkAdo(Context _context)
    {
        context = _context;
    }

    //通过车牌号查询车辆
    public FindCarJson QueryCarCode(String cardcode, boolean is_prv)
    {
        FindCarJson jsonBean = new FindCarJson();

        // A null or empty plate fails locally; otherwise the plate is URL-encoded so non-ASCII
        // characters survive in the query string.
        if(TextUtils.isEmpty(cardcode)){
            jsonBean.code = 1;
            jsonBean.msg_err = "车牌号不能为空.";
            return jsonBean;
        }
        // Same server path as QueryPhone, told apart only by sending pn instead of mn.
        String methodName = "parkplace/vehicle";
        String params = "pn=" + HttpUtil.UrlEncode(cardcode);

        return Common.getJsonBean(context, methodName,params,jsonBean);
    }

    //找车历史记录
    public FindHistoryJson findCarHistory(){
        // Takes no input, so unlike the other lookups it has no local check and always goes to
        // Common.getJsonBean.
        FindHistoryJson jsonBean = new FindHistoryJson();
        String methodName = "user/callhistory";
        String params = "";
        return Common.getJsonBean(context, methodName,params,jsonBean);
    }

    //根据当前经纬度查询周边小区
    public BasePageJson QueryRoundQty(MapCoordInfo map){
        BasePageJson jsonBean = new BasePageJson();

        if(map == null){
            jsonBean.code = 1;
            jsonBean.msg_err = "当前位置不能为空.";
            return jsonBean;
        }

        String methodName = "parkplace/round";
        // Coordinates are concatenated straight from the map bean without encoding.
        String params = "lng=" + map.lng + "&lat=" + map.lat;
        return Common.getJsonBean(context, methodName,params,jsonBean);
    }

    //找车参数查询
    public UserBaseJson QueryPhone(String phoneNum, boolean is_phone){
        UserBaseJson jsonBean = new UserBaseJson();

        if(TextUtils.isEmpty(phoneNum)){
            jsonBean.code = 1;
            jsonBean.msg_err = "手机号码不能为空.";
            return jsonBean;
        }

        // Only the length is checked: any 11-character string passes, digits or not.
        if(phoneNum.length() != 11) {
            jsonBean.code = 1;
            jsonBean.msg_err = "手机号码不正确.";
            return jsonBean;
        }
        String methodName = "parkplace/vehicle";
        String params = "mn=" + HttpUtil.UrlEncode(phoneNum);

        // The flag becomes a 1/0 parameter, so true gives a query like mn=...&prv=1.
        if (is_phone){
            params += "&prv=1";
        }else{
            params += "&prv=0";
        }
        return Common.getJsonBean(context, methodName,params,jsonBean);
    }

    //根据当前经纬度查询小区的停车位信息
    public LocateRiderMsgJson QueryRoundPark(MapCoordInfo map)
    {
        LocateRiderMsgJson jsonmap = new LocateRiderMsgJson();

        if(map == null){
            jsonmap.code = 1;
            jsonmap.msg_err = "经纬度不存在.";
            return jsonmap;
        }

        // Same parameters and reply type as QueryLocationPark; only the server path differs.
        String methodName = "stop/round";
        String params = "lng=" + map.lng + "&lat=" + map.lat;
        return Common.getJsonBean(context, methodName,params,jsonmap);
    }

    //根据当前经纬度查询路边的停车位信息
    public LocateRiderMsgJson QueryLocationPark(MapCoordInfo map)
    {
        LocateRiderMsgJson jsonmap = new LocateRiderMsgJson();

        if(map == null){
            jsonmap.code = 1;
            jsonmap.msg_err = "经纬度不存在.";
            return jsonmap;
        }

        String methodName = "stop/location";
        String params = "lng=" + map.lng + "&lat=" + map.lat;
        return Common.getJsonBean(context, methodName,params,jsonmap);
    }

    //通知服务器有人看到了你分享的停车位信息
    public BaseJson UpdateParkNums(int recordid){
        BaseJson jsonmap = new BaseJson();

        // Zero and negative ids are rejected before any network call.
        if(recordid <= 0){
            jsonmap.code = 1;
            jsonmap.msg_err = "当前分享的停车位信息不存在.";
            return jsonmap;
        }

        String methodName = "stop/showtimes";
        String params = "rid=" + recordid;
        // The only method here that posts rather than gets.
        return Common.postJsonBean(context, methodName,params,jsonmap);
    }

    //分享停车信息
    private BaseJson SharePark(LocateBaseInfo locate,String msg,String filename,long file_size){
        BaseJson jsonmap = new BaseJson();

        // UserBean.uid is shared static state, so a send fails locally until a positive user id
        // has been set.
        if (UserBean.uid<=0 || locate==null){
            jsonmap.code = 1;
            jsonmap.msg_err = "用户ID,当前位置信息都不能为空.";
            return jsonmap;
        }

        String msg_ct = "text";
        String suffix = "";
        // With a file name, msg is replaced by the encoded voice; if that result is empty, msg
        // ends up empty while the content type stays text with no suffix.
        if(!TextUtils.isEmpty(filename)){
            msg = VoiceUtil.VoiceToString(filename);
            if(!TextUtils.isEmpty(msg)){
                msg_ct = "voice";
                suffix = "amr";
            }
        }

        ParkShareReqInfo outmap = new ParkShareReqInfo();
        outmap.suid = UserBean.uid;
        // Each push action carries its own mt value: 2001 here, 2002 for leaving, 2003 for the
        // favourite spot.
        outmap.mt = "2001";
        outmap.locate = locate;
        outmap.msg = msg;
        // Passed through unchanged; the text overload supplies 0.
        outmap.size = file_size;
        outmap.mct = msg_ct;
        outmap.mctext = suffix;

        CIMPushManager.getInstance().sendRequest(context,outmap);
        return jsonmap;
    }

    //发送文字
    public BaseJson SharePark(LocateBaseInfo locate,String msg){
        // Empty file name keeps the text path, so msg is sent as given.
        return SharePark(locate,msg,"",0);
    }

    //发送语音
    public BaseJson SharePark(LocateBaseInfo locate,String filename,long file_size){
        // Empty msg is overwritten by the encoded voice in the private method.
        return SharePark(locate,"",filename,file_size);
    }

    //离开停车位
    private BaseJson  ParkStop(LocateBaseInfo locate,String msg,String filename){
        BaseJson jsonmap = new BaseJson();

        if (UserBean.uid<=0 || locate==null){
            jsonmap.code = 1;
            jsonmap.msg_err = "用户ID,当前位置信息都不能为空.";
            return jsonmap;
        }

        String msg_ct = "text";
        String suffix = "";
        String media_id = "";
        if(!TextUtils.isEmpty(filename)) {
            File file = new File(filename);
            // A missing image file fails the whole request, whereas RescueAdo.ReqRescue silently
            // drops a missing image.
            if(file==null || !file.exists()){
                jsonmap.code = 1;
                jsonmap.msg_err = "图片文件不存在.";
                return jsonmap;
            }

            msg = ImageUtil.bitmapToString(file);
            if(!TextUtils.isEmpty(msg)){
                String ndfilename = file.getName();
                msg_ct = "image";
                // For abc.jpg the suffix is jpg and media_id is abc; a name with no dot gives
                // lastIndexOf -1, so the suffix is the whole name and media_id stays the whole
                // name too.
                suffix = ndfilename.substring(ndfilename.lastIndexOf(".") + 1);
                media_id = ndfilename.replace("." + suffix,"");

            }
        }

        ParkShareReqInfo outmap = new ParkShareReqInfo();
        outmap.suid = UserBean.uid;
        outmap.mt = "2002";
        outmap.locate = locate;
        outmap.msg = msg;
        // This request never carries a size.
        outmap.size = 0;
        outmap.media_id = media_id;
        outmap.mct = msg_ct;
        outmap.mctext = suffix;

        CIMPushManager.getInstance().sendRequest(context,outmap);
        return jsonmap;
    }
    /**
     * No image: msg stays empty and the type stays text.
     */
    public BaseJson ParkStop(LocateBaseInfo locate){
        return ParkStop(locate,"","");
    }

    public BaseJson ParkStop(LocateBaseInfo locate,String filename){
        return ParkStop(locate,"",filename);
    }

    //设置常用停车位
    public BaseJson SetCommonPark(int recordid){
        BaseJson jsonmap = new BaseJson();

        // Needs both a logged-in user and a positive record id.
        if (UserBean.uid<=0 || recordid<=0){
            jsonmap.code = 1;
            jsonmap.msg_err = "用户ID及记录ID都不能为空.";
            return jsonmap;
        }

        BaseMsgInfo outmap = new BaseMsgInfo();
        outmap.suid = UserBean.uid;
        outmap.mt = "2003";
        // The record id travels as a decimal string, so 42 becomes "42".
        outmap.msg = "" + recordid;

        CIMPushManager.getInstance().sendRequest(context,outmap);
        return jsonmap;
    }
}
