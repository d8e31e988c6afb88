/*
 * Screen for binding a voucher by code, typed in or filled from a scan result. Typing enables the
 * bind button, and tapping it sends the trimmed code through APIRequest.bindVoucher. The title
 * bar's right button opens CaptureActivity, first routing through PermissionsActivity when any of
 * the three permissions is missing. onActivityResult copies a returned "result" extra into the
 * code field and reopens the scanner after a permission request that was not denied. A successful
 * bind posts a BindVerchurBus event and closes the screen.
 */
package com.lorvalio.business.my.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.PermissionsActivity;
import com.lorvalio.model.entity.eventbus.BindVerchurBus;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.PermissionsChecker;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.zxing.client.CaptureActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BindVerchurActivity extends BaseActivity implements View.OnClickListener{
    private APIRequest apiRequest;

    private EditText etVerchurNo;//券码
    private Button tvBind;//绑定按钮

    private static final int REQUEST_PERMISSION = 166;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Checked as one group, so a single missing permission sends the user to PermissionsActivity
     * with all three listed.
     */
    private String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_verchur);

        init();
    }

    private void init() {
        apiRequest = APIRequest.getInstance();
        mPermissionsChecker = new PermissionsChecker(this);
        setTitle("绑定优惠券");
        setTitleLeftBtn("",this);
        setTitleRightBtn(R.mipmap.ic_qr,"",this);
        etVerchurNo = (EditText) findViewById(R.id.etVerchurNo);
        tvBind = (Button) findViewById(R.id.tvBind);
        // Only onTextChanged does any work; the other two callbacks are empty.
        etVerchurNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked, not a trimmed value, so spaces alone enable the
                // button. onClick trims again and shows a toast instead of binding.
                if(etVerchurNo.getText().toString().length() > 0){
                    tvBind.setEnabled(true);
                    tvBind.setClickable(true);
                    tvBind.setTextColor(getResources().getColor(R.color.white));
                }else{
                    tvBind.setEnabled(false);
                    tvBind.setClickable(false);

                    tvBind.setTextColor(getResources().getColor(R.color.unbind_btn_txt_color));
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        tvBind.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvBind:
                // When ClickUtil.isFastClick() returns true the tap is ignored, so rapid taps do
                // not send duplicate bind requests.
                if(!ClickUtil.isFastClick()){
                    if(!TextUtils.isEmpty(etVerchurNo.getText().toString().trim())) {
                        bindVerchur();
                    }else {
                        ToastUtil.show("请输入券码");
                    }
                }
                break;
            case R.id.rlBack:
                finish();
                break;
            case R.id.rl_right:
                if (!ClickUtil.isFastClick()) {
                    // Below 5.0 the runtime check is skipped and the scanner opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0及以上检查动态权限
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            goToCaptruePage();
                        }
                    } else {
                        goToCaptruePage();
                    }
                }
                break;
        }
        // Runs after the switch, so every click is tracked, including ones ignored as fast clicks.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void goToCaptruePage(){
        UmengUtil.onEvent(this, "scan_D");
        toActivity(CaptureActivity.class);
    }

    /**
     * 请求所需权限
     *
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies to any request code that returns RESULT_OK. It expects extras with a "result"
        // string and sets the field to that value, which in turn updates the button state through
        // the text watcher.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            etVerchurNo.setText(scanResult);
        }
        // Any result other than PERMISSIONS_DENIED counts as granted here, so the scanner opens
        // without checking permissions a second time.
        if (requestCode == REQUEST_PERMISSION && resultCode != PermissionsActivity.PERMISSIONS_DENIED) {
            goToCaptruePage();
        }
    }

    /**
     * 绑定优惠券
     */
    private void bindVerchur(){
        Map<String,String> map = new HashMap<String,String>();
        // The request carries a single parameter, "c", holding the code with leading and trailing
        // whitespace removed.
        map.put("c",etVerchurNo.getText().toString().trim());
        apiRequest.bindVoucher(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                String msg = result.getResponseMsg();
                // An empty or null server message falls back to a generic failure text.
                msg = TextUtils.isEmpty(msg)?"绑定失败":msg;
                // Clearing the field also disables the bind button through the text watcher, so
                // the user must enter or scan a new code.
                etVerchurNo.setText("");
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                String msg = result.getResponseMsg();
                msg = TextUtils.isEmpty(msg)?"绑定成功":msg;
                ToastUtil.show(msg);
                // The event is posted before finish(), so any subscriber receives it while this
                // screen is still closing.
                EventBus.getDefault().post(new BindVerchurBus(true));
                finish();
            }
        },map);
    }
}
