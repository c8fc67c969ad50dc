/*
 * Unpaged response listing brands under msg_ld, with an image URL string.
 */
package com.selritra.common.bean.json;

import com.selritra.common.bean.CarBrandInfo;

import java.util.List;

public class CarBrandJson extends BaseJson {

    public List<CarBrandInfo> msg_ld;

    public String img_url = "";
}
