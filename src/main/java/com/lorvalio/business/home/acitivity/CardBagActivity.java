/*
 * Shows the gift-pack items sold at the current cinema, taking them either from the launching
 * intent or from a network request. initView reads the cinema from APIRequest and the isBanner
 * flag from the intent's "bundle" extra, then attaches an adapter to the mData list. initData
 * branches on that flag, and both paths end in handleCardHolderData. That method filters items by
 * the logged-in user's type and switches between the list and the LoadErrorView. Tapping an
 * enabled item opens the order page for its code.
 */
package com.lorvalio.business.home.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.adapter.CardBagAdapter;
import com.lorvalio.business.home.interfc.IClickCardBag;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.my.DaDiCardHolderModel;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.HomeListView;
import com.lorvalio.view.LoadErrorView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼包
 */


public class CardBagActivity extends BaseActivity implements View.OnClickListener,IClickCardBag {

    private LoadErrorView error_view;
    private ScrollView scView;
    private HomeListView mListView;
    private List<DaDiCardHolderModel> mData;
    /**
     * True means the items must be fetched from the network; false means mCardHolderData holds a
     * list passed in by the caller.
     */
    private boolean isBanner;
    private List<DaDiCardHolderModel> mCardHolderData;
    private CardBagAdapter adapter;
    private DadiCinemaModel cinema;
    private APIRequest apiRequest;
    private TextView tvCinemaAddress;
    private TextView tvCinemaName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_bag);
        UmengUtil.onEvent(this,"cardHOlderPage_D");
        initView();
        initData();
    }

    private void initView() {
        this.apiRequest = APIRequest.getInstance();
        this.cinema=apiRequest.getCinemaModel();
        Intent intent=getIntent();
        Bundle bundle=intent.getBundleExtra("bundle");
        // Expects a Bundle under the "bundle" extra; the serialized list is read only when
        // isBanner is false.
        isBanner=bundle.getBoolean("isBanner");
        if (!isBanner){
            mCardHolderData= (List<DaDiCardHolderModel>) bundle.getSerializable("mCardHolderData");
        }
        setTitle("礼包");
        setTitleLeftBtn("", this);
        tvCinemaName=(TextView)findViewById(R.id.tvCinemaName);
        tvCinemaAddress=(TextView)findViewById(R.id.tvCinemaAddress);
        // With no current cinema in APIRequest, the header text is left unset.
        if (cinema!=null){
            tvCinemaName.setText(cinema.getName());
            tvCinemaAddress.setText(cinema.getAddress());

        }
        mListView=(HomeListView)findViewById(R.id.mListView);
        error_view = (LoadErrorView) findViewById(R.id.error_view);
        error_view.setRefreshClick(this);

        scView=(ScrollView)findViewById(R.id.scView);
        mData=new ArrayList<>();
        adapter=new CardBagAdapter(this,mData);
        // The activity is the adapter's callback, so item taps arrive in clickSellItem.
        adapter.setCallback(this);
        mListView.setAdapter(adapter);
    }

    private void initData() {
        if (isBanner){
            loadData();
        }else{
            handleCardHolderData(mCardHolderData);
        }

    }

    private void loadData() {
        // Without a network the list is hidden and the error view shows its no-internet state; its
        // refresh click comes back to onClick, where tvRefresh calls loadData again.
        if (!isNetworkAvailable()){
            scView.setVisibility(View.GONE);
            error_view.setVisibility(View.VISIBLE);
            error_view.showInternet();
        }else{
            getCardHolder();
        }
    }

    private void handleCardHolderData(List<DaDiCardHolderModel>model){
        // The kept priceType values depend on the user type. Type 1 keeps 0, 4 and 6, and any
        // other type keeps 1, 5 and 6. So an item with priceType 5 is shown only to users whose
        // type is not 1, while 6 is shown to all.
        if (LoginManager.getInstance().getUserEntity().getUserType()==1){
            for (DaDiCardHolderModel dmd:model){
                if (dmd.getPriceType()==0||dmd.getPriceType()==4||dmd.getPriceType()==6){
                    mData.add(dmd);
                }
            }
        }else{
            for (DaDiCardHolderModel dmd:model){
                if (dmd.getPriceType()==1||dmd.getPriceType()==5||dmd.getPriceType()==6){
                    mData.add(dmd);
                }
            }
        }
        // A list whose items are all filtered out still ends in the no-data message, the same as
        // an empty fetch.
        if (mData!=null && mData.size()>0){
            scView.setVisibility(View.VISIBLE);
            error_view.setVisibility(View.GONE);
            adapter.notifyRefresh(mData);
        }else{
            scView.setVisibility(View.GONE);
            error_view.setVisibility(View.VISIBLE);
            error_view.showNoData("暂无礼包卖品",1);
        }
    }


    private void getCardHolder() {
        showLoading("加载中...");
        Map<String, String> map = new HashMap<>();
        // The request is limited to the current cinema, whose unified code is sent as a string
        // under cinemaCode.
        map.put("cinemaCode", "" + cinema.getUnifiedCode());
        apiRequest.getCardholder(new UIHandler<List<DaDiCardHolderModel>>() {
            @Override
            public void onSuccess(APIResult<List<DaDiCardHolderModel>> result) throws Exception {
                // Both callbacks dismiss the loading indicator before updating the views.
                cancelLoading();
                List<DaDiCardHolderModel>data=result.getData();
                if (data!=null && data.size()>0){
                    handleCardHolderData(data);
                }else{
                    scView.setVisibility(View.GONE);
                    error_view.setVisibility(View.VISIBLE);
                    error_view.showNoData("当前影院暂无礼包商品",1);
                }
            }

            @Override
            public void onError(APIResult<List<DaDiCardHolderModel>> result) {
                cancelLoading();
                scView.setVisibility(View.GONE);
                error_view.setVisibility(View.VISIBLE);
                error_view.showError(result.getResponseMsg());
            }
        }, map);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlBack:
                finish();
                break;
            case R.id.tvRefresh:
                // A retry is skipped whenever ClickUtil.isFastClick returns true.
                if (!ClickUtil.isFastClick()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void clickSellItem(DaDiCardHolderModel dd) {
        // Null items and items whose getEnable() is 0 are ignored; only enabled items open the
        // order page with their code.
        if (dd==null){
            return;
        }
        if (dd.getEnable()==0){
            return;
        }
        IntentUtil.gotocardholdOrder(this, dd.getCode());
    }

}
