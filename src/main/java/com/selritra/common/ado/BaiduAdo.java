/*
 * Sends location queries through the app server's baiduapi endpoints: a keyword search around a
 * coordinate and a batch coordinate conversion. Both methods validate input locally and return a
 * bean with code 1 and msg_err on failure. Otherwise they delegate to Common helpers using the
 * Context given at construction. parseLLList packs a coordinate list into the single string the
 * conversion request sends.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;

import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.json.BaiduStoreJson;
import com.selritra.common.db.ReverseLocateInfoJson;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与百度LBS有关的Ado
 */
public class BaiduAdo {
    Context context = null;

    public BaiduAdo(Context _context) {
        context = _context;
    }

    /**
     * 以关键词搜索
     *
     * @param keyWord
     * @param coord
     * @param tag
     * @param pageSize
     * @param pageCur
     * @return
     */
    public BaiduStoreJson QueryKeyWord(String keyWord, MapCoordInfo coord, String tag,
                                       int pageSize, int pageCur) {
        BaiduStoreJson jsonBean = new BaiduStoreJson();

        // Both the keyword and the coordinate are required. tag is URL-encoded but not checked, so
        // it may be empty.
        if (TextUtils.isEmpty(keyWord)) {
            jsonBean.code = 1;
            jsonBean.msg_err = "搜索关键词不能为空.";
            return jsonBean;
        }

        if (coord == null) {
            jsonBean.code = 1;
            jsonBean.msg_err = "当前位置不存在.";
            return jsonBean;
        }

        String pageName = "baiduapi/local";
        String params = "keyword=" + HttpUtil.UrlEncode(keyWord) + "&lng=" + coord.lng + "&lat=" + coord.lat + "&tag="
                + HttpUtil.UrlEncode(tag) + "&page_size=" + pageSize + "&page_cur=" + pageCur;

        jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);

        return jsonBean;
    }

    /**
     * 经纬度转换
     *
     * @param llList
     * @return
     */
    public ReverseLocateInfoJson ReverseLatLng(List<MapCoordInfo> llList) {
        ReverseLocateInfoJson jsonBean = new ReverseLocateInfoJson();
        // A null or empty list skips the request and falls through to the code 1 error below. The
        // file list is null because only the coords field is posted.
        if (llList != null && llList.size() > 0) {
            String lls = parseLLList(llList);
            String pageName = "baiduapi/geoconv";
            Map<String, String> params = new HashMap<String, String>();
            params.put("coords", lls);
            jsonBean = Common.postFileJsonBean(context, pageName, params, null, jsonBean);
            return jsonBean;
        }
        jsonBean.code = 1;
        jsonBean.msg_err = "经纬度不能为空";
        return jsonBean;
    }

    /**
     * Appends each coordinate as lng,lat followed by a semicolon, then drops the last character.
     * For example, (116.4, 39.9) and (121.5, 31.2) give "116.4,39.9;121.5,31.2". The list must be
     * non-empty: an empty buffer makes the end index -1, and substring then throws.
     */
    public static String parseLLList(List<MapCoordInfo> list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            MapCoordInfo coord = list.get(i);
            sb.append(coord.lng + "," + coord.lat + ";");
        }

        return sb.substring(0, sb.length() - 1).toString();
    }
}
