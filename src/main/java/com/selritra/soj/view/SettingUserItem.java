/*
 * Read-only settings row inflated from setting_user_item, showing a label, content text, a right
 * image and a divider. Its only constructor takes XML attributes: Mysetting indexes 0 and 1 fill
 * the label and the content, and indexes 3 and 5 set the image and divider visibility, defaulting
 * to GONE. Getters return either the current text or the TextViews themselves.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.soj.R;

public class SettingUserItem extends LinearLayout {
    private TextView lable_text, content_text;
    private ImageView right_img;
    private View line;

    public void setLableText(String labText) {
        lable_text.setText(labText);
    }

    public String getLableText() {
        return lable_text.getText().toString();
    }

    public void setContentText(String contentText) {
        content_text.setText(contentText);
    }

    /**
     * Returns the displayed text as a String, including any value set from the index 1 attribute.
     */
    public String getContentText() {
        return content_text.getText().toString();
    }

    public TextView getContent() {
        return content_text;
    }

    public SettingUserItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Mysetting);
        lable_text.setText(typedArray.getString(0));
        // Unlike SettingUserEdit, index 1 is shown as actual text rather than as a hint.
        content_text.setText(typedArray.getString(1));
        right_img.setVisibility(typedArray.getInt(3, View.GONE));
        line.setVisibility(typedArray.getInt(5, View.GONE));
        typedArray.recycle();// 回收资源

    }

    private void initView(Context context) {
        inflate(context, R.layout.setting_user_item, this);
        lable_text = (TextView) findViewById(R.id.lable_text);
        content_text = (TextView) findViewById(R.id.content_text);
        right_img = (ImageView) findViewById(R.id.right_img);
        line = (View) findViewById(R.id.line);
    }

    /**
     * initView already sets the field in the constructor, so the lookup here runs only if the
     * field is null at call time.
     */
    public TextView getContent_text() {
        if (content_text == null) {
            content_text = (TextView) findViewById(R.id.content_text);
        }
        return content_text;
    }

    public TextView getLable_text() {
        if (lable_text == null) {
            lable_text = (TextView) findViewById(R.id.content_text);
        }
        return lable_text;
    }
}
