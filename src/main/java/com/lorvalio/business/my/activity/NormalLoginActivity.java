/*
 * Runs a login screen where the user signs in with a mobile number and an SMS code, or through
 * WeChat authorization via the Umeng share SDK. Typing in the two fields enables the code and
 * login buttons. Requesting a code may first require a picture code, entered in a separate dialog.
 * Both login routes end in handleLoginFail or handleLoginSuccess, which decide between a
 * registration page, a toast, or leaving the screen. Keyboard show and hide events animate the
 * logo and form. Views are bound in initView before anything reads them.
 */
package com.lorvalio.business.my.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.AppConfig;
import com.lorvalio.app.LocalKeeper;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.model.entity.my.DaDiUserModel;
import com.lorvalio.model.entity.my.DaDiWxAuthorModel;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.LoginStatusUtil;
import com.lorvalio.utils.SharedPreferenceManager;
import com.lorvalio.utils.StatusBarUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.utils.httputil.UrlUtils;
import com.lorvalio.view.ClearableEditText;
import com.lorvalio.view.DinProEditText;
import com.lorvalio.widget.keyboard.IkeyBoardCallback;
import com.lorvalio.widget.keyboard.KeyBoardEventBus;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Listens to its own buttons through onClick and to keyboard visibility through IkeyBoardCallback;
 * it registers for the latter with KeyBoardEventBus in initView and unregisters in onDestroy.
 */
public class NormalLoginActivity extends BaseActivity implements View.OnClickListener, IkeyBoardCallback {
    private ClearableEditText et_phone;
    private TextView tvVerificationCode;
    private DinProEditText et_verification_code;
    private TextView tvLogin;
    private TextView tvUserAgreement;
    private LinearLayout llTypeWX;
    private ImageView ivWxLogin;
    private CheckBox cbUserAgreement;
    private RelativeLayout rlLoginBack;
    /**
     * Built in initView with 60 s in 1 s steps; started only after an SMS code request succeeds.
     */
    private MyCountDownTimer mMyCountDownTimer;

    // APIRequest 实例
    private APIRequest apiRequest = null;

    private String readTips = "";
    private UMShareAPI mShareAPI;
    /**
     * Created empty in initView and filled only by a WeChat authorization, so a phone login passes
     * an empty model to the registration page on failure.
     */
    private DaDiWxAuthorModel wxOauthorData;

    /**
     * Agreement prompt built and shown by showTwoButtonDialog on every onCreate; confirming it
     * ticks cbUserAgreement.
     */
    private Dialog orderCancleDialog;
    /**
     * Read from the launch bundle key "isbackhome"; after a login or a registration redirect it
     * decides whether to return to home rather than just finish this screen.
     */
    private boolean isgobackHome;
    /**
     * Launch bundle key "type": false makes the back button go home, true makes it only finish
     * this activity.
     */
    private boolean type;
    /**
     * Stays 0 when the bundle lacks "needLoginType"; the values 1 and 2 make handleLoginSuccess
     * wait for a success toast to be cancelled before it continues.
     */
    private int needLoginType;
    /**
     * Non-zero, together with isgobackHome, makes a successful login return to MainActivity and
     * switch it to its "my" fragment.
     */
    private int fromType = 0;

    // 图形验证 token
    private String token;

    private ImageView ivLoginLogo;
    private LinearLayout ll_login;

    /**
     * Duration in milliseconds shared by all four keyboard animations, so the logo and form move
     * in step.
     */
    public long ANIM_DURATION = 1000;


    /**
     * Picture-code dialog, built once in initDialog and shown when an SMS request fails with code
     * "6010002".
     */
    private Dialog dialog;
    private View dialogView;
    private EditText etPicVertify;
    private ImageView ivPicVertify;
    private ImageButton ivClose;
    private ImageButton ivRefresh;
    private RelativeLayout rlVertify;
    private TextView tvConfirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView binds cbUserAgreement and the other views that the dialog's
        // confirm handler later uses.
        super.onCreate(savedInstanceState);
        setContentViewNoFullScreen(R.layout.activity_normal_login);
        DensityUtil.changeSystemUIColor(this, true);
        initView();
        initDialog();
        showTwoButtonDialog();
    }

    /**
     * The right-hand button both closes the dialog and ticks the agreement box, while the left one
     * only closes it; the content text gets clickable links from ReadTips.
     */
    public void showTwoButtonDialog() {
        orderCancleDialog = new Dialog(this, R.style.MyDialogOrderPay);
        orderCancleDialog.setContentView(R.layout.dialog_two_btn);
        TextView tv_dialog_title = (TextView) orderCancleDialog.getWindow().findViewById(R.id.dialog_tv_title);
        TextView tv_dialog_content = (TextView) orderCancleDialog.getWindow().findViewById(R.id.dialog_tv_content);
        TextView tv_dialog_left = (TextView) orderCancleDialog.getWindow().findViewById(R.id.dialog_tv_left);
        TextView tv_dialog_right = (TextView) orderCancleDialog.getWindow().findViewById(R.id.dialog_tv_right);
        tv_dialog_left.setTextColor(getResources().getColor(R.color.color_9b));
        tv_dialog_right.setTextColor(getResources().getColor(AppConfig.getInstance().getTheme_color()));
        tv_dialog_title.setText(getResources().getString(R.string.alert_title));
        ReadTips(tv_dialog_content, "请您阅读并同意《用户协议》和《隐私权政策》");
        tv_dialog_left.setText("取消");
        tv_dialog_right.setText("确定");
        orderCancleDialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        LinearLayout ll_left = (LinearLayout) orderCancleDialog.getWindow().findViewById(R.id.ll_left);
        LinearLayout ll_right = (LinearLayout) orderCancleDialog.getWindow().findViewById(R.id.ll_right);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderCancleDialog.dismiss();
            }
        });
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderCancleDialog.dismiss();
                cbUserAgreement.setChecked(true);
            }
        });
        orderCancleDialog.show();
    }


    /**
     * Link ranges are counted back from the end of rule, so any wording must end exactly in
     * "《用户协议》和《隐私权政策》". For the 21-character text used here, end-7..end covers 14..21, "《隐私权政策》",
     * and end-14..end-8 covers 7..13, "《用户协议》".
     */
    private void ReadTips(TextView tv_dialog_content, String rule) {
        SpannableString spanableInfo = new SpannableString(rule);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                gotoWebPage(true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.distance_color));
                ds.setUnderlineText(false);
            }
        }, rule.length() - 7, rule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //处理跳转
                gotoWebPage(false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.distance_color));
                ds.setUnderlineText(false);
            }
        }, rule.length() - 14, rule.length() - 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive touches.
        tv_dialog_content.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        tv_dialog_content.setText(spanableInfo);//要在spanableString 之后
    }

    /**
     * Reads the launch bundle and binds views. Callers must put a Bundle under "bundle" in the
     * Intent, because the getBoolean calls run on it without a null check. It also sets up the
     * text watchers that drive button states and creates the countdown timer.
     */
    private void initView() {
        KeyBoardEventBus.getDefault().register(this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        isgobackHome = bundle.getBoolean("isbackhome", false);//是否点击关闭返回首页页面
        type = bundle.getBoolean("type", false);//是否是关闭页面
        fromType = bundle.getInt("fromType");
        if (bundle.containsKey("needLoginType")) {
            needLoginType = bundle.getInt("needLoginType", -1);
        }
        apiRequest = APIRequest.getInstance();
        mShareAPI = UMShareAPI.get(this);
        wxOauthorData = new DaDiWxAuthorModel();
        ivLoginLogo = findViewById(R.id.ivLoginLogo);
        ivLoginLogo.setImageDrawable(getResources().getDrawable(AppConfig.getInstance().getLOGINPAGELOGO()));
        ll_login = findViewById(R.id.ll_login);
        et_phone = findViewById(R.id.et_phone);
        rlLoginBack = findViewById(R.id.rlLoginBack);
        tvVerificationCode = findViewById(R.id.tvVerificationCode);
        et_verification_code = findViewById(R.id.et_verification_code);
        tvLogin = findViewById(R.id.tvLogin);
        llTypeWX = findViewById(R.id.llTypeWX);
        ivWxLogin = findViewById(R.id.ivWxLogin);
        cbUserAgreement = findViewById(R.id.cbUserAgreement);
        cbUserAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cbUserAgreement.setChecked(true);
                } else {
                    cbUserAgreement.setChecked(false);
                }
            }
        });
        // When agreement was stored earlier, the box still starts unchecked. Otherwise the
        // agreement dialog from DialogUtil is shown; agree() is the method that stores the flag
        // and ticks the box.
        if (SharedPreferenceManager.getUserAgreement()) {
            cbUserAgreement.setChecked(false);
        } else {
            DialogUtil.showUserAgreementDialog(this,"NormalLoginActivity");
        }
        tvUserAgreement = findViewById(R.id.tvUserAgreement);
        // Same 21-character layout as in ReadTips: offsets 14..21 open the privacy page, 7..13 the
        // user agreement.
        SpannableString ss = new SpannableString("我已阅读并同意《用户协议》和《隐私权政策》");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                gotoWebPage(true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.distance_color));
                ds.setUnderlineText(false);
            }
        }, "我已阅读并同意《用户协议》和《隐私权政策》".length() - 7, "我已阅读并同意《用户协议》和《隐私权政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //处理跳转
                gotoWebPage(false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.distance_color));
                ds.setUnderlineText(false);
            }
        }, "我已阅读并同意《用户协议》和《隐私权政策》".length() - 14, "我已阅读并同意《用户协议》和《隐私权政策》".length() - 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        tvUserAgreement.setText(ss);//要在spanableString 之后
        // The WeChat entry row is visible only for one PACKAGE_FOR value and invisible, though
        // still taking space, for two others. Any other value leaves whatever visibility the
        // layout set.
        if (TextUtils.equals("dadi", AppConfig.getInstance().getPACKAGE_FOR())) {
            llTypeWX.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("jiahe", AppConfig.getInstance().getPACKAGE_FOR()) || TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "oristar")) {
            llTypeWX.setVisibility(View.INVISIBLE);
        }
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The code button is enabled only at exactly 11 characters. The full format check
                // runs later, on click.
                if (et_phone.getText().length() == 11) {
                    tvVerificationCode.setTextColor(getResources().getColor(R.color.distance_color));
                    tvVerificationCode.setClickable(true);
                    tvVerificationCode.setEnabled(true);
                } else {
                    tvVerificationCode.setTextColor(getResources().getColor(R.color.color_7b));
                    tvVerificationCode.setClickable(false);
                    tvVerificationCode.setEnabled(false);
                }
                // Re-checks the login button on every edit of either field, so both watchers keep
                // it in sync.
                vertifyInput();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_verification_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                vertifyInput();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvLogin.setOnClickListener(this);
        // The login button starts disabled until vertifyInput sees an 11-character phone and a 4-
        // or 6-character code.
        tvLogin.setEnabled(false);
        tvLogin.setClickable(false);
        ivWxLogin.setOnClickListener(this);
        rlLoginBack.setOnClickListener(this);
        tvVerificationCode.setOnClickListener(this);
        mMyCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
    }

    /**
     * Builds the picture-code dialog once and loads its first image at once through reflushCode,
     * so an image is ready before the dialog is ever shown.
     */
    private void initDialog() {
        //初始化图形验证码
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pic_vertify, null);
        etPicVertify = (EditText) dialogView.findViewById(R.id.et_verification_code);
        ivPicVertify = (ImageView) dialogView.findViewById(R.id.iv_verification_code);
        ivClose = (ImageButton) dialogView.findViewById(R.id.ivClose);
        ivRefresh = (ImageButton) dialogView.findViewById(R.id.ivRefresh);
        rlVertify = (RelativeLayout) dialogView.findViewById(R.id.rlVertify);
        tvConfirm = (TextView) dialogView.findViewById(R.id.tvConfirm);
        dialog = new Dialog(this, R.style.MyDialog);

        dialog.setContentView(dialogView);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        // Not cancellable, so back presses and outside taps leave it open; only ivClose or nothing
        // dismisses it.
        dialog.setCancelable(false);
        reflushCode();

        etPicVertify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Switches the frame between highlighted and normal backgrounds depending on
                // whether any character is entered.
                if (etPicVertify.getText().toString().length() > 0) {
                    rlVertify.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pic_vertify_hig));
                } else {
                    rlVertify.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pic_vertify_nor));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reflushCode();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(etPicVertify.getText().toString())) {
                    ToastUtil.show("请输入图形验证码");
                } else {
                    confirmPicVertify(etPicVertify.getText().toString());
                }
            }
        });
    }

    /**
     * Greys and disables the code button before the request, so a second tap can't send a
     * duplicate while it is in flight; getLoginMsg re-enables it on error.
     */
    public void confirmPicVertify(String imgCode) {
        tvVerificationCode.setTextColor(getResources().getColor(R.color.color_7b));
        tvVerificationCode.setClickable(false);
        tvVerificationCode.setEnabled(false);
        getLoginMsg(imgCode);
    }

    /**
     * Requests an SMS code for the typed mobile. imgCode is added only when non-empty, so the
     * first attempt (called with "") sends just the mobile, and a retry from the picture dialog
     * adds the entered code.
     */
    private void getLoginMsg(String imgCode) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", et_phone.getText().toString());
        if (!TextUtils.isEmpty(imgCode)) {
            map.put("imgCode", imgCode);
        }
        apiRequest.getLoginMsg(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                // Every other error code makes the button usable again with "重新获取" for a retry.
                // For 6010002 it stays greyed, and the picture-code dialog is shown.
                if (!TextUtils.equals("6010002", result.getCode())) {
                    tvVerificationCode.setTextColor(getResources().getColor(R.color.distance_color));
                    tvVerificationCode.setText("重新获取");
                    tvVerificationCode.setClickable(true);
                    tvVerificationCode.setEnabled(true);
                } else {
                    dialog.show();
                }
                ToastUtil.show(result.getResponseMsg());
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                // On success the code field takes focus and the 60 s countdown starts. The button
                // stays disabled, and MyCountDownTimer.onFinish re-enables it.
                et_verification_code.setFocusable(true);
                et_verification_code.setFocusableInTouchMode(true);
                et_verification_code.requestFocus();
                et_verification_code.findFocus();
                mMyCountDownTimer.start();
            }
        }, map);
    }

    /**
     * Asks the server to refresh the picture code and, only on success, reloads the image; errors
     * are ignored, so the old image stays.
     */
    private void reflushCode() {
        apiRequest.reflushCode(new UIHandler<String>() {
            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                getVertifyCode();
            }

            @Override
            public void onError(APIResult<String> result) {
            }
        });
    }

    private void getVertifyCode() {
        // The response may arrive after this activity is gone; in that case no image is loaded
        // into its views.
        if (ActivityManager.getInstance().getActivity(NormalLoginActivity.class) == null)
            return;
        token = SharedPreferenceManager.getToken();
        // The picture URL carries the stored token and the current time in milliseconds, so each
        // refresh produces a distinct URL and a fresh image load.
        GlideUtil.getInstance().showVertify(this, ivPicVertify, UrlUtils.URL_GET_IMG_CODE + "?k=" + token + "&time=" + System.currentTimeMillis() + "", false);
    }


    @Override
    public void changeStatusColor(int color, final RelativeLayout relativeLayout, Activity activity) {
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        StatusBarUtil.setColor(activity, Color.TRANSPARENT, 0);
    }

    /**
     * true opens the page titled "隐私政策" with id "11"; false opens "用户协议" with id "10".
     */
    public void gotoWebPage(boolean type) {
        IntentUtil.gotoShowPicPage(this, type ? "隐私政策" : "用户协议", "" + (type ? 11 : 10));
    }


    private void vertifyInput() {
        // Example: phone "13812345678" (11) with code "1234" or "123456" enables login; a 5-digit
        // code keeps it disabled and grey.
        if (et_phone.getText().toString().length() == 11 && (et_verification_code.getText().toString().length() == 6 || et_verification_code.getText().toString().length() == 4)) {
            tvLogin.setEnabled(true);
            tvLogin.setClickable(true);
            tvLogin.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvLogin.setEnabled(false);
            tvLogin.setClickable(false);
            tvLogin.setTextColor(getResources().getColor(R.color.unlogin_btn_txt_color));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to UMShareAPI is what delivers the WeChat authorization outcome to
        // umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLoginBack://返回
                Log.i("LoginTrace", "onClick: " + type);
                // The "type" flag from the launch bundle picks between going home and just closing
                // this screen.
                if (!type) {
                    ActivityManager.getInstance().goBackToHome();
                } else {
                    finish();
                }
                break;
            case R.id.tvVerificationCode:// 获取验证码
                if (!ClickUtil.isFastClick()) {// 避免短时间内重复点击
                    if (TextUtils.isEmpty(et_phone.getText().toString())) {
                        ToastUtil.show("手机号不能为空");
                        return;
                    }
                    // Checked with matches(), so the whole text must fit: "13812345678" passes as
                    // 1, 3 and nine digits, while "12812345678" fails because its second digit is
                    // not 3 to 9.
                    if (!Pattern.compile("^[1]+[3456789]+\\d{9}").matcher(et_phone.getText().toString()).matches()) {
                        ToastUtil.show("手机号格式不正确");
                        return;
                    }
                    // The agreement box is checked last, after both phone checks, so format errors
                    // are reported first.
                    if (!cbUserAgreement.isChecked()) {
                        ToastUtil.showCenter("请您先阅读并同意协议条款");
                        return;
                    }
                    if (isNetworkAvailable()) {
                        tvVerificationCode.setTextColor(getResources().getColor(R.color.color_7b));
                        tvVerificationCode.setClickable(false);
                        tvVerificationCode.setEnabled(false);
                        // An empty image code means the first request goes out without "imgCode".
                        getLoginMsg("");
                    } else {
                        ToastUtil.show("无网络，请检查您的网络连接后重试");
                    }
                }
                break;
            case R.id.tvLogin://登录
                if (!ClickUtil.isFastClick()) {// 避免短时间内重复点击

                    if (isNetworkAvailable()) {
                        if (!cbUserAgreement.isChecked()) {
                            ToastUtil.showCenter("请您先阅读并同意协议条款");
                            return;
                        }
                        // Stored user info is cleared before the login request, so a failed login
                        // leaves no earlier session data behind.
                        LocalKeeper.cleanUserInfo(this);
                        login();
                    } else {
                        ToastUtil.show("无网络，请检查您的网络连接后重试");
                    }
                }
                break;
            case R.id.ivWxLogin:
                if (!ClickUtil.isFastClick()) {// 避免短时间内重复点击
                    if (!cbUserAgreement.isChecked()) {
                        ToastUtil.showCenter("请您先阅读并同意协议条款");
                        return;
                    }
                    // The loading indicator shown here is dismissed by the login handlers or by
                    // onResume. The auth listener's error and cancel callbacks do not dismiss it.
                    showLoading();
                    mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                    break;
                }
        }
    }

    /**
     * Sends the mobile and SMS code; both outcomes go through the same handlers as WeChat login,
     * with "手机号验证码" as the login type label on success.
     */
    private void login() {
        showLoading("登录中...");
        Map<String, String> map = new HashMap<>();
        map.put("mobile", et_phone.getText().toString());
        map.put("smsCode", et_verification_code.getText().toString());
        apiRequest.fastLogin(new UIHandler<DaDiUserModel>() {
            @Override
            public void onError(APIResult<DaDiUserModel> result) {
                handleLoginFail(result);
            }

            @Override
            public void onSuccess(APIResult<DaDiUserModel> result) throws Exception {
                handleLoginSuccess(result, "手机号验证码");
            }
        }, map);
    }

    /**
     * Codes "6010023" and "6010005" open ThridRegisterActivity with type 1, the WeChat data and
     * the navigation flags, so that page can finish the flow. "6010011" gets a fixed toast, and
     * every other code shows the server's message.
     */
    private void handleLoginFail(APIResult<DaDiUserModel> result) {
        cancelLoading();

        String code = result.getCode();
        if (TextUtils.equals(code, "6010023") || TextUtils.equals(code, "6010005")) {// 跳入完善资料页面
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putSerializable("DaDiWxAuthorModel", wxOauthorData);
            bundle.putBoolean("isbackhome", isgobackHome);
            bundle.putInt("needLoginType", needLoginType);
            toActivity(ThridRegisterActivity.class, bundle);
        } else if (TextUtils.equals(code, "6010011")) {
            ToastUtil.show("用户被限制登录，请联系客服");
        } else {
            ToastUtil.show(result.getResponseMsg());
        }
    }

    /**
     * type is the label stored on the user model through setLogin_type. A null model leaves the
     * user on this screen with only a toast and saves nothing.
     */
    private void handleLoginSuccess(APIResult<DaDiUserModel> result, final String type) {
        cancelLoading();
        final DaDiUserModel model = result.getData();
        Log.i("loginModel", "handleLoginSuccess: " + new Gson().toJson(model));
        if (model == null) {
            ToastUtil.show("登录成功,未获取到用户信息");
            return;
        }
        if (needLoginType == 2 || needLoginType == 1) {
            // For needLoginType 1 or 2, saving the user and leaving the screen happen only when
            // the success toast is cancelled, so the user sees the message first.
            showToast("登录成功", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    model.setLogin_type(type);
                    LoginStatusUtil.handleLoginSuccess(NormalLoginActivity.this, model, needLoginType);
                    if (isgobackHome) {
                        ActivityManager.getInstance().goBackToHome();
                    } else {
                        // The activity is found through ActivityManager rather than this, and
                        // finish is skipped when it is no longer registered.
                        if (ActivityManager.getInstance().getActivity(NormalLoginActivity.class) != null) {
                            ActivityManager.getInstance().getActivity(NormalLoginActivity.class).finish();
                        }
                    }
                }
            });
        } else {
            model.setLogin_type(type);
            LoginStatusUtil.handleLoginSuccess(this, model, needLoginType);
            if (isgobackHome) {
                // Returns to MainActivity and casts the result of getActivity, so MainActivity
                // must still be in ActivityManager's stack when fromType is non-zero.
                if (fromType != 0) {
                    ActivityManager.getInstance().goBackTo(MainActivity.class);
                    ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToMyFragment();
                } else {
                    ActivityManager.getInstance().goBackToHome();
                }
            } else {
                if (ActivityManager.getInstance().getActivity(NormalLoginActivity.class) != null) {
                    ActivityManager.getInstance().getActivity(NormalLoginActivity.class).finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the keyboard callback and cancels the countdown, so neither calls into this
        // activity's views after it is destroyed; errors are only printed.
        try {
            KeyBoardEventBus.getDefault().unregister(this);
            mMyCountDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        try {
            // Clears a loading indicator still showing on return, for example after WeChat
            // authorization is cancelled or fails in the other app.
            cancelLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Each onTick shows the whole seconds left, so 42 500 ms reads "42s". onFinish restores the
     * "重新获取" label, the active colour and a clickable, enabled button.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvVerificationCode.setClickable(false);
            tvVerificationCode.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            tvVerificationCode.setText("重新获取");
            tvVerificationCode.setTextColor(getResources().getColor(R.color.distance_color));
            tvVerificationCode.setClickable(true);
            tvVerificationCode.setEnabled(true);
        }
    }

    /**
     * Logs in with the WeChat uid as thirdId; it runs only after umAuthListener has filled
     * wxOauthorData.
     */
    private void thirdLogin() {
        Map<String, String> map = new HashMap<>();
        map.put("typeId", "1");
        map.put("thirdId", wxOauthorData.getUid());
        apiRequest.thirdLogin(new UIHandler<DaDiUserModel>() {
            @Override
            public void onError(APIResult<DaDiUserModel> result) {
                handleLoginFail(result);
            }

            @Override
            public void onSuccess(APIResult<DaDiUserModel> result) throws Exception {
                handleLoginSuccess(result, "微信");
            }
        }, map);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        //授权开始的回调
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        //授权成功的回调
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Only a WeChat result is handled. It copies gender, uid, name and icon URL into
            // wxOauthorData, which a later registration redirect also passes on.
            if (share_media == SHARE_MEDIA.WEIXIN) {     //微信
                wxOauthorData.setGender(map.get("gender"));
                wxOauthorData.setUid(map.get("uid"));
                wxOauthorData.setName(map.get("name"));
                wxOauthorData.setIconurl(map.get("iconurl"));
                thirdLogin();
            }
        }

        //授权失败的回调
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            ToastUtil.show("授权失败");
        }

        //授权取消的回调
        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtil.show("取消授权");
        }
    };

    /**
     * Persists agreement, so later launches skip the agreement dialog in initView, and ticks the
     * box for this session.
     */
    public void agree() {
        SharedPreferenceManager.setUserAgreement(true);
        cbUserAgreement.setChecked(true);
    }

    private void goUp(View view, View anchorView) {
        float fromYDelta = 0;
        // Moves the view up by the anchor's height less 20 px. With a 200 px logo it animates
        // translationY from 0 to -180.
        float toYDelta = -anchorView.getHeight() + 20;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                fromYDelta, toYDelta);
        animator.setDuration(ANIM_DURATION);
        animator.start();
    }

    //缩小
    public void zoomOut(View view, float per, float pery) {
        // Pivot at top centre, so the view shrinks toward its top edge while its alpha falls from
        // 1 to 0 in five steps.
        view.setPivotY(0F);
        view.setPivotX(view.getWidth() / 2);
        ObjectAnimator x, y, o;
        AnimatorSet animatorSet = new AnimatorSet();
        x = ObjectAnimator.ofFloat(view, "scaleX", 1F, per);
        y = ObjectAnimator.ofFloat(view, "scaleY", 1F, per);
        o = ObjectAnimator.ofFloat(view, "alpha", 1F, 0.8F, 0.6F, 0.4F, 0.2F, 0F);
        animatorSet.playTogether(o, x, y);
        animatorSet.setDuration(ANIM_DURATION);
        animatorSet.start();
    }

    private void goDonw(View view, View anchorView) {
        // Exact reverse of goUp. Scaling doesn't change getHeight, so with the logo shrunk the
        // distance is still height - 20 and the form returns to 0.
        float fromYDelta = -anchorView.getHeight() + 20;
        float toYDelta = 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                fromYDelta, toYDelta);
        animator.setDuration(ANIM_DURATION);
        animator.start();
    }

    //放大
    public void zoomIn(View view, float pery) {
        // Grows from scale pery back to 1 about the top centre while alpha rises from 0 to 1,
        // undoing zoomOut.
        view.setPivotY(0F);
        view.setPivotX(view.getWidth() / 2);
        ObjectAnimator alpha, scalex, scaley;
        AnimatorSet animatorSet = new AnimatorSet();
        scalex = ObjectAnimator.ofFloat(view, "scaleX", pery, 1F);
        scaley = ObjectAnimator.ofFloat(view, "scaleY", pery, 1F);
        alpha = ObjectAnimator.ofFloat(view, "alpha", 0F, 0.2F, 0.4F, 0.6F, 0.8F, 1F);
        animatorSet.playTogether(alpha, scalex, scaley);
        animatorSet.setDuration(ANIM_DURATION);
        animatorSet.start();
    }

    @Override
    public void onKeyBoardShow() {
        // On keyboard show the logo scales to zero and fades out while the form slides up into its
        // space; onKeyBoardHidden runs both animations in reverse.
        zoomOut(ivLoginLogo, 0.0f, 0.0f);
        goUp(ll_login, ivLoginLogo);
    }

    @Override
    public void onKeyBoardHidden() {
        zoomIn(ivLoginLogo, 0.0f);
        goDonw(ll_login, ivLoginLogo);
    }
}
