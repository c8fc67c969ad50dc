package com.selritra.common.bean.ctrip;

import android.text.TextUtils;

import com.selritra.common.bean.json.BaseJson;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CTripNotifyJson
 * @Description: 同行通知
 */
public class CTripNotifyJson extends BaseJson {

	private static final long serialVersionUID = 1L;

	public List<CTripNotifyBean> data = new ArrayList<>();
	public int count = 0; // 未读数量

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		// With no entries the result is just "{}", and count is left out as well.
		if (data != null && data.size() > 0) {
			int c = 0;
			for (int i = 0; i < data.size(); i++) {
				CTripNotifyBean bean = data.get(i);
				if (TextUtils.isEmpty(bean.status)) {
					c += 1;
				}
			}
			sb.append("'count':" + count + ",");
			sb.append("'data':[");
			for (int i = 0; i < data.size(); i++) {
				CTripNotifyBean bean = data.get(i);
				// The last entry gets no trailing comma so the array stays well formed.
				if (i == data.size() - 1) {
					sb.append("" + bean.toJsonString());
				} else {
					sb.append("" + bean.toJsonString() + ",");
				}
			}
			sb.append("]");
		}
		sb.append("}");
		return sb.toString();
	}
}
