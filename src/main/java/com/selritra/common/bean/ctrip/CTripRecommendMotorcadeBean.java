package com.selritra.common.bean.ctrip;

/**
 * @ClassName: CTripRecommendMotorcadeBean
 * @Description: 推荐车队
 */
public class CTripRecommendMotorcadeBean extends CTripRecommendBaseBean {

	private static final long serialVersionUID = 1L;

	public int group_id = 0; // 车队id
	public String group_pic = ""; // 车队自定义图标
	public String group_desc = ""; // 车队描述
	public String group_name = ""; // 车队名称
	/**
	 * Icon id defaults to 1, not 0; CTripGroupBean inherits this default.
	 */
	public int group_img = 1; // 车队图标id
	public int user_id = 0; // 队长id

}
