/*
 * Collects card-opening details and validates them field by field on commit, then sends them with
 * the stored user's id to the server. Separate listener classes receive each request's outcome and
 * call back into this activity's package-visible fields. The verification-code button refuses a
 * new request while its countdown for the typed phone is running. Commit disables itself while a
 * request is in flight, and the error listener, the success listener and onResume each make it
 * clickable again. A non-empty creation result flags the card list for refresh and closes the
 * screen with RESULT_OK.
 */
package com.brivezo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.app.MovieApp;
import com.brivezo.app.MovieDatePickerDialog;
import com.brivezo.core.UserPreferences;
import com.brivezo.model.CreateCardModel;
import com.brivezo.model.User;
import com.brivezo.net.query.Query;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.VerifyUtil;
import com.brivezo.view.CountDownButton;
import com.beldaza.movie.R;

import java.util.Calendar;
import java.util.List;

/**
 * 开通会员卡界面
 */
public class CreateMembercardActivity extends BaseActivity implements View.OnClickListener,
        CountDownButton.ICountDownListener {

    private EditText phoneEdit;
    private EditText validCodeEdit;
    private EditText passwordEdit;
    private EditText nickNameEdit;
    private EditText identityCodeEdit;
    private EditText addressEdit;
    private EditText emailEdit;
    /**
     * Package-visible so BirthdaySetListener can write the chosen date here.
     */
    TextView birthdayText;
    /**
     * Package-visible so ValidCodeSuccessListener can start the countdown once a code is sent.
     */
    CountDownButton validCodeButton;
    /**
     * Package-visible because both create-card listeners restore its clickability.
     */
    Button commitButton;

    /**
     * Latest stored user, loaded in onCreate. When it is null the phone is not prefilled and
     * submitMemberCard sends nothing.
     */
    private User currentUser;

    /**
     * Built on the first birthday tap and then reused, so its date range is fixed at that moment.
     */
    private MovieDatePickerDialog datePickerDialog;

    private void initTitleBar() {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.member_create));
        findViewById(R.id.iv_return).setOnClickListener(this);
    }

    /**
     * Called by CreateCardSuccessListener. A null or empty list leaves the screen open with no
     * message. A non-empty one sets the global refresh flag before returning RESULT_OK.
     */
    final void handleCreateResult(List<CreateCardModel> result) {
        if(result != null && !result.isEmpty()){
            // 刷新会员卡的状态
            MovieApp.sRefreshMembercardList = true;

            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void initViews() {
        // 手机号
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        // 验证码
        validCodeEdit = (EditText) findViewById(R.id.edt_validcode);
        // 卡密码
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        // Caps the card password at 6 characters, matching the exact-length check on commit.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // 卡昵称
        nickNameEdit = (EditText) findViewById(R.id.edt_nick_name);
        nickNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        // 身份证号
        identityCodeEdit = (EditText) findViewById(R.id.edt_identity_code);
        // 18 matches the longest ID length the commit message allows (15 or 18).
        identityCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
        // 联系地址
        addressEdit = (EditText) findViewById(R.id.edt_address);
        addressEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
        // 电子邮箱
        emailEdit = (EditText) findViewById(R.id.edt_email);

        // 出生年月
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        // 验证码
        validCodeButton = (CountDownButton) findViewById(R.id.btn_validcode);
        validCodeButton.settingCountDown(60, 1);
        validCodeButton.setOnClickListener(this);
        // This activity receives onCountDown ticks and onReset to relabel the button.
        validCodeButton.setICountDownListener(this);
        birthdayText.setOnClickListener(this);
        // 提交
        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);

        // 预填写手机号码
        if(currentUser != null){
            phoneEdit.setText(currentUser.getMobile());
        }
    }

    private void showDatePicker(){
        if(datePickerDialog == null){
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The current moment is the latest selectable date, so no future birthday can be
            // picked.
            long maxDate = calendar.getTimeInMillis();

            // Moving the same calendar back 100 years gives the earliest date: opened in year Y,
            // the picker allows Y-100 through today.
            calendar.add(Calendar.YEAR, -100);
            long minDate = calendar.getTimeInMillis();

            // The picker opens on today, with the month passed as Calendar's zero-based value.
            datePickerDialog = new MovieDatePickerDialog(mContext, new BirthdaySetListener(this),
                    year, month, day);
            datePickerDialog.getDatePicker().setMinDate(minDate).setMaxDate(maxDate);
        }

        datePickerDialog.show();
    }

    /**
     * 请求验证码
     */
    private void requestValidCode() {
        // 手机号码
        String phone = getPhone();

        // The progress dialog shown in onClick is closed by either validation-code listener.
        Query.queryPasswordValidCode(phone, "2",
                new ValidCodeSuccessListener(this), new ValidCodeErrorListener(this));
    }

    /**
     * 提交会员卡信息
     */
    private void submitMemberCard() {
        if (currentUser != null) {
            // Shown here and closed by CreateCardErrorListener on failure. Only the nickname is
            // UTF-8 encoded before sending; the other fields go as typed.
            Progress.showProgress(mContext);
            // 防止重复点击
            commitButton.setClickable(false);
            // 开卡
            Query.createMemberCard(
                    currentUser.getUserId(),
                    getPassword(),
                    getValidCode(),
                    TextUtil.encodeUTF8(getNickName()),
                    getIdentityCode(),
                    getBirthday(),
                    getAddress(),
                    getEmail(),
                    new CreateCardSuccessListener(this),
                    new CreateCardErrorListener(this));
        }
    }

    /**
     * 获取手机号
     */
    final String getPhone() {
        return phoneEdit.getText().toString();
    }

    /**
     * 获取验证码
     */
    private String getValidCode() {
        return validCodeEdit.getText().toString();
    }

    /**
     * 获取密码
     */
    private String getPassword() {
        return passwordEdit.getText().toString();
    }

    /**
     * 获取昵称
     */
    private String getNickName() {
        // Trimmed here, while the commit check trims only to test for blank input.
        return nickNameEdit.getText().toString().trim();
    }

    /**
     * 获取身份证号
     */
    private String getIdentityCode() {
        return identityCodeEdit.getText().toString();
    }

    /**
     * 获取地址
     */
    private String getAddress() {
        // A null Editable yields an empty string instead of throwing.
        return addressEdit.getText() == null ? "" : addressEdit.getText().toString();
    }

    /**
     * 获取出生年月
     */
    private String getBirthday() {
        // Empty until a date is picked, which the commit check rejects.
        return birthdayText.getText().toString();
    }

    /**
     * 获取邮箱
     */
    private String getEmail() {
        return emailEdit.getText() == null ? "" : emailEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            // 发送验证码
            case R.id.btn_validcode:
                // When the phone check fails, this branch ends without a request.
                if (VerifyUtil.isPhoneEnable(mContext, phoneEdit)) {
                    // A running countdown for this phone blocks a new request and shows a toast
                    // instead.
                    if (!validCodeButton.checkCountDownContinued(getPhone())) {
                        Progress.showProgress(mContext);
                        requestValidCode();
                    } else
                        toastShort(R.string.msg_validcode_blocked);
                }
                break;
            // 展示出生年月选择器
            case R.id.tv_birthday:
                showDatePicker();
                break;
            // 提交
            case R.id.btn_commit:
                // Checks run in this order, and the first failure shows one toast and stops:
                // phone, code, password length and strength, name, ID presence, birthday, ID
                // format, then the optional email.
                if (VerifyUtil.isPhoneEnable(mContext, phoneEdit) && !VerifyUtil.isValidcodeEmpty(mContext, validCodeEdit)) {
                    // Exactly 6 characters are required: 0 characters hits the first branch, and 5
                    // or 7 characters hit the second.
                    if (passwordEdit.length() == 0) {
                        toastShort("请输入卡密码");
                        return;
                    } else if(passwordEdit.length() != 6){
                        toastShort("卡密码必须为6位纯数字");
                        return;
                    } else {
                        // 判断密码是否简单
                        Editable passEditable = passwordEdit.getText();
                        if(passEditable != null){
                            String pass = passEditable.toString();
                            if(!TextUtil.isEmpty(pass)){
                                // The required length 6 is passed with the text, and a true result
                                // rejects the password as too simple.
                                if(VerifyUtil.checkPassIsSimple(pass, 6)){
                                    toastShort(R.string.member_pwd_simple);
                                    return;
                                }
                            }
                        }
                    }

                    String nickName = nickNameEdit.getText().toString();
                    // A name of only spaces passes the first test but fails the trimmed one.
                    if (nickName.length() == 0 || nickName.trim().length() == 0) {
                        toastShort("请输入姓名");
                        return;
                    } else if (identityCodeEdit.length() == 0) {
                        toastShort("请输入身份证号");
                        return;
                    } else if(TextUtil.isEmpty(getBirthday())){
                        toastShort("请选择生日");
                        return;
                    } else if(!TextUtil.isIDCardNo(getIdentityCode())){
                        toastShort("身份证号码必须为15或18位");
                        return;
                    } else if(emailEdit.length() > 0){
                        // 判断邮箱是否合法
                        if(!VerifyUtil.isEmailValid(mContext, getEmail()))
                            return;

                        if(getEmail().indexOf("@") >= 20){
                            toastShort("请输入正确的邮箱地址");
                            return;
                        }
                    }

                    submitMemberCard();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCountDown(long countDownInterval) {
        // Labels the button with the tick value followed by the seconds suffix.
        validCodeButton.setText(countDownInterval + "秒");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_membercard);
        // 初始化用户偏好
        UserPreferences.init(this);

        // 获取当前用户
        currentUser = UserPreferences.getLatestUser();

        // currentUser must be loaded before initViews, which prefills the phone from it.
        initTitleBar();
        initViews();
    }

    @Override
    public void onReset() {
        // Called when the countdown ends and restores the button's original label.
        validCodeButton.setText(getResources().getString(R.string.registe_get_verify));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queries the countdown again for the current phone and ignores the answer. The commit
        // button is then made clickable if it was left disabled.
        if(validCodeButton != null)
            validCodeButton.checkCountDownContinued(getPhone());

        // 恢复提交按钮的点击
        if(commitButton != null && !commitButton.isClickable())
            commitButton.setClickable(true);
    }
}
