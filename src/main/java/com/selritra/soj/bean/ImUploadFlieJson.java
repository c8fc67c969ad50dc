/*
 * Paged JSON response whose data lists the ids and names of uploaded files.
 */
package com.selritra.soj.bean;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class ImUploadFlieJson extends BasePageJson {

	public List<FileIdFormart> data;
}
