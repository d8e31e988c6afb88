/*
 * Small bitmap helpers: checking that a bitmap is usable, computing a sample size from a file's
 * bounds, scaling to an exact size, and writing a PNG into the app's cache directory.
 */
package com.brivezo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    public static boolean isEnable(Bitmap bitmap) {
        // Usable means present and not yet recycled; convertBitmap2CacheDir uses this check to
        // skip bitmaps that cannot be drawn.
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * 按目标宽高计算采样率，返回可直接用于decodeFile的Options；宽或高小于等于0时不按该边限制
     */
    public static BitmapFactory.Options computeSampleSize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // When the file cannot be decoded the sizes are not positive, so the loop is skipped and
        // the sample size stays 1.
        if (options.outWidth > 0 && options.outHeight > 0) {
            // Example: 1920x1080 with width 480 and height 0. Both 1920/2 = 960 and 1920/4 = 480
            // are at least 480, so the size doubles twice. 1920/8 is 240, so it stops at 4, and
            // height is ignored.
            while ((width > 0 && options.outWidth / (sampleSize * 2) >= width)
                    || (height > 0 && options.outHeight / (sampleSize * 2) >= height)) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return options;
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The x and y factors are separate, so the aspect ratio is not kept; scaling 200x100 to
        // 100x100 uses factors of 0.5 and 1.0.
        matrix.postScale((float) width / w, (float) height / h);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * 以PNG保存到应用缓存目录，返回文件路径；失败返回null
     */
    public static String convertBitmap2CacheDir(Context context, Bitmap bitmap, String fileName) {
        if (!isEnable(bitmap)) {
            return null;
        }
        File file = new File(context.getCacheDir(), fileName);
        FileOutputStream out = null;
        try {
            // An existing file with the same name in the cache directory is overwritten.
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect; a false return from
            // compress gives null.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return compressed ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
