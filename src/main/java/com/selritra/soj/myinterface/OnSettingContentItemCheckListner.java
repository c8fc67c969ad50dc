/*
 * Callback reporting a SettingContentItem together with its new checked state.
 */
package com.selritra.soj.myinterface;

import com.selritra.soj.view.SettingContentItem;

public interface OnSettingContentItemCheckListner {
	void check(SettingContentItem view, boolean isChecked);
}
