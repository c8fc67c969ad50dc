/*
 * A TextView subclass with no added behaviour that forwards each standard constructor to TextView,
 * so it can be created from XML or code.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SOJTextView extends TextView{

	public SOJTextView(Context context) {
		super(context);
	}

	public SOJTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SOJTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
