/*
 * Builds the account page: a ListView whose header shows either a login prompt or the signed-in
 * user's profile and level, with shortcut entries, and whose rows are server-configured menu items
 * headed by exchange-mall entries. onCreateView inflates both layouts and calls lazyLoad, which on
 * the first visible pass binds the views and adapter and checks the app version. After that, each
 * visible load, resume or user-type event runs changeView. changeView toggles the header, fetches
 * the profile, and reloads the menu, whose callback then requests the mall rows. The userCenters
 * list and the single reusable daDiUserCenter row are shared across these callbacks, and the
 * adapter is refreshed after each change. EventBus is registered in onStart and unregistered in
 * onDestroyView.
 */
package com.lorvalio.business.my.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.LocalKeeper;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.my.activity.MyAccountActivity;
import com.lorvalio.business.my.activity.MyMsgActivity;
import com.lorvalio.business.my.activity.MyOrderActivity;
import com.lorvalio.business.my.activity.MySettingActivity;
import com.lorvalio.business.my.adapter.SetAdapter;
import com.lorvalio.model.entity.DaDiAppVersionNew;
import com.lorvalio.model.entity.eventbus.OpenCardBus;
import com.lorvalio.model.entity.eventbus.UserTypeChangeBus;
import com.lorvalio.model.entity.my.AppMallMainVo;
import com.lorvalio.model.entity.my.DaDiUserCenter;
import com.lorvalio.model.entity.my.DaDiUserModel;
import com.lorvalio.model.entity.param.MallCookieParam;
import com.lorvalio.utils.AvatarUtil;
import com.lorvalio.utils.CimerMediaUtils;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.ConstellationUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.Logger;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.utils.httputil.UrlUtils;
import com.lorvalio.view.DinProTextView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is the click listener for the header controls and the item-click listener for the
 * list rows.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set once the views are inflated. Together with isVisible from BaseFragment, it gates
     * lazyLoad, onResume and both event handlers so that nothing touches the views before they
     * exist.
     */
    private boolean isPrepared;
    private ListView mListView;
    private View view;
    private View headView;
    private TextView tvNickname;
    private TextView tvNickNameNull;
    private TextView tvLevel;
    private DinProTextView tvBirthConstellation;
    private TextView tvLevelName;
    private ProgressBar pb_level;
    private ImageView ivSet;
    private LinearLayout llLogin;
    private RelativeLayout rlLevelName;
    private ImageView ivHomeCoupon, ivHomeCard, ivHomeOrder;
    private ImageView ivAvatar, ivAvatarNoLogin, ivMessage;
    private SetAdapter adapter;
    private RelativeLayout rlAvatarBg, rlUserInfo;
    private LinearLayout llCoupon, llCard, llOrder, llLevel;
    private List<DaDiUserCenter> userCenters;
    private APIRequest apiRequest = null;
    /**
     * Stays true until the first visible lazyLoad has run initView and initData. Handlers that use
     * the bound views check that it is false.
     */
    private boolean fristLoad = true;
    private boolean fristIn = true;
    /**
     * Holds the last version-check result, used only to pick the settings icon.
     */
    private DaDiAppVersionNew version;
    /**
     * The one locally built mall row, reused across getMallListForDadi calls so it can be removed
     * and re-inserted at index 0 instead of piling up copies.
     */
    DaDiUserCenter daDiUserCenter;
    /**
     * Unified code of the currently selected cinema, re-read in each menu callback to choose which
     * mall request to send.
     */
    String chooseCinmerId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, container, false);
        // Inflated against the container without attaching; initView later gives it AbsListView
        // layout params because it becomes a list header.
        headView = inflater.inflate(R.layout.head_my_fragment, container, false);
        isPrepared = true;
        // Reset on every view creation, so a recreated view hierarchy gets bound again by the next
        // lazyLoad, including a fresh apiRequest.
        fristLoad = true;
        lazyLoad();
        return view;
    }

    /**
     * Called when the fragment becomes visible and from onCreateView. It does nothing until both
     * the view exists and the fragment is visible. The first pass binds everything, and every pass
     * ends by refreshing through changeView.
     */
    @Override
    protected void lazyLoad() {
        Logger.zg("回调到onVisible");
        if (!isPrepared || !isVisible) {
            return;
        }
        if (fristLoad) {
            fristLoad = false;
            initView();
            initData();
        }
        changeView();
    }

    /**
     * The refresh is skipped while fristLoad is still true, since the first lazyLoad already calls
     * changeView itself.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!fristLoad) {
            changeView();
        }
    }

    /**
     * Must run before initData, which uses mListView, llLogin and ivAvatar bound here.
     */
    private void initView() {
        apiRequest = APIRequest.getInstance();
        // A ListView header needs AbsListView.LayoutParams, applied to headView below.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        llLogin = (LinearLayout) headView.findViewById(R.id.llLogin);
        ivAvatarNoLogin = (ImageView) headView.findViewById(R.id.ivAvatarNoLogin);
        GlideUtil.getInstance().loadCommentAvatar(getActivity(), ivAvatarNoLogin, AvatarUtil.getAvatarUrl(""));
        rlAvatarBg = (RelativeLayout) headView.findViewById(R.id.rlAvatarBg);
        rlUserInfo = (RelativeLayout) headView.findViewById(R.id.rlUserInfo);
        llLevel = (LinearLayout) headView.findViewById(R.id.llLevel);
        ivAvatar = (ImageView) headView.findViewById(R.id.iv_avatar);
        GlideUtil.getInstance().loadCommentAvatar(getActivity(), ivAvatar, AvatarUtil.getAvatarUrl(""));
        tvNickname = (TextView) headView.findViewById(R.id.tv_nickname);
        tvNickNameNull = (TextView) headView.findViewById(R.id.tvNickNameNull);
        tvLevel = (TextView) headView.findViewById(R.id.tvLevel);
        tvBirthConstellation = (DinProTextView) headView.findViewById(R.id.tvBirthConstellation);
        rlLevelName = (RelativeLayout) headView.findViewById(R.id.rlLevelName);
        tvLevelName = (TextView) headView.findViewById(R.id.tvLevelName);
        pb_level = (ProgressBar) headView.findViewById(R.id.pb_level);
        ivSet = (ImageView) headView.findViewById(R.id.ivSet);
        ivMessage = (ImageView) headView.findViewById(R.id.ivMessage);
        llCoupon = (LinearLayout) headView.findViewById(R.id.llCoupon);
        llCard = (LinearLayout) headView.findViewById(R.id.llCard);
        llOrder = (LinearLayout) headView.findViewById(R.id.llOrder);
        ivHomeCoupon = (ImageView) headView.findViewById(R.id.ivHomeCoupon);
        ivHomeCard = (ImageView) headView.findViewById(R.id.ivHomeCard);
        ivHomeOrder = (ImageView) headView.findViewById(R.id.ivHomeOrder);


        // The UI model can be null. In that case the three entry icons keep their layout images;
        // otherwise server URLs load with mipmap fallbacks.
        if (apiRequest.getUiModel() != null) {
            GlideUtil.getInstance().loadImageWithDefault(getActivity(), ivHomeCoupon, apiRequest.getUiModel().getMyCouponUrl(), R.mipmap.ic_home_coupon);
            GlideUtil.getInstance().loadImageWithDefault(getActivity(), ivHomeCard, apiRequest.getUiModel().getMyCardUrl(), R.mipmap.ic_home_card);
            GlideUtil.getInstance().loadImageWithDefault(getActivity(), ivHomeOrder, apiRequest.getUiModel().getMyOrderUrl(), R.mipmap.ic_home_order);
        }
        mListView = (ListView) view.findViewById(R.id.mListView);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        headView.setLayoutParams(params);
        // Added before setAdapter in initData, which older Android releases require for headers.
        // addHeaderView(View) registers the header with no data, so it occupies position 0 and its
        // item is null.
        mListView.addHeaderView(headView);

        // llLogin and ivAvatar get their listener in initData instead.
        rlLevelName.setOnClickListener(this);
        llCoupon.setOnClickListener(this);
        llCard.setOnClickListener(this);
        llOrder.setOnClickListener(this);
        ivSet.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
    }

    /**
     * Starts with an empty list shared with the adapter. Later callbacks replace userCenters and
     * hand the new list over through notifyRefresh.
     */
    private void initData() {
        userCenters = new ArrayList<>();
        adapter = new SetAdapter(getActivity(), userCenters);
        mListView.setAdapter(adapter);
        llLogin.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        getAppVision();
    }

    /**
     * 获取当前app版本
     */
    private void getAppVision() {
        // The version check is sent with an empty parameter map.
        HashMap<String, String> map = new HashMap<>();
        APIRequest.getInstance().checkAppVersion(new UIHandler<DaDiAppVersionNew>() {
                                                     @Override
                                                     public void onSuccess(APIResult<DaDiAppVersionNew> result) throws Exception {
                                                         version = result.getData();
                                                         Log.i("versionlog", "onSuccess: " + new Gson().toJson(version));
                                                         // Upgrade type 2 swaps the settings icon for its red
                                                         // variant; other types and a null result leave it
                                                         // unchanged.
                                                         if (version != null && version.getUpgradeType() == 2) {
                                                             ivSet.setImageDrawable(getResources().getDrawable(R.mipmap.ic_set_setting_red));
                                                         }
                                                     }

                                                     @Override
                                                     public void onError(APIResult<DaDiAppVersionNew> result) {
                                                         Log.i("checkversion", "onerror: " + new Gson().toJson(result));
                                                     }

                                                 }
                , map);
    }

    /**
     * 获取服务器配置导航
     */
    private synchronized void getUserContents() {
        // On success the menu list replaces userCenters, and on error userCenters becomes null.
        // Both paths then chain into a mall request, so the mall rows are inserted into the
        // freshly loaded list. The synchronized lock covers only sending the request, not the
        // later callbacks.
        apiRequest.getContents(new UIHandler<List<DaDiUserCenter>>() {
            @Override
            public void onSuccess(APIResult<List<DaDiUserCenter>> result) throws Exception {
                // The data may be null. Every mall callback recreates an empty list in that case.
                userCenters = result.getData();
                // The mall request only goes out while the main activity exists and this
                // fragment is still added to an activity that is not finishing.
                if(ActivityManager.getInstance().getActivity(MainActivity.class)!=null&&isAdded()&&!getActivity().isFinishing()) {
                    // isDadiCimerMedia decides between one locally built mall row
                    // (getMallListForDadi) and a server mall list for this cinema (getMallList).
                    chooseCinmerId = APIRequest.getInstance().getCinemaModel().getUnifiedCode();
                    Log.i("chooseID1", "onSuccess: " + chooseCinmerId);
                    if (CimerMediaUtils.isDadiCimerMedia(chooseCinmerId)) {
                        getMallListForDadi();
                    } else {
                        getMallList(chooseCinmerId);
                    }
                }
            }
            @Override
            public void onError(APIResult<List<DaDiUserCenter>> result) {
                // Cleared so that the mall callback starts a new list holding only mall rows.
                userCenters = null;
                if(ActivityManager.getInstance().getActivity(MainActivity.class)!=null&&isAdded()&&!getActivity().isFinishing()){
                    chooseCinmerId = APIRequest.getInstance().getCinemaModel().getUnifiedCode();
                    Log.i("chooseID2", "onSuccess: " +chooseCinmerId);
                    if (CimerMediaUtils.isDadiCimerMedia(chooseCinmerId)) {
                        getMallListForDadi();
                    } else {
                        getMallList(chooseCinmerId);
                    }
                }
            }
        });
    }

    /**
     * 调取兑换点接口
     */
    private synchronized void getMallListForDadi() {
        // Both callbacks put the same daDiUserCenter object at index 0, carrying the returned
        // string as its assets value on success. On the first call both blocks run: for menu [A,B]
        // the first block gives [M,A,B], then the second removes M and re-adds it, still [M,A,B].
        apiRequest.getMallInfo(new UIHandler<String>() {
            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                Log.i("success", "onError: " + result.getData());
                // getUserContents may have left the list null.
                if (userCenters == null) {
                    userCenters = new ArrayList<>();
                }
                if (daDiUserCenter == null) {
                    daDiUserCenter = new DaDiUserCenter();
                    daDiUserCenter.setMall(true);
                    daDiUserCenter.setAppMallMainVo(setLocalAppMallMainVo(result.getData()));
                    userCenters.add(0, daDiUserCenter);
                    adapter.notifyRefresh(userCenters);
                }
                if (userCenters != null && daDiUserCenter != null) {
                    userCenters.remove(daDiUserCenter);
                    daDiUserCenter.setMall(true);
                    daDiUserCenter.setAppMallMainVo(setLocalAppMallMainVo(result.getData()));
                    userCenters.add(0, daDiUserCenter);
                    adapter.notifyRefresh(userCenters);
                }

            }

            @Override
            public void onError(APIResult<String> result) {
                Log.i("eror", "onError: " + result.getData());
                if (userCenters == null) {
                    userCenters = new ArrayList<>();
                }
                // Created here if success has never run, so the error path can still show a mall
                // row.
                if (daDiUserCenter == null) {
                    daDiUserCenter = new DaDiUserCenter();
                }
                if (userCenters != null) {
                    // Removed first as on success, so repeated refreshes keep one copy at the top.
                    userCenters.remove(daDiUserCenter);
                    daDiUserCenter.setMall(true);
                    // On failure the row carries the fixed text "- -" as its assets value instead
                    // of a server value.
                    daDiUserCenter.setAppMallMainVo(setLocalAppMallMainVo("- -"));
                    userCenters.add(0, daDiUserCenter);
                    adapter.notifyRefresh(userCenters);
                }

            }
        });
    }

    /**
     * 兑换点赋值本地
     */
    private AppMallMainVo setLocalAppMallMainVo(String assetsValue) {
        AppMallMainVo mainVo = new AppMallMainVo();
        mainVo.setAssetsValue(assetsValue);
        mainVo.setShowUrl("http://static.example/ad_subject/file/ad_subject_file_20200720171454_hz15l3.png");
        mainVo.setMallName("兑换点商城");
        mainVo.setShowText("会员专享 优惠商品随心兑!");
        mainVo.setMallText("赶快兑换超值好礼吧~");
        mainVo.setSortVal(0);
        mainVo.setStatus("1");
        mainVo.setAssetsId("");
        mainVo.setAssetsName("兑换点");
        mainVo.setTaskModule(1);
        mainVo.setTaskModuleTitle("获取兑换点");
        mainVo.setSortTask(1);
        mainVo.setEntranceModule(1);
        mainVo.setEntranceModuleTitle("兑换点商城");
        mainVo.setSortEntrance(2);
        mainVo.setDeleted(false);
        mainVo.setAssetsShowName("兑换点");
        return mainVo;
    }

    /**
     * 获取服务器配置兑换点
     */
    private synchronized void getMallList(String unifiedCode) {
        // On success, when the first row is already a mall row, the callback returns before adding
        // anything or calling notifyRefresh. Otherwise the mall rows are inserted at indices
        // 0..n-1 in server order: menu [A,B] with malls [M1,M2] gives [M1,M2,A,B]. An empty or
        // null mall list just refreshes the menu rows.
        apiRequest.getMallList(unifiedCode, new UIHandler<List<AppMallMainVo>>() {
            @Override
            public void onSuccess(APIResult<List<AppMallMainVo>> result) throws Exception {
                Log.i("error", "success: " + new Gson().toJson(result));
                if (userCenters == null) {
                    userCenters = new ArrayList<>();
                }
                if (userCenters.size() > 0) {
                    DaDiUserCenter userCenter = userCenters.get(0);
                    if (userCenter.isMall()) {
                        return;
                    }
                }

                List<AppMallMainVo> mainVoList = result.getData();
                if (mainVoList != null && mainVoList.size() > 0) {
                    for (int i = 0; i < mainVoList.size(); i++) {
                        DaDiUserCenter daDiUserCenter = new DaDiUserCenter();
                        daDiUserCenter.setMall(true);
                        daDiUserCenter.setAppMallMainVo(mainVoList.get(i));
                        userCenters.add(i, daDiUserCenter);
                    }
                }
                adapter.notifyRefresh(userCenters);
            }

            @Override
            public void onError(APIResult<List<AppMallMainVo>> result) {
                // On failure the adapter shows only the menu rows, or an empty list if the menu
                // request also failed.
                Log.i("error", "onError: " + new Gson().toJson(result));
                if (userCenters == null) {
                    userCenters = new ArrayList<>();
                }
                if (userCenters != null) {
                    adapter.notifyRefresh(userCenters);
                }

            }
        });
    }

    /**
     * 登录改变界面
     */
    private synchronized void changeView() {
        if (LoginManager.getInstance().isLogin()) {
            llLogin.setVisibility(View.GONE);
            rlUserInfo.setVisibility(View.VISIBLE);
            getUserInfo();
        } else {
            llLogin.setVisibility(View.VISIBLE);
            rlUserInfo.setVisibility(View.GONE);
        }
        getUserContents();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar://个人头像
                if (!ClickUtil.isFastClick()) {
                    if (LoginManager.getInstance().isLogin()) {//如果已经登录
                        toActivity(MyAccountActivity.class);
                    } else {//没有登录
                        IntentUtil.gotoLoginActivity(getActivity(), true);
                    }
                }
                break;
            // The level page and settings open whether or not the user is logged in.
            case R.id.rlLevelName: {//等级详情页
                if (!ClickUtil.isFastClick()) {
                    IntentUtil.gotoRichPage(getActivity(), "等级详情页", null);
                }
                break;
            }
            case R.id.llLogin: {//跳转登录
                if (!ClickUtil.isFastClick()) {
                    IntentUtil.gotoLoginActivity(getActivity(), true);
                }
                break;
            }
            case R.id.ivSet: {//设置
                if (!ClickUtil.isFastClick()) {
                    toActivity(MySettingActivity.class);
                }
                break;
            }
            case R.id.ivMessage: {//消息
                if (!ClickUtil.isFastClick()) {
                    if (LoginManager.getInstance().isLogin()) {//如果已经登录
                        toActivity(MyMsgActivity.class);
                    } else {//没有登录
                        IntentUtil.gotoLoginActivity(getActivity(), true);
                    }
                }
                break;
            }
            case R.id.llCoupon: {//优惠券
                if (!ClickUtil.isFastClick()) {
                    if (LoginManager.getInstance().isLogin()) {//如果已经登录
                        IntentUtil.gotoCouponPage(getActivity(), 0);
                    } else {//没有登录
                        IntentUtil.gotoLoginActivity(getActivity(), true);
                    }
                }
                break;
            }
            case R.id.llCard: {//会员卡
                if (!ClickUtil.isFastClick()) {
                    if (LoginManager.getInstance().isLogin()) {//如果已经登录
                        IntentUtil.gotoMyCardPage(getActivity(), null, false);
                    } else {//没有登录
                        IntentUtil.gotoLoginActivity(getActivity(), true);
                    }
                }
                break;
            }
            case R.id.llOrder: {//我的订单
                if (!ClickUtil.isFastClick()) {
                    if (LoginManager.getInstance().isLogin()) {//如果已经登录
                        toActivity(MyOrderActivity.class);
                    } else {//没有登录
                        IntentUtil.gotoLoginActivity(getActivity(), true);
                    }
                }
                break;
            }
            default:
                break;
        }
    // Runs after the switch for every click, including ignored fast clicks and unknown ids.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 点击监听
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DaDiUserCenter userCenter = (DaDiUserCenter) parent.getItemAtPosition(position);
        Log.i("onitem", "onItemClick: " + new Gson().toJson(userCenter));
        // A tap on the header row lands here, because the header was added without a data item.
        if (userCenter == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        if (userCenter.isMall()) {//跳转兑换点
            // Mall rows use their own fast-click check rather than isFastClick.
            if (ClickUtil.isMallFastClick()) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            if (!LoginManager.getInstance().isLogin()) {//未登录
                IntentUtil.gotoLoginActivity(getActivity(), false);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            AppMallMainVo mImainVo = userCenter.getAppMallMainVo();
            // The mall page URL carries the selected cinema's unified code and the app type as
            // query parameters.
            String uri = UrlUtils.URL_EXCHANGE_SHOP + "?selCinemaCode=" + apiRequest.getCinemaModel().getUnifiedCode() + "&appType=android";
            MallCookieParam mallCookieParam = new MallCookieParam();
            // The mall id is converted to a string for the cookie parameters, and the avatar comes
            // from the cached logged-in user.
            mallCookieParam.setMallId(mImainVo.getId() + "");
            mallCookieParam.setAvatar(LoginManager.getInstance().getUserEntity().getAvatar());
            IntentUtil.gotoWebViewMall(getActivity(), uri, 9, mallCookieParam, mImainVo.getMallName());
        } else {

            // Rows whose login flag is 1 send a logged-out user to login; other rows open without
            // logging in.
            if (userCenter.getLoginFlag() == 1 && !LoginManager.getInstance().isLogin()) {//未登录
                IntentUtil.gotoLoginActivity(getActivity(), false);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            // Content type 1 opens only when its text type is 2. Any other combination not handled
            // below does nothing apart from tracking.
            if (userCenter.getContentType() == 1 && userCenter.getTextType() == 2) {//电话类型
                //打开拨号界面
                try {
                    // ACTION_DIAL only fills in the dialer and needs no call permission. The catch
                    // covers startActivity failing, for example when no app handles the intent.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + userCenter.getContent());
                    intent.setData(data);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (userCenter.getContentType() == 2) {//链接类型
                IntentUtil.gotoWebView(getActivity(), userCenter.getContent(), 5, false);
            } else if (userCenter.getContentType() == 3) {//图片类型
                // The static picture page receives the whole row rather than just its content.
                IntentUtil.gotoStaticPicPage(getActivity(), userCenter);
            } else if (userCenter.getContentType() == 4) {//H5静态页面
                IntentUtil.gotoWebView(getActivity(), userCenter.getContent(), 8, false, userCenter.getTitle());
            }

        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * 在线客服
     */
    private void initKF() {
        if (!isNetworkAvailable()) {
            ToastUtil.show("当前没有网络连接");
            return;
        }
        IntentUtil.gotoWebView(getActivity(), UrlUtils.URL_WEBCHAT, 5, false);
    }

    /**
     * onStart runs each time the fragment starts, while unregistering happens only in
     * onDestroyView. The check avoids EventBus rejecting a second registration.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * apiRequest is cleared here and set again by initView once the view is recreated and lazyLoad
     * runs its first pass.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        apiRequest = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 用户类型变更事件，刷新界面
     */
    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(UserTypeChangeBus userTypeChange) {
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!fristLoad) {
            changeView();
        }
    }

    // 开卡事件，刷新用户信息
    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(OpenCardBus userTypeChange) {
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!fristLoad) {
            getUserInfo();
        }
    }

    /**
     * 获取用户基本信息
     */
    private void getUserInfo() {
        if (LoginManager.getInstance().isLogin()) {
            apiRequest.getUserInfo(new UIHandler<DaDiUserModel>() {
                @Override
                public void onSuccess(APIResult<DaDiUserModel> result) throws Exception {
                    DaDiUserModel loginEntity = result.getData();
                    Log.i("userInfo", "onSuccess: " + new Gson().toJson(loginEntity));
                    if (loginEntity != null) {
                        DaDiUserModel user = LoginManager.getInstance().getUserEntity();
                        user.setAvatar(loginEntity.getHeadImg());
                        user.setMale(loginEntity.isMale());
                        user.setNickName(loginEntity.getNickName());
                        user.setMobile(loginEntity.getMobile());
                        user.setBirthday(loginEntity.getBirthday());
                        user.setUserType(loginEntity.getUserType());
                        LocalKeeper.writeUserInfo(getActivity(), user);
                    } else {
                        loginEntity = LoginManager.getInstance().getUserEntity();
                    }
                    // An 11-character mobile is masked around its middle four: 12345678901 becomes
                    // 123****8901. Numbers of any other length are shown as they are.
                    String mobile = loginEntity.getMobile();
                    if (mobile.length() == 11) {
                        mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
                    }
                    // The nickname falls back to the masked mobile. tvNickNameNull is shown only
                    // when both are empty.
                    String nickName = mobile;
                    if (!TextUtils.isEmpty(loginEntity.getNickName())) {
                        nickName = loginEntity.getNickName();
                    }
                    tvNickNameNull.setVisibility(TextUtils.isEmpty(nickName) ? View.VISIBLE : View.GONE);
                    tvNickname.setVisibility(TextUtils.isEmpty(nickName) ? View.GONE : View.VISIBLE);
                    tvNickname.setText(nickName);
                    // Both views follow the "start" level status, but the next lines then hide
                    // tvLevelName and llLevel whatever the status, so only rlLevelName keeps the
                    // status-based visibility.
                    llLevel.setVisibility(TextUtils.equals("start", loginEntity.getLevelStatus()) ? View.VISIBLE : View.GONE);
                    rlLevelName.setVisibility(TextUtils.equals("start", loginEntity.getLevelStatus()) ? View.VISIBLE : View.GONE);
                    tvLevelName.setText(loginEntity.getLevelName());
                    tvLevelName.setVisibility(View.GONE);
                    llLevel.setVisibility(View.GONE);
                    // A next-level value of -1 makes the maximum equal to the current growth, so
                    // the bar is full. For growth 300 with next -1 the text is "300/max"; for
                    // growth 120 with next 500 it is "120/500".
                    pb_level.setMax(loginEntity.getNextLevelGrowthValueInt() == -1 ? loginEntity.getGrowthValueInt() : loginEntity.getNextLevelGrowthValueInt());
                    pb_level.setProgress(loginEntity.getGrowthValueInt());
                    tvLevel.setText(loginEntity.getGrowthValueInt() + "/" + (loginEntity.getNextLevelGrowthValueInt() == -1 ? "max" : loginEntity.getNextLevelGrowthValueInt()));
                    // Without a birthday only the masked mobile is shown. Otherwise it shows the
                    // formatted date, the constellation and the mobile.
                    String birthstr = mobile;
                    if (loginEntity.getBirthday() != 0) {
                        birthstr = DateTools.parserTimeLongToYmd(loginEntity.getBirthday()) + "  |  " + ConstellationUtil.getConstellation(loginEntity.getBirthday()) + "  " + mobile;
                    }

                    tvBirthConstellation.setText(birthstr);
                    GlideUtil.getInstance().loadCommentAvatar(getActivity(), ivAvatar, AvatarUtil.getAvatarUrl(loginEntity.getHeadImg()));
                    // User type 1 gets the member avatar background; any other type gets the
                    // normal one.
                    rlAvatarBg.setBackground(getActivity().getResources().getDrawable(loginEntity.getUserType() == 1 ? R.mipmap.home_avatar_bg_member : R.mipmap.home_avatar_bg_normal));

                }

                @Override
                public void onError(APIResult<DaDiUserModel> result) {

                }
            });
        }
    }
}
