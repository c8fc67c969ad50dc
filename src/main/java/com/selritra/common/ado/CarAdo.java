/*
 * Loads car brands and models from the server, storing brands in a local DBCarBrand table.
 * ListBrand sends the largest stored id, inserts each returned brand and records the image URL
 * prefix in preferences. It returns the locally stored list in both branches, so a failed request
 * still yields the brands stored earlier. ListModeByBrandId is a plain paged request.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;

import com.selritra.common.bean.CarBrandInfo;
import com.selritra.common.bean.json.CarBrandJson;
import com.selritra.common.bean.json.CarModelJson;
import com.selritra.common.db.DBCarBrand;
import com.selritra.common.util.Common;
import com.selritra.common.util.UPreference;

import java.util.List;

public class CarAdo {
    /**
     * Static, so every CarAdo shares one context, and each new construction replaces it for all
     * instances.
     */
    static Context context = null;

    public CarAdo(Context _context) {
        context = _context;
    }

    //品牌首页列表
    public List<CarBrandInfo> ListBrand() {
        DBCarBrand db = new DBCarBrand(context);
        // The highest id already stored locally is sent to the server as max_id.
        int max_id = db.GetMaxId();
        String pageName = "carbrand/brand";
        String params = "max_id=" + max_id;

        CarBrandJson jsonBean = new CarBrandJson();
        jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
        // On success each returned brand is inserted before the table is read back. A null bean or
        // a nonzero code skips the inserts but still saves any non-empty img_url under
        // "ImgUrlPrefix".
        if (jsonBean != null && jsonBean.code == 0) {
            if (!TextUtils.isEmpty(jsonBean.img_url)) {
                UPreference.putString(context, "ImgUrlPrefix", jsonBean.img_url);
            }
            if (jsonBean.msg_ld != null && jsonBean.msg_ld.size() >= 1) {
                for (int i = 0; i < jsonBean.msg_ld.size(); i++) {
                    db.Insert(jsonBean.msg_ld.get(i));
                }
            }
            return db.getList();
        } else {
            if (jsonBean != null && !TextUtils.isEmpty(jsonBean.img_url)) {
                UPreference.putString(context, "ImgUrlPrefix", jsonBean.img_url);
            }
            return db.getList();
        }
    }

    //根据品牌ID搜索车型
    public CarModelJson ListModeByBrandId(int brandId, int p, int pageSize) {
        CarModelJson jsonBean = new CarModelJson();
        String pageName = "carbrand/model";
        String params = "brand_id=" + brandId + "&page_cur=" + p + "&page_size=" + pageSize;
        jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
        return jsonBean;
    }
}
