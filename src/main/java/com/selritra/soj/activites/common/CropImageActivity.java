/*
 * Lets the user crop and rotate an image loaded from imgPath, then returns the path of the saved
 * crop. resetImageView binds the decoded bitmap to CropImageView and builds a CropImage helper
 * with the handler and saveImgPath. The OK button crops, saves locally and posts the new path to
 * mHandler, whose handleMessage sets RESULT_OK with imgPath in the extras and finishes. Cancel
 * finishes without setting a result.
 */
package com.selritra.soj.activites.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.selritra.common.util.BitmapUtils;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.cropimage.CropImage;
import com.selritra.soj.view.cropimage.CropImageView;

public class CropImageActivity extends BaseActivity {
    private CropImageView crop_image;
    private Button btnCancel, btnOk, btnRotateLeft, btnRotateRight;

    private CropImage mCrop;
    private mHandler mHandler = new mHandler();

    private String saveImgPath,imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The incoming savedInstanceState is replaced with a fresh Bundle carrying isNotSwipeBack
        // false, so restored state is never passed to BaseActivity.
        Bundle savedInstanceStatus = new Bundle();
        savedInstanceStatus.putBoolean("isNotSwipeBack", false);
        super.onCreate(savedInstanceStatus);
        setContentView(R.layout.activity_crop_image);
        initActivity(R.string.my_growth);
        initViews();
        setupViews();
    }

    @Override
    public void initViews() {
        // saveImgPath is handed to CropImage, and imgPath is the file decoded for display.
        saveImgPath = getExtrasData().getString("saveImgPath");
        imgPath = getExtrasData().getString("imgPath");
        btnCancel = (Button) find(R.id.btnCancel);
        btnOk = (Button) find(R.id.btnOk);
        btnRotateLeft = (Button) find(R.id.btnRotateLeft);
        btnRotateRight = (Button) find(R.id.btnRotateRight);
        crop_image = (CropImageView) find(R.id.crop_image);
    }

    @Override
    public void setupViews() {
        Bitmap bmp = BitmapUtils.decodeBitmap(imgPath, 150);
        resetImageView(bmp);

        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cropping and saving happen inside the click, and the resulting path is sent
                // through the handler instead of finishing here.
                Bitmap bmp = mCrop.cropAndSave();
                String newImgPath = mCrop.saveToLocal(bmp);
                ZXHLog.i("imgpath", "裁剪后图片的路径是 = " + newImgPath);
                mHandler.obtainMessage(mHandler.MSG_AFTER_RETURN, newImgPath).sendToTarget();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        btnRotateLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // A 270 degree turn is a quarter turn left. Any exception from the rotation is
                    // reported with the low-memory prompt.
                    mCrop.startRotate(270.0f);
                } catch (Exception e) {
                    showInfoPrompt("系统内存大小不够");
                }
            }
        });

        btnRotateRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    mCrop.startRotate(90.0f);
                } catch (Exception e) {
                    showInfoPrompt("系统内存大小不够");
                }
            }
        });
    }

    private void resetImageView(Bitmap b) {
        // Clears the view before binding the new bitmap, then replaces mCrop so the OK and rotate
        // buttons act on this bitmap.
        crop_image.clear();
        crop_image.setImageBitmap(b);
        crop_image.setImageBitmapResetBase(b, true);

        mCrop = new CropImage(this, crop_image, mHandler, saveImgPath);
        mCrop.crop(b);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the crop view when the activity is destroyed.
        crop_image.clear();
    }

    private class mHandler extends Handler {
        /**
         * This is the only message kind handled; any other what value is ignored.
         */
        private final int MSG_AFTER_RETURN = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AFTER_RETURN:
                    Bundle data = getExtrasNewData();
                    // msg.obj + "" turns the path into a string, which becomes "null" if
                    // saveToLocal returned null.
                    data.putString("imgPath", msg.obj + "");

                    Intent intent = new Intent();
                    intent.putExtras(data);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
