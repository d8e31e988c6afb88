/*
 * Shows a full-screen launch ad described by a DaDiBannerModel passed in the intent bundle, in one
 * of three modes chosen by picType: 0 static image, 1 GIF, 2 video. Image mode starts a background
 * thread that ticks once per second through the handler, updating the skip label and closing the
 * page when the skip seconds run out. GIF and video modes show a loading view and start a 3 s
 * timeout in onResume; the timeout closes the page unless the media has set isReady first. A GIF
 * closes after the sum of its frame delays, and a video closes when playback completes. Taps on
 * the ad send analytics events, jump via ADJumpUtil and close; every close goes through Finish.
 */
package com.lorvalio.business;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.utils.ADJumpUtil;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.CountDownTimerUtil;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.Logger;
import com.lorvalio.utils.StatusBarUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.view.CustomView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

/**
 * describe:开屏广告页
 */
public class ADActivity extends BaseActivity implements View.OnClickListener {

    //gif播放完毕消息
    public static final int MESSAGE_SUCCESS = 274;
    /**
     * Skip button container; what a tap on it does depends on picType and closeType in onClick.
     */
    private FrameLayout fl_qdy;
    private RelativeLayout rlPic;
    private ImageView iv_ad_lunch;
    private RelativeLayout rlVideo,rl_voice;
    /**
     * Playback position saved in onPause and restored by seekTo in onPrepared when it is non-zero.
     */
    private int mCurrentPosition;
    private CustomView mVideoView;
    private int mVideoHeight;
    private int mVideoWidth;
    private TextView tv_qdy;
    private ImageView ivVoice;
    private DaDiBannerModel data;
    /**
     * Set by the GIF resource callback or the first video size report; the load timeout closes the
     * page only while this is still false.
     */
    private boolean isReady;
    /**
     * Media aspect ratio as width / height, compared against screenScale to choose which screen
     * side the media fills.
     */
    private float scale;
    private float screenScale;
    /**
     * Display size computed from scale, passed to refreshPortraitScreen.
     */
    private int showHeight;
    private int showWidth;
    private RelativeLayout.LayoutParams picParams;
    //默认开启声音
    private boolean hasVoice=true;
    private LinearLayout llWaitLoad;
    private String adUrL;
    private CountDownTimerUtil countDownTimerLoad;
    /**
     * Player captured in onPrepared; it stays null until then, so voice taps before the video is
     * prepared have no effect.
     */
    private MediaPlayer mVoice;
    /**
     * Remaining countdown in ms. initPic replaces the default with skipSec * 1000, the worker
     * thread decrements it, and the handler reads it for the label.
     */
    private long time_release = 3000;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so AUDIO_SERVICE is fetched from the application context; every
        // other service goes through the normal lookup.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    public void changeStatusColor(int color, final RelativeLayout layout, final Activity activity) {
        //状态栏
        layout.setBackgroundColor(Color.TRANSPARENT);
        StatusBarUtil.setColor(activity, Color.TRANSPARENT, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw behind the status bar so the ad can cover the whole screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_launch_ad);
        DensityUtil.hideSystemUIForever(this);

        // The intent must carry a "bundle" extra holding a serialized "DaDiBannerModel"; initView
        // reads data without a null check.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        data = (DaDiBannerModel) bundle.getSerializable("DaDiBannerModel");
        Log.i("datas","onCreate: "+new Gson().toJson(data));
        initView();
    }

    //初始化组件
    private void initView() {
        fl_qdy = (FrameLayout) findViewById(R.id.fl_qdy);
        tv_qdy = (TextView) findViewById(R.id.tv_qdy);
        rlPic = (RelativeLayout) findViewById(R.id.rlPic);
        iv_ad_lunch = (ImageView) findViewById(R.id.iv_ad_lunch);

        llWaitLoad = (LinearLayout) findViewById(R.id.llWaitLoad);
        rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
        mVideoView = (CustomView) findViewById(R.id.video_view);
        rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
        ivVoice = (ImageView) findViewById(R.id.ivVoice);

        fl_qdy.setOnClickListener(this);

        // Screen width / height, e.g. 1080x2160 gives 0.5.
        screenScale = DensityUtil.getScreenWidthPixels(this) / (float) DensityUtil.getScreenHeightPixels(this);
        // A picType other than 0, 1 or 2 sets up no content and no load timer.
        if (data.getPicType() == 0) {
            //图片
            initPic();
        } else if (data.getPicType() == 1) {
            //gif动图
            initGIf();
        } else if (data.getPicType() == 2) {
            //视频
            initVideo();
        }
    }

    //picType: 0 图片, 1 gif动图, 2 视频
    private void initPic() {
        llWaitLoad.setVisibility(View.GONE);
        rlVideo.setVisibility(View.GONE);
        rlPic.setVisibility(View.VISIBLE);
        iv_ad_lunch.setOnClickListener(this);
        // E.g. skipSec 5 gives 5000 ms.
        time_release = data.getSkipSec() * 1000;
        // The box is 67dp wide when closeType is "enable", so it fits "N 跳过", and 50dp when it
        // shows only the number.
        int dipToPx = DensityUtil.dipToPx(ADActivity.this, TextUtils.equals(data.getCloseType(), "enable") ? 67 : 50);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(dipToPx, DensityUtil.dipToPx(ADActivity.this, 28));
        llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        llp.setMargins(0, DensityUtil.dipToPx(ADActivity.this, 45), DensityUtil.dipToPx(ADActivity.this, 24), 0);
        fl_qdy.setLayoutParams(llp);
        tv_qdy.setText(TextUtils.equals(data.getCloseType(), "enable") ? data.getSkipSec() + " 跳过" : data.getSkipSec() + "");
        adUrL = TextUtils.isEmpty(data.getImage()) ? "":data.getImage();
        // The countdown thread starts only once the bitmap arrives, so if the image never loads,
        // no countdown runs.
        Glide.with(this).load(adUrL).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                iv_ad_lunch.setImageBitmap(bitmap);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace with 5000: after 1 s it is 4000 and message 0 shows "4"; after 5 s
                        // it reaches 0 and message 1 closes the page. The label starts at skipSec
                        // and counts down to 1.
                        while(true){
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            time_release = time_release - 1000;
                            if (time_release <= 0) {
                                handler.sendEmptyMessage(1);
                                return;
                            }
                            handler.sendEmptyMessage(0);
                        }
                    }
                }).start();
            }
        });

    }
    private void initGIf() {
        // The timeout timer is created here but only started in onResume.
        initJudgeTime();
        llWaitLoad.setVisibility(View.VISIBLE);
        rlVideo.setVisibility(View.GONE);
        rlPic.setVisibility(View.VISIBLE);
        iv_ad_lunch.setOnClickListener(this);
        adUrL = TextUtils.isEmpty(data.getImage()) ? "":data.getImage();
        try {
            // Only URLs containing ".gif" are loaded; for any other URL the loading view stays
            // visible until the load timeout closes the page.
            if(adUrL.contains(".gif")){
                Glide.with(this).load(adUrL).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, GlideDrawable>() {//监听图片加载资源回调
                            @Override
                            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                                // Marks the GIF ready so the pending load timeout won't close the
                                // page.
                                isReady = true;
                                llWaitLoad.setVisibility(View.GONE);
                                int height = glideDrawable.getIntrinsicHeight();//得到当前图片的高度
                                int width = glideDrawable.getIntrinsicWidth();//得到当前图片的宽度
                                scale = (float)width / height;
                                Logger.zg("height=" + height + "width=" + width);
                                // Example on a 1080x2160 screen (0.5): a 750x1000 GIF (0.75) takes
                                // the else branch and shows at 1080x1440; a 500x1500 GIF (0.333)
                                // fills the height and shows at 720x2160.
                                if (screenScale >= scale) {//如果屏幕的宽长比比图片的大，则以屏幕的高为基准
                                    showHeight = DensityUtil.getScreenHeightPixels(ADActivity.this);
                                    showWidth = (int) (showHeight * scale);
                                } else {//如果屏幕的宽长比比图片的小，则以屏幕的宽为基准
                                    showWidth = DensityUtil.getScreenWidthPixels(ADActivity.this);
                                    showHeight = (int) (showWidth / scale);
                                }
                                refreshPortraitScreen(showWidth, showHeight, false);
                                //计算gif播放时长
                                GifDrawable gifDrawable = (GifDrawable) glideDrawable;
                                GifDecoder gifDecoder = gifDrawable.getDecoder();
                                int allDuration = 0;
                                // getDelay gives each frame's delay in ms, e.g. 30 frames at 100
                                // ms sum to 3000 ms, after which MESSAGE_SUCCESS closes the page.
                                for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                                    allDuration += gifDecoder.getDelay(i);
                                }
                                handler.sendEmptyMessageDelayed(MESSAGE_SUCCESS, allDuration);
                                // Returning false lets Glide still deliver the drawable to the
                                // target below.
                                return false;
                            }
                        }).into(new GlideDrawableImageViewTarget(iv_ad_lunch, 1));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void initVideo() {
        // Video playback itself starts in onResume through startPlay, not here.
        initJudgeTime();
        llWaitLoad.setVisibility(View.VISIBLE);
        rlVideo.setVisibility(View.VISIBLE);
        rlPic.setVisibility(View.GONE);
        rl_voice.setOnClickListener(this);
        rlVideo.setOnClickListener(this);
    }
    //初始化计时器：过了默认时间还没加载好就跳过
    private void initJudgeTime() {
        // A 3 s timeout with 1 s ticks, started in onResume. onFinish closes the page only if
        // neither the GIF nor the video has reported ready.
        countDownTimerLoad = new CountDownTimerUtil(3000,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if(!isReady){
                    Finish();
                }
            }
        };
    }
    /**
     * The load timer is started on every resume and cancelled on every pause; in video mode
     * playback restarts on each resume.
     */
    protected void onResume() {
        super.onResume();
        if(countDownTimerLoad != null) countDownTimerLoad.start();//开启加载超时计时器
        if (data != null &&  data.getPicType() == 2) {
            startPlay();
        }

    }
    protected void onPause() {
        super.onPause();
        if(countDownTimerLoad != null) countDownTimerLoad.cancel();//关闭加载超时计时器
        if (data != null && data.getPicType() == 2) {
            if (mVideoView != null) {
                // The position must be read before stopPlayback so the next startPlay can seek
                // back to it.
                mCurrentPosition = mVideoView.getCurrentPosition();
                mVideoView.stopPlayback();
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if(countDownTimerLoad != null) countDownTimerLoad.cancel();//关闭加载超时计时器
    }
    /**
     * The ad's image field is used as the video URI; an empty value becomes an empty URI.
     */
    private void startPlay() {
        mVideoView.setKeepScreenOn(true);
        adUrL = TextUtils.isEmpty(data.getImage()) ? "":data.getImage();
        Uri parse = Uri.parse(adUrL);
        mVideoView.setVideoURI(parse);
        mVideoView.start();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // The video counts as ready at its first size report, not when it is
                        // prepared, so the timeout keeps running until the frame size is known.
                        isReady = true;
                        llWaitLoad.setVisibility(View.GONE);
                        mVideoWidth = mp.getVideoWidth();
                        mVideoHeight = mp.getVideoHeight();
                        scale = (float)mVideoWidth / mVideoHeight;
                        if (screenScale >= scale) {//如果屏幕的宽长比比视频的大，则以屏幕的高为基准
                            showHeight = DensityUtil.getScreenHeightPixels(ADActivity.this);
                            showWidth = (int) (showHeight * scale);
                        } else {//如果屏幕的宽长比比视频的小，则以屏幕的宽为基准
                            showWidth = DensityUtil.getScreenWidthPixels(ADActivity.this);
                            showHeight =(int) ( showWidth / scale);
                        }
                        refreshPortraitScreen(showWidth, showHeight, true);
                    }
                });
                // Volume is set to full on each prepare.
                mVoice = mp;
                mVoice.setVolume(1,1);
                if (mCurrentPosition != 0) {
                    mVideoView.seekTo(mCurrentPosition);
                }

                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // Rendering start is reported as handled; other info events are left
                        // unhandled.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end of the video closes the page.
                mVoice = mp;
                Finish();
            }
        });
    }

    public void refreshPortraitScreen(int showWidth, int showHeight, boolean isVideo) {
        // The video branch resizes only once positive video dimensions are known; it sets the
        // surface buffer size and the CustomView measure, then requests a new layout.
        if (isVideo) {//重新设置视频大小，当大小改变时进行此操作
            if (mVideoHeight > 0 && mVideoWidth > 0) {
                mVideoView.getHolder().setFixedSize(showWidth, showHeight);
                mVideoView.setMeasure(showWidth, showHeight);
                mVideoView.requestLayout();
            }
        } else {//重新设置图片大小，当大小改变时进行此操作
            // Images are centered at the computed size, which leaves bars on the side that was not
            // fitted.
            picParams = new RelativeLayout.LayoutParams(showWidth, showHeight);
            picParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv_ad_lunch.setLayoutParams(picParams);
        }
    }

    /**
     * Back is swallowed, so the ad can be left only by the countdown, the timeout, media end or a
     * tap.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad_lunch:
                // Taps for which ClickUtil.isFastClick returns true are ignored, so repeated taps
                // do not open the ad twice.
                if (!ClickUtil.isFastClick()) {
                    clickAdPic();
                }
                break;
            case R.id.rlVideo:
                if (!ClickUtil.isFastClick()) {
                    clickAdPic();
                }
                break;
            case R.id.rl_voice:
                if (!ClickUtil.isFastClick()) {
                    if (mVoice != null) {
                        // Toggles hasVoice, the icon and the player volume together between full
                        // and muted.
                        if (hasVoice) {
                            hasVoice = false;
                            ivVoice.setImageResource(R.mipmap.ic_voice_close);
                            mVoice.setVolume(0,0);
                        } else {
                            hasVoice = true;
                            ivVoice.setImageResource(R.mipmap.ic_voice_open);
                            mVoice.setVolume(1,1);
                        }
                    }
                }
                break;
            case R.id.fl_qdy:
                if (!ClickUtil.isFastClick()) {
                    // Image mode: closeType "enable" makes the button a skip, "disable" makes it
                    // open the ad like a tap on the image, and any other value does nothing. GIF
                    // and video modes always close.
                    if (data != null && data.getPicType() == 0) {
                        if  (TextUtils.equals(data.getCloseType(),"enable")) {
                            Finish();
                        }else if(TextUtils.equals(data.getCloseType(),"disable")){
                            clickAdPic();
                        }
                    } else if (data != null && (data.getPicType() == 1 || data.getPicType() == 2)) {
                         Finish();
                    }
                }
                break;
        }
        // Every click is reported to Sensors Data, including taps ignored above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    private void clickAdPic() {
        if (data == null) return;
        HashMap<String, String> map = new HashMap<>();
        // A missing title is sent as an empty string under "activityname".
        map.put("activityname", TextUtils.isEmpty(data.getTitle()) ? "":data.getTitle());
        UmengUtil.onEvent(ADActivity.this, "advertise_D", map);
        UmengUtil.onEvent(ADActivity.this, "lookLaunchAdvert_D");
        // The jump is started before this page closes.
        ADJumpUtil.jumpUtil(ADActivity.this, data, "ADActivity");//点击跳转
        Finish();
    }

    //关闭广告页
    public void Finish() {
        // Several paths can call Finish (countdown end, GIF end, video end, load timeout, taps);
        // finish runs only while ActivityManager still returns an ADActivity, and the page fades
        // out with ad_alpha_out.
        if (ActivityManager.getInstance().getActivity(ADActivity.class) != null) {
            finish();
            overridePendingTransition(0,R.anim.ad_alpha_out);
        }
    }


    /**
     * Created during construction on the main thread, so it posts to the main looper; the
     * countdown thread uses it to touch views. Messages: 0 is a tick, 1 is the countdown end,
     * MESSAGE_SUCCESS is the GIF end.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //图片展示倒计时
                    String num_wait = TextUtils.equals(data.getCloseType(), "enable") ? time_release / 1000 + " 跳过":time_release / 1000 + "";
                    tv_qdy.setText(num_wait);
                    break;
                case 1:
                    //倒计时结束
                    Finish();
                    break;
                case MESSAGE_SUCCESS:
                    //gif播放完毕
                    Finish();
                    break;
            }
        }
    };




}
