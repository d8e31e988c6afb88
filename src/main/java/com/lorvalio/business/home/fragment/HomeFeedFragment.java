/*
 * Shows a paged feed list in a vertical recycler view and opens a destination screen when an item
 * is tapped. Loading starts lazily: onCreateView marks the fragment prepared and calls lazyLoad,
 * which on the first visible pass builds the views and calls onRefresh. onRefresh resets to page
 * one and calls loadData, and the scroll listener calls loadData for later pages while pageIndex
 * does not exceed TOTAL_PAGES. Each response appends records to mData, advances pageIndex and sets
 * a footer state string that changeState pushes to the adapter's footer on the UI thread. Empty,
 * failed or offline first loads replace the list with a single placeholder Feed flagged as
 * no-data.
 */
package com.lorvalio.business.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.forward.overscroll.view.OverScrollVerticalRecyclerView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.business.home.adapter.HomeFeedAdapter;
import com.lorvalio.model.entity.home.feed.Feed;
import com.lorvalio.model.entity.home.feed.FeedRecieve;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.model.entity.param.FeedListParam;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.Logger;
import com.lorvalio.utils.SensorUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页  -- feed流模块
 *
 */

public class HomeFeedFragment extends BaseFragment implements HomeFeedAdapter.OnitemClick {
    private View view;
    private APIRequest apiRequest;
    /*布局*/
    private OverScrollVerticalRecyclerView mRecycleView;
    /*列表*/
    private RecyclerView.LayoutManager mLayoutManager;
    private HomeFeedAdapter homeFeedAdapter;
    private List<Feed> mData;          //列表数据
    private int pageIndex = 1;          //页码
    private int pageNum = 10;           //每页数量
    private int type;
    private boolean fristLoad = true;   //第一次加载

    private boolean isRefresh;      //是否刷新

    private boolean isPrepared;

    @Override
    protected void lazyLoad() {
        // Proceeds only when the layout has been inflated (isPrepared), the fragment is visible
        // (isVisible comes from BaseFragment) and fristLoad is still true.
        if (!isPrepared || !isVisible || !fristLoad) {
            return;
        }
        // Cleared before initView so that a second visibility callback cannot build the views
        // again or fire a second refresh.
        fristLoad = false;
        initView();
        onRefresh();
    }

    /**
     * Page count reported by the last response. It is 0 until a response arrives, so the scroll
     * listener requests no further pages before then.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Footer state passed to the adapter. setState sets it to one of Normal, Loading, TheEnd or
     * NetWorkError.
     */
    protected String mState = "Normal";

    protected void setState(String status) {
        // The field changes on the calling thread even when the fragment is detached. Only the
        // footer refresh is skipped in that case; otherwise it is posted to the UI thread, so
        // setState may be called from any thread.
        mState = status;
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeState();
            }
        });
    }

    private void changeState() {
        // Until the adapter has a footer holder, the state is kept only in mState.
        if (homeFeedAdapter != null && homeFeedAdapter.mFooterHolder != null) {
            homeFeedAdapter.mFooterHolder.setData(mState);
        }
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            Logger.zg("mState=" + mState + "\npageIndex=" + pageIndex + "\nTOTAL_PAGES=" + TOTAL_PAGES);
            // Skips while a request is in flight, so that repeated scroll events cannot fire
            // duplicate page requests.
            if (mState == "Loading") return;
            // pageIndex is the next page to request. For example, after page 2 of 3 has loaded it
            // is 3, so one more request is made; at 4 the end branch runs.
            if (pageIndex <= TOTAL_PAGES) {
                isRefresh = false;
                loadData();
            } else {
                // Past the last page, a real list shows the end footer. A list holding only the
                // no-data placeholder keeps the plain footer.
                if (mData != null && mData.size() > 0
                        && !mData.get(0).getNodata()) {
                    setState("TheEnd");
                } else if (mData != null && mData.size() > 0
                        && mData.get(0).getNodata()) {
                    setState("Normal");
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_feed, container, false);
        // Set before lazyLoad so that a view created while the fragment is already visible loads
        // at once. fristLoad is reset so that a recreated view loads again.
        isPrepared = true;
        fristLoad = true;
        lazyLoad();
        return view;
    }

    private void initView() {
        Bundle bundle = getArguments();
        // Missing arguments fall back to type 0. The type selects both the request's class id and
        // the tracking label used on click.
        type = bundle != null ? bundle.getInt("type") : 0;
        apiRequest = APIRequest.getInstance();
        //布局初始化
        mRecycleView = (OverScrollVerticalRecyclerView) view.findViewById(R.id.mRecycleViewHomeFeed);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(mLayoutManager);

        mRecycleView.setFocusable(false);
        mRecycleView.addOnScrollListener(mOnScrollListener);
        // mData is shared with the adapter and changed in place. feedList is a scratch list reused
        // for each response.
        mData = new ArrayList<>();
        feedList = new ArrayList<>();
        homeFeedAdapter = new HomeFeedAdapter(mData, getContext());
        homeFeedAdapter.setOnitemClickLintener(this);
        mRecycleView.setAdapter(homeFeedAdapter);

        setState("Normal");
    }

    public void onRefresh() {
        // mData is null before initView has run. Clearing it first leaves the list empty while the
        // first page loads.
        if (mData != null) {
            mData.clear();
            homeFeedAdapter.notifyDataChange(mData, -1);
        }
        // isRefresh tells loadData and its callbacks to replace the list rather than append to it,
        // and to show placeholders instead of footer errors.
        pageIndex = 1;
        isRefresh = true;
        loadData();
    }

    List<Feed> feedList;

    private void loadData() {

        // apiRequest is set in initView, so any call before that is ignored.
        if (apiRequest == null) {
            return;
        }
        //设置网络错误重试分页信息
        if (!isNetworkAvailable()) {
            // When offline during a refresh, the list becomes one no-data placeholder with the
            // no-internet icon. When offline while paging, only the footer shows the network error
            // and pageIndex is left unchanged, so the next scroll retries the same page.
            if (isRefresh) {
                mData.clear();
                Feed feed = new Feed();
                feed.setNodata(true);
                feed.setResource(R.mipmap.icon_no_internet);
                feed.setMsg("\u62b1\u6b49\uff0c\u6682\u65e0\u7f51\u7edc");
                mData.add(feed);
                homeFeedAdapter.notifyDataChange(mData, -1);
                setState("Normal");
            } else {
                setState("NetWorkError");
            }
            return;
        } else {
            if (!TextUtils.equals(mState, "Loading")) {
                setState("Loading");
            }
        }

        FeedListParam feedListParam = new FeedListParam();
        // Maps the fragment type to a class id; types 2 and 3 send ids 3 and 2. Type 0 sends an
        // empty id, and any other type leaves the id unset.
        if (type == 0) {
            feedListParam.setFeedFrontendClassId("");
        } else if (type == 1) {
            feedListParam.setFeedFrontendClassId("1");
        } else if (type == 2) {
            feedListParam.setFeedFrontendClassId("3");
        } else if (type == 3) {
            feedListParam.setFeedFrontendClassId("2");
        }

        feedListParam.setPageIndex(pageIndex);
        feedListParam.setPageSize(pageNum);
        // City and cinema are taken from the cinema model held by APIRequest.
        feedListParam.setCityCode(apiRequest.getCinemaModel().getCityId() + "");
        feedListParam.setCinema(apiRequest.getCinemaModel().getUnifiedCode());
        apiRequest.getFeed(new UIHandler<FeedRecieve>() {
            @Override
            public void onSuccess(APIResult<FeedRecieve> result) throws Exception {
                FeedRecieve body = result.getData();
                List<Feed> feeds = null;
                if (body != null) {
                    feeds = body.getRecords();
                }
                // Cleared for each response, so records from a previous page are never appended
                // twice.
                feedList.clear();
                // A missing body counts as zero pages.
                TOTAL_PAGES = (body != null) ? body.getPages() : 0;
                if (feeds != null && feeds.size() > 0) {
                    feedList.addAll(feeds);
                }

                //判断是否添加
                if (feedList != null && feedList.size() > 0) {
                    // pageIndex advances only when records arrived.
                    pageIndex = pageIndex + 1;
                    if (isRefresh) {
                        mData.clear();
                    }
                    mData.addAll(feedList);
                    homeFeedAdapter.notifyDataChange(mData, -1);
                    // A refresh whose result fits on one page ends at once. For example, pages = 1
                    // sets TheEnd without waiting for a scroll.
                    if (isRefresh && TOTAL_PAGES <= 1) {
                        setState("TheEnd");
                    } else {
                        setState("Normal");
                    }
                } else if (pageIndex < TOTAL_PAGES) {
                    pageIndex = pageIndex + 1;
                    isRefresh = false;
                    loadData();
                } else {
                    // With no records and no further pages, a refresh shows the empty-content
                    // placeholder, while paging only marks the end.
                    if (isRefresh) {
                        mData.clear();
                        Feed feed = new Feed();
                        feed.setNodata(true);
                        feed.setResource(R.mipmap.feed_nodata);
                        feed.setMsg("\u6682\u65e0\u5185\u5bb9\u663e\u793a");
                        mData.add(feed);
                        homeFeedAdapter.notifyDataChange(mData, -1);
                        setState("Normal");
                    } else {
                        setState("TheEnd");
                    }
                }
            }

            @Override
            public void onError(APIResult<FeedRecieve> result) {
                // A failed refresh shows the server's response message in an error placeholder. A
                // failed page request leaves the list and pageIndex intact and shows the footer
                // error.
                if (isRefresh) {
                    mData.clear();
                    Feed feed = new Feed();
                    feed.setResource(R.mipmap.icon_no_page_error);
                    feed.setNodata(true);
                    feed.setMsg(result.getResponseMsg());
                    mData.add(feed);
                    homeFeedAdapter.notifyDataChange(mData, -1);
                    setState("Normal");
                } else {
                    setState("NetWorkError");
                }
            }
        }, feedListParam);

    }

    /**
     * 回到顶部
     */
    public void scrollToTop() {
        if (mRecycleView != null) {
            mRecycleView.scrollToPosition(0);
        }
    }

    @Override
    public void onItemClick(Feed feed) {
        // Debounces repeated taps before any tracking or navigation.
        if (ClickUtil.isFastClick()) return;
        if (feed == null) return;
        if (type == 3) {
            SensorUtil.trackClickActivity(feed);
        }
        // Label used for click tracking, chosen by type. Any other type sends an empty label.
        String feedType = "";
        if (type == 0) {
            feedType = "\u63a8\u8350";
        } else if (type == 1) {
            feedType = "\u8d44\u8baf";
        } else if (type == 2) {
            feedType = "\u6743\u76ca";
        } else if (type == 3) {
            feedType = "\u6d3b\u52a8";
        }

        SensorUtil.trackClickFeedList(feed, feedType);
        // The destination depends on the feed's classification id, not on the fragment type. Ids 4
        // to 6 require login and otherwise open the login screen; unknown ids do nothing.
        switch (feed.getFeedClassificationId()) {
            case 1://资讯
                IntentUtil.gotoWebView(getActivity(), "" + type, feed, 6, false);
                break;
            case 2://活动
                SensorUtil.trackClickFeedActivityCard(feed, feedType);
                IntentUtil.gotoRuleDetail(getActivity(), feed.getRelatedCode(), false);
                break;
            case 3://会员卡
                IntentUtil.gotoCardMallPage(getActivity(), null, false);
                break;
            case 4:
                if (LoginManager.getInstance().isLogin()) {
                    IntentUtil.gotoTransBizDetail(getActivity(), feed.getRelatedCode());
                } else {
                    IntentUtil.gotoLoginActivity(getActivity(), true);
                }

                break;
            case 5:
                if (LoginManager.getInstance().isLogin()) {
                    IntentUtil.gotocardholdOrder(getActivity(), feed.getRelatedCode());
                } else {
                    IntentUtil.gotoLoginActivity(getActivity(), true);
                }
                break;
            case 6:
                if (LoginManager.getInstance().isLogin()) {
                    DaDiSellModel daDiSellModel = feed.getRelatedData();
                    // Sets a quantity of one on the related model before opening its sell detail
                    // page by code.
                    daDiSellModel.setSellNum(1);
                    IntentUtil.gotoSellDetailPage(getActivity(), daDiSellModel.getCode(), false, 1,
                            1, "", "", "");
                } else {
                    IntentUtil.gotoLoginActivity(getActivity(), true);
                }
                break;
            default:
                break;
        }

    }
}
