/*
 * Builds the app's home screen: a banner carousel, a cinema picker in the top bar, a horizontal
 * strip of now-showing or upcoming films, and four feed tabs whose child fragments are
 * HomeFeedFragment. onCreateView inflates the layout and then runs initView, setToolBar and
 * initData in that order, and initData ends by calling loadData. loadData fans out to the banner
 * request and the film requests, and each result callback updates the views and finishes the
 * pull-to-refresh. The shared field currShow picks which film list is shown and how clicks on it
 * behave, and bannerList being empty or not picks the top-bar colours. Cinema changes, login
 * changes and want-to-see events arrive through EventBus and trigger a full refresh or a refetch
 * of the films.
 */
package com.lorvalio.business.home.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.home.adapter.HomeHorizontalFilmAdapter;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.eventbus.WantBus;
import com.lorvalio.model.entity.home.DaDiHomeFilmModel;
import com.lorvalio.model.entity.home.DaDiUpcomingFilmModel;
import com.lorvalio.model.entity.home.DaDiYearnModel;
import com.lorvalio.model.entity.param.VoteParam;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.SensorUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.HomeAdGallery;
import com.lorvalio.view.HorizontalRecycleview;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, HomeHorizontalFilmAdapter.OnitemClick, HomeHorizontalFilmAdapter.OnFilmBtnClick, OnRefreshListener {
    private View view;//主View
    private AppBarLayout app_bar;//AppBar
    private Toolbar toolbar;//ToolBar
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout rlHomeBanner;
    private HomeAdGallery homeBannerView;
    private LinearLayout llIndictorHomeBanner;
    private TextView tvHitFilm;
    private TextView tvUpFilm;
    private RelativeLayout rlMoreFilm;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Read by the click handlers, changeCurrFilmTitle and getFilm; only the two fetch callbacks
     * and the two title taps change it.
     */
    private int currShow=0;//0热映电影,1即将上映

    private RelativeLayout rlHomeTopBg;
    private RelativeLayout rlHomeTopBtn;
    private RelativeLayout rlHomeTopBgInner;
    private RelativeLayout rlHomeTopBtnInner;
    private TextView tvCinemaTitle;//影院名
    private TextView tvCinemaTitleInner;//影院名
    private ImageView ivHomeTopArrow;//箭头
    private ImageView ivHomeTopArrowInner;//箭头
    private LinearLayout llHomeFilm;
    private RelativeLayout rlHomeFilmError;
    private TextView tvHomeFilmError;

    private HomeHorizontalFilmAdapter adapterFilm;
    private HorizontalRecycleview rvHomeFilm;
    /**
     * Backing list for the film strip; fetch callbacks replace or refill it and then hand it to
     * adapterFilm through notifyDataChange, so click positions index into this list.
     */
    private List<DaDiHomeFilmModel> mData;

    /**
     * Holds the banners from the last successful fetch; whether it is empty decides the top-bar
     * colours in controllerTitleBg and in the refresh header listener.
     */
    private List<DaDiBannerModel> bannerList;

    private View viewNoBanner;//No Banner要显示

    /**
     * Parallel to mtabDesc and to the four pages of HomeFeedPagerAdapter; index i fills the custom
     * view of tab i.
     */
    private String[] mtabTitles = {"推荐", "资讯", "权益", "活动"};
    private String[] mtabDesc = {"给你好看", "发现好内容", "吃喝玩乐", "福利多多"};
    private HomeFeedPagerAdapter homeFeedPagerAdapter;

    /**
     * Set by the AppBar offset listener to 1 when fully expanded, 2 when fully collapsed and 3 in
     * between; tagSelected reads it.
     */
    private int state;
    private APIRequest apiRequest;
    private String cinemaCode;
    private DadiCinemaModel cinema;

    /**
     * True on first load and after a cinema switch; loadData then hides the film block and starts
     * again from the hit-film request with its fallback.
     */
    private boolean needScreen=true;//是否需要做赛选


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The three init calls below depend on this view, and initData needs the views that
        // initView looked up.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        setToolBar();
        initData();
        return view;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        viewNoBanner = view.findViewById(R.id.viewNoBanner);
        rlHomeBanner = view.findViewById(R.id.rlHomeBanner);
        int screenWidth = DensityUtil.getScreenWidthPixels(getActivity());
        // Keeps the banner at a 375:242 aspect; e.g. a 1080px-wide screen gives 1080 * 242 / 375 =
        // 696px after integer division.
        int bannerHight = screenWidth * 242 / 375;
        RelativeLayout.LayoutParams rlHomeBannerParam = new RelativeLayout.LayoutParams(screenWidth, bannerHight);
        rlHomeBanner.setLayoutParams(rlHomeBannerParam);
        homeBannerView = view.findViewById(R.id.homeBannerView);
        llIndictorHomeBanner = view.findViewById(R.id.llIndictorHomeBanner);
        llHomeFilm = view.findViewById(R.id.llHomeFilm);
        tvHitFilm = view.findViewById(R.id.tvHitFilm);
        tvUpFilm = view.findViewById(R.id.tvUpFilm);
        rlMoreFilm = view.findViewById(R.id.rlMoreFilm);
        rvHomeFilm = view.findViewById(R.id.rvHomeFilm);
        rlHomeFilmError = view.findViewById(R.id.rlHomeFilmError);
        tvHomeFilmError = view.findViewById(R.id.tvHomeFilmError);
        // Hidden until a film fetch through getFilm fails or returns nothing.
        rlHomeFilmError.setVisibility(View.GONE);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);

        rlHomeTopBg = view.findViewById(R.id.rlHomeTopBg);
        rlHomeTopBgInner = view.findViewById(R.id.rlHomeTopBgInner);
        rlHomeTopBtn = view.findViewById(R.id.rlHomeTopBtn);
        rlHomeTopBtnInner = view.findViewById(R.id.rlHomeTopBtnInner);
        tvCinemaTitle = view.findViewById(R.id.tvCinemaTitle);
        tvCinemaTitleInner = view.findViewById(R.id.tvCinemaTitleInner);
        ivHomeTopArrow = view.findViewById(R.id.ivHomeTopArrow);
        ivHomeTopArrowInner = view.findViewById(R.id.ivHomeTopArrowInner);

        // All five clickable views share onClick, which tells them apart by view id.
        tvHitFilm.setOnClickListener(this);
        tvUpFilm.setOnClickListener(this);
        rlMoreFilm.setOnClickListener(this);
        rlHomeTopBtn.setOnClickListener(this);
        rlHomeTopBtnInner.setOnClickListener(this);
    }

    /**
     * 配置ToolBar属性
     */
    private void setToolBar() {
        app_bar = (AppBarLayout) view.findViewById(R.id.app_bar);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // state records expanded (offset 0), fully collapsed (|offset| at least the total
                // scroll range) or in between.
                if (verticalOffset == 0) {
                    if (state != 1) {
                        state = 1;
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != 2) {
                        state = 2;
                    }
                } else {
                    if (state != 3) {
                        state = 3;
                    }
                }
                // Restyles the top bar only while the layout can scroll; with banners the value is
                // |offset| divided by 5dp, e.g. at 3px per dp an offset of -6 gives 6 / 15 = 0.4,
                // while without banners any nonzero offset counts as scrolled.
                if (verticalOffset <= DensityUtil.dipToPx(getActivity(), 5) && appBarLayout.getTotalScrollRange() != 0) {
                    if (bannerList.size() > 0) {
                        controllerTitleBg((Math.abs(verticalOffset * 1.f)) / DensityUtil.dipToPx(getActivity(), 5));
                    } else {
                        controllerTitleBg(Math.abs(verticalOffset * 1.f) > 0 ? 255 : 0);
                    }
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        apiRequest = APIRequest.getInstance();
        // The cinema comes from the shared APIRequest instance; its unified code is the cinemaCode
        // sent with film and vote requests until a cinema-change event replaces it.
        cinema = apiRequest.getCinemaModel();
        cinemaCode = cinema.getUnifiedCode();
        bannerList = new ArrayList<>();
        //FilmList
        mData = new ArrayList();
        // The adapter keeps its own view of the list; later code always passes the current mData
        // back through notifyDataChange because the fetch callbacks may swap the field for a new
        // list.
        adapterFilm = new HomeHorizontalFilmAdapter(mData, getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvHomeFilm.setLayoutManager(linearLayoutManager);
        rvHomeFilm.setAdapter(adapterFilm);
        adapterFilm.setOnitemClickLintener(this);
        adapterFilm.setFilmBtnClick(this);

        // Only pull-down is used; onRefresh below reloads everything through loadData.
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(false);//是否启用加载更多功能
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // A percent of 0 means the refresh header is fully retracted, so the outer top bar
                // is shown; while the header is pulled the inner copy replaces it.
                if (percent == 0) {
                    //完全展开
                    if (isVisible && bannerList.size() == 0) {
                        DensityUtil.changeMainPageUIColor(getActivity(), true);
                    }
                    rlHomeTopBg.setVisibility(View.VISIBLE);
                    rlHomeTopBgInner.setVisibility(View.INVISIBLE);
                } else {
                    //折叠或正在拖动中
                    if (isVisible && bannerList.size() == 0) {
                        DensityUtil.changeMainPageUIColor(getActivity(), false);
                    }
                    rlHomeTopBg.setVisibility(View.GONE);
                    rlHomeTopBgInner.setVisibility(View.VISIBLE);
                }
            }
        });
        // Child fragments go through the child FragmentManager so they are tied to this fragment.
        homeFeedPagerAdapter = new HomeFeedPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(homeFeedPagerAdapter);
        // A limit of 4 keeps every page of the four-page adapter alive, so the cached entries in
        // fragments stay attached.
        viewPager.setOffscreenPageLimit(4);//Ensure that the items fragments have not been destroyed.
        // Must follow setAdapter: setupWithViewPager builds the tabs from the adapter, and initTab
        // then calls getTabAt(i) on them.
        initTab();

        tvCinemaTitle.setText(cinema.getName());
        tvCinemaTitleInner.setText(cinema.getName());

        //获取初始数据
        loadData();
    }

    /**
     * 配置Tab属性
     */
    private void initTab() {
        // Creates one tab per adapter page, so mtabTitles must have no more entries than getCount
        // returns or getTabAt gives null.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < mtabTitles.length; i++) {
            // Each tab gets a custom two-line view, a heading and a tag, whose colours tagSelected
            // and tabUnSelected switch.
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_homefeed, null);
            TextView tvTabHead = tabView.findViewById(R.id.tvTabHead);
            TextView tvTabTag = tabView.findViewById(R.id.tvTabTag);
            tvTabHead.setText(mtabTitles[i]);
            tvTabTag.setText(mtabDesc[i]);
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                // Styles the tab and refreshes the feeds first, then reports the tab selection to
                // the analytics helper.
                tagSelected(tab);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabUnSelected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Tab未选中样式
     */
    private void tabUnSelected(TabLayout.Tab tab) {
        // Assumes the tab has the custom view set in initTab; without one, findViewById would be
        // called on null.
        View customView = tab.getCustomView();
        TextView tvTabHead = customView.findViewById(R.id.tvTabHead);
        TextView tvTabTag = customView.findViewById(R.id.tvTabTag);
        tvTabHead.setTextColor(getActivity().getResources().getColor(R.color.color_9b));
        tvTabTag.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        tvTabTag.setTextColor(getActivity().getResources().getColor(R.color.color_9b));
    }

    /**
     * Tab选中样式，未吸顶时刷新选中的子Fragment，其余回到顶部
     */
    private void tagSelected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        TextView tvTabHead = customView.findViewById(R.id.tvTabHead);
        TextView tvTabTag = customView.findViewById(R.id.tvTabTag);
        tvTabHead.setTextColor(getActivity().getResources().getColor(R.color.bg_dark3));
        tvTabTag.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_tab_tag));
        tvTabTag.setTextColor(getActivity().getResources().getColor(R.color.white));
        // While the header is not fully collapsed, the newly selected page reloads and every other
        // created page scrolls to the top; pages not yet created are null in fragments and are
        // skipped.
        if (state != 2 && fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                BaseFragment fragment = fragments.get(i);
                if (fragment != null) {
                    if (tab.getPosition() == i) {
                        ((HomeFeedFragment) fragment).onRefresh();
                    } else {
                        ((HomeFeedFragment) fragment).scrollToTop();
                    }
                }
            }
        }
    }

    /**
     * 控制TitleBg
     */
    private void controllerTitleBg(float f) {
        // f is 0 when the bar is at rest and positive once scrolled; the resting style depends on
        // whether banners exist, while any scrolled value always uses the grey style. Any
        // exception, for example from a missing context, is caught and printed.
        try {
            if (f <= 0) {
                // Only changes the activity-wide colours when this fragment is visible, so another
                // tab's look is left alone.
                if (isVisible && bannerList.size() > 0) {
                    DensityUtil.changeMainPageUIColor(getActivity(), false);
                }
                if (bannerList.size() > 0) {
                    rlHomeTopBtn.setBackgroundColor(getContext().getResources().getColor(R.color.black_32));
                    tvCinemaTitle.setTextColor(getContext().getResources().getColor(R.color.color_white));
                    ivHomeTopArrow.setImageResource(R.mipmap.home_arrow_down_white);
                    rlHomeTopBtnInner.setBackgroundColor(getContext().getResources().getColor(R.color.black_32));
                    tvCinemaTitleInner.setTextColor(getContext().getResources().getColor(R.color.color_white));
                    ivHomeTopArrowInner.setImageResource(R.mipmap.home_arrow_down_white);
                } else {
                    rlHomeTopBtn.setBackgroundColor(getContext().getResources().getColor(R.color.color_f0));
                    tvCinemaTitle.setTextColor(getContext().getResources().getColor(R.color.color_4a));
                    ivHomeTopArrow.setImageResource(R.mipmap.home_arrow_down_gray);
                    rlHomeTopBtnInner.setBackgroundColor(getContext().getResources().getColor(R.color.color_f0));
                    tvCinemaTitleInner.setTextColor(getContext().getResources().getColor(R.color.color_4a));
                    ivHomeTopArrowInner.setImageResource(R.mipmap.home_arrow_down_gray);
                }
            } else {
                if (isVisible) {
                    DensityUtil.changeMainPageUIColor(getActivity(), true);
                }
                rlHomeTopBtn.setBackgroundColor(getContext().getResources().getColor(R.color.color_f0));
                tvCinemaTitle.setTextColor(getContext().getResources().getColor(R.color.color_4a));
                ivHomeTopArrow.setImageResource(R.mipmap.home_arrow_down_gray);
                // Once scrolled, only the outer bar is restyled and the inner bar is hidden.
                rlHomeTopBgInner.setVisibility(View.INVISIBLE);
            }
            // The toolbar fades in with f, so it is transparent at rest.
            toolbar.setAlpha(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position) {
        //防止多次触发跳转
        if (ClickUtil.isFastClick()) {
            return;
        }
        // Guards the window between fetches; position comes from the adapter and is used to index
        // mData.
        if (mData == null) {
            return;
        }
        DaDiHomeFilmModel model = mData.get(position);
        if (model == null) {
            return;
        }
        String film = "";
        String presell = "";
        // The film kind and presell flag passed to the detail page come from the list being shown;
        // if currShow were neither 0 nor 1, both would stay empty strings.
        if (currShow == 0) {
            film = "hitfilm";
            presell = model.getHitOrPresell() + "";
        } else if (currShow == 1) {
            film = "upcomingfilm";
            presell = model.getUpcomingOrPresell() + "";
        }


        SensorUtil.trackFilmCard(model, "首页");

        IntentUtil.gotoFilmDetail(getActivity(), film, model.getName(), model.getId() + "", presell);
    }

    @Override
    public void onFilmBtnClick(int position) {
        if (mData == null) {
            return;
        }
        DaDiHomeFilmModel model = mData.get(position);
        if (model == null) {
            return;
        }
        // Goes to ticket buying for any hit film or an upcoming film whose presell flag is "0";
        // otherwise it is a want-to-see tap. For example, an upcoming film with flag "1" takes the
        // want-to-see branch.
        if (currShow == 0 || (currShow == 1 && TextUtils.equals(model.getUpcomingOrPresell(), "0"))) {
            //购票
            if (currShow == 0 && TextUtils.equals(model.getHitOrPresell(), "0")) {
                UmengUtil.onEvent(getActivity(), "presell_D");
            } else if (currShow == 0 && TextUtils.equals(model.getHitOrPresell(), "1")) {
                UmengUtil.onEvent(getActivity(), "buyTick_D");
            } else if (currShow == 1 && TextUtils.equals(model.getUpcomingOrPresell(), "0")) {
                UmengUtil.onEvent(getActivity(), "presell_D");
            }

            SensorUtil.trackFilmPruchase(model, "首页");
            IntentUtil.gotoSessionPage(getActivity(), model.getId() + "", false);
        } else {
            //想看
            if (!LoginManager.getInstance().isLogin()) {
                // Logged-out users go to login, and the vote is not recorded.
                IntentUtil.gotoLoginActivity(getActivity(), true);
            } else {
                if (!isNetworkAvailable()) {
                    showToast("无网络链接，请检查网络连接后重试...");
                    return;
                }
                UmengUtil.onEvent(getActivity(), "wangToSee_D");

                // Already-wanted films are ignored, so repeated taps cannot add more votes.
                // Otherwise the count is raised locally before the request is sent, and yearn
                // undoes it on error.
                if (!model.isWantSee()) {
                    mData.get(position).setWantSee(true);
                    mData.get(position).setYearn(mData.get(position).getYearn() + 1);
                    adapterFilm.notifyDataChange(mData, -1);
                    yearn(position);
                }
            }
        }

    }

    //想看请求
    private void yearn(final int position) {

        // Sends a single want vote for the film at position in the current cinema.
        VoteParam param = new VoteParam();
        param.setPlatformId("andriod");
        param.setCinemaCode(cinemaCode);
        // The film is captured now, so the callback updates this film even if mData changes.
        final DaDiHomeFilmModel film = mData.get(position);
        param.setFilmId(film.getId() + "");
        param.setWantVote("1");//传1加一
        param.setVoteType("1");

        apiRequest.vote(new UIHandler<DaDiYearnModel>() {
            @Override
            public void onSuccess(APIResult<DaDiYearnModel> result) throws Exception {
                // Replaces the locally increased count with the server total, then broadcasts a
                // WantBus so other screens can update.
                film.setYearn(result.getData().getTotalVote());
                adapterFilm.notifyDataChange(mData, -1);
                EventBus.getDefault().post(new WantBus(true, 0));
            }

            @Override
            public void onError(APIResult<DaDiYearnModel> errorBody) {
                // Undoes the local change made in onFilmBtnClick: clears the flag and lowers the
                // count by one.
                film.setWantSee(false);
                film.setYearn(film.getYearn() - 1);
                adapterFilm.notifyDataChange(mData, -1);
            }
        }, param);
    }

    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(WantBus wantBus) {
        try {
            // This fragment posts position 0 from yearn, so only events with position 1 reach
            // here, and then only if the upcoming list is showing, which makes it refetch.
            if (wantBus.getPosition() == 1 && currShow == 1) {
                changeCurrFilmTitle(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 改变文字样式
     *
     * @param isNeedFetch 是否需要刷新数据
     */
    private void changeCurrFilmTitle(boolean isNeedFetch) {
        // The selected label is 19dp bold with no padding, and the other is 16dp normal with 2dp
        // of bottom padding.
        if (currShow == 0) {
            tvHitFilm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            tvHitFilm.setTextColor(getContext().getResources().getColor(R.color.bg_dark3));
            tvHitFilm.setPadding(0, 0, 0, 0);
            tvHitFilm.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            tvUpFilm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvUpFilm.setTextColor(getContext().getResources().getColor(R.color.color_9b));
            tvUpFilm.setPadding(0, 0, 0, DensityUtil.dipToPx(getContext(), 2));//为了保持高度一致
            tvUpFilm.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        } else if (currShow == 1) {
            tvHitFilm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvHitFilm.setTextColor(getContext().getResources().getColor(R.color.color_9b));
            tvHitFilm.setPadding(0, 0, 0, DensityUtil.dipToPx(getContext(), 2));//为了保持高度一致
            tvHitFilm.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            tvUpFilm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            tvUpFilm.setTextColor(getContext().getResources().getColor(R.color.bg_dark3));
            tvUpFilm.setPadding(0, 0, 0, 0);
            tvUpFilm.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        }
        // Callers that have just set currShow pass true to reload that list; the first-load
        // callbacks pass false because they already hold the data.
        if (isNeedFetch) {
            getFilm();
        }
    }

    /**
     * 获取热点数据
     */
    private void getHitFilmData() {
        // Only cinemaCode is also passed on its own; the map carries the same code plus paging
        // values.
        Map<String, String> params = new HashMap<>();
        params.put("cinemaCode", cinemaCode);
        params.put("p", "1");
        params.put("l", "1000");
        apiRequest.getHitFilmData(cinemaCode, new UIHandler<List<DaDiHomeFilmModel>>() {
            @Override
            public void onSuccess(APIResult<List<DaDiHomeFilmModel>> result) throws Exception {
                // Replaces mData with the returned list, which may be null; the upcoming fallback
                // checks for that.
                mData = result.getData();
                if (mData != null && mData.size() > 0) {
                    // Shows the hit list only when it has at least one film, and finishes the
                    // refresh here because the upcoming request is skipped.
                    currShow = 0;
                    changeCurrFilmTitle(false);
                    llHomeFilm.setVisibility(View.VISIBLE);
                    rlHomeFilmError.setVisibility(View.GONE);
                    rvHomeFilm.setVisibility(View.VISIBLE);
                    // The adapter is emptied before its type is switched, so rows of the old type
                    // are not bound with the new one.
                    adapterFilm.notifyDataChange(new ArrayList<DaDiHomeFilmModel>(), -1);//防止有重叠，先清空
                    adapterFilm.setType(0);
                    adapterFilm.notifyDataChange(mData, -1);

                    completeRefresh();
                } else {
                    // With no hit films, or on error, falls back to the upcoming list, so the
                    // block shows whichever list has data.
                    getupComingFilmData();
                }
            }

            @Override
            public void onError(APIResult<List<DaDiHomeFilmModel>> errorBody) {
                getupComingFilmData();
            }
        }, params);
    }

    /**
     * 获取即将上映数据
     */
    private void getupComingFilmData() {
        Map<String, String> params = new HashMap<>();
        params.put("cinemaCode", cinemaCode);
        params.put("p", "1");
        params.put("l", "1000");
        apiRequest.getUpComingFilmData(new UIHandler<List<DaDiUpcomingFilmModel>>() {
            @Override
            public void onSuccess(APIResult<List<DaDiUpcomingFilmModel>> result) {
                List<DaDiUpcomingFilmModel> tempData = result.getData();
                //将List<List<Model>> to List<Model>
                if (mData == null) {
                    mData = new ArrayList<>();
                }
                // Clears whatever list mData points to, which may be the one the hit request just
                // returned, before filling it.
                mData.clear();
                if (tempData != null && tempData != null && tempData.size() > 0) {
                    for (int i = 0; i < tempData.size(); i++) {
                        // Flattens the date groups into one list and copies each group's coming
                        // date onto its films as their title; e.g. groups of 2 and 3 films give 5
                        // entries, the first 2 carrying the first date.
                        List<DaDiHomeFilmModel> filmEntityList = tempData.get(i).getComingFilmEntityList();
                        if (filmEntityList != null && filmEntityList.size() > 0) {
                            for (int j = 0; j < filmEntityList.size(); j++) {
                                filmEntityList.get(j).setTitle(tempData.get(i).getComingDate());//添加组信息

                                mData.add(filmEntityList.get(j));
                            }
                        }
                    }
                }
                if (mData.size() > 0) {
                    //有数据
                    currShow = 1;
                    changeCurrFilmTitle(false);
                    llHomeFilm.setVisibility(View.VISIBLE);
                    rlHomeFilmError.setVisibility(View.GONE);
                    rvHomeFilm.setVisibility(View.VISIBLE);
                    adapterFilm.notifyDataChange(new ArrayList<DaDiHomeFilmModel>(), -1);//防止有重叠，先清空
                    adapterFilm.setType(1);
                    adapterFilm.notifyDataChange(mData, -1);
                } else {
                    // With neither list available the whole film block is hidden, and a later
                    // loadData retries from getHitFilmData because of this GONE state.
                    llHomeFilm.setVisibility(View.GONE);
                }
                // Finishes the refresh on both outcomes, since this is the last step of the
                // first-load chain.
                completeRefresh();
            }

            @Override
            public void onError(APIResult<List<DaDiUpcomingFilmModel>> errorBody) {
                llHomeFilm.setVisibility(View.GONE);
                completeRefresh();
            }
        }, params);

    }

    /**
     * 切换电影
     */
    private void getFilm() {
        // Reloads only the list currShow names; unlike the first-load chain it never falls back to
        // the other list, and shows an error line instead.
        Map<String, String> params = new HashMap<>();
        params.put("cinemaCode", cinemaCode);
        params.put("p", "1");
        params.put("l", "1000");
        if (currShow == 0) {
            //热映电影
            apiRequest.getHitFilmData(cinemaCode, new UIHandler<List<DaDiHomeFilmModel>>() {
                @Override
                public void onSuccess(APIResult<List<DaDiHomeFilmModel>> result) throws Exception {
                    // Same list handling as getHitFilmData, but an empty result shows the
                    // no-hit-films message instead of switching lists.
                    mData = result.getData();
                    if (mData != null && mData.size() > 0) {
                        rlHomeFilmError.setVisibility(View.GONE);
                        rvHomeFilm.setVisibility(View.VISIBLE);
                        adapterFilm.notifyDataChange(new ArrayList<DaDiHomeFilmModel>(), -1);//防止有重叠，先清空
                        adapterFilm.setType(0);
                        adapterFilm.notifyDataChange(mData, -1);
                    } else {
                        rvHomeFilm.setVisibility(View.GONE);
                        rlHomeFilmError.setVisibility(View.VISIBLE);
                        tvHomeFilmError.setText("暂无热映影片");
                    }
                    completeRefresh();
                }

                @Override
                public void onError(APIResult<List<DaDiHomeFilmModel>> errorBody) {
                    rlHomeFilmError.setVisibility(View.VISIBLE);
                    rvHomeFilm.setVisibility(View.GONE);
                    tvHomeFilmError.setText("暂无热映影片");
                    completeRefresh();
                }
            }, params);
        } else if (currShow == 1) {
            //即将上映
            apiRequest.getUpComingFilmData(new UIHandler<List<DaDiUpcomingFilmModel>>() {
                @Override
                public void onSuccess(APIResult<List<DaDiUpcomingFilmModel>> result) throws Exception {
                    // Flattens the date groups the same way as getupComingFilmData, each film
                    // titled with its group date.
                    List<DaDiUpcomingFilmModel> tempData = result.getData();
                    //将List<List<Model>> to List<Model>
                    if (mData == null) {
                        mData = new ArrayList<>();
                    }
                    mData.clear();
                    if (tempData != null && tempData != null && tempData.size() > 0) {
                        for (int i = 0; i < tempData.size(); i++) {
                            List<DaDiHomeFilmModel> filmEntityList = tempData.get(i).getComingFilmEntityList();
                            if (filmEntityList != null && filmEntityList.size() > 0) {
                                for (int j = 0; j < filmEntityList.size(); j++) {
                                    filmEntityList.get(j).setTitle(tempData.get(i).getComingDate());//添加组信息
                                    mData.add(filmEntityList.get(j));
                                }
                            }
                        }
                    }
                    if (mData.size() > 0) {
                        //有数据
                        rlHomeFilmError.setVisibility(View.GONE);
                        rvHomeFilm.setVisibility(View.VISIBLE);
                        adapterFilm.notifyDataChange(new ArrayList<DaDiHomeFilmModel>(), -1);//防止有重叠，先清空
                        adapterFilm.setType(1);
                        adapterFilm.notifyDataChange(mData, -1);
                    } else {
                        rvHomeFilm.setVisibility(View.GONE);
                        rlHomeFilmError.setVisibility(View.VISIBLE);
                        tvHomeFilmError.setText("暂无即将上映影片");
                    }
                    completeRefresh();
                }

                @Override
                public void onError(APIResult<List<DaDiUpcomingFilmModel>> errorBody) {
                    // On failure the error line replaces the strip, while the tab labels keep the
                    // chosen selection.
                    rvHomeFilm.setVisibility(View.GONE);
                    rlHomeFilmError.setVisibility(View.VISIBLE);
                    tvHomeFilmError.setText("暂无即将上映影片");
                    completeRefresh();
                }

            }, params);
        }
    }

    /**
     * 获取Banner
     */
    private void getBanner() {
        // The banner request parameters are fixed; the response replaces bannerList entirely.
        Map<String, String> params = new HashMap<>();
        params.put("apiVersion", "1");
        params.put("viewPosition", "21");
        apiRequest.getBanner(new UIHandler<List<DaDiBannerModel>>() {
            @Override
            public void onSuccess(APIResult<List<DaDiBannerModel>> result) throws Exception {
                bannerList.clear();
                List<DaDiBannerModel> tempData = result.getData();
                if (tempData != null && tempData.size() > 0) {
                    for (int i = 0; i < tempData.size(); i++) {
                        // Each banner gets its index in the response as its position before it is
                        // kept.
                        tempData.get(i).setPostion(i);
                        bannerList.add(tempData.get(i));
                    }
                }
                //如果有新的Banner需要添加，如果没有了。现实缺省样式，然后设置透明度为0

                if (bannerList.size() > 0) {
                    rlHomeBanner.setVisibility(View.VISIBLE);
                    viewNoBanner.setVisibility(View.GONE);
                    // Restarts the carousel with the new list, then resets the top bar to its
                    // resting style for the banner case.
                    changeBanner(bannerList);
                    controllerTitleBg(0);
                } else {
                    rlHomeBanner.setVisibility(View.GONE);
                    viewNoBanner.setVisibility(View.VISIBLE);
                    // With no banners a placeholder view takes the banner's place, and
                    // controllerTitleBg(0) picks the grey resting style.
                    controllerTitleBg(0);
                }
                completeRefresh();
            }

            @Override
            public void onError(APIResult<List<DaDiBannerModel>> errorBody) {
                // On failure bannerList is left as it was, so the resting style still follows the
                // last successful fetch.
                rlHomeBanner.setVisibility(View.GONE);
                controllerTitleBg(0);
                viewNoBanner.setVisibility(View.VISIBLE);
            }
        }, params);

    }


    /**
     * 重新初始化Bnner的数据
     *
     * @param bannerList
     */
    public void changeBanner(List<DaDiBannerModel> bannerList) {
        // Hands the list, the indicator container and a caller tag to the gallery, which builds
        // its pages and indicator from them.
        homeBannerView.start(getActivity(), bannerList, 3000, llIndictorHomeBanner, "MainActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeBannerView != null) {
            // The banner timer runs only while the fragment is resumed; onPause stops it before
            // the superclass call.
            homeBannerView.startTimer();
        }
    }

    @Override
    public void onPause() {
        if (homeBannerView != null) {
            homeBannerView.stopTimer();
        }
        super.onPause();

    }

    @Override
    protected void lazyLoad() {
    }


    /**
     * 开始刷新
     */
    public void refresh() {
        // refreshLayout is null before onCreateView; autoRefresh shows the header and leads to
        // onRefresh, and so to loadData.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Both pull-to-refresh and refresh() reach loadData through here.
        loadData();
    }

    /**
     * 停止刷新
     */
    public void completeRefresh() {
        // Several callbacks may call this during one load; whichever runs first ends the header
        // animation.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    private void loadData() {
        // Offline, the header is closed at once and nothing is requested.
        if (!isNetworkAvailable()) {
            completeRefresh();
            ToastUtil.show("无网络，请检查网络连接后重试");
        } else {
            ((MainActivity) getActivity()).getBanner();
            getBanner();
            //需要对影片做赛选,并且影院切换后Banner或者无Banner情况需要刷新影片数据
            if (needScreen) {
                needScreen = false;
                llHomeFilm.setVisibility(View.GONE);
                getHitFilmData();
            } else {
                if (llHomeFilm.getVisibility() == View.GONE) {
                    getHitFilmData();
                } else {
                    changeCurrFilmTitle(true);
                }
            }

            //首页刷新Tab下的子Fragment
            if (fragments.get(viewPager.getCurrentItem()) != null) {
                ((HomeFeedFragment) fragments.get(viewPager.getCurrentItem())).onRefresh();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times while registration lasts until onDestroyView, so registering
        // twice is avoided.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onStart; after the view is recreated, onStart registers
        // again.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(DadiCinemaModel dadiCinemaModel) {
        try {
            //设置影院名字
            tvCinemaTitle.setText(dadiCinemaModel.getName());
            tvCinemaTitleInner.setText(dadiCinemaModel.getName());
            cinemaCode = dadiCinemaModel.getUnifiedCode();
            bannerList.clear();
            needScreen = true;
            //刷新全部数据
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sticky, so a login-status event posted before registration is also delivered when onStart
     * registers, which triggers a refresh.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus loginStatusBus) {
        //Tab下的Fragment刷新
        refresh();
    }

    /**
     * Caches the feed fragments by page index; getItem fills it, and tagSelected and loadData read
     * it to reach the pages.
     */
    private SparseArray<BaseFragment> fragments = new SparseArray<>();

    /**
     * Serves four HomeFeedFragment pages, creating each once and returning the cached instance
     * after that.
     */
    public class HomeFeedPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fm;

        public HomeFeedPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {

            if (fragments.get(position) == null) {
                Bundle bundle = new Bundle();
                // The page index is passed as the child's type argument, so page order decides
                // which feed each child shows.
                bundle.putInt("type", position);
                HomeFeedFragment homeFeedFragment = new HomeFeedFragment();
                homeFeedFragment.setArguments(bundle);
                fragments.append(position, homeFeedFragment);
                return homeFeedFragment;
            } else {
                return fragments.get(position);
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return 4;
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed whenever the adapter is
         * notified.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager uses these titles when it creates the tabs; initTab then sets
            // custom views that show mtabTitles.
            switch (position) {
                case 0:
                    return "推荐";
                case 1:
                    return "咨询";
                case 2:
                    return "权益";
                case 3:
                    return "活动";
            }
            return "";
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each case returns early on a fast repeat click, but break only leaves the switch, so the
        // analytics call at the end still runs.
        switch (v.getId()) {
            case R.id.rlMoreFilm:
                //防止多次触发
                if (ClickUtil.isFastClick()) {
                    break;
                }
                ((MainActivity) getContext()).turnToFilm(currShow);
                break;
            case R.id.tvHitFilm:
                //防止多次触发
                if (ClickUtil.isFastClick()) {
                    break;
                }

                // Switching lists sets currShow first, because changeCurrFilmTitle and getFilm
                // both read it.
                currShow = 0;
                changeCurrFilmTitle(true);
                break;
            case R.id.tvUpFilm:
                //防止多次触发
                if (ClickUtil.isFastClick()) {
                    break;
                }
                currShow = 1;
                changeCurrFilmTitle(true);
                break;
            case R.id.rlHomeTopBtn:
                //防止多次触发跳转
                if (ClickUtil.isFastClick()) {
                    break;
                }
                // Both top-bar copies open the same cinema picker; the chosen cinema comes back as
                // a DadiCinemaModel event.
                IntentUtil.gotoCinemaSelectPage(getActivity(), "HomeFragment");
                break;
            case R.id.rlHomeTopBtnInner:
                //防止多次触发跳转
                if (ClickUtil.isFastClick()) {
                    break;
                }
                IntentUtil.gotoCinemaSelectPage(getActivity(), "HomeFragment");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
