package com.selritra.soj.bean;

import java.io.Serializable;

/**存储上传文件后的id和文件名称*/
public class FileIdFormart implements Serializable {
	//文件id
	public String fileid = "";
	//文件名称
	public String filename = "";
}
