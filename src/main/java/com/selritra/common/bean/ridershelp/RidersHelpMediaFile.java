package com.selritra.common.bean.ridershelp;

import java.io.Serializable;

/**
 * 附件文件信息
 */
public class RidersHelpMediaFile implements Serializable{

	/**
	 * type			string           枚举:image,audio,video(附件列表，包括图片，短视频，语音)
	 * fileurl         string  		传的图片、语音、视频路径  
	 * size            int   ***M       语音文件大小
	 */
	
	public String type = "";
	/**
	 * fileurl matches RoadStateFile, but the kind is named type here and file_type there.
	 */
	public String fileurl = "";
	public int size = 0;
}
