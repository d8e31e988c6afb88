/*
 * Runs the seat-picking screen for one showing. initView reads the cinema from APIRequest and the
 * date, session and film items from the launching Intent's "bundle" extra. loadData then fetches
 * the seat map, handleData lays it out as a rowMax by columMax grid in seatArray, and initSeat
 * hands that grid to SeatTable, whose SeatChecker callbacks keep seatArray, avalibleSeats and
 * choosedSeatList in step. Picking seats by hand or through the six best-seat buttons enables
 * confirm; confirming runs verifySelectedSeatsWithSeatsDic to reject choices that strand a lone
 * empty seat, then lockChooseSeat creates the order and opens OrderActivity. An unpaid-order
 * check, notice messages and an EventBus login subscription share the same fields, so initView
 * must run before any loading call.
 */
package com.lorvalio.business.home.acitivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.AppConfig;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.home.adapter.RvSeatAdapter;
import com.lorvalio.business.home.adapter.SubFieldShowAdapter;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.home.order.HasNotPayOrderModel;
import com.lorvalio.model.entity.home.seat.AreaInfo;
import com.lorvalio.model.entity.home.seat.DaDiBestSeatModel;
import com.lorvalio.model.entity.home.seat.DaDiNoticeModel;
import com.lorvalio.model.entity.home.seat.DaDiSeatDetailModel;
import com.lorvalio.model.entity.home.seat.DaDiSeatModel;
import com.lorvalio.model.entity.home.seat.SeatModle;
import com.lorvalio.model.entity.home.session.DaDiSessionDateModel;
import com.lorvalio.model.entity.home.session.DaDiSessionFilmListModel;
import com.lorvalio.model.entity.home.session.DaDiSessionFilmModel;
import com.lorvalio.model.entity.param.NoticeParam;
import com.lorvalio.model.entity.param.OrderCancelParam;
import com.lorvalio.model.entity.param.lockseat.LockSeatParams;
import com.lorvalio.model.entity.param.lockseat.SeatGoodsListParams;
import com.lorvalio.utils.CimerMediaUtils;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.SensorUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.HorizontalRecycleview;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.ScrollPageTitleBarView;
import com.lorvalio.view.SeatTable;
import com.lorvalio.view.ViewsFlipper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectSeatActivity extends BaseActivity implements View.OnClickListener {

    private Dialog dialog;
    /**
     * Static, like cinemaCode, so the static showTwoBtnDialogs and cancelNotPayOrder can reach
     * them; both are set in initView and hold the values of the most recently created instance.
     */
    private static APIRequest apiRequest;
    private static String cinemaCode;
    private TextView tvFilmName;
    private DinProTextView tvDimel;
    private DinProTextView tvFilmType;
    private DinProTextView tv_date_time_type;
    private SeatTable seatTableView;
    private HorizontalRecycleview hrcSubfield;
    private RelativeLayout rlBest;
    private TextView tvConfirm;
    private RelativeLayout rl_seatinfo;
    /**
     * Raw seats from the server; getSeat scans this list to fill each grid cell, so grid cells are
     * these same objects.
     */
    private List<DaDiSeatDetailModel> seatList;
    private List<AreaInfo> areasData;
    /**
     * Index r holds logic row r + 1, and every row holds exactly columMax cells, with "E"
     * placeholders where no seat exists.
     */
    private List<SeatModle> seatArray;//分成多行的每行seats
    /**
     * Filled in handleData with the cells whose status was "N" at load; checkSeat and uncheckSeat
     * then flip these between "C" and "N", so the list keeps both free and chosen seats.
     */
    private List<DaDiSeatDetailModel> avalibleSeats = null;//所有可用的座位
    /**
     * Rebuilt on each confirm from avalibleSeats, keyed by seatIndex, so a seat's grid neighbours
     * are found at index - 1 and index + 1.
     */
    private Map<Integer, DaDiSeatDetailModel> allAvailiableSeats;//所有可用的座位index
    private List<DaDiSeatDetailModel> choosedSeatList;//已选座位
    private boolean subfield;//是否选择分区票
    private String sessionId, dimen,cinemaName;
    private DaDiSessionDateModel mDateItem;
    private DaDiSessionFilmListModel mListItem;
    private DaDiSessionFilmModel mfilmItem;
    private DadiCinemaModel cinema;
    private DaDiSeatModel mData;
    private DinProTextView tvOne;
    private DinProTextView tvTwo;
    private DinProTextView tvThree;
    private DinProTextView tvFour;
    private DinProTextView tvFive;
    private DinProTextView tvSix;
    /**
     * Slot i is bound to the i-th best-seat list, bestOne at 0 through bestSix at 5, by
     * handleBestData and onClick.
     */
    private DinProTextView[] tvBests = new DinProTextView[6];
    private Map<String, Integer> mapIndex;//分区id对应的下标
    private boolean isLockSeat;//是否锁座
    private boolean isHasNotPayOrder;//是否有未支付订单
    private String mOrderNo;//订单号
    private RvSeatAdapter adapter;
    private RecyclerView rvSelectSeat;
    private ArrayList<String> indexList;
    /**
     * Grid size taken from the largest logic column and row ids, so logic ids run from 1 to
     * columMax and from 1 to rowMax.
     */
    private int columMax, rowMax;
    private SubFieldShowAdapter subFieldShowAdapter;
    /**
     * Set in loadData when any seat keeps a group id; loadData does not reset it, so the love-seat
     * legend stays visible across reloads.
     */
    private boolean loveSession;//是否情侣座
    /**
     * Seats with a non-empty group id, rebuilt on each load; each one gets its partner through
     * setLoveSeat.
     */
    private List<DaDiSeatDetailModel> loveSeats;
    private ImageView ivLove, ivSeatChoosedPreview, ivSeatSoldPreview;
    private TextView tvLove;
    private ScrollPageTitleBarView svTitleBar;
    /**
     * Text of the last verification outcome, set in onClick when confirm is pressed.
     */
    private String msg;

    /**
     * Set when any loaded seat reports isIsolate; it shows the isolate legend and, like
     * loveSession, is not reset on reload.
     */
    private boolean isolate;
    private TextView tvisolate;
    private ImageView ivisolate;
    private RelativeLayout rlNewsTipsSelectSeat;
    private ViewsFlipper flipper;
    FlipperAdapter flipperAdapter;
    private LoadErrorView mErrorView;
    private LinearLayout rl_seatSelectBottom;
    private ImageView ivMsgShadow;
    private ListView lvMsg;
    private View viewPopBg;
    private View rl_seatMsgBottom;
    private TextView tvMsgConfirm;

    /**
     * Outcome of verifySelectedSeatsWithSeatsDic; each failure value maps to its own toast in
     * onClick, and only DaDiSelectedSuccess leads to lockChooseSeat.
     */
    public enum DaDiSelectedState{
        DaDiSelectedSuccess,
        DaDiSelectedFailLeftNull,
        DaDiSelectedFailCenterNull,
        DaDiSelectedFailTypeRightNull
    }

    /**
     * initView must come first because it sets apiRequest, cinemaCode, sessionId and the views the
     * loaders use; initFlipper and initMsgListView create the adapters that loadMessage later
     * notifies. The seat load and the unpaid-order check then run as two independent requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChangeUiColorContentView(R.layout.activity_select_seat);
        UmengUtil.onEvent(this, "lookSeat_D");

        initView();
        initFlipper();
        initMsgListView();
        loadData();
        loadHasNotPayOrder();
    }


    /**
     * Asks the server whether the user has an unpaid order at this cinema. Cinemas that
     * CimerMediaUtils treats as Dadi use getHasNotPayOrder4Dadi with an OrderCancelParam, all
     * others use getHasNotPayOrder with a cinemaCode map. Either way, a positive answer opens the
     * two-button dialog whose left button cancels that order and whose right button opens the
     * order list. Without network it shows the no-internet view and sends nothing.
     */
    private void loadHasNotPayOrder() {
        if (!isNetworkAvailable()) {
            rl_seatinfo.setVisibility(View.GONE);
            mErrorView.showInternet();
            return;
        }
        if (!mErrorView.isShowLoading()) {
            mErrorView.showLoading();
        }
        // Built for both branches, but only the non-Dadi request sends it.
        Map<String, String> map = new HashMap<>();
        map.put("cinemaCode", cinemaCode);
        if (CimerMediaUtils.isDadiCimerMedia(cinemaCode)) {
            OrderCancelParam param = new OrderCancelParam();
            param.setCinemaCode(cinemaCode);

            apiRequest.getHasNotPayOrder4Dadi(new UIHandler<HasNotPayOrderModel>() {
                @Override
                public void onSuccess(APIResult<HasNotPayOrderModel> result) throws Exception {
                    Log.i("hasnotpayorder", "onSuccess: " + new Gson().toJson(result));
                    isHasNotPayOrder = result.getData().isHasNotPay();
                    // The prompt appears on every load that reports an unpaid order, and its
                    // outcome does not change the seat state on this screen.
                    if (isHasNotPayOrder) {
                        showTwoBtnDialogs(SelectSeatActivity.this, "提示", "您有一笔未完成的订单，是否继续上一笔订单", "取消订单", "立即查看", MainActivity.class);

                    }
                }

                @Override
                public void onError(APIResult<HasNotPayOrderModel> result) {
                    Log.i("hasnotpayorder", "error: " + new Gson().toJson(result));
                }
            }, param);
        } else {
            apiRequest.getHasNotPayOrder(new UIHandler<HasNotPayOrderModel>() {
                @Override
                public void onSuccess(APIResult<HasNotPayOrderModel> result) throws Exception {
                    Log.i("bobozai09", "onSuccess: " + new Gson().toJson(result));
                    isHasNotPayOrder = result.getData().isHasNotPay();
                    if (isHasNotPayOrder) {
                        showTwoBtnDialogs(SelectSeatActivity.this, "提示", "您有一笔未完成的订单，是否继续上一笔订单", "取消订单", "立即查看", MainActivity.class);
                    }

                }

                @Override
                public void onError(APIResult<HasNotPayOrderModel> result) {

                }
            }, map);
        }
    }

    /**
     * Builds the shared two-button dialog from dialog_two_btn and colours both buttons with the
     * configured theme colour. The left button dismisses and calls cancelNotPayOrder, which uses
     * the static cinemaCode; the right button dismisses and opens the order list through
     * IntentUtil with backclass and -1. Being static, it depends only on its arguments and the
     * static fields.
     */
    public static void showTwoBtnDialogs(Activity context, String title, String content, String left, String right, Class backclass) {
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_two_btn);

        TextView tv_title = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_title);
        TextView tv_content = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_content);
        TextView tv_left = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_left);
        TextView tv_right = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_right);
        tv_left.setTextColor(context.getResources().getColor(AppConfig.getInstance().getTheme_color()));
        tv_right.setTextColor(context.getResources().getColor(AppConfig.getInstance().getTheme_color()));
        tv_title.setText(title);
        tv_content.setText(content);
        tv_left.setText(left);
        tv_right.setText(right);

        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        LinearLayout ll_left = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_left);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelNotPayOrder();
            }
        });

        LinearLayout ll_right = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_right);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                IntentUtil.gotoOrderList(context, backclass, -1);
            }
        });

        dialog.show();
    }

    /**
     * Cancels the unpaid order for the static cinemaCode and reports the outcome only by toast,
     * with the server's message on failure; the seat screen itself is not reloaded.
     */
    private static void cancelNotPayOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("cinemaCode", cinemaCode);
        apiRequest.getCancelNotPayOrder(new UIHandler<String>() {
            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                ToastUtil.show("取消成功");
            }

            @Override
            public void onError(APIResult<String> result) {
                ToastUtil.show(result.getResponseMsg());
            }
        }, map);
    }

    /**
     * Reads the cinema and the session items, binds every view and puts the screen in its
     * empty-selection state: confirm disabled, seat info hidden, and the love and isolate legends
     * hidden until loadData finds such seats.
     */
    private void initView() {
        DensityUtil.changeSystemUIColor(this, false);
        apiRequest = APIRequest.getInstance();
        cinema = apiRequest.getCinemaModel();
        cinemaCode = cinema.getUnifiedCode();
        cinemaName = cinema.getName();

        Bundle seatBundle = getIntent().getBundleExtra("bundle");
        mDateItem = (DaDiSessionDateModel) seatBundle.getSerializable("currPQItem");
        mListItem = (DaDiSessionFilmListModel) seatBundle.getSerializable("DaDiSessionFilmListModel");
        mfilmItem = (DaDiSessionFilmModel) seatBundle.getSerializable("filmItem");
        // Session id as a string for the seat query; appending "" converts whatever type
        // getSessionId returns.
        sessionId = mListItem.getSessionId() + "";

        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        // The error view's refresh control is routed to onClick, where the tvRefresh case reloads
        // the seats.
        mErrorView.setRefreshClick(this);
        mErrorView.showLoading();

        ivLove = (ImageView) findViewById(R.id.ivLove);
        tvLove = (TextView) findViewById(R.id.tvLove);
        ivisolate = (ImageView) findViewById(R.id.ivisolate);
        tvisolate = (TextView) findViewById(R.id.tvisolate);
        ivLove.setVisibility(View.GONE);
        tvLove.setVisibility(View.GONE);

        ivisolate.setVisibility(View.GONE);
        tvisolate.setVisibility(View.GONE);

        tvFilmName = (TextView) findViewById(R.id.tvFilmName);
        tvFilmName.setText(TextUtils.isEmpty(mfilmItem.getName()) ? "" : mfilmItem.getName());
        tvDimel = (DinProTextView) findViewById(R.id.tvDimel);
        tvFilmType = (DinProTextView) findViewById(R.id.tvFilmType);
        tv_date_time_type = (DinProTextView) findViewById(R.id.tv_date_time_type);
        viewPopBg = findViewById(R.id.viewPopBg);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvMsgConfirm = (TextView) findViewById(R.id.tvMsgConfirm);
        svTitleBar = (ScrollPageTitleBarView) findViewById(R.id.svTitleBar);
        svTitleBar.setTitle(cinemaName);
        //获取TableView
        seatTableView = (SeatTable) findViewById(R.id.seatTableView);
        rvSelectSeat = (RecyclerView) findViewById(R.id.rvSelectSeat);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSelectSeat.setLayoutManager(manager);
        adapter = new RvSeatAdapter(this, choosedSeatList);
        rvSelectSeat.setAdapter(adapter);
        // Tapping a chip in the selected-seat strip asks SeatTable to deselect that seat; the size
        // check ignores a position past the end of the current list.
        adapter.setOnitemClickLintener(new RvSeatAdapter.OnitemClick() {
            @Override
            public void onItemClick(int position) {

                if (choosedSeatList != null && choosedSeatList.size() > position) {
                    DaDiSeatDetailModel daDiSeatDetailModel = choosedSeatList.get(position);
                    seatTableView.romoveSeat(daDiSeatDetailModel);
                }
            }
        });
        hrcSubfield = (HorizontalRecycleview) findViewById(R.id.hrcSubfield);
        rlBest = (RelativeLayout) findViewById(R.id.rlBest);
        tvOne = (DinProTextView) findViewById(R.id.tvOne);
        tvTwo = (DinProTextView) findViewById(R.id.tvTwo);
        tvThree = (DinProTextView) findViewById(R.id.tvThree);
        tvFour = (DinProTextView) findViewById(R.id.tvFour);
        tvFive = (DinProTextView) findViewById(R.id.tvFive);
        tvSix = (DinProTextView) findViewById(R.id.tvSix);
        // Keeping the six buttons in an array lets handleBestData and setBtnStatus address them by
        // index.
        tvBests[0] = tvOne;
        tvBests[1] = tvTwo;
        tvBests[2] = tvThree;
        tvBests[3] = tvFour;
        tvBests[4] = tvFive;
        tvBests[5] = tvSix;
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvThree.setOnClickListener(this);
        tvFour.setOnClickListener(this);
        tvFive.setOnClickListener(this);
        tvSix.setOnClickListener(this);
        viewPopBg.setOnClickListener(this);

        rl_seatSelectBottom = (LinearLayout) findViewById(R.id.llSeatSelectBottom);
        rl_seatMsgBottom = findViewById(R.id.llSeatMsgBottom);
        rlNewsTipsSelectSeat = (RelativeLayout) findViewById(R.id.rlNewsTipsSelectSeat);
        rlNewsTipsSelectSeat.setOnClickListener(this);
        ivSeatChoosedPreview = (ImageView) findViewById(R.id.ivSeatChoosedPreview);
        ivSeatSoldPreview = (ImageView) findViewById(R.id.ivSeatSoldPreview);

        // Optional theme images for the chosen and sold legend icons, each loaded with a bundled
        // mipmap as its default.
        if (apiRequest.getUiModel() != null) {
            if (!TextUtils.isEmpty(apiRequest.getUiModel().getcSeatUpUrl())) {
                GlideUtil.getInstance().loadImageWithDefault(this, ivSeatChoosedPreview, apiRequest.getUiModel().getcSeatUpUrl(), R.mipmap.selection_ico_seat_green_s);
            }

            if (!TextUtils.isEmpty(apiRequest.getUiModel().getsSeatUpUrl())) {
                GlideUtil.getInstance().loadImageWithDefault(this, ivSeatSoldPreview, apiRequest.getUiModel().getsSeatUpUrl(), R.mipmap.selection_ico_seat_orange_s);
            }
        }

        rl_seatinfo = (RelativeLayout) findViewById(R.id.rl_seatinfo);
        // changeStatus passes this list to the chip adapter through notifyDataChange on every
        // selection change.
        choosedSeatList = new ArrayList<>();
        loveSeats = new ArrayList<>();

        if (mListItem != null) {
            dimen = TextUtils.isEmpty(mListItem.getDimensional()) ? "" : mListItem.getDimensional();
        }

        // Date line: the showing date, two spaces, then start and end times, each formatted by
        // DateTools from the session's time strings.
        String dateNews = mDateItem.getShowDate()

                + "  " + DateTools.parserTimeLongToHM(DateTools.toDate(mListItem.getStartTime())) + "-" + DateTools.parserTimeLongToHM(DateTools.toDate(mListItem.getEndTime()));
        if (TextUtils.isEmpty(mListItem.getLanguage())) {
            tvFilmType.setVisibility(View.GONE);
        } else {
            tvFilmType.setVisibility(View.VISIBLE);
            tvFilmType.setText(mListItem.getLanguage());
        }
        if (TextUtils.isEmpty(dimen)) {
            tvDimel.setVisibility(View.GONE);
        } else {
            tvDimel.setVisibility(View.VISIBLE);
            tvDimel.setText(dimen);
        }

        tv_date_time_type.setText(dateNews);
        tvConfirm.setOnClickListener(this);
        // Confirm stays disabled until changeStatus sees at least one chosen seat.
        tvConfirm.setEnabled(false);
        rl_seatinfo.setVisibility(View.GONE);

        tvMsgConfirm.setOnClickListener(this);
    }

    /**
     * Notice texts shared by FlipperAdapter and MsgAdapter; both adapters hold this same list, so
     * loadMessage refills it in place and then notifies both.
     */
    private List<String> msgList = new ArrayList<>();

    /**
     * Fetches notices for this film and hall, but only for cinemas that CimerMediaUtils does not
     * treat as Dadi. On success it replaces msgList with the eligible notice contents and reveals
     * the tip bar.
     */
    private void loadMessage() {
        NoticeParam param = new NoticeParam();
        param.setFilmCode(mfilmItem.getId() + "");
        param.setScreenCode(mListItem.getHallId());

        if (!CimerMediaUtils.isDadiCimerMedia(apiRequest.getCinemaModel().getUnifiedCode())) {
            apiRequest.getNoticeList(new UIHandler<DaDiNoticeModel>() {
                @Override
                public void onSuccess(APIResult<DaDiNoticeModel> result) throws Exception {
                    List<DaDiNoticeModel> mData = (List<DaDiNoticeModel>) result.getData();
                    if (mData != null && mData.size() > 0) {

                        // 类型1总是显示,类型2仅在影片已开场时显示
                        msgList.clear();
                        for (DaDiNoticeModel model : mData) {
                            int type = model.getType();
                            if (type == 1 || (type == 2 && mListItem.getFilmStarted())) {
                                msgList.add(model.getContent());
                            }
                        }

                        // The bar is revealed and both adapters refreshed only when at least one
                        // notice passed the filter; if none did, msgList is left empty and the bar
                        // keeps its previous visibility.
                        if (msgList != null && msgList.size() != 0) {
                            rlNewsTipsSelectSeat.setVisibility(View.VISIBLE);
                            flipperAdapter.notifyDataSetChanged();
                            msgAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError(APIResult<DaDiNoticeModel> result) {
                    Log.v("", result.getCode());
                }
            }, param);
        }
    }

    /**
     * Loads the seat map for cinemaCode and sessionId and, when data arrives, rebuilds all seat
     * state in a fixed order: group ids normalized, previous choices removed, love and isolate
     * flags gathered, partners linked, then handleData, showSeatLegend, initSeat, handleBestData
     * and loadMessage. handleData and showSeatLegend must precede initSeat because it passes
     * seatArray and mapIndex to SeatTable. A null payload shows the no-data view; an error shows
     * the server message or a default text.
     */
    private void loadData() {
        if (!isNetworkAvailable()) {
            rl_seatinfo.setVisibility(View.GONE);
            mErrorView.showInternet();
            return;
        }
        if (!mErrorView.isShowLoading()) {
            mErrorView.showLoading();
        }

        Map<String, String> map = new HashMap<>();
        map.put("cinemaCode", cinemaCode);
        map.put("sessionId", sessionId);

        apiRequest.getSeatData(new UIHandler<DaDiSeatModel>() {
            @Override
            public void onSuccess(APIResult<DaDiSeatModel> result) throws Exception {
                mData = result.getData();
                Log.i("zwxx", "success: " + new Gson().toJson(result));
                if (mData != null) {
                    mErrorView.showContent();
                    subfield = mData.isExistsAreasPrice();
                    seatList = mData.getSeats();
                    columMax = mData.getMaxLogicColId();
                    rowMax = mData.getMaxLogicRowId();
                    areasData = mData.getAreas();

                    // Seats of type "N" lose any group id, so only seats of other types can be
                    // paired as love seats below.
                    for (DaDiSeatDetailModel item : mData.getSeats()
                    ) {
                        item.setGroupId(TextUtils.equals(item.getSeatType(), "N")?"":item.getGroupId());
                    }

                    loveSeats.clear();
                    // Clears the previous selection from SeatTable before the new grid is built;
                    // iterating a copy keeps the loop stable if the removal leads back to
                    // uncheckSeat, which removes entries from choosedSeatList.
                    for (DaDiSeatDetailModel item : new ArrayList<>(choosedSeatList)) {
                        seatTableView.romoveSeat(item);
                    }

                    for (DaDiSeatDetailModel item : mData.getSeats()
                    ) {

                        if (!TextUtils.isEmpty(item.getGroupId())) {
                            loveSession = true;
                            loveSeats.add(item);
                        }

                        if (item.isIsolate()) {
                            isolate = true;
                        }
                    }

                    if (loveSession) {
                        ivLove.setVisibility(View.VISIBLE);
                        tvLove.setVisibility(View.VISIBLE);
                    }

                    if (isolate) {
                        ivisolate.setVisibility(View.VISIBLE);
                        tvisolate.setVisibility(View.VISIBLE);
                    }

                    // Pairs love seats: each seat is linked to every other seat with the same
                    // group id and a different logic column, so in a pair A and B, A gets B and B
                    // gets A. In a larger group the last match in loveSeats wins.
                    for (DaDiSeatDetailModel item : loveSeats
                    ) {
                        for (DaDiSeatDetailModel model : loveSeats
                        ) {
                            if (TextUtils.equals(item.getGroupId(), model.getGroupId()) && !TextUtils.equals(item.getLogicColId(), model.getLogicColId())) {
                                item.setLoveSeat(model);
                            }
                        }
                    }
                    handleData();
                    showSeatLegend();
                    initSeat();
                    handleBestData();
                    svTitleBar.controllerTitleBg(0f);
                    loadMessage();
                } else {
                    svTitleBar.controllerTitleBg(255f);
                    rl_seatinfo.setVisibility(View.GONE);
                    mErrorView.showNoData(result.getResponseMsg(), 1);
                }
            }

            @Override
            public void onError(APIResult<DaDiSeatModel> result) {
                Log.i("zwxx", "onError: " + new Gson().toJson(result));
                rl_seatinfo.setVisibility(View.GONE);
                mErrorView.showError(TextUtils.isEmpty(result.getResponseMsg()) ? "暂未获取到座位图信息" : result.getResponseMsg());
                svTitleBar.controllerTitleBg(255f);
            }
        }, map);

    }

    /**
     * Passes the zone-price flag to the chip adapter and, only when zone prices exist, shows the
     * zone legend and maps each area id to its position in areasData. Without zone prices mapIndex
     * keeps its previous value, null before the first zoned load, and initSeat passes it on as it
     * is.
     */
    private void showSeatLegend() {
        adapter.setSubField(subfield);
        if (subfield) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            hrcSubfield.setLayoutManager(manager);
            subFieldShowAdapter = new SubFieldShowAdapter(areasData, this);
            hrcSubfield.setAdapter(subFieldShowAdapter);

            mapIndex = new HashMap<>();
            for (int i = 0; i < areasData.size(); i++) {
                AreaInfo item = areasData.get(i);
                mapIndex.put(item.getAreaId(), i);
            }
        }
    }


    /**
     * Disables and greys all six best-seat buttons first, then re-enables those whose list exists,
     * so a reload cannot leave a button active for a list that is now missing. Example: a bestSeat
     * with only bestOne and bestTwo enables tvOne and tvTwo and leaves the other four grey.
     */
    private void handleBestData() {
        for (int i = 0; i < 6; i++) {
            tvBests[i].setEnabled(false);
            tvBests[i].setTextColor(getResources().getColor(R.color.color_9b));
        }
        DaDiBestSeatModel bestSeat = mData.getBestSeat();
        if (bestSeat != null) {
            if (bestSeat.getBestOne() != null) {
                setBtnStatus(0);
            }

            if (bestSeat.getBestTwo() != null) {
                setBtnStatus(1);
            }

            if (bestSeat.getBestThree() != null) {
                setBtnStatus(2);
            }

            if (bestSeat.getBestFour() != null) {
                setBtnStatus(3);
            }

            if (bestSeat.getBestFive() != null) {
                setBtnStatus(4);
            }

            if (bestSeat.getBestSix() != null) {
                setBtnStatus(5);
            }
        }
    }

    private void setBtnStatus(int i) {
        tvBests[i].setEnabled(true);
        tvBests[i].setTextColor(getResources().getColor(R.color.color_4a));
    }

    /**
     * Selects one best-seat suggestion. After group ids are normalized as in loadData, each
     * suggested seat is mapped by its 1-based logic row and column to its cell in seatArray, and
     * that cell, not the suggestion object, is added to SeatTable, so later status changes land on
     * the grid's own objects. bestCheck runs once, after all seats are added.
     */
    private void clickBest(List<DaDiSeatDetailModel> seats) {
        for (DaDiSeatDetailModel item : seats
        ) {
            item.setGroupId(TextUtils.equals("N", item.getSeatType())?"":item.getGroupId());
        }
        for (DaDiSeatDetailModel item : seats
        ) {
            // Example: logic row 3, column 7 maps to seatArray.get(2).getSeats().get(6); a
            // non-numeric id makes parseInt throw, and an id above rowMax or columMax is outside
            // the grid.
            DaDiSeatDetailModel model = seatArray.get(Integer.parseInt(item.getLogicRowId()) - 1).getSeats().get(Integer.parseInt(item.getLogicColId()) - 1);
            seatTableView.addChooseSeat(model);
        }
        seatTableView.bestCheck();
    }

    /**
     * Lays the seat list out as a full rowMax by columMax grid and numbers every cell row by row
     * from 0 in seatIndex, "E" placeholders included. Neighbours in a row therefore differ by 1,
     * and the same column in the next row differs by columMax: with columMax 10, logic row 2
     * column 3 gets index 12. Cells with status "N" also go into avalibleSeats, and indexList gets
     * each row's physical row id for the row labels. Each cell calls getSeat, which scans
     * seatList, so the cost grows with rows times columns times seats.
     */
    private void handleData() {
        allAvailiableSeats = new HashMap<>();
        avalibleSeats = new ArrayList<>();
        seatArray = new ArrayList<>();
        indexList = new ArrayList<>();
        int index = 0;
        for (int i = 1; i <= rowMax; i++) {
            SeatModle modle = new SeatModle();
            List<DaDiSeatDetailModel> seats = new ArrayList<>();
            for (int j = 1; j <= columMax; j++) {
                DaDiSeatDetailModel model = getSeat("" + i, "" + j);
                model.setSeatIndex(index);
                index++;
                if (TextUtils.equals("N", model.getStatus())) {
                    avalibleSeats.add(model);
                }
                seats.add(model);

                // The isEmpty tests keep the first non-empty value found in the row, so a row
                // label comes from its first cell that has a physical row id.
                if (TextUtils.isEmpty(modle.getLogicRowId())) {
                    modle.setLogicRowId("" + i);
                }

                if (TextUtils.isEmpty(modle.getPhyRowId())) {
                    modle.setPhyRowId(model.getPhyRowId());
                }
            }

            modle.setSeats(seats);
            seatArray.add(modle);
            indexList.add(modle.getPhyRowId());
        }
    }

    /**
     * Linear search for the seat with the given 1-based logic row and column strings; a position
     * with no seat yields a new object with status "E", which the SeatChecker reports as not a
     * valid seat.
     */
    public DaDiSeatDetailModel getSeat(String row, String col) {

        for (DaDiSeatDetailModel model : seatList
        ) {
            if (TextUtils.equals(col, model.getLogicColId())
                    && TextUtils.equals(row, model.getLogicRowId())) {
                return model;
            }
        }

        // 没有座位的位置用状态"E"占位
        DaDiSeatDetailModel modle = new DaDiSeatDetailModel();
        modle.setStatus("E");
        return modle;
    }

    /**
     * Configures SeatTable: at most 6 seats can be chosen at once, and the SeatChecker answers in
     * 0-based row and column indexes into seatArray, where "E" means no seat and "L" means sold.
     * Check and uncheck events are forwarded to checkSeat and uncheckSeat, which keep the
     * Activity's lists in step with the table.
     */
    private void initSeat() {

        //屏幕名称
        seatTableView.setScreenName(TextUtils.isEmpty(mListItem.getHallName()) ? "" : mListItem.getHallName());
        //最多选择的座位
        seatTableView.setMaxSelected(6);
        seatTableView.setSeatChecker(new SeatTable.SeatChecker() {

            @Override
            public boolean isValidSeat(int row, int column) {
                if (TextUtils.equals(seatArray.get(row).getSeats().get(column).getStatus(), "E")) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isSold(int row, int column) {

                if (TextUtils.equals(seatArray.get(row).getSeats().get(column).getStatus(), "L")) {
                    return true;
                }
                return false;
            }


            @Override
            public void checked(int row, int column) {
                checkSeat(row, column);
            }

            @Override
            public void unCheck(int row, int column) {
                uncheckSeat(row, column);
            }

            @Override
            public String[] checkedSeatTxt(int row, int column) {
                return null;
            }

        });

        // SeatTable gets the grid, the live choosedSeatList and mapIndex, and the same mapIndex
        // goes to the chip adapter so both use the same area positions.
        seatTableView.setData(rowMax, columMax, seatArray, choosedSeatList, subfield, mapIndex);
        adapter.setMapIndex(mapIndex);
        seatTableView.setLineNumbers(indexList);
        rl_seatinfo.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the grid cell "N" again, then finds the same position in avalibleSeats by converting
     * the 0-based indexes to 1-based logic ids, so row 0, column 4 matches logic row "1", column
     * "5". That seat is reset, dropped from choosedSeatList, and the bottom bar refreshed; a
     * position not in avalibleSeats changes only the grid cell.
     */
    private void uncheckSeat(int row, int column) {
        seatArray.get(row).getSeats().get(column).setStatus("N");
        for (DaDiSeatDetailModel item : avalibleSeats
        ) {

            if (TextUtils.equals("" + (column + 1), item.getLogicColId())
                    && TextUtils.equals("" + (row + 1), item.getLogicRowId())) {
                item.setStatus("N");
                choosedSeatList.remove(item);
                changeStatus();
                break;
            }
        }

    }

    /**
     * Mirror of uncheckSeat: the cell becomes "C", and the matching available seat is set "C",
     * appended to choosedSeatList and shown through changeStatus. The break stops at the first
     * match, so each check adds at most one entry.
     */
    private void checkSeat(int row, int column) {
        seatArray.get(row).getSeats().get(column).setStatus("C");
        for (DaDiSeatDetailModel item : avalibleSeats
        ) {

            if (TextUtils.equals("" + (column + 1), item.getLogicColId())
                    && TextUtils.equals("" + (row + 1), item.getLogicRowId())) {
                item.setStatus("C");
                choosedSeatList.add(item);
                changeStatus();
                break;
            }
        }
    }

    /**
     * Switches the bottom bar between its two states: with at least one chosen seat, confirm is
     * enabled and the chosen-seat strip replaces the best-seat buttons; with none, confirm is
     * disabled with a prompt and the best-seat buttons return.
     */
    private void changeStatus() {
        if (choosedSeatList.size() > 0) {
            tvConfirm.setTextColor(getResources().getColor(R.color.white));
            tvConfirm.setEnabled(true);
            tvConfirm.setText("确认选座");
            rlBest.setVisibility(View.GONE);
            rvSelectSeat.setVisibility(View.VISIBLE);
            adapter.notifyDataChange(choosedSeatList, -1);
        } else {
            tvConfirm.setTextColor(getResources().getColor(R.color.unlogin_btn_txt_color));
            tvConfirm.setEnabled(false);
            tvConfirm.setText("请先选座");
            rlBest.setVisibility(View.VISIBLE);
            rvSelectSeat.setVisibility(View.GONE);
        }
    }


    /**
     * Back goes through pageClose, which finishes the Activity without any prompt.
     */
    @Override
    public void onBackPressed() {
        pageClose();
    }

    /**
     * Dispatches every click registered with this listener: opening and closing the message panel,
     * refresh, confirm, and the six best-seat buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewPopBg:
            case R.id.tvMsgConfirm:
                rl_seatSelectBottom.setVisibility(View.VISIBLE);
                rl_seatMsgBottom.setVisibility(View.GONE);
                viewPopBg.setVisibility(View.GONE);
                break;
            // Opens the message panel in place of the seat bar. The height is read in a posted
            // Runnable so the list has been laid out first, and a list at least 200 dp tall shows
            // the shadow that hints at more rows.
            case R.id.rlNewsTipsSelectSeat:
                rl_seatSelectBottom.setVisibility(View.GONE);
                rl_seatMsgBottom.setVisibility(View.VISIBLE);
                viewPopBg.setVisibility(View.VISIBLE);
                lvMsg.post(new Runnable() {
                    @Override
                    public void run() {
                        int h = DensityUtil.px2dip(SelectSeatActivity.this, lvMsg.getHeight());
                        if (h >= 200) {
                            ivMsgShadow.setVisibility(View.VISIBLE);
                        } else {
                            ivMsgShadow.setVisibility(View.GONE);
                        }
                    }
                });

                break;
            // Refresh reloads only for a logged-in user and otherwise opens login; the fast-click
            // guard drops rapid repeats, and after login onReceiveMsg reloads the seats.
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    if (LoginManager.getInstance().isLogin()) {
                        loadData();
                    } else {
                        IntentUtil.gotoLoginActivity(this, false);

                    }
                }
                break;

            // Confirm validates the current selection, and only a success result creates the
            // order; each failure shows its own toast and leaves the selection untouched.
            case R.id.tvConfirm:
                DaDiSelectedState test = this.verifySelectedSeatsWithSeatsDic();
                switch (test) {

                    //提示：座位不能留单，会形成孤岛。
                    case DaDiSelectedFailLeftNull:
                        msg = "左边有空座";
                        ToastUtil.show(msg);
                        break;
                    case DaDiSelectedFailTypeRightNull:
                        msg = "右边有空座";
                        ToastUtil.show(msg);
                        break;
                    case DaDiSelectedFailCenterNull:
                        msg = "中间有空座";
                        ToastUtil.show(msg);
                        break;
                    case DaDiSelectedSuccess:
                        msg = "选座成功";
                        this.lockChooseSeat();
                        break;

                }
                break;
            // Each best-seat button selects its matching suggestion list, and handleBestData keeps
            // the buttons without a list disabled.
            case R.id.tvOne:
                clickBest(mData.getBestSeat().getBestOne());
                break;
            case R.id.tvTwo:
                clickBest(mData.getBestSeat().getBestTwo());
                break;
            case R.id.tvThree:
                clickBest(mData.getBestSeat().getBestThree());
                break;
            case R.id.tvFour:
                clickBest(mData.getBestSeat().getBestFour());
                break;
            case R.id.tvFive:
                clickBest(mData.getBestSeat().getBestFive());
                break;
            case R.id.tvSix:
                clickBest(mData.getBestSeat().getBestSix());
                break;
            default:
                break;
        }
    }

    public void pageClose() {
        finish();
    }

    //下单

    private void lockChooseSeat() {
        // Creates the order for choosedSeatList with one SeatGoodsListParams per chosen seat,
        // carrying the session as plan code, the seat code, the area's region uid and area id, and
        // four prices each passed through StringUtils.saveTwonum. Any seat without area or price
        // info aborts the whole request with a toast before anything is sent. On success the
        // returned order number is kept in mOrderNo and OrderActivity opens; code "1060000" opens
        // login, and other errors show the server message.
        if (!isNetworkAvailable()) {
            ToastUtil.show("无网络，请检查您的网络连接后重试");
            return;
        }
        showLoading("创建订单中,请稍后...");
        LockSeatParams lockSeatParams = new LockSeatParams();
        lockSeatParams.setCinemaCode(cinemaCode);
        lockSeatParams.setPhoneNo(LoginManager.getInstance().getUserEntity().getMobile());
        lockSeatParams.setExistsAreasPrice(subfield);

        List<SeatGoodsListParams> seatGoodsList = new ArrayList<>();
        for (DaDiSeatDetailModel item : choosedSeatList
        ) {
            AreaInfo areaInfo = item.getAreaInfo();
            if (areaInfo == null || areaInfo.getTicketPriceInfo() == null) {
                cancelLoading();
                ToastUtil.show("未获取到价格信息");
                return;
            }
            SeatGoodsListParams seatListParams = new SeatGoodsListParams();
            seatListParams.setPlanCode(mListItem.getSessionId() + "");
            seatListParams.setSeatCode(item.getSeatCode());
            seatListParams.setRegionUid(areaInfo.getRegionTypeUid());
            seatListParams.setLevelCode(areaInfo.getAreaId());
            seatListParams.setStandPrice(StringUtils.saveTwonum(areaInfo.getTicketPriceInfo().getStandPrice() + ""));
            seatListParams.setPlatServiceFee(StringUtils.saveTwonum(areaInfo.getTicketPriceInfo().getPlatServiceFee() + ""));
            seatListParams.setServicePrice(StringUtils.saveTwonum(areaInfo.getTicketPriceInfo().getServicePrice() + ""));
            seatListParams.setAddPrice(StringUtils.saveTwonum(areaInfo.getTicketPriceInfo().getAddPrice() + ""));
            seatGoodsList.add(seatListParams);
        }

        lockSeatParams.setSeatGoodsAddList(seatGoodsList);
        apiRequest.creatOrder(new UIHandler<String>() {
            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                cancelLoading();
                UmengUtil.onEvent(SelectSeatActivity.this, "selectSeat_D");
                SensorUtil.trackChooseSeat(choosedSeatList);
                // Recorded before leaving so onActivityResult can later overwrite it from
                // OrderActivity's result.
                isLockSeat = true;
                mOrderNo = result.getData();
                goToOrderPage();
            }

            @Override
            public void onError(APIResult<String> result) {
                cancelLoading();
                // 登录失效,重新登录
                if (TextUtils.equals(result.getCode(), "1060000")) {
                    IntentUtil.gotoLoginActivity(SelectSeatActivity.this, false);
                } else {
                    ToastUtil.show(result.getResponseMsg());
                }

            }
        }, lockSeatParams);

    }


    /**
     * OrderActivity receives the order number under "orderNo" and type 1 under "type".
     */
    private void goToOrderPage() {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", mOrderNo);
        bundle.putInt("type", 1);
        toActivity(OrderActivity.class, bundle);
    }

    /**
     * Only requestCode 0 with resultCode 10 updates isLockSeat, from the "isLockSeat" extra with
     * false as its default; every result is then passed to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == 10) {
            isLockSeat = data.getBooleanExtra("isLockSeat", false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Checks that confirming would not strand a single empty seat. For every seat still "N" it
     * looks at the grid neighbours at seatIndex - 1 and + 1 among the seats available at load, and
     * a side counts as free only if that neighbour is in the same physical row, still "N", and one
     * logic column away. A seat with a free side passes. Otherwise nearSeats is the run of
     * consecutive available seats around it: runs of 1 or 2 pass, runs of 3 to 7 get the
     * end-of-run checks below, and anything not settled there falls through to the grid scan,
     * which reports left, right or centre.
     */
    private DaDiSelectedState verifySelectedSeatsWithSeatsDic() {
        // Rebuilt each time so it reflects avalibleSeats with their current "N" and "C" statuses.
        allAvailiableSeats.clear();
        if (avalibleSeats.size() > 0) {

            for (DaDiSeatDetailModel item : avalibleSeats
            ) {
                allAvailiableSeats.put(item.getSeatIndex(), item);
            }

            for (DaDiSeatDetailModel model : avalibleSeats
            ) {
                if (TextUtils.equals(model.getStatus(), "N")) {
                    int index = model.getSeatIndex();
                    DaDiSeatDetailModel front = allAvailiableSeats.get(index - 1);
                    DaDiSeatDetailModel after = allAvailiableSeats.get(index + 1);

                    // Each flag becomes true only when the neighbour on that side exists, shares
                    // the physical row and is still "N".
                    boolean leftSelected = false;
                    boolean rightSelected = false;

                    if (front != null && TextUtils.equals(front.getPhyRowId(), model.getPhyRowId())) {
                        if (TextUtils.equals("N", front.getStatus())) {
                            leftSelected = true;
                        }
                    }

                    if (after != null && TextUtils.equals(after.getPhyRowId(), model.getPhyRowId())) {
                        if (TextUtils.equals("N", after.getStatus())) {
                            rightSelected = true;
                        }
                    }

                    // Logic column ids turned into 0-based positions; they are unboxed only when
                    // the matching flag is true, which requires that neighbour to exist.
                    Integer frnotIndex = front == null ? null : Integer.parseInt(front.getLogicColId()) - 1;
                    Integer currentIndex = model == null ? null : Integer.parseInt(model.getLogicColId()) - 1;
                    Integer afterIndex = after == null ? null : Integer.parseInt(after.getLogicColId()) - 1;

                    //检查中间空座
                    if (leftSelected) {
                        if (Math.abs(currentIndex - frnotIndex) == 1) {
                            leftSelected = true;
                        } else {
                            leftSelected = false;
                        }
                    }

                    if (rightSelected) {
                        if (Math.abs(currentIndex - afterIndex) == 1) {
                            rightSelected = true;
                        } else {
                            rightSelected = false;
                        }
                    }

                    //同一行这个座位附近是否只有一个座位可选择
                    if (leftSelected == false && rightSelected == false) {
                        // Example: in a row with logic columns 1 to 5 all available, choosing 2
                        // and 3 leaves seat 1 with no free neighbour; nearSeats then holds all
                        // five seats, so the size-5 branch applies.
                        List<DaDiSeatDetailModel> nearSeats = getNearBySeatsiInSameRowForSeat(allAvailiableSeats, model);
                        // Runs of 1 or 2 seats skip all further checks and pass.
                        if (nearSeats.size() != 1 && nearSeats.size() != 2) {

                            //长度为3的特殊情况

                            if (nearSeats.size() == 3) {

                                // A seat at either end of a 3-seat run passes when the far end is
                                // "L" or "C"; with the seat in the middle, or the far end still
                                // "N", the check falls through to the grid scan.
                                Integer index2 = nearSeats.indexOf(model);
                                DaDiSeatDetailModel item1 = nearSeats.get(0);
                                DaDiSeatDetailModel item2 = nearSeats.get(2);

                                boolean b1 = index2 == 0 && (TextUtils.equals(item2.getStatus(), "L") || TextUtils.equals(item2.getStatus(), "C"));
                                boolean b2 = index2 == 2 && (TextUtils.equals(item1.getStatus(), "L") || TextUtils.equals(item1.getStatus(), "C"));

                                if (b1 || b2) {
                                    continue;
                                }
                            }

                            // Four seats get the same end checks as three, with no middle check.
                            if (nearSeats.size() == 4) {
                                Integer index2 = nearSeats.indexOf(model);
                                DaDiSeatDetailModel item1 = nearSeats.get(0);
                                DaDiSeatDetailModel item2 = nearSeats.get(3);

                                boolean b1 = index2 == 0 && (TextUtils.equals(item2.getStatus(), "L") || TextUtils.equals(item2.getStatus(), "C"));
                                boolean b2 = index2 == 3 && (TextUtils.equals(item1.getStatus(), "L") || TextUtils.equals(item1.getStatus(), "C"));

                                if (b1 || b2) {
                                    continue;
                                }
                            }

                            // From 5 seats on, an end seat whose far end is taken also needs the
                            // middle seats taken: positions 2 to n - 2 for the left end, or 1 to n
                            // - 3 for the right end, and any "N" there fails as centre. In the
                            // example above, seat 1 sits at position 0 while seat 5 is still "N",
                            // so b1 is false and the check falls through.
                            if (nearSeats.size() == 5) {

                                Integer index2 = nearSeats.indexOf(model);
                                DaDiSeatDetailModel item1 = nearSeats.get(0);
                                DaDiSeatDetailModel item2 = nearSeats.get(4);

                                boolean b1 = index2 == 0 && (TextUtils.equals(item2.getStatus(), "L") || TextUtils.equals(item2.getStatus(), "C"));
                                boolean b2 = index2 == 4 && (TextUtils.equals(item1.getStatus(), "L") || TextUtils.equals(item1.getStatus(), "C"));

                                if (b1) {

                                    boolean b5 = TextUtils.equals(nearSeats.get(2).getStatus(), "N") || TextUtils.equals(nearSeats.get(3).getStatus(), "N");

                                    if (b5) {
                                        return DaDiSelectedState.DaDiSelectedFailCenterNull;
                                    } else {
                                        continue;
                                    }

                                } else if (b2) {

                                    boolean b5 = TextUtils.equals(nearSeats.get(1).getStatus(), "N") || TextUtils.equals(nearSeats.get(2).getStatus(), "N");

                                    if (b5) {
                                        return DaDiSelectedState.DaDiSelectedFailCenterNull;
                                    } else {
                                        continue;
                                    }
                                }
                            }


                            if (nearSeats.size() == 6) {

                                Integer index2 = nearSeats.indexOf(model);
                                DaDiSeatDetailModel item1 = nearSeats.get(0);
                                DaDiSeatDetailModel item2 = nearSeats.get(5);

                                boolean b1 = index2 == 0 && (TextUtils.equals(item2.getStatus(), "L") || TextUtils.equals(item2.getStatus(), "C"));
                                boolean b2 = index2 == 5 && (TextUtils.equals(item1.getStatus(), "L") || TextUtils.equals(item1.getStatus(), "C"));

                                if (b1) {

                                    boolean b5 = TextUtils.equals(nearSeats.get(2).getStatus(), "N") || TextUtils.equals(nearSeats.get(3).getStatus(), "N") || TextUtils.equals(nearSeats.get(4).getStatus(), "N");

                                    if (b5) {
                                        return DaDiSelectedState.DaDiSelectedFailCenterNull;
                                    } else {
                                        continue;
                                    }

                                } else if (b2) {

                                    boolean b5 = TextUtils.equals(nearSeats.get(1).getStatus(), "N") || TextUtils.equals(nearSeats.get(2).getStatus(), "N") || TextUtils.equals(nearSeats.get(3).getStatus(), "N");

                                    if (b5) {
                                        return DaDiSelectedState.DaDiSelectedFailCenterNull;
                                    } else {
                                        continue;
                                    }
                                }
                            }

                            if (nearSeats.size() == 7) {

                                Integer index2 = nearSeats.indexOf(model);
                                DaDiSeatDetailModel item1 = nearSeats.get(0);
                                DaDiSeatDetailModel item2 = nearSeats.get(6);

                                boolean b1 = index2 == 0 && (TextUtils.equals(item2.getStatus(), "L") || TextUtils.equals(item2.getStatus(), "C"));
                                boolean b2 = index2 == 6 && (TextUtils.equals(item1.getStatus(), "L") || TextUtils.equals(item1.getStatus(), "C"));

                                if (b1) {

                                    boolean b5 = TextUtils.equals(nearSeats.get(2).getStatus(), "N") || TextUtils.equals(nearSeats.get(3).getStatus(), "N") || TextUtils.equals(nearSeats.get(4).getStatus(), "N") || TextUtils.equals(nearSeats.get(5).getStatus(), "N");

                                    if (b5) {
                                        return DaDiSelectedState.DaDiSelectedFailCenterNull;
                                    } else {
                                        continue;
                                    }

                                } else if (b2) {

                                    boolean b5 = TextUtils.equals(nearSeats.get(1).getStatus(), "N") || TextUtils.equals(nearSeats.get(2).getStatus(), "N") || TextUtils.equals(nearSeats.get(3).getStatus(), "N") || TextUtils.equals(nearSeats.get(4).getStatus(), "N");

                                    if (b5) {
                                        return DaDiSelectedState.DaDiSelectedFailCenterNull;
                                    } else {
                                        continue;
                                    }
                                }
                            }

                            // Grid scan: once any cell matches the front or after neighbour by
                            // seat code, the result depends on that neighbour. A missing or
                            // codeless front, or a front in another logic row, fails as left;
                            // otherwise the same test on after fails as right; otherwise centre.
                            // In the example, seat 1's front is absent or the last seat of the
                            // previous row, so it fails as left and onClick shows the left-empty
                            // toast. If no cell matches, checking moves on to the next seat.
                            for (int i = 0; i < seatArray.size(); i++) {

                                SeatModle seatModle = seatArray.get(i);
                                for (DaDiSeatDetailModel item : seatModle.getSeats()
                                ) {
                                    if ((front != null && TextUtils.equals(front.getSeatCode(), item.getSeatCode())) || (after != null && TextUtils.equals(after.getSeatCode(), item.getSeatCode()))) {
                                        if ((front == null || TextUtils.isEmpty(front.getSeatCode())) || (front != null && !TextUtils.equals(front.getLogicRowId(), model.getLogicRowId()))) {
                                            return DaDiSelectedState.DaDiSelectedFailLeftNull;
                                        }

                                        if ((after == null || TextUtils.isEmpty(after.getSeatCode())) || (after != null && !TextUtils.equals(after.getLogicRowId(), model.getLogicRowId()))) {
                                            return DaDiSelectedState.DaDiSelectedFailTypeRightNull;
                                        }
                                        return DaDiSelectedState.DaDiSelectedFailCenterNull;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when no still-free seat produced a failure, including when no seat was available
        // at load.
        return DaDiSelectedState.DaDiSelectedSuccess;
    }


    /**
     * Collects, in left-to-right order, the seat and its neighbours reached by stepping seatIndex
     * down and up while isSeat holds against the starting seat, so the walk stops at a row change,
     * a seat missing from dic, or a spot where physical columns skip ahead of logic ones. Example:
     * with available logic columns 2, 3, 4 and 6 in one row, starting at 3 gives [2, 3, 4].
     */
    private List<DaDiSeatDetailModel> getNearBySeatsiInSameRowForSeat(Map<Integer, DaDiSeatDetailModel> dic, DaDiSeatDetailModel seatModel) {
        List<DaDiSeatDetailModel> seats = new ArrayList<>();
        seats.add(seatModel);
        int fIndex = seatModel.getSeatIndex() - 1;
        int aIndex = seatModel.getSeatIndex() + 1;

        DaDiSeatDetailModel frontSeat = dic.get(fIndex);
        DaDiSeatDetailModel afterSeat = dic.get(aIndex);

        while (isSeat(frontSeat, seatModel)) {
            seats.add(0, frontSeat);
            fIndex = fIndex - 1;
            frontSeat = dic.get(fIndex);
        }

        while (isSeat(afterSeat, seatModel)) {
            seats.add(afterSeat);
            aIndex = aIndex + 1;
            afterSeat = dic.get(aIndex);

        }

        return seats;
    }

    /**
     * True when seat1 is in seat2's physical row and their distance in logic columns equals their
     * distance in physical columns. Example: logic columns 4 and 5 with physical columns 4 and 6
     * give 1 against 2, so false. A null seat1 gives false through the short-circuit before any
     * unboxing, and a non-numeric id is caught and gives false.
     */
    private boolean isSeat(DaDiSeatDetailModel seat1, DaDiSeatDetailModel seat2) {
        try {

            Integer row1 = seat1 == null ? null : Integer.parseInt(seat1.getLogicColId());
            Integer col1 = seat2 == null ? null : Integer.parseInt(seat2.getLogicColId());
            Integer phyRow1 = seat1 == null ? null : Integer.parseInt(seat1.getPhyColId());
            Integer phyCol1 = seat2 == null ? null : Integer.parseInt(seat2.getPhyColId());

            boolean result = false;
            boolean sameRow = (seat1 != null && (TextUtils.equals(seat1.getPhyRowId(), seat2.getPhyRowId())));
            result = sameRow && (Math.abs(row1 - col1) == Math.abs(phyRow1 - phyCol1));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks before leaving with a selection. An empty selection finishes at once; otherwise a
     * non-cancelable dialog offers 确定, which runs cancelOrder on mOrderNo, and 取消, which only
     * closes the dialog.
     */
    public void showDialog() {

        if (choosedSeatList.isEmpty()) {
            finish();
            return;
        }

        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_two_btn);

        TextView tv_title = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_title);
        TextView tv_content = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_content);
        TextView tv_left = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_left);
        TextView tv_right = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_right);
        tv_left.setTextColor(getResources().getColor(AppConfig.getInstance().getTheme_color()));
        tv_right.setTextColor(getResources().getColor(AppConfig.getInstance().getTheme_color()));
        tv_title.setText(getResources().getString(R.string.alert_title));
        tv_content.setText("返回后，您当前选中的座位将不再保留");
        tv_left.setText("确定");
        tv_right.setText("取消");

        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);

        LinearLayout ll_left = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_left);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelOrder();
            }
        });

        LinearLayout ll_right = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_right);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Cancels the order numbered mOrderNo at the current cinema and finishes the screen on success
     * or on any error except code "1060000", which instead shows the message and opens login,
     * leaving this screen open.
     */
    private void cancelOrder() {
        showLoading("订单取消中...");
        OrderCancelParam orderCancelParam = new OrderCancelParam();
        orderCancelParam.setBillCode(mOrderNo);
        orderCancelParam.setCinemaCode(apiRequest.getCinemaModel().getUnifiedCode());
        apiRequest.cancelOrder(apiRequest.getCinemaModel().getUnifiedCode(), new UIHandler<String>() {
            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                cancelLoading();
                finish();
            }

            @Override
            public void onError(APIResult<String> result) {
                cancelLoading();
                // 登录失效,重新登录
                if (TextUtils.equals(result.getCode(), "1060000")) {
                    ToastUtil.show(result.getResponseMsg());
                    IntentUtil.gotoLoginActivity(SelectSeatActivity.this, false);
                } else {
                    finish();
                }
            }
        }, orderCancelParam);
    }

    /**
     * Opens the card mall with this Activity's class passed as the page to return to.
     */
    public void goToOpenCard() {
        IntentUtil.gotoCardMallPage(SelectSeatActivity.this, SelectSeatActivity.class, false);
    }

    /**
     * Registers on every start; the isRegistered check prevents a second registration when the
     * Activity is started again, and onDestroy unregisters.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregister errors are caught and logged, so destruction always continues to the superclass.
     */
    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread for login status events; a login reloads the seat map through
     * loadData, and logout events change nothing.
     */
    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus msg) {
        if (msg.isLogin()) {
            //登录后重新加载座位数据
            loadData();
        }
    }

    /**
     * Seeds msgList with one empty string so the flipper has an item before notices arrive;
     * loadMessage clears it when it refills the list.
     */
    private void initFlipper() {
        msgList.add("");
        flipper = (ViewsFlipper) findViewById(R.id.flipper);
        flipperAdapter = new FlipperAdapter(msgList);
        flipper.setAdapter(flipperAdapter);
    }

    /**
     * Binds the notice list and manages its bottom shadow: stopping with the last row in view
     * hides it, and any scroll that leaves the last row out of view shows it again.
     */
    private void initMsgListView() {
        lvMsg = (ListView) findViewById(R.id.lvMsg);
        ivMsgShadow = (ImageView) findViewById(R.id.ivMsgShadow);
        msgAdapter = new MsgAdapter(SelectSeatActivity.this, R.layout.layout_flipper_msg_item, msgList);
        lvMsg.setAdapter(msgAdapter);
        lvMsg.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    //已经滑到底部
                    ivMsgShadow.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (ivMsgShadow.getVisibility() == View.GONE && view.getLastVisiblePosition() != totalItemCount - 1) {
                    ivMsgShadow.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Holder for one flipper row, showing a single notice text.
     */
    class VH extends RecyclerView.ViewHolder {

        private TextView tvNewsTipsSelectSeat;

        VH(View itemView) {
            super(itemView);
            tvNewsTipsSelectSeat = (TextView) itemView.findViewById(R.id.tvNewsTipsSelectSeat);
        }

        void bind(String msg) {
            tvNewsTipsSelectSeat.setText(msg);
        }

    }

    /**
     * Flipper adapter over the shared msgList; it keeps the list reference, so changes to msgList
     * appear after notifyDataSetChanged, and a position past the end binds null.
     */
    class FlipperAdapter extends RecyclerView.Adapter<VH> {
        private List<String> list;

        FlipperAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_flipper_child, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.bind(position < list.size() ? list.get(position) : null);
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }
    }

    /**
     * Created in initMsgListView and notified by loadMessage together with flipperAdapter.
     */
    private MsgAdapter msgAdapter;

    class MsgViewHolder {
        TextView tv_msg;
        ImageView iv_icon;
    }

    /**
     * List adapter for the expanded message panel; it inflates the given item layout once per row
     * and reuses rows through the MsgViewHolder stored as the view tag, setting only the text and
     * leaving the icon as inflated.
     */
    class MsgAdapter extends ArrayAdapter {
        private int textViewResourceId;

        public MsgAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            this.textViewResourceId = textViewResourceId;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            MsgViewHolder viewHolder;
            String msg = (String) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(textViewResourceId, parent, false);
                viewHolder = new MsgViewHolder();
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MsgViewHolder) convertView.getTag();
            }
            viewHolder.tv_msg.setText(msg);
            return convertView;
        }
    }


}
