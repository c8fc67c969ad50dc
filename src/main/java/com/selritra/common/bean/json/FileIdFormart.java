/*
 * Serializable pair of a file id and its file name, both strings.
 */
package com.selritra.common.bean.json;

import java.io.Serializable;

public class FileIdFormart implements Serializable {
	//索引图片列表
	public String fileid ="";//图片id
	public String filename = ""; // 地址
}
