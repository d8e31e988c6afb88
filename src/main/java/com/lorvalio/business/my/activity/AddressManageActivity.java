/*
 * Lists the user's delivery addresses and lets them add up to five; in buySell mode it also lets
 * them pick one for delivery. onCreate reads the caller's bundle and the cinema coordinates, then
 * loadData fetches the list and hands it to the adapter, falling back to an error or no-network
 * view. When picking, both a list tap and going back check that the chosen address lies within the
 * delivery radius of the cinema before posting it on EventBus and closing. A login event, or
 * result code 10 from a started activity, triggers a fresh load.
 */
package com.lorvalio.business.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.my.adapter.AddressManageAdapter;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.my.AddressMode;
import com.lorvalio.model.entity.sell.DispatchingHomeVo;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.LoadErrorView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 地址设置页
 */
public class AddressManageActivity extends BaseActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener {
    private ListView mListView;
    private RelativeLayout rlAddressManageFootor;
    private TextView tvAddAddressBtn;
    private APIRequest apiRequest = null;
    /**
     * Backing list shared with the adapter. loadData may replace it with the server's list, and
     * goBack, getChooseAddress and the add-button checks all read it.
     */
    private List<AddressMode> addressModes;
    private AddressManageAdapter adapter;
    private LoadErrorView mErrorView;

    /**
     * Address passed in by the caller; in buySell mode the entry with the same id is marked as
     * default after each load.
     */
    private AddressMode addressModePre;
    private boolean buySell;
    private DispatchingHomeVo dispatchingHomeVo;
    /**
     * Cinema position parsed in init. It stays null when the cinema latitude or longitude cannot
     * be parsed, and then every distance check stops with a toast.
     */
    LatLng latLngCinema;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        init();
        loadData();
    }

    private View footer;

    private void init() {
        apiRequest = APIRequest.getInstance();
        setTitle("地址设置");
        setTitleLeftBtn("", this);

        // The caller must supply a "bundle" extra; without it bundle is null and the next line
        // throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        addressModePre = (AddressMode) bundle.getSerializable("addressMode");
        buySell = bundle.getBoolean("buySell");
        dispatchingHomeVo = (DispatchingHomeVo) bundle.getSerializable("dispatchingHomeVo");

        mListView = (ListView) findViewById(R.id.mListView);
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        mErrorView.showLoading();
        mErrorView.setRefreshClick(this);
        mListView.setVisibility(View.GONE);
        addressModes = new ArrayList<>();
        adapter = new AddressManageAdapter(this, addressModes);
        adapter.setDispatchingHomeVo(dispatchingHomeVo);
        adapter.setBuySell(buySell);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        footer = LayoutInflater.from(this).inflate(R.layout.layout_address_manage_footor, null);
        rlAddressManageFootor = (RelativeLayout) footer.findViewById(R.id.rlAddressManageFootor);
        tvAddAddressBtn = (TextView) footer.findViewById(R.id.tvAddAddressBtn);

        tvAddAddressBtn.setOnClickListener(this);
        // The list is still empty here, so the add button starts enabled. loadData reapplies the
        // same rule, disabling and dimming the button at exactly five addresses.
        tvAddAddressBtn.setClickable(addressModes.size() != 5);
        tvAddAddressBtn.setEnabled(addressModes.size() != 5);
        tvAddAddressBtn.setTextColor(getResources().getColor(addressModes.size() != 5 ? R.color.white : R.color.white_50));
        // addFooterView(view) adds the footer with null data, so a tap on the footer reaches
        // onItemClick with a null item.
        mListView.addFooterView(footer);

        try {
            latLngCinema = new LatLng(Double.parseDouble(apiRequest.getCinemaModel().getLat()),
                    Double.parseDouble(apiRequest.getCinemaModel().getLng()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        // Offline, the no-internet state is shown without calling the server; the refresh button
        // runs loadData again.
        if (!isNetworkAvailable()) {
            mListView.setVisibility(View.GONE);
            mErrorView.showInternet();
        } else {
            apiRequest.getDeliveryList(new UIHandler<List<AddressMode>>() {
                @Override
                public void onError(APIResult<List<AddressMode>> result) {
                    mListView.setVisibility(View.GONE);
                    rlAddressManageFootor.setVisibility(View.GONE);
                    // Falls back to a generic server-error text when the response carries no
                    // message.
                    mErrorView.showError(TextUtils.isEmpty(result.getResponseMsg()) ? "服务器异常，请稍后重试" : result.getResponseMsg());
                }

                @Override
                public void onSuccess(APIResult<List<AddressMode>> result) throws Exception {
                    List<AddressMode> datalist = result.getData();
                    // Clears the old list, which the adapter was given, before it is replaced or
                    // refilled.
                    addressModes.clear();
                    mListView.setVisibility(View.VISIBLE);
                    rlAddressManageFootor.setVisibility(View.VISIBLE);

                    if (datalist != null && datalist.size() > 0) {
                        addressModes = datalist;

                        // In buySell mode the default flags are rewritten so that only the address
                        // whose id matches the caller's is selected. Ids are compared as strings,
                        // and if none matches, no address is default.
                        if (buySell && addressModePre != null) {
                            for (AddressMode mode : addressModes) {
                                mode.setDefault(false);
                                if (TextUtils.equals("" + mode.getId(), "" + addressModePre.getId())) {
                                    mode.setDefault(true);
                                }
                            }
                        }

                        tvAddAddressBtn.setTextColor(getResources().getColor(addressModes.size() != 5 ? R.color.white : R.color.white_50));
                        tvAddAddressBtn.setClickable(addressModes.size() != 5);
                        tvAddAddressBtn.setEnabled(addressModes.size() != 5);
                    } else {
                        // An empty result becomes a single placeholder flagged noData so the
                        // adapter can render an empty state; onItemClick ignores taps on it.
                        AddressMode addressMode = new AddressMode();
                        addressMode.setNoData(true);
                        addressModes.add(addressMode);
                    }

                    mErrorView.showContent();
                    // Hands the adapter the current list, since addressModes may now reference the
                    // server's list rather than the one passed to the constructor.
                    adapter.notifyRefresh(addressModes);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // A hardware back press goes through the same validation as the title back button.
        goBack();
    }

    /**
     * In buySell mode with a selected address, the address is validated before it is posted. Any
     * failed check shows a toast and returns without finishing, so the user stays to choose again;
     * otherwise the page just closes.
     */
    private void goBack() {
        AddressMode chooseAddress = getChooseAddress();

        if (buySell && chooseAddress != null) {
            if (latLngCinema == null) {
                ToastUtil.show("未获取到当前影院经纬度");
                return;
            }

            latLngChooseAddress = null;
            try {
                latLngChooseAddress = new LatLng(Double.parseDouble(chooseAddress.getLatitude()),
                        Double.parseDouble(chooseAddress.getLongitude()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (latLngChooseAddress == null) {
                ToastUtil.show("未获取到选中地址经纬度");
                return;
            }

            //判断距离
            int distance = (int) AMapUtils.calculateLineDistance(latLngCinema, latLngChooseAddress);
            // calculateLineDistance gives metres, and serviceArea is multiplied by 1000 before the
            // comparison: serviceArea 3.5 gives 3500, so an address 3600 m away is rejected.
            int serviceArea = (int) dispatchingHomeVo.getServiceArea().multiply(new BigDecimal(1000)).longValue();
            if (distance > serviceArea) {
                ToastUtil.show("您选择的地址超出配送距离，请重新选择");
                return;
            }

            // Posted before finish so that subscribers to AddressMode receive the chosen address.
            EventBus.getDefault().post(chooseAddress);
        }
        finish();
    }

    /**
     * Returns the first address flagged default, or null when none is, including for an empty
     * list.
     */
    private AddressMode getChooseAddress() {
        for (AddressMode addressModeChoose : addressModes) {
            if (addressModeChoose.getDefault()) {
                return addressModeChoose;
            }
        }
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddAddressBtn:
                if (!ClickUtil.isFastClick()) {
                    // Adding is allowed only below five entries; the empty-state placeholder
                    // counts as one of them.
                    if (addressModes.size() < 5) {
                        IntentUtil.gotoAddressAddPage(this, buySell, null, dispatchingHomeVo);
                    }
                }
                break;
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    // Refresh reloads only when the user is logged in. Otherwise the login page
                    // opens, and the later login event reloads through onReceiveMsg.
                    if (LoginManager.getInstance().isLogin()) {
                        loadData();
                    } else {
                        IntentUtil.gotoLoginActivity(this, false);
                    }
                }
                break;
            case R.id.rlBack:
                if (!ClickUtil.isFastClick()) {
                    goBack();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    LatLng latLngChooseAddress;

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside buySell mode a tap selects nothing. Every exit path still reports the tap to the
        // analytics helper before returning.
        if (!buySell) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        AddressMode addressModeItemSelect = (AddressMode) parent.getItemAtPosition(position);
        // Null for the footer row, whose data is null.
        if (addressModeItemSelect == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        if (addressModeItemSelect.isNoData()) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        if (latLngCinema == null) {
            ToastUtil.show("未获取到当前影院经纬度");
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        latLngChooseAddress = null;
        try {
            latLngChooseAddress = new LatLng(Double.parseDouble(addressModeItemSelect.getLatitude()),
                    Double.parseDouble(addressModeItemSelect.getLongitude()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (latLngChooseAddress == null) {
            ToastUtil.show("未获取到选中地址经纬度");
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        //判断距离
        int distance = (int) AMapUtils.calculateLineDistance(latLngCinema, latLngChooseAddress);
        // Same rule as in goBack: the straight-line distance in metres must not exceed serviceArea
        // times 1000.
        int serviceArea = (int) dispatchingHomeVo.getServiceArea().multiply(new BigDecimal(1000)).longValue();
        if (distance > serviceArea) {
            ToastUtil.show("您选择的地址超出配送距离，请重新选择");
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        // If the user is not logged in, the address is not posted and the page stays open while
        // login starts.
        if (LoginManager.getInstance().isLogin()) {
            EventBus.getDefault().post(addressModeItemSelect);
            finish();
        } else {
            IntentUtil.gotoLoginActivity(this, false);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and EventBus rejects registering the
        // same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The try keeps a failed unregister from skipping super.onDestroy.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so it can touch views directly; priority 2 orders it ahead of
     * lower-priority subscribers of the same event.
     */
    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus loginStatusBus) {
        if (loginStatusBus.isLogin()) {
            loadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any started activity that returns result code 10 triggers a reload; other result codes
        // are ignored.
        if (resultCode == 10) {
            loadData();
        }
    }
}
