package com.selritra.common.bean.road;

import com.selritra.common.bean.lukuang.LuKuangUserInfo;

/**
 * 点赞列表对应用户信息
 */
public class RoadStateLike extends LuKuangUserInfo {
	
}
