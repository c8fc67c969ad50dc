package com.selritra.common.bean.ridershelp;

import com.selritra.common.bean.road.RoadStateFile;

/**
 * 帮助\留言板附件信息
 */
public class RidersHelpFileBean extends RoadStateFile{

	/* type 		string             枚举:image,audio,video(附件列表，包括图片，短视频，语音) */
	public String type = "";
}
