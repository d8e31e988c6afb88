package com.lorvalio.utils;

import android.content.Context;
import android.os.Environment;

import com.lorvalio.app.BaseApplication;

import java.io.File;
import java.util.UUID;

/**
 * 头像拍照与裁剪的临时文件（应用专属目录，FileProvider 可共享）
 */
public class FileStorage {

    private File iconDir;
    private File cropIconDir;

    public FileStorage() {
        Context context = BaseApplication.getAppContext();
        File root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (root == null) {
            root = context.getFilesDir();
        }
        iconDir = new File(root, "icon");
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
        cropIconDir = new File(root, "crop");
        if (!cropIconDir.exists()) {
            cropIconDir.mkdirs();
        }
    }

    /**
     * 裁剪后的图片文件
     */
    public File createCropFile() {
        return new File(cropIconDir, UUID.randomUUID().toString() + ".jpg");
    }

    /**
     * 拍照的图片文件
     */
    public File createIconFile() {
        return new File(iconDir, UUID.randomUUID().toString() + ".jpg");
    }
}
