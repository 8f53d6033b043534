/*
 * Converts a bitmap to PNG bytes for sharing.
 */
package com.game.sdk.reconstract.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的图片工具
 */
public class UtilWx {

    /**
     * 把图片以 PNG 压缩成字节数组；needRecycle 为 true 时随后回收该图片
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress has written everything, so the returned bytes stay valid
        // even though the bitmap is unusable afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
