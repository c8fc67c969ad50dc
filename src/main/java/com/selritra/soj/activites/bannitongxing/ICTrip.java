package com.selritra.soj.activites.bannitongxing;

import android.widget.EditText;

import com.selritra.common.bean.ctrip.CTripGroupItemBean;

/**
 * Callbacks from the trip lists to their host screen. GroupPeopleAdapter calls only
 * switchToUserMessage.
 */
public interface ICTrip {
	/**
	 * 跳转至车队
	 * @param groupId
	 * @param groupName
	 */
	void redirectGroupActivity(int groupId, String groupName,CTripGroupItemBean mCTripGroupItemBean);
	/**
	 * 加入车队
	 * @param mCTripGroupItemBean
	 */
	void joinGroup(CTripGroupItemBean mCTripGroupItemBean);
	/**
	 * 切换至用户信息
	 * @param userId
	 * @param userName
	 */
	void switchToUserMessage(int userId, String userName);
	/**
	 * 搜索输入框改变
	 * @param s
	 */
	void searchTextChanged(String s);
	/**
	 * 搜索输入框回车事件
	 * @param s
	 */
	void searchEditorAction(String s);
	
	void showSearchKeyBoard(EditText editText);
}
