package com.selritra.common.bean.road;

import java.io.Serializable;

/**
 * 附件信息
 */
public class RoadStateFile implements Serializable{

	/**
	 * No explicit serialVersionUID, so field changes alter the derived version id.
	 */
	public String file_type = ""; //string 附件类型，包括 jpg，png,mp3等，如果mp3则代表语音文件
	public String fileurl = "";  //string 附件地址，一般这个视频第一帧图片可以用
	public int size = 0;  //int 文件大小 以M为单位

}
