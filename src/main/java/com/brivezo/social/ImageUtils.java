/*
 * Loads images from a content URI at a reduced sample size, reads the EXIF rotation of a file
 * path, and rotates bitmaps with a matrix. A caller can combine them to load a picture small and
 * turn it upright.
 */
package com.brivezo.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取与旋转
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * 按采样率读取图片，使宽高都不超过maxSize的两倍；读取失败返回null
     */
    public static Bitmap getSampleSizeBitmap(Context context, Uri uri, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes bounds only, filling outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        decode(context, uri, options);

        int sampleSize = 1;
        // Doubles the sample size while halving once more would still reach maxSize, so maxSize
        // must be above zero. A 4000x3000 image with maxSize 800 goes 1, 2, 4 and stops because
        // 4000/8 is 500, so it decodes at about 1000x750.
        while (options.outWidth / (sampleSize * 2) >= maxSize
                || options.outHeight / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decode(context, uri, options);
    }

    /**
     * Each call opens a fresh stream because the bounds pass has used up the previous one; a URI
     * that cannot be opened throws FileNotFoundException, an IOException, and gives null.
     */
    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 图片文件EXIF中记录的旋转角度（0、90、180、270）
     */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Flip and transpose orientations, a missing tag and a file that cannot be read all
            // come back as 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 顺时针旋转degree度，返回新的Bitmap
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // With filter set to true the rotated pixels are smoothed; the input bitmap is not
        // recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
