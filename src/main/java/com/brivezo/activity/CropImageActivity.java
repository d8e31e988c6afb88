/*
 * Loads an image passed by intent, lets the user crop it in a circle, and uploads the crop as the
 * user's avatar. On confirm the cropped bitmap is encoded as PNG, then as Base64, and sent with
 * the stored user's mobile and password. The upload listeners then either restore the confirm
 * button or store the returned URL and post message 4001. CropResultHandler puts the URL into the
 * result intent and finishes the screen. The confirm button is disabled on tap to block a second
 * upload.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.brivezo.core.UserPreferences;
import com.brivezo.model.User;
import com.brivezo.net.query.Query;
import com.brivezo.social.ImageUtils;
import com.brivezo.util.Progress;
import com.brivezo.view.cropimageview.CropImageView;
import com.beldaza.movie.R;

import java.io.ByteArrayOutputStream;

/*
裁剪图片界面
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
    private Uri imageUri;
    private CropImageView cropImageView;
    /**
     * Package-visible so the upload listeners and the handler can make it clickable again.
     */
    TextView confirmText;

    /**
     * Read by handler message 4000 as the crop to return.
     */
    Uri resultUri;
    /**
     * Set by AvatarUploadSuccessListener from the server reply and read by handler message 4001.
     */
    String resultImageUrl;
    Intent resultIntent;

    // 消息处理
    Handler handler = new CropResultHandler(this);

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        findViewById(R.id.iv_return).setOnClickListener(this);// 返回
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        confirmText.setOnClickListener(this);// 确定
        // 清除标题
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("");
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG ignores the quality value 100, so the upload is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] bbb = baos.toByteArray();
        // Base64.DEFAULT wraps the encoded text with line breaks.
        String encodedHeader = Base64.encodeToString(bbb, Base64.DEFAULT);

        // 获取用户信息
        UserPreferences.init(this);
        User user = UserPreferences.getLatestUser();
        // Without a stored user nothing is sent and only the progress dialog closes.
        if (user == null) {
            Progress.dismissProgress();
        } else {
            // 请求上传到服务器
            Query.changePersonalInfo(user.getMobile(), user.getPassword(), "userImage",
                    encodedHeader, new AvatarUploadSuccessListener(this), new AvatarUploadErrorListener(this));
        }

    }

    /**
     * 初始化裁剪事项
     */
    private void initCropImage() {

        // 初始化控件
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);

        // 加载图片
        Bitmap bitmap = ImageUtils.getSampleSizeBitmap(this, imageUri, 800);
        // 获取图片旋转角度
        int degree = ImageUtils.getBitmapDegree(imageUri.getPath());
        // The bitmap, loaded downsampled against 800, is turned by the degree read from the URI
        // path. A zero degree skips building a rotated copy.
        if (degree != 0) {
            bitmap = ImageUtils.rotateBitmapByDegree(bitmap, degree);
        }

        cropImageView.setImageBitmap(bitmap);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:// 取消裁剪
                // 返回设置头像界面后取消图片修改
                finish();
                break;
            case R.id.tv_confirm:
                // 防止重复点击
                confirmText.setClickable(false);

                // Opened before the upload and closed by either upload listener or by the branches
                // below.
                Progress.showProgress(this);// 开启ProgressDialog

                // 上传到服务器
                if (cropImageView != null) {
                    // 更新头像
                    uploadAvatar(cropImageView.getRectBitmap());
                } else {
                    // 没有裁剪控件，恢复按钮并关闭ProgressDialog
                    confirmText.setClickable(true);
                    // With no crop view there is nothing to upload, so both the button and the
                    // dialog are restored.
                    Progress.dismissProgress();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        // 加载参数
        Intent intent = getIntent();
        if (intent != null) {
            // The app's own extra is tried first, and a share intent's EXTRA_STREAM is the
            // fallback.
            imageUri = intent.getParcelableExtra("personal_info_header");
        }
        if (imageUri == null)
            imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        // With neither extra the activity throws during creation rather than showing an empty
        // cropper.
        if (imageUri == null)
            throw new IllegalArgumentException();

        // imageUri must already be set here, because initCropImage reads its path.
        initTitleBar();
        initCropImage();

    }
}
