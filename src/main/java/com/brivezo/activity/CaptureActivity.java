/*
 * Runs a camera QR-code scanner. The camera opens only once the preview surface exists: straight
 * away in onResume when the surface survived a pause, otherwise from the surfaceCreated callback.
 * A CaptureActivityHandler then drives preview and decoding, and computeCropRect maps the
 * on-screen scan frame onto the camera resolution. Decoded text arrives in handleDecode. A code
 * for the shop host gets the user's id and mobile appended and opens EBusinessWebViewActivity,
 * while any other code shows a toast and restarts scanning. onPause stops the handler and closes
 * the camera, and each onResume builds a new CameraManager.
 */
package com.brivezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.Result;
import com.brivezo.core.UserManager;
import com.brivezo.log.Log;
import com.brivezo.model.User;
import com.brivezo.util.DefaultProperties;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.zxing.BeepManager;
import com.brivezo.zxing.InactivityTimer;
import com.brivezo.zxing.camera.CameraManager;
import com.brivezo.zxing.utils.CaptureActivityHandler;
import com.beldaza.movie.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * 二维码扫描
 */
public final class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback, OnClickListener {
    private static final String TAG = CaptureActivity.class.getSimpleName();

    private RelativeLayout container;
    private RelativeLayout cropView;
    private ImageView scanLine;

    /**
     * Non-null only while preview and decoding are running; onPause and onResume set it to null,
     * so the next initCamera2 builds a fresh one.
     */
    private CaptureActivityHandler handler;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume reads it to decide whether
     * to open the camera now or wait for the callback.
     */
    private boolean hasSurface = false;

    private InactivityTimer inactivityTimer;

    private BeepManager beepManager;
    private CameraManager cameraManager;

    /**
     * Stays null until computeCropRect runs after a successful camera open; handleDecode reads its
     * size.
     */
    private Rect cropRect = null;

    private SurfaceView surfaceView;

    private String userId;
    private String mobile;
    private Map goodsParams;
    private User user;

    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // 保持Activity处于唤醒状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Viewfinder扫描框
        setContentView(R.layout.activity_capture);
        UserManager.init(mContext);
        user = UserManager.getLastUser(mContext);
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        container = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);

        findViewById(R.id.capture_iv_return).setOnClickListener(this);

        // Moves the scan line from the top of its parent down by 90% of the parent's height over
        // 4.5 seconds, restarting from the top with no end (repeat count -1).
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        mAnimation.setDuration(4500);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(mAnimation);

        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_iv_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new manager is made on each resume because onPause closes the driver of the previous
        // one.
        cameraManager = new CameraManager(getApplication());
        handler = null;

        // A surface that survived the pause will not fire surfaceCreated again, so the camera is
        // opened here; otherwise the callback is registered and surfaceCreated opens it.
        if (hasSurface) {
            initCamera2(surfaceView.getHolder());
        } else {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
        }

        inactivityTimer.onResume();

    }

    @Override
    protected void onPause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();
        // Only a pending registration is removed; while a surface exists the callback stays, so
        // surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged, and initCamera2 then throws IllegalStateException for it.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Guards against repeated callbacks, so the camera is opened at most once until
        // surfaceDestroyed clears the flag.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param result The contents of the barcode.
     * @param bundle The extras
     */
    public void handleDecode(Result result, Bundle bundle) {
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();// 播放声音和震动

        // Needs cropRect to be set already, which initCamera2 does through computeCropRect after
        // the camera opens.
        bundle.putInt("width", cropRect.width());
        bundle.putInt("height", cropRect.height());
        bundle.putString("result", result.getText());

        Intent intent = new Intent(mContext, EBusinessWebViewActivity.class);
        intent.putExtra("fromWhere",
                "CaptureActivity");
        // With no last user, userId and mobile keep their earlier values; on a first scan both are
        // null, and the concatenation below writes the text "null".
        if (user != null) {
            userId = user.getUserId();
            mobile = user.getMobile();
        }
        // Only a plain-http code whose host is exactly the shop's own is a shop code, since the
        // user's id and mobile are appended to it. The appended URL and the stored values keep the
        // scanned text as it was.
        Uri scanned = Uri.parse(result.getText().toString());
        if ("http".equalsIgnoreCase(scanned.getScheme()) && "eshop.example".equalsIgnoreCase(scanned.getHost())) {// 判断二维码是否为商城商品
            // The parameters are joined with "&" directly, so ...?goodsId=7 becomes
            // ...?goodsId=7&userId=u1&mobile=m1&channelId=APP_Android.
            intent.putExtra("capture_goods_url", result.getText() + "&userId="
                    + userId + "&mobile="
                    + mobile + "&channelId="
                    + "APP_Android");
            DefaultProperties.setBoolPref(mContext,
                    "first_enter_key", true);// 是否在商城购买商品的标志
            goodsParams = TextUtil.dealWithUrl(result.getText().toString());
            Object goodsId = goodsParams.get("goodsId");
            // A code without a goodsId parameter stores an empty string rather than null.
            DefaultProperties.setStringPref(mContext, "e_business_goodsId",
                    goodsId == null ? "" : goodsId.toString());
            if(!TextUtil.isEmpty(DefaultProperties.getStringPref(mContext,"share_goods_url"))){
                DefaultProperties.removeStringPref(mContext,"share_goods_url");
            }
            DefaultProperties.setStringPref(mContext,"share_goods_url",result.getText().toString());
            startActivity(intent);
        } else {
            ToastUtil.showShort(mContext, "该二维码不是示例商城商品，请重新扫描！");
            // A rejected code does not leave the screen; scanning resumes for another try.
            restartPreview();
        }
    }

    /**
     * When the camera is still open, initCamera2 returns early, so the usual effect here is only
     * restarting decoding through the existing handler.
     */
    private void restartPreview() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        initCamera2(surfaceHolder);
        if (handler != null) {
            handler.restartPreviewAndDecode();
        }
    }

    /**
     * 初始化Camera
     *
     * @param surfaceHolder The surface object which the camera will draw preview
     *                      frames into.
     */
    private void initCamera2(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Returns without creating a handler or recomputing the crop, so an open camera keeps its
        // current state.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // Creating the handler starts the preview, which can also throw a
            // RuntimeException.
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager, 768);
            }

            // Computed only after the driver opens, because the mapping needs the camera
            // resolution.
            computeCropRect();
        } catch (IOException ioe) {
            showCameraError();
        } catch (RuntimeException e) {
            showCameraError();
        }
    }

    /**
     * 显示相机打开错误信息
     */
    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("相机打开出错，请稍后重试");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Posts restart_preview to the handler after the delay; does nothing while no handler exists.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    public Rect getCropRect() {
        return cropRect;
    }

    /**
     * Compute the rectangle for crop QR code edge, mapping the crop view's
     * position in the container onto the camera preview's resolution.
     */
    private void computeCropRect() {
        // The axes are swapped: screen x scales by the camera's y resolution, and screen y by its
        // x. With camera 1920x1080, container 720x1280 and crop view at (240,480) sized 600x600,
        // you get x=240*1080/720=360, y=480*1920/1280=720 and width=height=900, giving
        // Rect(360,720,1260,1620).
        int cameraHeight = cameraManager.getCameraResolution().y;
        int cameraWidth = cameraManager.getCameraResolution().x;

        int[] location = new int[2];
        cropView.getLocationInWindow(location);

        int cropLeft = location[0];
        // Window coordinates include the status bar, so its height is subtracted to measure from
        // the content area's top.
        int cropTop = location[1] - getStatusBarHeight();
        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();

        int containerWidth = container.getWidth();
        int containerHeigth = container.getHeight();

        // Integer division truncates. A container not yet laid out (width or height 0) throws
        // ArithmeticException, which initCamera2 catches as a RuntimeException and turns into the
        // camera error dialog.
        int x = cropLeft * cameraHeight / containerWidth;
        int y = cropTop * cameraWidth / containerHeigth;

        int width = cropWidth * cameraHeight / containerWidth;
        int height = cropHeight * cameraWidth / containerHeigth;
        cropRect = new Rect(x, y, width + x, height + y);
    }

    /**
     * Reads the platform's internal status_bar_height dimen id by reflection and converts it to
     * pixels; any failure returns 0, leaving the crop top unadjusted.
     */
    private int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }
}
