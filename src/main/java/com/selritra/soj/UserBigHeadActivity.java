/*
 * Full-screen viewer for a user's head image. It first shows the image URL already on display
 * (from the extras), then after one second loads the large URL into the same ImageView. The
 * loading dialog opened in setupViews is dismissed by either load callback. Touching the screen
 * closes the page.
 */
package com.selritra.soj;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.selritra.soj.dialog.ImageLoadingDialog;
import com.selritra.soj.myinterface.ZImageLoadedListener;
import com.selritra.soj.utils.BitmapCreator;

/**
 * 查看大头像页面
 */
public class UserBigHeadActivity extends BaseActivity {

    private ImageView mHead;
    private String mBigHeadUrl;
    private String mShowingUrl;
    @SuppressWarnings("deprecation")
    private ImageLoadingDialog mLodingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allScreen();
        setContentView(R.layout.imageshower);
        initViews();
        setupViews();
    }

    @Override
    public void initViews() {
        mHead = (ImageView) find(R.id.bighead);
        mLodingDialog = new ImageLoadingDialog(UserBigHeadActivity.this);
        // 获取已展示的原图地址
        mShowingUrl = getExtrasNewData().getString("showing_url");
        // 获取大图地址
        mBigHeadUrl = getExtrasNewData().getString("bighead_url");
    }

    @Override
    public void setupViews() {
        // 显示加载动画。。。
        mLodingDialog.show();
        // The already-shown image fills the view at once, so it stays visible until the large
        // image replaces it.
        setImage(mHead, mShowingUrl, BitmapCreator.newInstance(getApplicationContext()));
        // 延迟一秒钟去加载大图！！！
        mHead.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Completion and failure both dismiss the dialog. The two drawables are used as
                // the placeholder and the error image.
                setImage(mHead, mBigHeadUrl, BitmapCreator.newInstance(getApplicationContext()), R.drawable.loading_image_icon, R.drawable.loading_image_error_icon, new ZImageLoadedListener() {

                    @Override
                    public void onLoadComplete(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                               BitmapLoadFrom from) {
                        mLodingDialog.dismiss();
                    }

                    @Override
                    public void onLoadFaild(ImageView container, String uri, Drawable drawable) {
                        mLodingDialog.dismiss();
                    }
                });
            }
        }, 1000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event, including the first down event, closes the page.
        finish();
        return true;
    }

}
