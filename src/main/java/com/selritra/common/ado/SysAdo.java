/*
 * Loads startup settings from the server and offers a lookup of a plate's leading letter by
 * province and city. GetSysConfig fills the nested SysJson and, only on a successful reply, copies
 * the server host, port and image URL into the static fields of Constant, which the rest of the
 * app reads.
 */
package com.selritra.common.ado;

import android.content.Context;

import com.selritra.common.Constant;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;

//系统启动配置文件
public class SysAdo {

    Context    context = null;
    public  SysAdo(Context _context)
    {
        context = _context;
    }

    //启动程序，查询系统配置文件
    public void GetSysConfig(){
        SysJson jsonBean = new SysJson();

        String methodName = "system/config";
        String params = "is_client=zxh";
        jsonBean = Common.getJsonBean(context, methodName,params,jsonBean);
        // On a null reply, a non-zero code or a missing msg_ld, the method returns and Constant
        // keeps its previous values.
        if (jsonBean ==null || jsonBean.code!=0 || jsonBean.msg_ld == null)
        {
            return;
        }

        // These static writes take effect for any code that reads Constant afterwards.
        Constant.CIM_SERVER_HOST = jsonBean.msg_ld.server;
        Constant.CIM_SERVER_PORT = jsonBean.msg_ld.port;
        Constant.IMG_URL = jsonBean.msg_ld.img_url;
        Constant.SERVER_URL = jsonBean.msg_ld.img_url;
    }

    //车牌号第一个字母判定
    public BaseJson QueryPlate(String province,String city)
    {
        BaseJson jsonBean = new BaseJson();

        String methodName = "system/getvehiclefirst";
        String params = "province=" + HttpUtil.UrlEncode(province) + "&city=" + HttpUtil.UrlEncode(city);
        return Common.getJsonBean(context, methodName,params,jsonBean);
    }

    /**
     * Non-static inner classes, so each instance is tied to an enclosing SysAdo.
     */
    public class SysInfo{
        public String   img_url = "";
        public String   server = "";
        public int   port = 0;
    }

    public class SysJson extends BaseJson {
        public SysInfo msg_ld;
    }
}
