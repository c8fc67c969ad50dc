/*
 * Settings entry row inflated from setting_enter_item that shows content text, a right image, a
 * leading image and a divider line. The two-argument constructor reads Mysetting indexes 1, 2, 3
 * and 5 for the text, image and visibilities. The SetContent* methods write a count followed by a
 * fixed suffix as a SpannableString, with the digits in one color and the suffix in gray.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.soj.R;

public class SettingEnterItem extends LinearLayout {
    private TextView content_text;
    private ImageView right_img;
    private ImageView item_img;
    private View line;

    private void initView(Context context) {
        View.inflate(context, R.layout.setting_enter_item, this);
        content_text = (TextView) findViewById(R.id.content_text);
        right_img = (ImageView) findViewById(R.id.right_img);
        item_img = (ImageView) findViewById(R.id.item_img);
        line = (View) findViewById(R.id.line);
    }

    public SettingEnterItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);

    }

    /**
     * Index 0 (label) and index 4 are not read here; index 2 supplies the leading image as a
     * drawable.
     */
    public SettingEnterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Mysetting);
        content_text.setText(typedArray.getString(1));
        right_img.setVisibility(typedArray.getInt(3, View.GONE));
        line.setVisibility(typedArray.getInt(5, View.GONE));
        item_img.setImageDrawable(typedArray.getDrawable(2));
        typedArray.recycle();// 回收资源

    }

    public SettingEnterItem(Context context) {
        super(context);
        initView(context);

    }

    public void SetContent(String content) {
        content_text.setText(content);
    }

    /**
     * Example: count 12 gives "12个", with green over [0,2) and gray over [2,3).
     */
    public void SetContentXZ(int count) {
        String xx = "个";
        String xxCount = count + "";
        SpannableString ss = new SpannableString(xxCount + xx);
        // 注意这是一个左闭右开区间
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 0, xxCount.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(Color.GRAY), xxCount.length(),
                (xxCount + xx).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content_text.setText(ss);

    }

    public void SetContentXH(int count) {
        String xx = "朵";
        String xxCount = count + "";
        SpannableString ss = new SpannableString(xxCount + xx);
        // 注意这是一个左闭右开区间
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 0, xxCount.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(Color.GRAY), xxCount.length(),
                (xxCount + xx).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content_text.setText(ss);

    }

    public void SetContentJF(int count) {
        String xx = "分";
        String xxCount = count + "";
        SpannableString ss = new SpannableString(xxCount + xx);
        // 注意这是一个左闭右开区间
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 0, xxCount.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(Color.GRAY), xxCount.length(),
                (xxCount + xx).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content_text.setText(ss);

    }

    /**
     * Same layout as the other counters but with the count in red; the suffix begins with a tab,
     * so the gray span also covers that tab.
     */
    public void SetContentXX(int count) {
        String xx = "\t消息";
        String xxCount = count + "";
        SpannableString ss = new SpannableString(xxCount + xx);
        // 注意这是一个左闭右开区间
        ss.setSpan(new ForegroundColorSpan(Color.RED), 0, xxCount.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(Color.GRAY), xxCount.length(),
                (xxCount + xx).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content_text.setText(ss);

    }

    public void SetContentHY(int count) {
        String xx = "\t车友";
        String xxCount = count + "";
        SpannableString ss = new SpannableString(xxCount + xx);
        // 注意这是一个左闭右开区间
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 0,
                xxCount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(Color.GRAY), xxCount.length(),
                (xxCount + xx).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content_text.setText(ss);

    }

    /**
     * Builds "count label" three times. The array alternates counts and labels, and each pass
     * colors one count green and the following label gray, so i moves two steps per pass.
     */
    public void SetContentJFall(int JF, int XH, int XZ) {
        String jf = "\t积分\t/ ";
        String xh = "\t鲜花\t/ ";
        String xz = "\t勋章";
        String jfCount = JF + "";
        String xhCount = XH + "";
        String xzCount = XZ + "";
        String[] array = {jfCount, jf, xhCount, xh, xzCount, xz};
        SpannableString ss = new SpannableString(jfCount + jf + xhCount + xh + xzCount
                + xz);
        // Running start offset; each span begins here and ends at index plus its piece's length.
        int index = 0;
        // 注意这是一个左闭右开区间
        for (int i = 0; i < array.length; i++) {
            ss.setSpan(new ForegroundColorSpan(Color.GREEN), index,
                    array[i].length() + index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            index += array[i].length();
            // The array always has an even length of 6, so this extra step never passes its end.
            i++;

            ss.setSpan(new ForegroundColorSpan(Color.GRAY), index,
                    array[i].length() + index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Example: JF=5, XH=12, XZ=0 give green [0,1), gray [1,7), green [7,9), gray [9,15),
            // green [15,16) and gray [16,19) over the 19-character text.
            index += array[i].length();
        }

        content_text.setText(ss);
    }
}
