/*
 * Holds two callback interfaces through which a caller fills in a header's content, title and
 * extra views.
 */
package com.selritra.soj;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseHead {
	public interface More {
		void initExtend(View content, TextView title, ImageView moreIcon);
	}

	public interface TwoExtend {
		void initExtendMore(View content, TextView title, View moreText, TextView moreXy);
	}
}
