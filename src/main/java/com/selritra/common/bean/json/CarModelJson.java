/*
 * Unpaged response whose msg_ld holds the list of model entries.
 */
package com.selritra.common.bean.json;

import com.selritra.common.bean.CarModelInfo;

import java.util.List;

public class CarModelJson extends BaseJson {

    public List<CarModelInfo> msg_ld;
}
