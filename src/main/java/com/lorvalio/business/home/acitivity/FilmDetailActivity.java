/*
 * Shows one film's details above a list of its comments, and lets the user share the film, report
 * or like comments, buy tickets, open stills and play a trailer. onCreate reads the launching
 * bundle and builds the header and popup views. It then starts three independent requests for the
 * film detail, the ad banner and the share configuration. When the detail arrives, changeView
 * fills the header and, if comments are enabled, loads comments from page 1; load-more keeps
 * paging through pageIndex and isRefresh. Share and report both run in the one MPopWindow and rely
 * on state that an earlier click stored (clickType, handleCommentPosition, choosedReport) and that
 * share() or report() reads later.
 */
package com.lorvalio.business.home.acitivity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.PermissionsActivity;
import com.lorvalio.business.home.adapter.CommentAdapter;
import com.lorvalio.business.home.adapter.RecycleViewAdapter;
import com.lorvalio.business.home.adapter.ReportAdapter;
import com.lorvalio.business.home.interfc.IClickComment;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.home.DaDiYearnModel;
import com.lorvalio.model.entity.home.filmdetail.DaDiCommentModel;
import com.lorvalio.model.entity.home.filmdetail.DaDiFilmModel;
import com.lorvalio.model.entity.home.filmdetail.DaDiReportModel;
import com.lorvalio.model.entity.home.filmdetail.LikeModel;
import com.lorvalio.model.entity.param.LikeParam;
import com.lorvalio.model.entity.param.ReportParam;
import com.lorvalio.model.entity.param.VoteParam;
import com.lorvalio.model.entity.sell.ShareCodeModel;
import com.lorvalio.utils.ADJumpUtil;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.Contants;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.HeartUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.PermissionsChecker;
import com.lorvalio.utils.SensorUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.utils.httputil.UrlUtils;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.MPopWindow;
import com.lorvalio.view.MyRatingBar;
import com.lorvalio.view.ScrollPageTitleBarView;
import com.lorvalio.widget.CheckOverSizeTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 影片详情
 */
public class FilmDetailActivity extends BaseActivity implements View.OnClickListener, IClickComment {
    /**
     * Title bar whose background alpha follows the list scroll through controllerTitleBg; it is
     * made opaque while loading or on error and transparent once content is shown.
     */
    private ScrollPageTitleBarView svTitleBar;
    /**
     * Full-screen status view for the loading, no-network, no-data and error states; this activity
     * is registered as its refresh click listener.
     */
    private LoadErrorView mErrorView;
    /**
     * Expand/collapse toggle under the synopsis; its icon and text are set by the synopsis view's
     * overflow callback, not by its own click.
     */
    private TextView tvArrow;
    /**
     * 分享容器
     */
    private View shareView;
    /**
     * Share-to-friend entry in the share popup; its click sets clickType 1.
     */
    private LinearLayout llWX;
    /**
     * 朋友圈
     */
    private LinearLayout llWXLine;
    /**
     * Hidden right after inflation in initShareView, so this option never shows in the share
     * sheet.
     */
    private LinearLayout llLocalPic;
    /**
     * Copy-link entry; its click sets clickType 4, which copies the share URL to the clipboard
     * instead of calling the share SDK.
     */
    private LinearLayout llweb;
    private TextView tvCancelShare;
    /**
     * One popup window shared by the share sheet and the report-reason sheet; clickReport returns
     * early while it is showing.
     */
    private MPopWindow mPop;
    /**
     * Thumbnail rebuilt on each friend or circle share, from the poster URL or, when the poster is
     * empty, the default film drawable.
     */
    private UMImage image;
    /**
     * Share target chosen in the popup: 1 friend, 2 circle, 4 copy link. It is kept in a field
     * because a permission round trip can come between the tap and the share, and onActivityResult
     * then calls share() with the same value.
     */
    private int clickType;

    /**
     * Share configuration from getShareInfo; null until that request succeeds and again after a
     * failure. share() reads its URL, and a tap on the share icon fetches it again while it is
     * null.
     */
    private ShareCodeModel shareCodeModel;
    /**
     * 权限检查
     */
    private PermissionsChecker mPermissionsChecker;
    /**
     * Request code passed to PermissionsActivity and matched in onActivityResult to resume a
     * pending share.
     */
    private static final int REQUEST_PERMISSION = 0x0a9;

    /**
     * Share icon in the header; hidden in initView but still wired to onClick.
     */
    private ImageView ivShare;
    private RecyclerView recyclerView;
    /**
     * Horizontal stills adapter; it is built with mDatas before any detail has loaded and gets the
     * real list later through notifyDataChange.
     */
    private RecycleViewAdapter recycleViewAdapter;
    /**
     * Header view inflated once and added to mlistView, so it scrolls with the comments and is
     * list position 0.
     */
    private View topView;
    private TextView tvWant;
    private ImageView ivWant;

    /**
     * Score block, shown only when the premiere date is past; llWantNum is the want-to-see count
     * shown instead for films not yet released.
     */
    private LinearLayout ll_zhanwei;
    private LinearLayout llWantNum;
    private DinProTextView tvWantNum;
    private TextView tvPeople;
    /**
     * Scroll distance in pixels over which the title bar fades in: 50dp converted in initView,
     * e.g. 150px at density 3.
     */
    private float titleHeight;
    private TextView tv_source_time;
    private TextView tv_shangying_info;
    private DinProTextView tv_fenshu;
    private TextView tvNoScore;
    private TextView tv_name;
    private MyRatingBar rb_film_evaluate;
    private LinearLayout llWant;
    /**
     * Synopsis text that can collapse to three lines; tvArrow toggles it.
     */
    private CheckOverSizeTextView tv_jianjie;
    private ImageView iv_film;
    private TextView tv_daoyan;
    private TextView tv_zhuyan;
    private LinearLayout llActorInfo;
    private ImageView ivAdFilmDetail;
    private TextView btn_buy_ticket;
    /**
     * Bottom bar holding the buy button; hidden at start and shown by changeView only for
     * filmTypetag 1, 2 or 4.
     */
    private LinearLayout llBottom;
    private LinearLayout llPic;
    private LinearLayout llComment;
    private TextView tv_write_yp;
    private ListView mlistView;
    /**
     * Comments shown in the list. The adapter, report() and like() all index into this same list,
     * and a refresh clears it before adding page 1.
     */
    private List<DaDiCommentModel> mlist;
    private CommentAdapter adapter;

    /**
     * Content of the report-reason sheet, shown in mPop by clickReport.
     */
    private View viewChooseReport;

    private TextView tvConfirmReport;
    private ListView lvReport;
    /**
     * Reason rows built from the film's reasonList; after changeStatus or the preselection in
     * changeView, exactly one row has choosed set.
     */
    private List<DaDiReportModel> listReport;
    private ReportAdapter adapterReport;
    /**
     * Reason sent by report(); null until a reason is preselected or tapped, and the confirm case
     * in onClick does nothing while it is null.
     */
    private DaDiReportModel choosedReport;
    /**
     * Index into mlist of the comment being reported; clickReport writes it before the sheet opens
     * and report() reads it when confirm is tapped.
     */
    private int handleCommentPosition;

    private SmartRefreshLayout refreshLayout;
    /**
     * True while the pending comment request is the page-1 reload from pullDownToRefresh, so
     * success replaces mlist; load-more sets it false so that pages are appended.
     */
    private boolean isRefresh;
    private String videoUrl;
    //是否处于预售 0非预售 1预售
    private String filmType;
    /**
     * Set in initView from type and filmType: 1 and 2 show the buy bar and send upcomingOrPresell
     * 0, 3 hides the bar and sends 1, and 4 marks a webview launch. It stays 0 for any other
     * combination, which also hides the bar.
     */
    private int filmTypetag;
    /**
     * 是否使用了流量或未登录
     **/
    // 流量状态
    public final int DIALOG_WIFI = 1;
    // 未登录状态
    public final int DIALOG_LOGIN = 2;
    // 电影上映类型 即时上映、预告片、预售
    private String type = null;
    // 数据实体
    private DaDiFilmModel mData = null;
    // 电影剧照数据
    private ArrayList<String> mDatas = null;
    // 页面传递的数据
    private String filmName = null;
    /**
     * Film id from the launching bundle; sent with the detail, banner, comment, share and vote
     * requests.
     */
    private String filmId = null;
    /**
     * Shared request singleton; onDestroy sets it to null, after which getComment returns without
     * sending.
     */
    private APIRequest apiRequest = null;

    /**
     * Next comment page to fetch, counted from 1; pullDownToRefresh resets it and each page that
     * comes back as a non-null list advances it.
     */
    private int pageIndex = 1;
    /**
     * Share SDK instance that onActivityResult forwards every result to.
     */
    private UMShareAPI mShareAPI = null;

    /**
     * Storage permissions checked before a friend or circle share on API 23 and above.
     */
    private String[] PERMISSIONS = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Order matters: initView reads the intent and creates the views that the later init calls and
     * loaders use, and apiRequest must be set before any request. The three requests run
     * independently, so getShareInfo starts while mData is still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChangeUiColorContentView(R.layout.activity_film_detail);
        initUM(savedInstanceState);
        UmengUtil.onEvent(this, "filmDetail_D");
        apiRequest = APIRequest.getInstance();
        initView();
        initShareView();
        initReportDialog();
        loadData();
        getBanner();
        getShareInfo();
    }

    /**
     * Hands the saved-state bundle to the share SDK with a listener that toasts on complete, error
     * and cancel, then caches the SDK instance for onActivityResult.
     */
    private void initUM(Bundle savedInstanceState) {
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                ToastUtil.show("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtil.show("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.show("分享取消了");

            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        });
        mShareAPI = UMShareAPI.get(this);
    }


    /**
     *
     * 初始化分享的view信息
     */
    private void initShareView() {
        // Checker for the PERMISSIONS storage set; only the friend and circle share path uses it.
        mPop = new MPopWindow();
        mPermissionsChecker = new PermissionsChecker(this);

        shareView = View.inflate(this, R.layout.popup_share_web, null);
        llWX = (LinearLayout) shareView.findViewById(R.id.llWX);
        llWXLine = (LinearLayout) shareView.findViewById(R.id.llWXLine);
        llLocalPic = (LinearLayout) shareView.findViewById(R.id.llLocalPic);
        llLocalPic.setVisibility(View.GONE);
        llweb = (LinearLayout) shareView.findViewById(R.id.llweb);
        tvCancelShare = (TextView) shareView.findViewById(R.id.tvCancelShare);
        llWX.setOnClickListener(shareClick);
        llWXLine.setOnClickListener(shareClick);
        llLocalPic.setOnClickListener(shareClick);
        llweb.setOnClickListener(shareClick);
        tvCancelShare.setOnClickListener(shareClick);
    }

    /**
     * 初始化举报选择原因内容信息
     */
    private void initReportDialog() {
        // The confirm button starts grey, disabled and unclickable; changeStatus, or the
        // preselection in changeView, turns it red and enables it once a reason is chosen.
        viewChooseReport = View.inflate(this, R.layout.popup_comment_choose_report, null);

        lvReport = (ListView) viewChooseReport.findViewById(R.id.lvReport);
        tvConfirmReport = (TextView) viewChooseReport.findViewById(R.id.tvConfirmReport);
        listReport = new ArrayList<>();
        adapterReport = new ReportAdapter(this, listReport);
        lvReport.setAdapter(adapterReport);
        lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tapped row becomes the only chosen reason and is remembered for report().
                DaDiReportModel item = (DaDiReportModel) adapterView.getItemAtPosition(i);
                changeStatus(i);
                choosedReport = item;
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);

            }
        });
        tvConfirmReport.setBackground(getResources().getDrawable(R.drawable.bg_color_d5_radius_12));
        tvConfirmReport.setClickable(false);
        tvConfirmReport.setEnabled(false);
        tvConfirmReport.setOnClickListener(this);
    }

    /**
     * Sets choosed on the tapped row and clears it on every other row, so the list acts as a
     * single choice; e.g. tapping index 2 of 4 leaves only index 2 true. It then enables the
     * confirm button and redraws the list.
     */
    private void changeStatus(int postion) {
        for (int i = 0; i < listReport.size(); i++) {
            if (i == postion) {
                listReport.get(i).setChoosed(true);
            } else {
                listReport.get(i).setChoosed(false);
            }
        }
        tvConfirmReport.setBackground(getResources().getDrawable(R.drawable.btn_red_new_bg));
        tvConfirmReport.setClickable(true);
        tvConfirmReport.setEnabled(true);
        adapterReport.notifyRefresh(listReport);

    }

    /**
     * 显示分享弹窗
     */
    private void shareClick() {
        // Opens the share sheet from the bottom; onClick calls this only when shareCodeModel is
        // present.
        mPop.showPopupWindowAnimationFronBottom(this, shareView, R.id.vb, R.id.ll);
    }

    /**
     * 分享点击监听
     */
    View.OnClickListener shareClick = new View.OnClickListener() {
        // Friend and circle first store clickType; on API 23 and above they either open the
        // permission screen, and onActivityResult resumes the share, or share at once. Copy link
        // skips the permission check.
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llWX:
                    clickType = 1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            share();
                        }
                    } else {
                        share();
                    }
                    break;
                case R.id.llWXLine:
                    clickType = 2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            share();
                        }
                    } else {
                        share();
                    }
                    break;

                case R.id.llweb:
                    clickType = 4;
                    share();
                    break;
                case R.id.tvCancelShare:
                    mPop.cancel();
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        }
    };

    /**
     * 分享
     */
    private void share() {
        // Reads mData and shareCodeModel; if either is null the exception is caught and printed,
        // and because cancel is the last step in the try, the popup stays open.
        try {
            if (clickType == 1 || clickType == 2) {
                if (TextUtils.isEmpty(mData.getPoster())) {
                    image = new UMImage(this, R.mipmap.default_film);
                } else {
                    image = new UMImage(this, mData.getPoster());
                }

                // Friend and circle use the same web link and description; only the title differs,
                // with friend using the current cinema's name and circle the film name.
                UMWeb web = new UMWeb(shareCodeModel.getUrl());
                web.setTitle(clickType == 1 ? apiRequest.getCinemaModel().getName() : mData.getName());// 标题
                web.setThumb(image);  // 缩略图
                web.setDescription(mData.getName());// 描述
                SHARE_MEDIA share_media = clickType == 1 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE;//分享给好友还是分享到朋友圈
                new ShareAction(this).setPlatform(share_media).withMedia(web).setCallback(umShareListener).share();


            } else if (clickType == 4) {
                //复制
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(shareCodeModel.getUrl());
                ToastUtil.show("链接已复制成功！");
            }
            mPop.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启权限设置Activity
     */
    private void startPermissionsActivity() {
        // The result comes back through onActivityResult with REQUEST_PERMISSION.
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The launching intent must carry a "bundle" extra. type and filmType then pick
        // filmTypetag; e.g. "upcomingfilm" with "1" gives 3, and "hitfilm" with "0" gives 2.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        type = bundle.getString("type");
        filmName = bundle.getString("filmName");
        filmId = bundle.getString("filmId");
        filmType = bundle.getString("filmType");
        if (TextUtils.equals(type, "hitfilm") || TextUtils.equals(type, "paiqifilm")) {
            if (TextUtils.equals(filmType, "1")) {
                filmTypetag = 1;
            } else if (TextUtils.equals(filmType, "0")) {
                filmTypetag = 2;
            }
        } else if (TextUtils.equals(type, "upcomingfilm")) {
            if (TextUtils.equals(filmType, "1")) {
                filmTypetag = 3;
            } else if (TextUtils.equals(filmType, "0")) {
                filmTypetag = 2;
            }
        } else if (TextUtils.equals(type, "webview")) {
            filmTypetag = 4;
        }

        // Inflated without a parent; its layout params are set before it is added as the list
        // header.
        topView = LayoutInflater.from(this).inflate(R.layout.view_film_detail_item, null);
        titleHeight = DensityUtil.dipToPx(this, 50);
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        mErrorView.setRefreshClick(this);
        mErrorView.showLoading();
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-down is off and only load-more is used; the first comment page is started from code
        // by pullDownToRefresh.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefresh = false;
                // Comments are paged only when the detail has comments enabled (getComment() ==
                // 1); otherwise the load-more spinner is closed at once.
                if (mData != null && mData.getComment() == 1) {
                    getComment();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        mlistView = (ListView) findViewById(R.id.mlistView);

        // Rebuilds the list's scroll offset from recorded row sizes, since ListView does not
        // report one, and maps that offset to the title bar alpha.
        mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mCurrentfirstVisibleItem = 0;
            // Last seen height and top of each row, keyed by adapter position; a position never
            // recorded counts as zero height.
            private SparseArray recordSp = new SparseArray<>(0);

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecod) {
                        itemRecod = new ItemRecod();
                    }
                    itemRecod.height = firstView.getHeight();
                    itemRecod.top = firstView.getTop();
                    // SparseArray.append acts as put when the key already exists, so each position
                    // keeps one record with its latest size.
                    recordSp.append(firstVisibleItem, itemRecod);
                    // Alpha rises linearly with the offset: with titleHeight 150px, y = 75 gives
                    // 127.5, and any offset past 150 is fully opaque.
                    int y = getScrollY();
                    if (y <= 0) {
                        controllerTitleBg(0);
                    } else if (y > 0 && y <= titleHeight) {
                        float alpha = (float) y / titleHeight * 255;
                        controllerTitleBg(alpha);
                    } else {
                        controllerTitleBg(255);
                    }

                }
            }

            /**
             * 这个是关键：
             * 作用：是获取ListView滑动的距离
             * @return
             */
            private int getScrollY() {
                // Sums the recorded heights of all rows above the first visible one and subtracts
                // that row's top, which is zero or negative. Example: header recorded at 600,
                // first visible row 1 with top -40, giving 600 + 40 = 640.
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    height += (itemRecod != null ? itemRecod.height : 0);
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });

        mlist = new ArrayList<>();
        adapter = new CommentAdapter(this, mlist);
        adapter.setCallback(this);
        mlistView.setAdapter(adapter);
        svTitleBar = (ScrollPageTitleBarView) findViewById(R.id.svTitleBar);
        svTitleBar.setTitle("电影");

        ivShare = (ImageView) topView.findViewById(R.id.ivShare);
        ivShare.setVisibility(View.GONE);
        iv_film = (ImageView) topView.findViewById(R.id.iv_film);
        tv_name = (TextView) topView.findViewById(R.id.tv_name);

        ll_zhanwei = (LinearLayout) topView.findViewById(R.id.ll_zhanwei);
        tv_fenshu = (DinProTextView) topView.findViewById(R.id.tv_fenshu);
        tvNoScore = (TextView) topView.findViewById(R.id.tvNoScore);
        rb_film_evaluate = (MyRatingBar) topView.findViewById(R.id.rb_film_evaluate);

        llWantNum = (LinearLayout) topView.findViewById(R.id.llWantNum);
        tvWantNum = (DinProTextView) topView.findViewById(R.id.tvWantNum);
        tvPeople = (TextView) topView.findViewById(R.id.tvPeople);

        tv_source_time = (TextView) topView.findViewById(R.id.tv_source_time);
        tv_shangying_info = (TextView) topView.findViewById(R.id.tv_shangying_info);

        llWant = (LinearLayout) topView.findViewById(R.id.llWant);
        //屏蔽想看功能
        llWant.setVisibility(View.GONE);
        ivWant = (ImageView) topView.findViewById(R.id.ivWant);
        tvWant = (TextView) topView.findViewById(R.id.tvWant);

        tv_jianjie = (CheckOverSizeTextView) topView.findViewById(R.id.tv_jianjie);

        tvArrow = (TextView) topView.findViewById(R.id.tvArrow);
        tvArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When the text is currently cut it expands to all lines; otherwise it collapses
                // back to three.
                if (tv_jianjie.isOverSize()) {

                    tv_jianjie.displayAll();
                } else {
                    tv_jianjie.hide(3);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_jianjie.setOnOverLineChangedListener(new CheckOverSizeTextView.OnOverSizeChangedListener() {
            @Override
            public void onChanged(boolean isHide) {
                // Shows the collapse label and icon only when the text is fully shown and really
                // has more than three lines; otherwise shows expand.
                Drawable drawable = getResources().getDrawable(!isHide && tv_jianjie.getLineCount() > 3 ? R.mipmap.order_page_close : R.mipmap.order_page_open);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvArrow.setCompoundDrawables(null, null, drawable, null);
                tvArrow.setText(!isHide && tv_jianjie.getLineCount() > 3 ? "收起" : "展开");

            }

            @Override
            public void notifyChange(boolean isOver) {


            }
        });
        tv_daoyan = (TextView) topView.findViewById(R.id.tv_daoyan);
        tv_zhuyan = (TextView) topView.findViewById(R.id.tv_zhuyan);


        ivAdFilmDetail = (ImageView) topView.findViewById(R.id.ivAdFilmDetail);
        ivAdFilmDetail.setVisibility(View.GONE);
        ivAdFilmDetail.setOnClickListener(this);

        llComment = (LinearLayout) topView.findViewById(R.id.llComment);
        tv_write_yp = (TextView) topView.findViewById(R.id.tv_write_yp);


        llPic = (LinearLayout) topView.findViewById(R.id.llPic);

        llActorInfo = (LinearLayout) topView.findViewById(R.id.llActorInfo);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);

        btn_buy_ticket = (TextView) findViewById(R.id.btn_buy_ticket);


        llBottom.setVisibility(View.GONE);
        recyclerView = (RecyclerView) topView.findViewById(R.id.recyclerView);
        //LinearLayoutManager  设置RecyclerView 布局
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        // mDatas is still null here; changeView later passes the stills through notifyDataChange.
        recycleViewAdapter = new RecycleViewAdapter(mDatas, this);
        //item的点击事件
        recycleViewAdapter.setOnitemClickLintener(new RecycleViewAdapter.OnitemClick() {
            @Override
            public void onItemClick(int position) {
                // Opens the image pager at the tapped still, with the whole still list as its
                // source.
                UmengUtil.onEvent(FilmDetailActivity.this, "lookStill_D");
                Bundle bundle = new Bundle();
                // 传递数据源
                bundle.putStringArrayList("imgs", mDatas);
                // 设置打开的到第几页
                bundle.putInt("pagerPosition", position);
                toActivity(ImagePagerActivity.class, bundle);
            }
        });
        recyclerView.setAdapter(recycleViewAdapter);
        btn_buy_ticket.setOnClickListener(this);

        tv_write_yp.setOnClickListener(this);


        ListView.LayoutParams lp = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);
        topView.setLayoutParams(lp);
        // Added before any comments, so the header is position 0 and its height counts in
        // getScrollY.
        mlistView.addHeaderView(topView);

        ivShare.setOnClickListener(this);
    }


    /*
     * 获取banner
     */
    DaDiBannerModel bannerModel;

    /**
     * Fetches the film's ad banner and uses only the first item; the image stays hidden when the
     * list is empty or the request fails. bannerModel is what the ad click in onClick opens.
     */
    public void getBanner() {

        Map<String, String> map = new HashMap<>();
        map.put("apiVersion", "1");
        map.put("viewPosition", "31");
        map.put("filmId", filmId);
        apiRequest.getBanner(new UIHandler<List<DaDiBannerModel>>() {
            @Override
            public void onError(APIResult<List<DaDiBannerModel>> result) {
                bannerModel = null;
            }

            @Override
            public void onSuccess(APIResult<List<DaDiBannerModel>> result) throws Exception {
                List<DaDiBannerModel> data = result.getData();
                if (data != null && data.size() > 0) {
                    ivAdFilmDetail.setVisibility(View.VISIBLE);
                    bannerModel = data.get(0);
                    // Loaded as a bitmap into a custom target, so a failed load falls back to the
                    // default banner drawable.
                    Glide.with(FilmDetailActivity.this).load(TextUtils.isEmpty(bannerModel.getImage()) ? "" : bannerModel.getImage()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            ivAdFilmDetail.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            ivAdFilmDetail.setImageResource(R.mipmap.default_banner);
                        }
                    });

                }

            }
        }, map);
    }


    /**
     * Restarts comments at page 1 with isRefresh set, so the next success replaces mlist instead
     * of appending.
     */
    private void pullDownToRefresh() {
        pageIndex = 1;
        isRefresh = true;
        getComment();
    }


    /***
     * 控制标题栏背景
     ***/
    private void controllerTitleBg(float a) {
        // a is an alpha from 0 to 255; any value above zero passes true to changeSystemUIColor,
        // zero passes false, and the title bar applies the alpha itself.
        if (a > 0) {
            DensityUtil.changeSystemUIColor(this, true);
        } else {
            DensityUtil.changeSystemUIColor(this, false);
        }
        svTitleBar.controllerTitleBg(a);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Makes the title opaque first so it reads over the loading or error views; only a
        // non-null detail turns it transparent and fills the page through changeView.
        controllerTitleBg(255);
        if (!isNetworkAvailable()) {
            llBottom.setVisibility(View.GONE);
            mErrorView.showInternet();
        } else {
            if (!mErrorView.isShowLoading()) {
                mErrorView.showLoading();
            }
            Map<String, String> map = new HashMap<>();
            map.put("filmId", filmId);
            apiRequest.getFilmDetailData(new UIHandler<DaDiFilmModel>() {

                @Override
                public void onSuccess(APIResult<DaDiFilmModel> result) throws Exception {
                    mData = result.getData();
                    if (mData != null) {
                        mErrorView.showContent();
                        mlistView.setVisibility(View.VISIBLE);
                        controllerTitleBg(0);
                        changeView();
                    } else {
                        controllerTitleBg(255);
                        llBottom.setVisibility(View.GONE);
                        mlistView.setVisibility(View.GONE);
                        mErrorView.showNoData("暂无数据，请稍后再试", 1);
                    }
                }

                @Override
                public void onError(APIResult<DaDiFilmModel> result) {
                    llBottom.setVisibility(View.GONE);
                    mlistView.setVisibility(View.GONE);
                    mErrorView.showError(result.getResponseMsg());
                }
            }, map);
        }
    }


    /**
     * Needs mData to be non-null. Fills the header and shows either the score or the want-to-see
     * count, depending on whether the premiere is past. When comments are enabled it also loads
     * the report reasons and the first comment page.
     */
    private void changeView() {
        GlideUtil.getInstance().loadFilmImage(FilmDetailActivity.this, iv_film, TextUtils.isEmpty(mData.getPoster()) ? "" : mData.getPoster());
        tv_name.setText(TextUtils.isEmpty(mData.getName()) ? "" : mData.getName());
        // A film counts as released when its premiere date, parsed as yyyy-MM-dd, is earlier than
        // the server's current time.
        boolean pastDate = DateTools.dateStrTomillisecond(mData.getPremiereDate(), "yyyy-MM-dd") < HeartUtil.getServiceCurrTime();
        ll_zhanwei.setVisibility(pastDate ? View.VISIBLE : View.GONE);
        llWantNum.setVisibility(pastDate ? View.GONE : View.VISIBLE);
        if (pastDate) {//过期显示分数和评分星
            rb_film_evaluate.setVisibility(View.VISIBLE);
            // The score is stored in tenths, so 78 shows as "7.8"; a score of 0 shows the no-score
            // text instead.
            tv_fenshu.setText(String.format("%.1f", (mData.getScore() / 10.0f)));
            tvNoScore.setVisibility(mData.getScore() > 0 ? View.GONE : View.VISIBLE);
            tv_fenshu.setVisibility(mData.getScore() > 0 ? View.VISIBLE : View.GONE);
            // Rounds the 10-point score to half stars on a 5-star bar: 7.8 falls in [7.5, 8.5) and
            // becomes 4.0, and 0.4 becomes 0. Values outside 0 to 10 keep their raw value.
            float rate = mData.getScore() / 10.0f;
            if (rate >= 0 && rate < 0.5) {
                rate = 0;
            } else if (rate >= 0.5 && rate < 1.5) {
                rate = 0.5f;
            } else if (rate >= 1.5 && rate < 2.5) {
                rate = 1.0f;
            } else if (rate >= 2.5 && rate < 3.5) {
                rate = 1.5f;
            } else if (rate >= 3.5 && rate < 4.5) {
                rate = 2.0f;
            } else if (rate >= 4.5 && rate < 5.5) {
                rate = 2.5f;
            } else if (rate >= 5.5 && rate < 6.5) {
                rate = 3.0f;
            } else if (rate >= 6.5 && rate < 7.5) {
                rate = 3.5f;
            } else if (rate >= 7.5 && rate < 8.5) {
                rate = 4.0f;
            } else if (rate >= 8.5 && rate < 9.5) {
                rate = 4.5f;
            } else if (rate >= 9.5 && rate <= 10) {
                rate = 5f;
            }
            rb_film_evaluate.setRating(rate);

        } else {
            String meta_num = "";
            String meta_info = "人想看";
            // Counts up to 9999 are shown as they are; larger counts are divided by 10000 and
            // shown with the ten-thousand unit, e.g. 12345 is formatted from 1.2345.
            if (mData.getYearn() <= 9999) {
                meta_num = mData.getYearn() + "";
            } else {
                meta_num = StringUtils.saveOnenumScore((float) mData.getYearn() / 10000);
                meta_info = "万人想看";
            }
            tvWantNum.setText(meta_num + "");
            tvPeople.setText(meta_info);
        }
        // A film length of 0 is shown as 120 minutes.
        String film_source = (mData.getFilmLength() == 0 ? 120 : mData.getFilmLength()) + "分钟  " + mData.getFilmType();
        tv_source_time.setText(film_source);
        tv_shangying_info.setText((TextUtils.isEmpty(mData.getPremiereDate()) ? "" : mData.getPremiereDate()) + (TextUtils.isEmpty(mData.getCountry()) ? "" : mData.getCountry()) + "上映");
        tv_jianjie.setText(TextUtils.isEmpty(mData.getSummaryClobStr()) ? "" : mData.getSummaryClobStr());
        tv_daoyan.setText(TextUtils.isEmpty(mData.getDirector()) ? "" : "导演：" + mData.getDirector());
        tv_zhuyan.setText(TextUtils.isEmpty(mData.getActor()) ? "" : "主演：" + mData.getActor());

        mDatas = (ArrayList<String>) mData.getStillsUrlList();
        llActorInfo.setVisibility(TextUtils.isEmpty(mData.getDirector()) && TextUtils.isEmpty(mData.getActor()) ? View.GONE : View.VISIBLE);
        if (mDatas != null && mDatas.size() != 0) {
            llPic.setVisibility(View.VISIBLE);
            try {
                recycleViewAdapter.notifyDataChange(mDatas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            llPic.setVisibility(View.GONE);
        }
        // The buy bar shows for tags 1, 2 and 4; tag 3 and an unset 0 keep it hidden.
        if (filmTypetag == 1 || filmTypetag == 2 || filmTypetag == 4) {
            llBottom.setVisibility(View.VISIBLE);
        } else {
            llBottom.setVisibility(View.GONE);
        }

        // Only a film not yet marked gets the click listener, so a marked film cannot be voted for
        // again from this screen.
        if (!mData.isWantSee()) {
            llWant.setOnClickListener(this);
            ivWant.setImageResource(R.mipmap.ic_unwant);
            tvWant.setText("想看");
        } else {
            //已经想看过了
            ivWant.setImageResource(R.mipmap.iu_wanted);
            tvWant.setText("已想看");
        }

        if (mData.getComment() == 1) {
            llComment.setVisibility(View.VISIBLE);
            //获取原因列表
            reasonList = mData.getReasonList();
            listReport.clear();
            if (reasonList != null && reasonList.size() > 0) {
                for (int i = 0; i < reasonList.size(); i++) {
                    DaDiReportModel daDiReportModel = new DaDiReportModel(reasonList.get(i), false);
                    listReport.add(daDiReportModel);
                }
                // The first reason is preselected, so the confirm button is already enabled when
                // the sheet opens.
                listReport.get(0).setChoosed(true);
                choosedReport = listReport.get(0);
                adapterReport.notifyRefresh(listReport);
                tvConfirmReport.setBackground(getResources().getDrawable(R.drawable.btn_red_new_bg));
                tvConfirmReport.setClickable(true);
                tvConfirmReport.setEnabled(true);
            }

            // Comments load only after the detail, because getComment's success path drops results
            // unless mData has comments enabled.
            pullDownToRefresh();
        } else {
            llComment.setVisibility(View.GONE);
        }
    }

    /**
     * Report reasons from the last loaded detail; clickReport will not open the sheet when this is
     * null or empty.
     */
    private List<String> reasonList;

    /**
     * Last page returned by getComment, kept in a field for the success callback.
     */
    private List<DaDiCommentModel> commentList;

    /**
     * 获取评论列表
     */
    private void getComment() {
        // Requests page pageIndex, 10 comments a page. A load-more page that is null or empty ends
        // paging with no more data; any non-null list advances pageIndex and is appended, or
        // replaces mlist on refresh. Example: a refresh returning 10 rows leaves pageIndex at 2
        // and mlist holding those 10.
        if (apiRequest == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", pageIndex + "");
        map.put("pageSize", "10");
        map.put("filmId", filmId + "");
        apiRequest.getCommentList(new UIHandler<List<DaDiCommentModel>>() {
            @Override
            public void onSuccess(APIResult<List<DaDiCommentModel>> result) throws Exception {
                // Drops the response when no detail is loaded or comments are off, and only closes
                // the load-more spinner.
                if (mData == null || mData.getComment() != 1) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                commentList = result.getData();
                if (!isRefresh && (null == commentList || commentList.size() == 0)) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    if (commentList != null) {
                        pageIndex++;
                        if (isRefresh) {
                            mlist.clear();
                        }
                        mlist.addAll(commentList);
                        adapter.notifyRefresh(mlist);
                    }
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(APIResult<List<DaDiCommentModel>> result) {
                refreshLayout.finishLoadMore();
            }


        }, map);
    }


    /**
     * Clears apiRequest so getComment stops sending requests, and closes whichever popup is open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        apiRequest = null;
        if (mPop != null) {
            mPop.cancel();
        }
    }


    /**
     * Each case first checks ClickUtil.isFastClick and skips its action on a rapid repeat; the
     * analytics call after the switch still runs.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy_ticket:
                if (ClickUtil.isFastClick()) {
                    break;
                }
                UmengUtil.onEvent(FilmDetailActivity.this, "immediatelyBuyTick_D");
                // When opened with type paiqifilm, buy just finishes this screen; otherwise it
                // opens the session page for the loaded film.
                if (TextUtils.equals("paiqifilm", type)) {
                    finish();
                } else {
                    if (mData != null) {
                        SensorUtil.trackFilmDetail(FilmDetailActivity.this.mData, "购票");
                        IntentUtil.gotoSessionPage(this, "" + mData.getFilmId(), false);
                    }
                }
                break;

            case R.id.ivShare:
                if (ClickUtil.isFastClick()) {
                    break;
                }
                // Without share configuration the tap fetches it again instead of opening the
                // sheet, so a later tap can succeed.
                if (shareCodeModel != null) {
                    shareClick();
                } else {
                    ToastUtil.show("未获取到分享配置");
                    getShareInfo();
                }
                break;
            case R.id.tvRefresh:
                if (ClickUtil.isFastClick()) {
                    break;
                }
                loadData();
                break;

            case R.id.tvConfirmReport:
                if (ClickUtil.isFastClick()) {
                    break;
                }
                // Reporting needs a chosen reason and a logged-in user; a logged-out user is sent
                // to login and the sheet stays up.
                if (choosedReport != null) {
                    if (LoginManager.getInstance().getUserEntity().isLogin()) {
                        report();
                    } else {
                        IntentUtil.gotoLoginActivity(this, false);
                    }
                }
                break;
            case R.id.llWant:
                if (ClickUtil.isFastClick()) {
                    break;
                }
                yearn();
                break;
            case R.id.ivAdFilmDetail:
                if (ClickUtil.isFastClick()) {
                    break;
                }
                // The ad only opens once a banner has loaded; bannerModel is null otherwise.
                if (bannerModel != null) {
                    ADJumpUtil.jumpUtil(this, bannerModel, "FilmDetailActivity");
                }
                break;
            //添加评论
            case R.id.tv_write_yp:
                if (ClickUtil.isFastClick()) {
                    break;
                }
                // Writing a review needs login and a loaded detail; the bundle gives
                // SendCommentActivity the film id and name as a top-level comment.
                if (LoginManager.getInstance().isLogin()) {
                    if (mData != null) {
                        //神策数据添加
                        SensorUtil.trackFilmDetail(mData, "评论");
                        Bundle bundle = new Bundle();
                        bundle.putString("commentedId", "" + mData.getFilmId());
                        bundle.putString("typeId", "1");
                        bundle.putString("filmName", mData.getName());
                        bundle.putString("name", mData.getName());
                        bundle.putBoolean("isReply", false);
                        toActivity(SendCommentActivity.class, bundle);
                    }
                } else {
                    IntentUtil.gotoLoginActivity(this,false);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 举报评论
     */
    private void report() {
        // Reports mlist[handleCommentPosition] with the chosen reason. On success the row is
        // marked reported only if the index is still inside mlist, which a refresh may have
        // shortened; then the sheet closes. An error toasts the server message.
        ReportParam param = new ReportParam();
        param.setCommentId("" + mlist.get(handleCommentPosition).getId());
        param.setType(1);//举报评论
        param.setReason(choosedReport.getReport());
        apiRequest.reportComment(new UIHandler<String>() {
            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                if (mlist.size() - 1 >= handleCommentPosition) {
                    mlist.get(handleCommentPosition).setReportStatus(true);
                }
                adapter.notifyRefresh(mlist);
                mPop.cancel();
                ToastUtil.show(result.getResponseMsg(), 3000);
            }

            @Override
            public void onError(APIResult<String> result) {
                ToastUtil.show(result.getResponseMsg());
            }
        }, param);

    }


    /**
     * 获取分享配置信息
     */
    private void getShareInfo() {
        // Requests share configuration for this film. From onCreate mData is still null, so name
        // and upcomingOrPresell are left out; a retry from the share icon after the detail loads
        // sends them, with upcomingOrPresell 0 for tags 1, 2 and 4 and 1 for all others.
        Map<String, String> map = new HashMap<String, String>();
        map.put("shareType", "3");
        map.put("shareUrl", UrlUtils.BASE_DOMAIN_H5);// 分享页面的 url
        map.put("itemCode", filmId); //影片 id
        if (mData != null) {
            map.put("name", mData.getName());//名称
            map.put("upcomingOrPresell", (filmTypetag == 1 || filmTypetag == 2 || filmTypetag == 4) ? "0" : "1");
        }

        apiRequest.shareCode(new UIHandler<ShareCodeModel>() {
            @Override
            public void onSuccess(APIResult<ShareCodeModel> result) throws Exception {
                shareCodeModel = result.getData();

            }

            @Override
            public void onError(APIResult<ShareCodeModel> result) {
                // A failure clears the configuration, so the share icon fetches it again on its
                // next tap.
                shareCodeModel = null;
            }
        }, map);
    }

    /**
     * 想看
     */
    private void yearn() {
        // Sends a want-to-see vote for this film at the current cinema. On success the icon and
        // text switch to the marked state and the entry is disabled; on failure the server
        // message, or a generic one, is shown.
        VoteParam param = new VoteParam();
        param.setPlatformId("andriod");
        param.setCinemaCode(apiRequest.getCinemaModel().getUnifiedCode());
        param.setFilmId(filmId + "");
        param.setWantVote("1");
        param.setVoteType("1");
        apiRequest.vote(new UIHandler<DaDiYearnModel>() {
            @Override
            public void onSuccess(APIResult<DaDiYearnModel> result) throws Exception {
                ivWant.setImageResource(R.mipmap.iu_wanted);
                tvWant.setText("已想看");
                llWant.setClickable(false);
                llWant.setEnabled(false);
            }

            @Override
            public void onError(APIResult<DaDiYearnModel> result) {
                String msg = result.getResponseMsg();
                ToastUtil.show(TextUtils.isEmpty(msg) ? "操作失败" : msg);
            }
        }, param);
    }

    /**
     * DIALOG_WIFI plays the first trailer. If isVilidUid finds an id, the URL is rebuilt as
     * URL_VIDEO_PLAY with that vid; otherwise the URL must start with the player prefix or end in
     * .mp4. Any exception shows the parse-failure toast.
     */
    @Override
    public void dialogPositiveCallback(int status) {
        switch (status) {
            // 用户使用了流量，点击继续播放
            case DIALOG_WIFI:
                if (mData.getTrailerUrlList() == null) {
                    return;
                }
                UmengUtil.onEvent(this, "lookTrailer_D");
                if (mData.getTrailerUrlList().size() > 0) {
                    try {
                        String video_url = mData.getTrailerUrlList().get(0);
                        if (TextUtils.isEmpty(video_url)) {
                            ToastUtil.show("视频地址为空");
                            return;
                        }
                        // isVilidUid gives null or an empty string when no id is found, and both
                        // fall through to the direct-URL check.
                        if (!TextUtils.isEmpty(isVilidUid(video_url))) {
                            String cover_url = isVilidUid(video_url);
                            video_url = UrlUtils.URL_VIDEO_PLAY + "?vid=" + cover_url;
                        } else {
                            if (!video_url.startsWith("http://player") && !video_url.endsWith(".mp4")) {
                                ToastUtil.show("视频信息解析失败");
                                return;
                            }
                        }
                        Bundle bu = new Bundle();
                        bu.putString("url", video_url);
                        bu.putString("title", mData.getName());
                        toActivity(YouKuVideoActivity.class, bu);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("视频信息解析失败");
                    }
                }
                break;
            // 用户未登录
            case DIALOG_LOGIN:
                IntentUtil.gotoLoginActivity(this,false);
                break;
        }
    }

    /**
     * * 判断优酷视频是否有效
     *
     * @param vidUrl
     * @return
     */
    private String isVilidUid(String vidUrl) {
        // Returns the text between the first "id_" and the first "==", or ".htm" when there is no
        // "==". E.g. "id_abc==" gives "abc" and "id_xyz.htm" gives "xyz". Returns null when "id_"
        // is missing or the end marker comes before the id; "id_==" gives an empty string.
        int frontIndex = vidUrl.indexOf("id_");
        int behindIndex = vidUrl.indexOf("==");
        if (behindIndex == -1) {
            behindIndex = vidUrl.indexOf(".htm");
        }
        if (frontIndex >= 0 && behindIndex >= frontIndex + 3) {
            String vid = vidUrl.substring(frontIndex + 3, behindIndex);
            return vid;
        }
        return null;

    }


    /**
     * Every result goes to the share SDK first, whatever the request code. A granted
     * REQUEST_PERMISSION result replays share() with the clickType stored before the permission
     * screen opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 回调
         */
        mShareAPI.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PERMISSION) {
            // Any result other than PERMISSIONS_DENIED counts as granted.
            if (resultCode != PermissionsActivity.PERMISSIONS_DENIED) {
                //已获权
                share();
            }
        } else if (requestCode == 0) {
            // Request code 0 with COMMENT_SUCCESS counts as a new comment: it logs two events and shows
            // a toast. Result 1 only reloads. Both reload comments from page 1.
            if (resultCode == Contants.COMMENT_SUCCESS) {
                UmengUtil.onEvent(this, "comment_D");
                UmengUtil.onEvent(FilmDetailActivity.this, "filmComment_D");
                pullDownToRefresh();
                ToastUtil.show("评论成功");
            } else if (resultCode == 1) {
                pullDownToRefresh();
            }

        }
    }

    @Override
    public void clickComment(DaDiCommentModel currentModel) {
    }

    /**
     * Adapter callback for a like tap; position indexes into mlist.
     */
    @Override
    public void clickLike(int position, DaDiCommentModel currentModel) {
        like(position, currentModel);
    }

    /**
     * Records the position first. It then returns without opening the sheet if a popup is showing,
     * the user is logged out (login opens), the comment is already reported, or there are no
     * reasons.
     */
    @Override
    public void clickReport(int position, DaDiCommentModel currentModel) {
        this.handleCommentPosition = position;
        if (mPop.isShow()) {
            return;
        }
        if (!LoginManager.getInstance().getUserEntity().isLogin()) {
            IntentUtil.gotoLoginActivity(this,false);
            return;
        }
        if (mlist.get(handleCommentPosition).isReportStatus()) {
            return;
        }
        //原因验证
        if (reasonList == null || (reasonList != null && reasonList.size() == 0)) {
            ToastUtil.show("暂无举报选项");
            return;
        }
        mPop.showPopupWindowAnimationFronBottom(this, viewChooseReport, R.id.vb, R.id.ll);
    }

    /**
     * Sends the opposite of the comment's current like state. On success, if position is still
     * inside mlist, it stores the server's total and flips the local flag, so the row changes only
     * after the server accepts. Errors are silent, and logged-out users go to login.
     */
    private void like(int position, DaDiCommentModel currentModel) {
        if (LoginManager.getInstance().isLogin()) {
            LikeParam param = new LikeParam();
            param.setId(currentModel.getId() + "");
            param.setLike(!currentModel.isLike());
            apiRequest.like(new UIHandler<LikeModel>() {
                @Override
                public void onSuccess(APIResult<LikeModel> result) throws Exception {
                    if ((mlist.size() - 1 >= position) && result.getData() != null) {
                        mlist.get(position).setTotalLike(result.getData().getTotalNum());
                        mlist.get(position).setLike(!mlist.get(position).isLike());
                        adapter.notifyRefresh(mlist);
                    }

                }

                @Override
                public void onError(APIResult<LikeModel> result) {

                }
            }, param);
        } else {
            IntentUtil.gotoLoginActivity(this,false);
        }
    }

    /**
     * 分享回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        // Result listener passed to ShareAction in share(); it toasts on success, failure or
        // cancel and does nothing on start.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.show("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.show("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.show("分享取消了");
        }
    };

}
