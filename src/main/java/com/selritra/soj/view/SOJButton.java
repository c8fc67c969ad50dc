/*
 * A Button subclass with no added behaviour that forwards each standard constructor to Button, so
 * it can be created from XML or code.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SOJButton extends Button{

	public SOJButton(Context context) {
		super(context);
	}

	public SOJButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SOJButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
}
