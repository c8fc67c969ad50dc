/*
 * Labeled text-input settings row inflated from setting_user_edit, with a label, an EditText, a
 * right image and a divider. The class has only the two-argument constructor, so it is built from
 * XML attributes: Mysetting index 0 sets the label, index 1 the input hint, and indexes 3 and 5
 * the visibilities.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.soj.R;

public class SettingUserEdit extends LinearLayout {
    private TextView lable_text;
    private EditText content;
    private ImageView right_img;
    private View line;

    public void setLableText(String labText) {
        lable_text.setText(labText);
    }

    public String getLableText() {
        return lable_text.getText().toString();
    }

    public void setContentText(String contentText) {
        content.setText(contentText);
    }

    public void setContentHintText(String hintText) {
        content.setHint(hintText);
    }

    public String getContentText() {
        return content.getText().toString();
    }

    /**
     * Index 1 becomes the hint rather than the text, so the field starts empty.
     */
    public SettingUserEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Mysetting);
        lable_text.setText(typedArray.getString(0));
        content.setHint(typedArray.getString(1));
        right_img.setVisibility(typedArray.getInt(3, View.GONE));
        line.setVisibility(typedArray.getInt(5, View.GONE));
        // A TypedArray must be recycled after use so the framework can reuse it.
        typedArray.recycle();// 回收资源
    }

    private void initView(Context context) {
        inflate(context, R.layout.setting_user_edit, this);
        lable_text = (TextView) findViewById(R.id.lable_text);
        content = (EditText) findViewById(R.id.content_text);
        right_img = (ImageView) findViewById(R.id.right_img);
        line = (View) findViewById(R.id.line);
    }

    /**
     * Returns the live EditText so callers can attach watchers or change input settings directly.
     */
    public EditText getContent() {
        return content;
    }
}
