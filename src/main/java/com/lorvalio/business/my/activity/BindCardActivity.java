/*
 * Binds a cinema card from a card number and password entered by the user. A formatting
 * TextWatcher on the card field uppercases the text, groups it in fours with spaces and caps it at
 * 24 characters. Both fields call vertifyInput, so the bind button is enabled only for valid
 * lengths. bindCard strips the spaces, sends the request and shows an error or success dialog, and
 * bindSuccess posts a BindCardBus event and closes the page.
 */
package com.lorvalio.business.my.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.model.entity.eventbus.BindCardBus;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.DinProEditText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定影城卡页面
 */
public class BindCardActivity extends BaseActivity implements View.OnClickListener {

    private APIRequest apiRequest;
    private DinProEditText etCardNo, etCardPwd;
    private Button tvBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        init();
    }

    private void init() {
        apiRequest = APIRequest.getInstance();
        setTitle("绑定卡片");
        setTitleLeftBtn("", this);
        etCardNo = (DinProEditText) findViewById(R.id.etCardNo);
        etCardPwd = (DinProEditText) findViewById(R.id.etCardPwd);
        tvBind = (Button) findViewById(R.id.tvBind);
        // Disabled until both fields hold text; vertifyInput toggles it afterwards.
        tvBind.setEnabled(false);
        tvBind.setClickable(false);
        tvBind.setTextColor(getResources().getColor(R.color.unbind_btn_txt_color));
        etCardNo.addTextChangedListener(watcher);

        etCardPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                vertifyInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvBind.setOnClickListener(this);
    }

    /**
     * 输入框间距设置
     */
    TextWatcher watcher = new TextWatcher() {
        // State spans the three callbacks of one edit. beforeTextChanged stores the old length and
        // spaceNumber, onTextChanged stores the new text and decides whether to reformat, and
        // afterTextChanged rewrites the field.
        int beforeChangeLength;
        int onTextChangeLength;
        StringBuilder sBuilder = new StringBuilder();
        char[] tempChar;
        int location = 0;
        int spaceNumber = 0;
        boolean isChanged = false;
        int changedType = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            onTextChangeLength = s.length();
            sBuilder.append(s.toString());
            // A reformat is needed only when the length changed and is above 3. changedType
            // records 1 for shrinking and 2 for growing, but only isChanged is read later.
            if (onTextChangeLength != beforeChangeLength && onTextChangeLength > 3 && !isChanged) {
                if (onTextChangeLength < beforeChangeLength) {
                    changedType = 1;
                    isChanged = true;
                } else if (onTextChangeLength > beforeChangeLength) {
                    changedType = 2;
                    isChanged = true;

                }

            } else {
                changedType = 0;
                isChanged = false;
            }

            vertifyInput();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            beforeChangeLength = s.length();
            if (sBuilder.length() > 0) {
                sBuilder.delete(0, sBuilder.length());
            }
            spaceNumber = 0;
            int length = s.length();
            // spaceNumber estimates how many spaces the old text holds from its length. A length
            // of 9 ("1234 5678") gives ct 3 and matches i=1 in the range 5..9, so 1 space; lengths
            // under 5 give 0.
            int ct = (int) Math.ceil(length / 4.0);
            for (int i = 1; i < ct; i++) {
                if (length >= ((5 * i)) && length <= ((5 * i) + 4)) {
                    spaceNumber = i;
                    break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (etCardNo == null) {
                return;
            }
            // Removed so that setText below does not re-enter this watcher; it is re-added at the
            // end.
            etCardNo.removeTextChangedListener(this);
            if (isChanged) {
                location = etCardNo.getSelectionEnd();
                int index = 0;
                // All spaces are stripped, then one is inserted at indexes 4, 9, 14 and 19 of the
                // growing text: "123456789" becomes "1234 56789", then "1234 5678 9", with indexs
                // 2.
                while (index < sBuilder.length()) {
                    if (sBuilder.charAt(index) == ' ') {
                        sBuilder.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }
                int indexs = 0;
                for (int i = 0; i < sBuilder.length(); i++) {
                    if (i == 4 || i == 9 || i == 14||i==19) {
                        sBuilder.insert(i, " ");
                        indexs++;
                    }
                }
                // The cursor moves right once for each added space. Typing a fifth character into
                // "1234" gives "1234 5", with spaceNumber 0 and indexs 1, so the cursor goes from
                // 5 to 6.
                if (indexs > spaceNumber) {
                    location += (indexs - spaceNumber) * 1;
                }

                tempChar = new char[sBuilder.length()];
                sBuilder.getChars(0, sBuilder.length(), tempChar, 0);
                String str = sBuilder.toString();
                if (null != str) {
                    str = str.toUpperCase();
                }
                // 24 characters hold 20 card characters plus the four separating spaces; the
                // cursor is then clamped into the new text.
                if (str.length() > 24) {
                    str = str.substring(0, 24);
                }
                if (location > str.length()) {
                    location = str.length();
                } else if (location < 0) {
                    location = 0;
                }

                etCardNo.setText(str);
                Selection.setSelection(etCardNo.getText(), location);
                isChanged = false;
            } else {
                // Without a reformat the text is only uppercased, and the cursor stays where it
                // was.
                String stra = etCardNo.getText().toString();
                if (!TextUtils.isEmpty(stra)) {
                    int selectionEnd = etCardNo.getSelectionEnd();
                    String strAA = stra.toUpperCase();
                    etCardNo.setText(strAA);
                    Selection.setSelection(etCardNo.getText(), selectionEnd);
                }
            }
            etCardNo.addTextChangedListener(this);
            vertifyInput();
        }
    };


    private void vertifyInput() {
        // Lengths include the display spaces, so the card limit of 24 matches the formatted cap;
        // the password may be 1 to 20 characters.
        if (etCardNo.getText().toString().length() > 0 && etCardNo.getText().toString().length() <= 24
                && etCardPwd.getText().toString().length() > 0 && etCardPwd.getText().toString().length() <= 20) {
            tvBind.setEnabled(true);
            tvBind.setClickable(true);
            tvBind.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvBind.setEnabled(false);
            tvBind.setClickable(false);
            tvBind.setTextColor(getResources().getColor(R.color.unbind_btn_txt_color));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBind:
                if (!ClickUtil.isFastClick()) {
                    bindCard();
                }
                break;
            case R.id.rlBack:
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void bindCard() {
        Map<String, String> map = new HashMap<>();
        showLoading("绑卡中...");
        // Display spaces are removed so the server gets the bare card number; the password is only
        // trimmed.
        map.put("cardNo", etCardNo.getText().toString().trim().replace(" ",""));
        map.put("cdkey", etCardPwd.getText().toString().trim());
        apiRequest.bindCard(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                // The loading dialog opened above is closed on both outcomes.
                cancelLoading();
                // With no server message, a fixed hint is shown instead.
                String apiResult = TextUtils.isEmpty(result.getResponseMsg()) ? "绑定失败\n请至影院前台确认卡信息" : "绑定失败\n" + result.getResponseMsg();
                DialogUtil.showBindError(BindCardActivity.this, apiResult);
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                cancelLoading();
                DialogUtil.showBindCardSucc(BindCardActivity.this);
            }
        }, map);
    }

    public void bindSuccess() {
        // Subscribers of BindCardBus learn that the card was bound before this page closes.
        EventBus.getDefault().post(new BindCardBus(true));
        finish();
    }
}
