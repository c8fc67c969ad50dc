/*
 * An EditText that shows a validation result as a right-side drawable and keeps the result for
 * callers to read.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.selritra.soj.R;

public class ZXHEditText extends EditText {

    /**
     * Starts as VALIDATE_FAILD until validateSuccess is called.
     */
    private int validateStatus = 20;
    public static final int VALIDATE_SUCCESS = 10;
    public static final int VALIDATE_FAILD = 20;

    public ZXHEditText(Context context) {
        super(context);
    }

    /**
     * Only this constructor applies the underline background; the single-argument one does not.
     */
    public ZXHEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setBackgroundResource(R.drawable.registered_line);
    }

    public void validateSuccess() {
        validateStatus = VALIDATE_SUCCESS;
        // Replaces any other compound drawables, keeping only the right one.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.registered_yes, 0);
    }

    public void validateFaild() {
        validateStatus = VALIDATE_FAILD;
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.registered_no, 0);
    }
    
    public int getValidateStatus() {
		return validateStatus;
	}

}
