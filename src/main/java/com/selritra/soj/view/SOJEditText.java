package com.selritra.soj.view;

import android.content.Context;
import android.text.method.ReplacementTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/** EditText whose low2UpperWord shows typed lower-case letters as upper case (car plates). */
public class SOJEditText extends EditText {

	public SOJEditText(Context context) {
		super(context);
	}

	public SOJEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static final TransformationMethod low2UpperWord = new ReplacementTransformationMethod() {
		private final char[] lower = "abcdefghijklmnopqrstuvwxyz".toCharArray();
		private final char[] upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

		@Override
		protected char[] getOriginal() {
			return lower;
		}

		@Override
		protected char[] getReplacement() {
			return upper;
		}
	};
}
