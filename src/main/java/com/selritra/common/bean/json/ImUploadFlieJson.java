/*
 * Paged response whose data lists file id and file name pairs.
 */
package com.selritra.common.bean.json;

import java.util.List;

/**
 *图片本地保存json
 */
public class ImUploadFlieJson extends BasePageJson {
	public List<FileIdFormart> data;
}
