/*
 * Connects a web page's file input to Android's camera, gallery and file pickers. The caller
 * stores the WebView's pending callback in one of the two public fields, then calls showOptions or
 * openFileManager to launch a picker. The Activity must forward its onActivityResult here. The
 * chosen Uri, or null on cancel or failure, is then passed to whichever callback is set, and that
 * callback is cleared. For the camera path, fileUri holds the output location between the launch
 * and the result.
 */
package com.lorvalio.utils.webutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;

import com.lorvalio.app.AppConfig;
import com.lorvalio.utils.FileStorage;

import java.io.File;

/**
 * 网页选择文件（input type=file）：拍照、相册或文件管理器，结果回传给 WebView
 */
public class WebCameraHelper {

    /**
     * Request codes for startActivityForResult; onActivityResult ignores any other code.
     * openFileManager also uses TYPE_GALLERY, so its result is read from the returned Intent's
     * data.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_GALLERY = 2;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile WebCameraHelper mInstance;

    /**
     * Android 5.0 以下的回调
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Android 5.0 及以上的回调
     */
    public ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * 拍照图片的 Uri
     */
    private Uri fileUri;

    private WebCameraHelper() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static WebCameraHelper getInstance() {
        if (mInstance == null) {
            synchronized (WebCameraHelper.class) {
                if (mInstance == null) {
                    mInstance = new WebCameraHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 选择拍照或相册；取消时回传空结果，网页才能再次选择
     */
    public void showOptions(final Activity act) {
        new AlertDialog.Builder(act)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the camera item; any other index (only 1 exists) opens the
                        // image gallery.
                        if (which == 0) {
                            toCamera(act);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            act.startActivityForResult(intent, TYPE_GALLERY);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog with back or an outside tap delivers null, so the
                        // pending callback is still answered and released.
                        deliver(null);
                    }
                })
                .show();
    }

    /**
     * 打开文件管理器选择任意文件
     */
    public void openFileManager(Activity act) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        act.startActivityForResult(Intent.createChooser(intent, "选择文件"), TYPE_GALLERY);
    }

    private void toCamera(Activity act) {
        // The camera writes its photo into this file; its Uri is kept in fileUri because the
        // camera result Intent is not read for TYPE_CAMERA.
        File file = new FileStorage().createIconFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(act, AppConfig.getInstance().getPROVIDER(), file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write into the provider Uri it is given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        act.startActivityForResult(intent, TYPE_CAMERA);
    }

    /**
     * 在 Activity 的 onActivityResult 中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != TYPE_CAMERA && requestCode != TYPE_GALLERY) {
            return;
        }
        // Stays null when the result is not OK, or when the gallery returned no Intent, so the
        // page sees a cancel.
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TYPE_CAMERA) {
                // The camera saves the image to EXTRA_OUTPUT and may return no data, so the stored
                // fileUri is used instead of intent data.
                result = fileUri;
            } else if (intent != null) {
                result = intent.getData();
            }
        }
        deliver(result);
    }

    /**
     * At most one callback is answered, and the 5.0+ one is checked first. It takes an array, so a
     * null result is passed as null, not as an empty array. Clearing the field after delivery
     * makes later results no-ops until a new callback is set.
     */
    private void deliver(Uri result) {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
            mUploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }
}
