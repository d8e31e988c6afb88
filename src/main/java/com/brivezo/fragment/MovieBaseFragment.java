/*
 * Base class for the movie list tabs: a swipe-refresh ListView whose header holds a banner
 * carousel, with the rows coming from an adapter the subclass builds. A subclass supplies the
 * adapter, built once on attach, the extra list setup and the list reload. onRefresh reloads the
 * banners and then calls the subclass. On resume, setCacheData, which subclasses extend, shows the
 * banners cached under "movie_banner" before they are fetched again. A banner tap builds a
 * Privilege and opens a web view only when the banner carries an expire flag.
 */
package com.brivezo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.ActivityCtrl;
import com.brivezo.adapter.AdapterBanner;
import com.brivezo.adapter.AdapterMovie;
import com.brivezo.app.BaseFragment;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.model.Banner;
import com.brivezo.model.Privilege;
import com.brivezo.net.query.Query;
import com.brivezo.util.SPUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.UrlUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.view.BannerLayout;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电影列表的基类碎片
 *
 */
public abstract class MovieBaseFragment extends BaseFragment implements AdapterBanner.IOnClickBannerListener,
        AdapterMovie.IAdapterMovieListener {

    protected MovieSwipeRefreshLayout mSwipeRefreshLayout;
    protected ListView         lv;
    protected AdapterMovie mAdapter;
    private   AdapterBanner    bannerAdapter;
    private   BannerLayout     bannerLayout;
    /**
     * Last banner list, from the cache or the network.
     */
    List<Banner> banners;

    protected abstract AdapterMovie initMovieAdapter(Activity activity);

    /**
     * A new header is inflated for each view creation; if banners were loaded for an earlier view,
     * the existing adapter is attached to the new layout so they show at once, otherwise
     * showBanners attaches it later.
     */
    private View createHeaderView() {
        View viewHeader = ViewUtil.inflate(mContext, R.layout.header_tab_movie);
        bannerLayout = (BannerLayout) viewHeader.findViewById(R.id.lay_banner);
        if (bannerAdapter != null && !bannerAdapter.isEmpty()) {
            bannerLayout.setAdapter(bannerAdapter);
        }
        return viewHeader;
    }

    private void initList(View view) {
        mSwipeRefreshLayout = (MovieSwipeRefreshLayout) view.findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(new MovieSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onSwipeRefresh() {
                // Routes the swipe gesture to onRefresh so banners reload along with the list.
                MovieBaseFragment.this.onRefresh();
            }
        });
        // The header is added before setAdapter, which older ListView versions require.
        lv = (ListView) view.findViewById(R.id.lv);
        //设置HeaderView
        lv.addHeaderView(createHeaderView());
        // 设置Adapter
        lv.setAdapter(mAdapter);
        // 设置PullToRefreshListView
        settingPRListView(lv);
    }

    /**
     * The first call creates the adapter, registers this fragment for clicks and attaches it;
     * later calls only swap the data and notify. It needs bannerLayout, so it must run after the
     * view is created.
     */
    private void showBanners(List<Banner> list) {
        if (bannerAdapter == null) {
            bannerAdapter = new AdapterBanner(mContext);
            bannerAdapter.setData(list);
            bannerAdapter.setIOnClickBannerListener(this);
            bannerLayout.setAdapter(bannerAdapter);
        } else {
            bannerAdapter.setData(list);
            bannerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike the list loads, a failure here always shows the error message, even when cached
     * banners are on screen.
     */
    private void loadBanners() {
        String cityId = MovieApp.getSelectedCityId();
        Query.queryBanners(cityId, new Response.Listener<List<Banner>>() {

            @Override
            public void onResponse(List<Banner> list) {
                showBanners(list);

                //cache banners
                String bannerStr = JSON.toJSONString(list);
                SPUtil.setParam(mContext, "movie_banner", bannerStr);

                banners = list;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyUtil.showErrorMsg(mContext, error.getMessage());
            }
        });
    }

    protected abstract void settingPRListView(ListView lv);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The guard keeps one adapter across detach and reattach, so the subclass factory runs
        // once per fragment instance.
        if (mAdapter == null) {
            mAdapter = initMovieAdapter(activity);
            mAdapter.setIAdapterMovieListener(this);
        }
    }

    @Override
    public void onClickBanner(Banner data) {
        // 点击Banner, 跳转
        Privilege privilege = new Privilege();
        privilege.setTitle(data.title);
        String expireFlag = data.expireFlag;
        // A banner with no expire flag does nothing on tap, though its title was already set.
        if (TextUtil.isEmpty(expireFlag)) {
            // 无有效期
        } else {
            privilege.setExpireFlag(expireFlag);
            privilege.setUrl(data.url);
            // 拼接参数
            if (!TextUtils.isEmpty(data.url) && data.url.contains("ca/toGrabPage")) {
                Map<String, String> sBaseParams = new HashMap<>() ;
                sBaseParams.put("mobile", UserManager.getMobile());
                sBaseParams.put("cityId", MovieApp.getSelectedCityId());
                sBaseParams.put("cityName", MovieApp.getSelectedCityName());
                sBaseParams.put("token", UserManager.getUserToken());
                sBaseParams.put("userId", UserManager.getUserId());
                sBaseParams.put("type", "app");
                privilege.setUrl(UrlUtil.spliceUrl(data.url, sBaseParams));
            }
            ActivityCtrl.gotoWebView(mContext, privilege);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_simple_pr_list, container, false);

        // init list
        initList(view);

        return view;
    }

    /**
     * The banner and list loads run independently and neither waits for the other.
     */
    public void onRefresh() {
        // refresh banner
        loadBanners();
        onRefreshListData();
    }

    abstract protected void onRefreshListData();

    @Override
    public void onResume() {
        super.onResume();

        // The cache comes first, so cached banners show while the network load is pending.
        setCacheData();

        //refresh banner
        loadBanners();
    }

    /**
     * Subclasses must call super to keep the banner cache; an empty stored string counts as no
     * cache and nothing is shown.
     */
    protected void setCacheData() {
         //try to get the Banner data from persitence
        String bannerCache = (String) SPUtil.getParam(mContext, "movie_banner", "");
        if (!TextUtils.isEmpty(bannerCache)) {
            banners = JSON.parseArray(bannerCache, Banner.class);
            showBanners(banners);
        }
    }
}
