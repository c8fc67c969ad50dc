/*
 * Settings row inflated from setting_content_item that shows a label, content text, a right image,
 * a toggle switch and a divider line. The two-argument constructor reads the Mysetting styled
 * attributes by index to set both texts and the three visibilities. The other constructors only
 * inflate the layout. Toggle changes reach a listener only after setSettingContentItemCheckListner
 * has attached the switch handler.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selritra.soj.R;
import com.selritra.soj.myinterface.OnSettingContentItemCheckListner;

public class SettingContentItem extends LinearLayout {
    private TextView lable_text, content_text;
    private ImageView right_img;
    private ToggleButton tbSwitch;
    private View line;
    private OnSettingContentItemCheckListner settingContentItemCheckListner;

    private void initView(Context context) {
        View.inflate(context, R.layout.setting_content_item, this);
        lable_text = (TextView) findViewById(R.id.lable_text);
        content_text = (TextView) findViewById(R.id.content_text);
        right_img = (ImageView) findViewById(R.id.right_img);
        tbSwitch = (ToggleButton) findViewById(R.id.tbSwitch);
        line = (View) findViewById(R.id.line);
    }

    /**
     * The switch handler is attached only here, so before this call toggling reports nothing;
     * passing null later silences reports because the handler reads the field each time.
     */
    public void setSettingContentItemCheckListner(OnSettingContentItemCheckListner ContentItemCheckListner) {
        this.settingContentItemCheckListner = ContentItemCheckListner;
        tbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (SettingContentItem.this.settingContentItemCheckListner != null) {
                    SettingContentItem.this.settingContentItemCheckListner.check(SettingContentItem.this, isChecked);
                }
            }
        });
    }

    /**
     * CompoundButton calls its change listener whenever the state really changes, so a
     * programmatic check here also reaches the registered listener.
     */
    public void SetCheck(boolean check) {
        tbSwitch.setChecked(check);
    }

    public boolean isChecked() {
        return tbSwitch.isChecked();
    }

    /**
     * Applies no styled attributes, so the texts and visibilities keep their layout defaults.
     */
    public SettingContentItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);

    }

    public SettingContentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Reads indexes 0, 1, 3, 4 and 5 of Mysetting; an absent visibility attribute defaults to
        // GONE, and an int attribute is used directly as a visibility constant.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Mysetting);
        lable_text.setText(typedArray.getString(0));
        content_text.setText(typedArray.getString(1));
        right_img.setVisibility(typedArray.getInt(3, View.GONE));
        tbSwitch.setVisibility(typedArray.getInt(4, View.GONE));
        line.setVisibility(typedArray.getInt(5, View.GONE));
        typedArray.recycle();// 回收资源

    }

    public SettingContentItem(Context context) {
        super(context);
        initView(context);

    }

    public void SetLableText(String lable) {
        lable_text.setText(lable);
    }

    public void SetContent(String content) {
        content_text.setText(content);
    }

}
