/*
 * Form for adding, editing or deleting a delivery address. init reads an optional addressId from
 * the intent's "bundle" extra: with an ID it loads the stored address into the fields and shows
 * the delete button, and without one the form starts blank. The map picker, opened from
 * rlChooseAddress, answers through an AddressChooseBus event that fills the address text and the
 * coordinates in addressMode. confirm validates the fields and calls the add or the update
 * endpoint. Both confirm and delete finish with result code 10 on success.
 */
package com.lorvalio.business.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.maps2d.model.LatLng;
import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.model.entity.eventbus.AddressChooseBus;
import com.lorvalio.model.entity.my.AddressMode;
import com.lorvalio.model.entity.sell.DispatchingHomeVo;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.DinProEditText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @category 地址新增
 */
public class DeliveryAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are filled by DeliveryAddActivity_ViewBinding. init reads them, so binding must
     * happen before init runs.
     */
    @BindView(R.id.etConsignee)
    EditText etConsignee;
    @BindView(R.id.ivThreeLineLocation)
    ImageView ivThreeLineLocation;
    @BindView(R.id.etPhone)
    DinProEditText etPhone;
    @BindView(R.id.rlChooseAddress)
    RelativeLayout rlChooseAddress;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.etHouseNumber)
    EditText etHouseNumber;
    @BindView(R.id.tvDelete)
    TextView tvDelete;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;
    /**
     * Null or empty means add mode. A value changes the title, the visibility of the delete button
     * and location icon, and the endpoint that confirm calls.
     */
    private String addressId;
    private boolean buySell;
    private DispatchingHomeVo dispatchingHomeVo;
    /**
     * Cinema position parsed in init from APIRequest's cinema model. It stays null if parsing
     * fails.
     */
    LatLng latLngCinema;
    /**
     * Replaced with the picked point on each AddressChooseBus event.
     */
    LatLng latLngChooseAddress;
    /**
     * Holds the address loaded in edit mode and any coordinates from the picker. When it is
     * non-null, confirm sends its longitude and latitude.
     */
    AddressMode addressMode;
    private int canDeliveryDistance;
    private APIRequest apiRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoFullScreen(R.layout.activity_delivery_add);
        init();
        loadData();
    }

    private void init() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        addressId = bundle.getString("addressId");
        buySell = bundle.getBoolean("buySell");
        dispatchingHomeVo = (DispatchingHomeVo) bundle.getSerializable("dispatchingHomeVo");
        apiRequest = APIRequest.getInstance();
        // The title is "新增地址" (add address) in add mode and "地址设置" (address settings) in edit
        // mode.
        setTitle(TextUtils.isEmpty(addressId) ? "新增地址" : "地址设置");
        setTitleLeftBtn("", this);
        // Without a network, edit mode keeps a blank form, and nothing here retries the load.
        if (!TextUtils.isEmpty(addressId) && isNetworkAvailable()) {
            Map<String, String> params = new HashMap<>();
            params.put("id", addressId);
            apiRequest.getDeliveryInfo(new UIHandler<AddressMode>() {
                @Override
                public void onSuccess(APIResult<AddressMode> result) throws Exception {
                    addressMode = result.getData();
                    if (addressMode != null) {
                        // Each field falls back to an empty string when the stored value is empty.
                        etConsignee.setText(TextUtils.isEmpty(addressMode.getConsignee()) ? "" : addressMode.getConsignee());
                        etPhone.setText(TextUtils.isEmpty(addressMode.getPhone()) ? "" : addressMode.getPhone());
                        tvAddress.setText(TextUtils.isEmpty(addressMode.getAddressName()) ? "" : addressMode.getAddressName());
                        etHouseNumber.setText(TextUtils.isEmpty(addressMode.getHouseNumber()) ? "" : addressMode.getHouseNumber());
                    }
                }

                @Override
                public void onError(APIResult<AddressMode> result) {

                }
            }, params);
        }
        // The location icon shows only in add mode, and the delete button only in edit mode.
        ivThreeLineLocation.setVisibility(TextUtils.isEmpty(addressId) ? View.VISIBLE : View.GONE);
        tvDelete.setVisibility(TextUtils.isEmpty(addressId) ? View.GONE : View.VISIBLE);
        tvDelete.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        rlChooseAddress.setOnClickListener(this);
        try {
            // Any failure while parsing, such as a missing or non-numeric coordinate, is caught
            // and leaves latLngCinema null.
            latLngCinema = new LatLng(Double.parseDouble(apiRequest.getCinemaModel().getLat()), Double.parseDouble(apiRequest.getCinemaModel().getLng()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlChooseAddress:
                if (!ClickUtil.isFastClick()) {
                    // Passes the current addressMode, which is null in add mode until the first
                    // pick.
                    IntentUtil.gotoMapChooseAddressPage(DeliveryAddActivity.this, addressMode);
                }
                break;
            case R.id.tvDelete:
                if (!ClickUtil.isFastClick()) {
                    delete();
                }
                break;
            case R.id.tvConfirm:
                if (!ClickUtil.isFastClick()) {
                    confirm();
                }
                break;
            case R.id.rlBack:
                if (!ClickUtil.isFastClick()) {
                    finish();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void confirm() {
        if (!isNetworkAvailable()) {
            ToastUtil.show(getResources().getString(R.string.no_internet_toast));
        } else {
            // Checks run in order and only the first failure shows a toast. The checks are: every
            // field filled, consignee at most 20 characters, phone exactly 11 characters, house
            // number at most 30. For example, a 10-digit phone passes the empty check but fails
            // the length check.
            if (TextUtils.isEmpty(etConsignee.getText().toString())){
                ToastUtil.show("收货人不能为空");
            }else if (TextUtils.isEmpty(etPhone.getText().toString())){
                ToastUtil.show("手机号不能为空");
            }else if (TextUtils.isEmpty(tvAddress.getText().toString())){
                ToastUtil.show("所在地不能为空");
            }else  if (TextUtils.isEmpty(etHouseNumber.getText().toString())){
                ToastUtil.show("门牌号不能为空");
            }else if (etConsignee.getText().toString().length() > 20){
                ToastUtil.show("请填写20字以内的姓名");
            }else if (etPhone.getText().toString().length() != 11){
                ToastUtil.show("请输入正确的手机号");
            }else if (etHouseNumber.getText().toString().length() > 30){
                ToastUtil.show("请填写30字以内的门牌号");
            }else {
                Map<String,String> params = new HashMap<>();
                // The id is sent only in edit mode; its absence is what separates add from update
                // here.
                if (!TextUtils.isEmpty(addressId)){
                    params.put("id",addressId);
                }
                params.put("consignee",etConsignee.getText().toString());
                params.put("phone",etPhone.getText().toString());
                params.put("addressName",tvAddress.getText().toString());
                params.put("houseNumber",etHouseNumber.getText().toString());
                // Coordinates are sent only when addressMode exists, that is, after an edit-mode
                // load or a map pick.
                if (addressMode!=null){
                    params.put("longitude",addressMode.getLongitude());
                    params.put("latitude",addressMode.getLatitude());
                }
                // The loading dialog opened here is cancelled in both callbacks of either request.
                showLoading("保存中...");
                if (TextUtils.isEmpty(addressId)) {
                    apiRequest.deliveryAdd(new UIHandler<String>() {
                        @Override
                        public void onError(APIResult<String> result) {
                            cancelLoading();
                            ToastUtil.show(result.getResponseMsg());
                        }

                        @Override
                        public void onSuccess(APIResult<String> result) throws Exception {
                            cancelLoading();
                            // Add, update and delete all finish with result code 10, so the caller
                            // sees the same signal for each.
                            setResult(10);
                            finish();
                        }
                    }, params);
                } else {
                    apiRequest.deliveryUpdate(new UIHandler<String>() {
                        @Override
                        public void onError(APIResult<String> result) {
                            cancelLoading();
                            ToastUtil.show(result.getResponseMsg());
                        }

                        @Override
                        public void onSuccess(APIResult<String> result) throws Exception {
                            cancelLoading();
                            setResult(10);
                            finish();
                        }
                    }, params);
                }
            }
        }
    }

    private void delete() {
        if (!isNetworkAvailable()) {
            ToastUtil.show(getResources().getString(R.string.no_internet_toast));
        } else {
            // In add mode nothing is stored yet, so delete just closes with result 10 and sends no
            // request.
            if (!TextUtils.isEmpty(addressId)) {
                Map<String,String> params = new HashMap<>();
                params.put("id",addressId);
                apiRequest.deliveryDelate(new UIHandler<String>() {
                    @Override
                    public void onError(APIResult<String> result) {
                        ToastUtil.show(result.getResponseMsg());
                    }

                    @Override
                    public void onSuccess(APIResult<String> result) throws Exception {
                        setResult(10);
                        finish();
                    }
                }, params);
            }else {
                setResult(10);
                finish();
            }
        }
    }


    private void loadData() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard prevents a second registration on repeated onStart calls, which EventBus would
        // reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        try{
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 2)
    public void onReceiveMsg(AddressChooseBus addressChooseBus) {
        // A pick made in add mode creates the model here, so confirm can send its coordinates.
        if (addressMode==null){
            addressMode=new AddressMode();
        }
            // Coordinates are stored as strings by concatenation; for example, a latitude of 31.2
            // becomes "31.2".
            addressMode.setLatitude(addressChooseBus.getLat()+"");
            addressMode.setLongitude(addressChooseBus.getLng()+"");
            tvAddress.setText(addressChooseBus.getAddress());
        latLngChooseAddress = new LatLng(addressChooseBus.getLat(), addressChooseBus.getLng());
    }
}
