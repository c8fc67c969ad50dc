/*
 * Converts sp to whole pixels, rounding to nearest: 15sp at scaledDensity 1.5 gives 23.
 */
package com.selritra.common.util;

import android.content.Context;

public class DispUtil {

	public static int sp2px(Context context, int sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
