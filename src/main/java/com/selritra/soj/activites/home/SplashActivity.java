/*
 * Shows the four splash images in a ViewPager, with a row of dot images marking the current page.
 * On the last page a button appears that opens LoginActivity and closes this screen. The lastpos
 * field is shared between the page listener and selectDotsView, so that only one dot is focused at
 * a time. The back key does nothing here.
 */
package com.selritra.soj.activites.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.soj.BaseFragmentActivity;
import com.selritra.soj.R;
import com.selritra.soj.adapter.BaseViewPagerAdapter;
import com.selritra.soj.view.viewpager.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动界面，展示一些图片
 */
public class SplashActivity extends BaseFragmentActivity {
    private LinearLayout layoutNums;// 点点容器
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private BaseViewPagerAdapter adapter;
    /**
     * Index of the dot that is focused now. It starts at 0, which matches the first dot that
     * createDotsByGallery focuses. It must be updated after each selectDotsView call, because that
     * call unfocuses this index.
     */
    private int lastpos;// 上个位置
    private int[] img = new int[]{ R.drawable.splash_1,
    							   R.drawable.splash_2, 
    							   R.drawable.splash_3,
    		                       R.drawable.splash_4, 
    							   };
    private TextView btnGo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不禁用侧滑返回
        Bundle b = new Bundle();
        // The base class receives a new Bundle that carries only this flag, instead of
        // savedInstanceState.
        b.putBoolean("isNotSwipeBack", false);
        super.onCreate(b);
        setContentView(R.layout.splash);
        initActivity(R.string.splash);
        initViews();
        setupViews();
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) find(R.id.viewPager);
        indicator = (CirclePageIndicator) find(R.id.indicator);
        layoutNums = (LinearLayout) find(R.id.layout_nums);
        btnGo = (TextView) find(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing after the redirect means back from the login screen does not return to
                // the splash.
                redirectActivity(LoginActivity.class);
                finish();
            }
        });
    }

    @Override
    public void setupViews() {
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < img.length; i++) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(img[i]);
            iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(iv);
        }
        adapter = new BaseViewPagerAdapter(context, views);
        // A limit of 3 pages on each side keeps all four pages alive once they are created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // The indicator is bound to the pager but hidden, so the dots in layoutNums are the only
        // visible page marker.
        indicator.setVisibility(View.GONE);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectDotsView(position);
                lastpos = position;
                // With four images, only position 3 shows the go button, and every other page
                // hides it.
                if (position == adapter.getCount() - 1)
                    btnGo.setVisibility(View.VISIBLE);
                else
                    btnGo.setVisibility(View.GONE);
            }
        });
        // The dots are built after the listener is set, and dot 0 starts focused to match lastpos
        // = 0.
        createDotsByGallery();
    }

    /**
     * 选中，变颜色
     * 
     * @param pos 选中的位置
     */
    private void selectDotsView(int pos) {
        ((ImageView) layoutNums.getChildAt(lastpos)).setImageResource(R.drawable.dot_xiangce_normal);
        ((ImageView) layoutNums.getChildAt(pos)).setImageResource(R.drawable.dot_xiangce_focused);
    }

    /**
     * 创建点点视图
     */
    private void createDotsByGallery() {
        int marginOffset = 6;
        // Clearing first keeps the child count equal to img.length, which selectDotsView relies on
        // when it calls getChildAt.
        layoutNums.removeAllViews();
        int nums = img.length;
        for (int i = 0; i < nums; i++) {
            ImageView tv = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every dot except the last gets a 6 px right margin, so four dots get three gaps.
            if (i != (nums - 1))
                params.rightMargin = marginOffset;
            tv.setLayoutParams(params);
            tv.setImageResource(i == 0 ? R.drawable.dot_xiangce_focused : R.drawable.dot_xiangce_normal);
            layoutNums.addView(tv);
        }
    }

    /**
     * The empty body ignores the back key, so the user can only leave through the go button.
     */
    @Override
    public void onBackPressed() {
    }
}
