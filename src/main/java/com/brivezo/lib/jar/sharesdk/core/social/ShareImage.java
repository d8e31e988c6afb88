/*
 * Turns an image source into a path the share helpers can send: a drawable resource or a bitmap is
 * written as PNG into one fixed file in the app cache directory, while a given path or URL is kept
 * unchanged. getImagePath then returns that path, or the path from Util.copyLaunchIconFromAssets
 * when the stored path is empty or names a local file that is missing. Because the cache file name
 * is fixed, each bitmap-based instance overwrites the file written by the one before it.
 */
package com.brivezo.lib.jar.sharesdk.core.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * 分享的图片类
 * 
 */
public class ShareImage implements Serializable {

    private static final String SHARE_IMAGE_FILE_NAME = "temp_share_image.jpg";
    private String imagePath;

    /**
     * If the resource does not decode to a bitmap, the write step returns false, imagePath stays
     * null, and getImagePath later falls back to the assets copy.
     */
    public ShareImage(Context context, int resId) {
        imagePath = convertBitmap2CacheDir(context, BitmapFactory.decodeResource(context.getResources(), resId),
                SHARE_IMAGE_FILE_NAME);
    }

    public ShareImage(Context context, Bitmap bitmap) {
        imagePath = convertBitmap2CacheDir(context, bitmap, SHARE_IMAGE_FILE_NAME);
    }

    public ShareImage(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Returns the absolute file path only when the bitmap was written; an exception or a false
     * result from the write leaves the result null.
     */
    public static String convertBitmap2CacheDir(Context context, Bitmap image, String filename) {

        String path = null;
        File file = new File(context.getCacheDir(), filename);
        try {
        	file.createNewFile();
        	String fileFullName = file.getAbsolutePath();
        	boolean success = convertBitmap2PNGFile(image, fileFullName);
        	if(success){
        		path = fileFullName;
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
    
    public static boolean isEmpty(CharSequence str) {
		// Whitespace counts as empty, so "  " is empty here, while TextUtils.isEmpty treats it as
		// non-empty.
		return str == null || str.toString().trim().length() == 0;
	}


    /**
     * 将Bitmap 转换为图片文件 ,自己判断文件类型
     * @param format 如果实现文件类型为PNG时,质量参数将被忽略
     * @param quality 指定图片压缩的质量(0:质量最差,压缩比率最好 100:质量最好,压缩比率最差)
     * @param outpath 指定输出到文件的路径
     * **/
    public static boolean convertBitmap2File(Bitmap bmp,final Bitmap.CompressFormat format,final int quality, String outpath) {
    	boolean result = false;
    	// A null bitmap or a blank path returns false before any file is touched.
    	if(bmp == null || isEmpty(outpath)) return false; 
    	FileOutputStream fos = null;
    	try { 
    		File file = new File(outpath);
		    if (file.exists()) {
		    	file.delete();
		    }
		    file.createNewFile();
		    fos = new FileOutputStream(file); 
		    boolean compressed = bmp.compress(format, quality, fos); 
		    fos.flush();
		    // Only set after compress and flush finish; an exception anywhere in the try block
		    // leaves the result false.
		    result = compressed;
        } catch (Exception e) { 
        	e.printStackTrace(); 
        } finally {
        	Util.close(fos); 
        }
        return result;
    }
    
    
    /**
     * 将Bitmap 转换为PNG格式的图片文件
     * **/
    public static boolean convertBitmap2PNGFile(Bitmap bmp, String outpath) {
    	return convertBitmap2File(bmp, Bitmap.CompressFormat.PNG, 100, outpath);
    }
    
    public String getImagePath(Context context) {
        // A path that Util.isFullUrl accepts is returned without a file check; an empty path, or a
        // local path whose file does not exist, is replaced by the path from
        // Util.copyLaunchIconFromAssets.
        if (TextUtils.isEmpty(imagePath) || (!isURLPath() && !Util.isFileExists(imagePath))) {
            return Util.copyLaunchIconFromAssets(context);
        }
        return imagePath;
    }

    public boolean isURLPath() {
        return Util.isFullUrl(imagePath);
    }

    @Override
    public String toString() {
        return "ShareImage{" +
                "imagePath='" + imagePath + '\'' +
                '}';
    }
}
