/*
 * Binds a WeChat or LeTV account to a mobile number: the caller passes the third-party profile and
 * a type flag, the user enters a phone number and an SMS code, and a successful bind logs the user
 * in. Text watchers on both fields keep the code button and the bind button enabled only when the
 * input lengths fit. The code request starts a one-minute countdown that holds the code button
 * disabled, and the bind request carries the profile fields chosen by type. After login the app
 * either returns home or closes this screen and the normal login screen.
 */
package com.lorvalio.business.my.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.AppConfig;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.model.entity.my.DaDiUserModel;
import com.lorvalio.model.entity.my.DaDiWxAuthorModel;
import com.lorvalio.model.entity.my.LeTVUserInfo;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.LoginStatusUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.ClearableEditText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThridRegisterActivity extends BaseActivity implements View.OnClickListener {

    private ClearableEditText et_phone;
    private EditText et_verification_code;
    private TextView tvVerificationCode;
    private TextView tvBind;
    private APIRequest apiRequest = null;
    private MyCountDownTimer mMyCountDownTimer;
    private TextView tvThridRegisteTips;
    private DaDiWxAuthorModel wxOauthorData;
    private LeTVUserInfo leTVUserInfo;
    private int type;//1微信、2乐视
    private boolean isgobackHome;//注册成功后是否跳转到首页，默认：否
    /**
     * Forwarded to LoginStatusUtil.handleLoginSuccess; stays 0 when the bundle has no
     * needLoginType key.
     */
    private int needLoginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_register);
        init();
    }

    private void init() {
        setTitleLeftBtn("", this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // type selects which serialized profile is read here and which branch bindThird takes;
        // only 1 and 2 are handled, and any other value leaves both profiles null and sends only
        // mobile and smsCode.
        type = bundle.getInt("type");
        isgobackHome = bundle.getBoolean("isbackhome", false);
        if (bundle.containsKey("needLoginType")) {
            needLoginType = bundle.getInt("needLoginType", -1);
        }
        if (type == 2) {
            leTVUserInfo = (LeTVUserInfo) bundle.getSerializable("LeTVUserInfo");
            setTitle("绑定乐视账号");
        } else if (type == 1) {
            wxOauthorData = (DaDiWxAuthorModel) bundle.getSerializable("DaDiWxAuthorModel");
            setTitle("绑定微信账号");
        }

        apiRequest = APIRequest.getInstance();
        tvThridRegisteTips = (TextView) findViewById(R.id.tvThridRegisteTips);
        tvThridRegisteTips.setText("使用" + AppConfig.getInstance().getAppName() + "服务" + "需要您确认以下信息");
        et_phone = (ClearableEditText) findViewById(R.id.et_phone);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        tvVerificationCode = (TextView) findViewById(R.id.tvVerificationCode);
        tvBind = (TextView) findViewById(R.id.tvBind);
        // 60000 ms in total with one tick per 1000 ms; the timer is started only from a successful
        // SMS request.
        mMyCountDownTimer = new MyCountDownTimer(60000, 1000);
        et_phone.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Eleven characters is the only length that enables the code button; the number's
                // format is checked later by the pattern in getVerification.
                if (et_phone.getText().length() == 11) {
                    tvVerificationCode.setTextColor(getResources().getColor(
                            R.color.color_ff5066));
                    tvVerificationCode.setClickable(true);
                    tvVerificationCode.setEnabled(true);
                } else {
                    tvVerificationCode.setTextColor(getResources().getColor(
                            R.color.color_7b));
                    tvVerificationCode.setClickable(false);
                    tvVerificationCode.setEnabled(false);
                }
                // Re-evaluated on every phone edit as well as every code edit, since the bind
                // button depends on both fields.
                vertifyInput();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_verification_code.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                vertifyInput();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvVerificationCode.setOnClickListener(this);
        tvBind.setOnClickListener(this);
    }

    /**
     * The bind button is enabled only when the phone has exactly 11 characters and the code
     * exactly 6; for example an 11-digit phone with a 5-digit code keeps it disabled.
     */
    private void vertifyInput() {
        if (et_phone.getText().toString().length() == 11
                && et_verification_code.getText().toString().length() == 6) {
            tvBind.setEnabled(true);
            tvBind.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvBind.setEnabled(false);
            tvBind.setTextColor(getResources().getColor(
                    R.color.unlogin_btn_txt_color));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each action is skipped while ClickUtil.isFastClick() returns true, so a rapid second tap
        // sends no second request.
        switch (v.getId()) {
            case R.id.tvBind:
                if (!ClickUtil.isFastClick()) {
                    if (isNetworkAvailable()) {
                        bindThird();
                    } else {
                        ToastUtil.show("无网络，请检查您的网络连接后重试");
                    }
                }
                break;
            case R.id.rlBack:
                if (!ClickUtil.isFastClick()) {
                    finish();
                }
                break;
            case R.id.tvVerificationCode:
                if (!ClickUtil.isFastClick()) {
                    // The code button is disabled before the request is sent so it cannot be
                    // tapped again while waiting; onError or the countdown's onFinish turns it
                    // back on.
                    tvVerificationCode.setTextColor(getResources().getColor(R.color.color_7b));
                    tvVerificationCode.setClickable(false);
                    tvVerificationCode.setEnabled(false);
                    getVerification();
                }

                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the code button after the activity is
        // destroyed.
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 获取验证码
     */
    private void getVerification() {
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        // matches() must cover the whole string: one or more 1s, one or more digits from 3 to 9,
        // then exactly nine digits. For 13812345678 the pattern takes 1, then 3, then the nine
        // digits 812345678.
        Pattern p = Pattern.compile("^[1]+[3456789]+\\d{9}");
        Matcher m = p.matcher(et_phone.getText().toString());
        if (!m.matches()) {
            ToastUtil.show("手机号格式不正确");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", et_phone.getText().toString());
        apiRequest.getBindMsg(new UIHandler<String>() {

            @Override
            public void onError(APIResult<String> object) {
                // On failure the button is re-enabled with the retry label and the server message
                // is shown, so the user can ask again without waiting for a countdown.
                tvVerificationCode.setTextColor(getResources().getColor(R.color.distance_color));
                tvVerificationCode.setText("重新获取");
                tvVerificationCode.setClickable(true);
                tvVerificationCode.setEnabled(true);
                ToastUtil.show(object.getResponseMsg());
            }

            @Override
            public void onSuccess(APIResult<String> response) throws Exception {
                // Focus moves to the code field and the countdown begins only once the server
                // accepts the request.
                et_verification_code.setFocusable(true);
                et_verification_code.setFocusableInTouchMode(true);
                et_verification_code.requestFocus();
                et_verification_code.findFocus();
                mMyCountDownTimer.start();
            }
        }, params);
    }

    /**
     * Builds the bind request from the entered phone and code plus the third-party fields for the
     * current type, then logs the user in from the returned user model.
     */
    private void bindThird() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", et_phone.getText().toString().trim());//手机号
        params.put("smsCode", et_verification_code.getText().toString().trim());//验证码
        if (type == 1) {
            // 微信
            params.put("typeId", "1");
            params.put("thirdId", wxOauthorData.getUid());
            if (!TextUtils.isEmpty(wxOauthorData.getName())) {
                params.put("nick_name", wxOauthorData.getName());
            }
            if (!TextUtils.isEmpty(wxOauthorData.getIconurl())) {
                // The WeChat avatar address is sent with .png appended; the LeTV avatar below is
                // sent unchanged.
                params.put("img_url", wxOauthorData.getIconurl() + ".png");
            }
            // male is "true" only when the gender string equals 男; any other or missing gender
            // sends "false".
            params.put("male", TextUtils.equals(wxOauthorData.getGender(), "男") ? "true" : "false");
        } else if (type == 2) {
            // 乐视
            params.put("typeId", "2");
            params.put("thirdId", leTVUserInfo.getLetv_uid());
            if (!TextUtils.isEmpty(leTVUserInfo.getNickname())) {
                params.put("nick_name", leTVUserInfo.getNickname());
            }
            if (!TextUtils.isEmpty(leTVUserInfo.getFile_200())) {
                params.put("img_url", leTVUserInfo.getFile_200());
            }
        }
        apiRequest.thirdRegister(new UIHandler<DaDiUserModel>() {
            @Override
            public void onError(APIResult<DaDiUserModel> object) {
                ToastUtil.show(object.getResponseMsg());
            }

            @Override
            public void onSuccess(APIResult<DaDiUserModel> response) throws Exception {
                // The registration is counted as soon as the call succeeds, even when no user data
                // comes back.
                UmengUtil.countRegistSuccess(ThridRegisterActivity.this);
                DaDiUserModel data = response.getData();
                if (data == null) {
                    ToastUtil.show("登录成功，未获取到用户信息");
                } else {
                    // 首先更新用户的登录状态
                    data.setLogin_type("微信");
                    // handleLoginSuccess receives the model with its login type already set,
                    // together with the needLoginType read in init.
                    LoginStatusUtil.handleLoginSuccess(ThridRegisterActivity.this, data, needLoginType);
                    if (isgobackHome) {
                        //跳转到首页
                        ActivityManager.getInstance().goBackToHome();
                    } else {
                        //跳转到登录之前的页面，一旦登录成功，就结束登录的相关页面
                        if (ActivityManager.getInstance().getActivity(ThridRegisterActivity.class) != null) {
                            ActivityManager.getInstance().getActivity(ThridRegisterActivity.class).finish();
                        }
                        if (ActivityManager.getInstance().getActivity(NormalLoginActivity.class) != null) {
                            ActivityManager.getInstance().getActivity(NormalLoginActivity.class).finish();
                        }

                    }
                }
            }

        }, params);
    }


    /**
     * Drives the code button's label during the wait; onTick keeps the button unclickable, and
     * onFinish restores the retry label, colour and enabled state.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvVerificationCode.setClickable(false);
            // Integer division drops the remainder, so a tick with 42300 ms left shows 42s.
            tvVerificationCode.setText(millisUntilFinished /1000+ "s");
        }

        @Override
        public void onFinish() {
            tvVerificationCode.setText("重新获取");
            tvVerificationCode.setTextColor(getResources().getColor(R.color.distance_color));
            tvVerificationCode.setClickable(true);
            tvVerificationCode.setEnabled(true);
        }

    }
}
