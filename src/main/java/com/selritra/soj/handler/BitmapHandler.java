/*
 * Builds a ZBitmapBean from one image path: compresses srcPath into targetPath with 640 as the
 * limit, then decodes that file at 150 for the small bitmap, keeping both paths.
 */
package com.selritra.soj.handler;

import com.selritra.common.util.BitmapUtils;

public class BitmapHandler {


    /**
     * 给一个图片路径.你会还我一个封装好的图片对象
     * 
     * @param srcPath
     *            原图地址
     * @param targetPath
     *            缩小后的图片保存地址
     */
    public static ZBitmapBean giveMe2PathIDoEverything(String srcPath,
            String targetPath) {
        ZBitmapBean bean = new ZBitmapBean();
        bean.bmBig = BitmapUtils.compressBitmap(srcPath, targetPath, 640.0F);
        // Decodes from targetPath, the file handed to compressBitmap one line earlier, so these
        // two calls must stay in this order.
        bean.bmSmall = BitmapUtils.decodeBitmap(targetPath, 150);
        bean.sourcePath = srcPath;
        bean.uploadPath = targetPath;
        return bean;
    }

}
