/*
 * Builds the order-detail card for one sub-order: for a film-ticket order it fills a poster
 * header, session times, seat chips and a pickup area, and for a concession order it fills a goods
 * list and pickup-code panel. Every constructor calls init, which inflates the layout and looks up
 * the child views, so setData can only run after construction. setData first hides both the ticket
 * and goods sections, then picks one by the order type id. In the ticket pickup area, two tabs
 * switch between the single code view orderTicketCode and a horizontally scrolling row of per-seat
 * code cards. onClick and setData both set the active tab through changeTab.
 */
package com.lorvalio.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.home.order.DaDiAppOrderGoodsVOs;
import com.lorvalio.model.entity.home.order.DaDiAppOrderTicketSeatVos;
import com.lorvalio.model.entity.my.DaDiOrderSubVOs;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.OrderStatusSwitchUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情票务view
 */
public class DaDiOrderDetailTSView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater inflater;
    private View rootView;

    private RelativeLayout rlOrderDetailHead;
    private LinearLayout llTicket;
    private LinearLayout llSell;

    private View viewMiddle;
    private LinearLayout llOrderDetailSubfieldTip;

    private ImageView ivOrderDetailFilm;
    private TextView tvFilmName, tvFilmType, tvTicketNum, tvCinemaHall, tvCinemaName;
    private DinProTextView tvSessionDate, tvSessionTime;
    //验证码
    DaDiOrderTickeCodeView orderTicketCode;
    TextView tvPickTicket, tvScanerTicket;
    private TextView tvOrderStatus;
    private DinProTextView tvDimel;

    private TextView tvSessionTips;
    private RelativeLayout rlSessionTips;

    private LinearLayout llChooseSeat1;
    private LinearLayout llChooseSeat2;
    private DinProTextView tvSeat1, tvSeat2, tvSeat3, tvSeat4, tvSeat5, tvSeat6;//座位
    /**
     * Holds the six seat chips in display order; setData refills it on each call before the chips
     * are shown or hidden by index.
     */
    private TextView[] tvSeats = new TextView[6];//座位
    /**
     * llContainer sits inside hsv and receives one code card per seat that has a QR code; setData
     * clears it and rebuilds it on every call.
     */
    LinearLayout llContainer;
    HorizontalScrollView hsv;
    /**
     * Reused across setData calls: created on first use, then cleared, so it only holds the
     * current order's seats that carry a non-empty QR-code string.
     */
    private List<DaDiAppOrderTicketSeatVos> seatVos;

    private QRPopupWindow menuWindow;

    //商品详情
    private DinProTextView tvTotalSellNum;
    private LinearLayout llSellTypeContainer;
    private LinearLayout llSellCodeContainer;


    public DaDiOrderDetailTSView(Context context) {
        super(context, null);
        init(context);
    }

    public DaDiOrderDetailTSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DaDiOrderDetailTSView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Must run before anything else touches the child fields; it keeps the context, inflates
     * view_order_detail_ts into this layout and caches every child view that setData and changeTab
     * later change.
     */
    private void init(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        menuWindow = new QRPopupWindow(mContext);
        rootView = inflater.inflate(R.layout.view_order_detail_ts, this);

        viewMiddle = findViewById(R.id.viewMiddle);
        rlOrderDetailHead = findViewById(R.id.rlOrderDetailHead);
        llTicket = findViewById(R.id.llTicket);
        llSell = findViewById(R.id.llSell);
        llOrderDetailSubfieldTip = findViewById(R.id.llOrderDetailSubfieldTip);
        ivOrderDetailFilm = findViewById(R.id.ivOrderDetailFilm);
        tvFilmName = findViewById(R.id.tvFilmName);
        tvDimel = findViewById(R.id.tvDimel);
        tvFilmType = findViewById(R.id.tvFilmType);
        tvTicketNum = findViewById(R.id.tvTicketNum);
        tvOrderStatus = findViewById(R.id.tvOrderStatus);
        tvCinemaHall = findViewById(R.id.tvCinemaHall);
        tvCinemaName = findViewById(R.id.tvCinemaName);
        tvSessionDate = findViewById(R.id.tvSessionDate);
        tvSessionTime = findViewById(R.id.tvSessionTime);
        llChooseSeat1 = findViewById(R.id.llChooseSeat1);
        llChooseSeat2 = findViewById(R.id.llChooseSeat2);
        tvSeat1 = findViewById(R.id.tvSeat1);
        tvSeat2 = findViewById(R.id.tvSeat2);
        tvSeat3 = findViewById(R.id.tvSeat3);
        tvSeat4 = findViewById(R.id.tvSeat4);
        tvSeat5 = findViewById(R.id.tvSeat5);
        tvSeat6 = findViewById(R.id.tvSeat6);
        orderTicketCode = findViewById(R.id.orderTicketCode);
        rlSessionTips = findViewById(R.id.rlSessionTips);
        tvSessionTips = findViewById(R.id.tvSessionTips);
        // Sizes the single code view to the screen width minus 60dp, with the height scaled to a
        // 316:301 ratio. For example, on a 1080px-wide screen where 60dp converts to 180px, the
        // width is 900 and the height is 900*301/316 = 857 after integer division. The 30dp side
        // margins fill the remaining 60dp.
        int padding15 = DensityUtil.getScreenWidthPixels(mContext) - DensityUtil.dipToPx(mContext, 60);
        int padding16 = padding15 * 301 / 316;
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(padding15, padding16);
        params3.setMargins(DensityUtil.dipToPx(mContext, 30), 0, DensityUtil.dipToPx(mContext, 30), 0);
        orderTicketCode.setLayoutParams(params3);

        llContainer = findViewById(R.id.llContainer);
        hsv = findViewById(R.id.hsv);

        tvPickTicket = findViewById(R.id.tvPickTicket);
        tvScanerTicket = findViewById(R.id.tvScanerTicket);

        tvTotalSellNum=findViewById(R.id.tvTotalSellNum);
        llSellTypeContainer=findViewById(R.id.llSellTypeContainer);
        llSellCodeContainer=findViewById(R.id.llSellCodeContainer);

        // Starts in the single-code state (code view shown, seat cards hidden). This matches
        // changeTab(true) in visibility only, because the tab text styling still comes from the
        // layout until changeTab runs.
        orderTicketCode.setVisibility(VISIBLE);
        hsv.setVisibility(GONE);


    }

    /**
     * Can be called again on the same view: sections, containers and seat chips are reset before
     * they are filled. An order type id other than 1 or 2 still sets the cinema name and status
     * but leaves both content sections hidden.
     */
    public void setData(DaDiOrderSubVOs orderSubVOs, boolean showDetail, String couponType) {
        llTicket.setVisibility(GONE);
        llSell.setVisibility(GONE);
        String cinemaName = TextUtils.isEmpty(orderSubVOs.getCinemaName()) ? "" : orderSubVOs.getCinemaName();
        tvCinemaName.setText(cinemaName);
        // Status 2 is labelled here rather than by the status utility, and shows partial refund
        // when rejectStatus is 1. Any other status goes through OrderStatusSwitchUtil, and an
        // empty result shows as a blank string.
        if (orderSubVOs.getStatus() == 2) {
            tvOrderStatus.setText(orderSubVOs.getRejectStatus() == 1 ? "部分退单" : "已完成");
        } else {
            String orderStatus = OrderStatusSwitchUtil.getStatusName(orderSubVOs.getStatus(), orderSubVOs.getMsg());
            tvOrderStatus.setText(TextUtils.isEmpty(orderStatus) ? "" : orderStatus);
        }

        // These are reset to visible on every call because the goods branch may have hidden them
        // during an earlier call with showDetail false.
        viewMiddle.setVisibility(VISIBLE);
        rlOrderDetailHead.setVisibility(VISIBLE);
        if (orderSubVOs.getOrderTypeId() == 1) {//影票
            rlSessionTips.setVisibility(GONE);
            if (orderSubVOs.getAppOrderTicketVOs() != null && orderSubVOs.getAppOrderTicketVOs().size() > 0) {
                // Only the first ticket entry is checked: the session tip appears when its plan
                // type is not the string "1" and it has a non-empty plan type name. Otherwise the
                // tip stays hidden from the reset just above.
                if (!TextUtils.equals(orderSubVOs.getAppOrderTicketVOs().get(0).getPlanType(), "1")) {
                    if (!TextUtils.isEmpty(orderSubVOs.getAppOrderTicketVOs().get(0).getPlanTypeName())) {
                        rlSessionTips.setVisibility(VISIBLE);
                        tvSessionTips.setText(orderSubVOs.getAppOrderTicketVOs().get(0).getPlanTypeName());
                    }
                }
            }

            GlideUtil.getInstance().loadFilmImage(mContext, ivOrderDetailFilm, orderSubVOs.getFilmPostURL());

            llTicket.setVisibility(VISIBLE);
            llChooseSeat1.setVisibility(GONE);
            llChooseSeat2.setVisibility(GONE);

            // The subfield tip only shows when the sub-area flag is greater than 1, so a flag of 0
            // or 1 hides it.
            llOrderDetailSubfieldTip.setVisibility(orderSubVOs.getSubAreaFlag() > 1 ? VISIBLE : GONE);

            String goodName = TextUtils.isEmpty(orderSubVOs.getGoodsName()) ? "" : orderSubVOs.getGoodsName();
            String hallName = TextUtils.isEmpty(orderSubVOs.getHallName()) ? "" : orderSubVOs.getHallName();
            String endTime = TextUtils.isEmpty(orderSubVOs.getFilmEndTime()) ? "" : orderSubVOs.getFilmEndTime();
            String Language = TextUtils.isEmpty(orderSubVOs.getFilmLanguage()) ? "" : orderSubVOs.getFilmLanguage();
            String disVersion = TextUtils.isEmpty(orderSubVOs.getFilmDisVersion()) ? "" : orderSubVOs.getFilmDisVersion();
            tvFilmName.setText(TextUtils.isEmpty(goodName) ? "" : goodName);
            tvDimel.setVisibility(TextUtils.isEmpty(disVersion) ? GONE : VISIBLE);
            tvDimel.setText(disVersion);
            tvFilmType.setVisibility(TextUtils.isEmpty(Language) ? GONE : VISIBLE);
            tvFilmType.setText(Language);
            // The ticket count text is still written, but the view is hidden right after, so it
            // never shows in this layout.
            tvTicketNum.setText(orderSubVOs.getGoodsAmount() + "张");
            tvTicketNum.setVisibility(GONE);
            // The show time and end time strings are both parsed with the pattern yyyy-MM-dd
            // HH:mm:ss. The date line uses the start time only, and the time line joins the start
            // and end as two hour:minute values around a dash.
            tvSessionDate.setText(DateTools.getTimeShowOrderNew(DateTools.parse(orderSubVOs.getSessionShowTime(), "yyyy-MM-dd HH:mm:ss").getTime()));
            tvSessionTime.setText(DateTools.parserTimeLongToHM(DateTools.parse(orderSubVOs.getSessionShowTime(), "yyyy-MM-dd HH:mm:ss").getTime()) + "-" + DateTools.parserTimeLongToHM(DateTools.parse(endTime, "yyyy-MM-dd HH:mm:ss").getTime()));
            tvCinemaHall.setText("(" + hallName + ")");

            //取票码电影票
            tvPickTicket.setVisibility(orderSubVOs.getPickUpMethod() == 0
                    || orderSubVOs.getPickUpMethod() == 2 ? View.VISIBLE : View.GONE);
            tvScanerTicket.setVisibility(orderSubVOs.getPickUpMethod() == 1
                    || orderSubVOs.getPickUpMethod() == 2 ? View.VISIBLE : View.GONE);
            orderTicketCode.setData(orderSubVOs, couponType);

            //每个带二维码的座位一张码
            llContainer.removeAllViews();
            if (seatVos == null) {
                seatVos = new ArrayList<>();
            } else {
                seatVos.clear();
            }
            if (orderSubVOs.getSeatArray() != null) {
                for (DaDiAppOrderTicketSeatVos vo : orderSubVOs.getSeatArray()) {
                    // Seats whose QR-code string is empty are left out, so only seats that have
                    // their own code get a card.
                    if (!TextUtils.isEmpty(vo.getInfoQrCode()))
                        seatVos.add(vo);
                }
            }
            if (seatVos.size() > 0) {
                for (int j = 0; j < seatVos.size(); j++) {
                    // This compares the size of the full seat array, not the filtered list. An
                    // order with exactly one seat gets one full-width card sized like
                    // orderTicketCode, with false as the third setData argument.
                    if (orderSubVOs.getSeatArray().size() == 1) {//只有一个的情况
                        int padding = DensityUtil.getScreenWidthPixels(mContext) - DensityUtil.dipToPx(mContext, 60);
                        int padding2 = padding * 301 / 316;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding, padding2);
                        params.setMargins(DensityUtil.dipToPx(mContext, 30), 0, DensityUtil.dipToPx(mContext, 30), 0);

                        DaDiOrderTickeCodeView orderTickeCode = new DaDiOrderTickeCodeView(mContext);
                        orderTickeCode.setLayoutParams(params);
                        orderTickeCode.setData(seatVos.get(j), orderSubVOs, false);
                        llContainer.addView(orderTickeCode);
                    } else if (j == 0) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dipToPx(mContext, 316), DensityUtil.dipToPx(mContext, 301));
                        params.setMargins(DensityUtil.dipToPx(mContext, 15), 0, DensityUtil.dipToPx(mContext, 15), 0);

                        DaDiOrderTickeCodeView orderTickeCode = new DaDiOrderTickeCodeView(mContext);
                        orderTickeCode.setLayoutParams(params);
                        orderTickeCode.setData(seatVos.get(j), orderSubVOs, true);
                        llContainer.addView(orderTickeCode);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dipToPx(mContext, 316), DensityUtil.dipToPx(mContext, 301));
                        params.setMargins(0, 0, DensityUtil.dipToPx(mContext, 15), 0);

                        DaDiOrderTickeCodeView orderTickeCode = new DaDiOrderTickeCodeView(mContext);
                        orderTickeCode.setLayoutParams(params);
                        orderTickeCode.setData(seatVos.get(j), orderSubVOs, true);
                        llContainer.addView(orderTickeCode);
                    }
                }
            } else {
                // When no seat carries a QR code, one full-width placeholder card is still added,
                // built from an empty seat object together with the order.
                int padding = DensityUtil.getScreenWidthPixels(mContext) - DensityUtil.dipToPx(mContext, 60);
                int padding2 = padding * 301 / 316;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding, padding2);
                params.setMargins(DensityUtil.dipToPx(mContext, 30), 0, DensityUtil.dipToPx(mContext, 30), 0);

                DaDiOrderTickeCodeView orderTickeCode = new DaDiOrderTickeCodeView(mContext);
                orderTickeCode.setLayoutParams(params);
                orderTickeCode.setData(new DaDiAppOrderTicketSeatVos(), orderSubVOs, false);
                llContainer.addView(orderTickeCode);
            }


            // The initial tab follows the pickup method: 0 or 2 opens the single-code view and 1
            // opens the seat cards. For example, method 1 hides orderTicketCode and shows hsv,
            // matching the only visible tab.
            changeTab(orderSubVOs.getPickUpMethod() == 0
                    || orderSubVOs.getPickUpMethod() == 2 ? true : false);
            tvPickTicket.setOnClickListener(this);
            tvScanerTicket.setOnClickListener(this);


            tvSeats[0] = tvSeat1;
            tvSeats[1] = tvSeat2;
            tvSeats[2] = tvSeat3;
            tvSeats[3] = tvSeat4;
            tvSeats[4] = tvSeat5;
            tvSeats[5] = tvSeat6;

            // All six chips are hidden first, so chips left over from an earlier order with more
            // seats do not stay visible.
            for (TextView textView : tvSeats) {
                textView.setVisibility(GONE);
            }
            // Returning here skips only the seat-chip code, because the ticket branch is the last
            // work setData does for this order type.
            if (orderSubVOs.getSeatArray() == null
                    || orderSubVOs.getSeatArray().size() <= 0)
                return;
            // Up to three seats use only the first chip row; four or more also reveal the second
            // row. Chips are still addressed by index, so indexes 3 to 5 live in the second row.
            if (orderSubVOs.getSeatArray().size() > 3) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.ivOrderDetailFilm);
                params.setMargins(DensityUtil.dipToPx(mContext, 15), DensityUtil.dipToPx(mContext, 20), 0, 0);

                llChooseSeat1.setVisibility(VISIBLE);
                llChooseSeat2.setVisibility(VISIBLE);
            } else {

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.ivOrderDetailFilm);
                params.setMargins(DensityUtil.dipToPx(mContext, 15), 0, 0, 0);
                params.addRule(RelativeLayout.CENTER_VERTICAL);

                llChooseSeat1.setVisibility(VISIBLE);
            }
            // Each seat index maps straight onto tvSeats, so the seat array can hold at most six
            // entries, one per chip view.
            for (int i = 0; i < orderSubVOs.getSeatArray().size(); i++) {
                tvSeats[i].setVisibility(VISIBLE);
                // The label is row then column, e.g. row 5 and column 8 give "5排8座", and a
                // refunded seat becomes "5排8座/已退".
                String seatValue = orderSubVOs.getSeatArray().get(i).getPhyRowId() + "排" + orderSubVOs.getSeatArray().get(i).getPhyColId() + "座";
                if (orderSubVOs.getSeatArray().get(i).isRefund()) {//已退
                    // Refunded chips wrap their text with 4dp side padding and a 5dp right margin.
                    // Normal chips below use a fixed 50dp width and a 10dp margin. Both branches
                    // set layout params, padding, colour and background every time, because a chip
                    // reused from an earlier call may still carry the other style.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dipToPx(mContext, 18));
                    params.setMargins(0, 0, DensityUtil.dipToPx(mContext, 5), 0);
                    params.gravity = Gravity.CENTER;
                    tvSeats[i].setLayoutParams(params);
                    tvSeats[i].setPadding(DensityUtil.dipToPx(mContext, 4), 0, DensityUtil.dipToPx(mContext, 4), 0);
                    seatValue = seatValue + "/已退";
                    tvSeats[i].setTextColor(mContext.getResources().getColor(R.color.color_9b));
                    tvSeats[i].setBackground(mContext.getResources().getDrawable(R.drawable.bg_ticket_orderdetail_refund));
                } else {
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(DensityUtil.dipToPx(mContext, 50), DensityUtil.dipToPx(mContext, 18));
                    params2.setMargins(0, 0, DensityUtil.dipToPx(mContext, 10), 0);
                    params2.gravity = Gravity.CENTER;
                    tvSeats[i].setPadding(0, 0, 0, 0);
                    tvSeats[i].setLayoutParams(params2);
                    tvSeats[i].setTextColor(mContext.getResources().getColor(R.color.color_ff5066));
                    tvSeats[i].setBackground(mContext.getResources().getDrawable(R.drawable.bg_ticket_orderdetail));
                }

                tvSeats[i].setText(seatValue);
            }


        } else if (orderSubVOs.getOrderTypeId() == 2) {//卖品

            // For goods orders the film header and divider are hidden only when showDetail is
            // false; otherwise they keep the visibility set above.
            if(!showDetail){
                viewMiddle.setVisibility(GONE);
                rlOrderDetailHead.setVisibility(GONE);
            }

            llSell.setVisibility(VISIBLE);

            llSellTypeContainer.removeAllViews();
            // The total adds each goods entry's integer sale count, e.g. entries of 2 and 3 show
            // 5. The total text is only written when the list is non-empty, so an empty list
            // leaves whatever text was there before.
            int saleNum = 0;
            if (orderSubVOs.getMerArray()!=null
                    &&orderSubVOs.getMerArray().size()>0) {
                for (DaDiAppOrderGoodsVOs vo : orderSubVOs.getMerArray()) {
                    DaDiSellTypeInfoView sellInfoView = new DaDiSellTypeInfoView(mContext);
                    sellInfoView.setData(vo);
                    llSellTypeContainer.addView(sellInfoView);
                    saleNum += vo.getSaleNumInt();
                }

                tvTotalSellNum.setText(saleNum + "");
            }


            // The pickup-code panel is rebuilt on each call and is only added when the goods list
            // is non-empty and the order is not a delivery order.
            llSellCodeContainer.removeAllViews();
            if (orderSubVOs.getMerArray()!=null
                    &&orderSubVOs.getMerArray().size()>0){
                if(!orderSubVOs.isDelivery()){//不是快递
                    /******快递的时候 不展示******/
                    DaDiOrderSellDetailInfoView info=new DaDiOrderSellDetailInfoView(mContext);
                    info.setData(orderSubVOs);
                    llSellCodeContainer.addView(info);
                }
            }

        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the two tab views switch the panel; the Sensors Data click tracking call after the
        // switch runs for every clicked view.
        switch (view.getId()) {
            case R.id.tvPickTicket:
                changeTab(true);
                break;
            case R.id.tvScanerTicket:
                changeTab(false);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * True shows the single code view and hides the seat-card scroller, and false does the
     * reverse. The active tab gets 19dp bold dark text with no padding. The inactive tab gets 16dp
     * normal grey text with 2dp of bottom padding.
     */
    private void changeTab(boolean isQRCode) {
        if (isQRCode) {
            orderTicketCode.setVisibility(VISIBLE);
            hsv.setVisibility(GONE);

            tvPickTicket.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            tvPickTicket.setTextColor(mContext.getResources().getColor(R.color.bg_dark3));
            tvPickTicket.setPadding(0, 0, 0, 0);
            tvPickTicket.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            tvScanerTicket.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvScanerTicket.setTextColor(mContext.getResources().getColor(R.color.color_9b));
            tvScanerTicket.setPadding(0, 0, 0, DensityUtil.dipToPx(mContext, 2));
            tvScanerTicket.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            orderTicketCode.setVisibility(GONE);
            hsv.setVisibility(VISIBLE);

            tvPickTicket.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvPickTicket.setTextColor(mContext.getResources().getColor(R.color.color_9b));
            tvPickTicket.setPadding(0, 0, 0, DensityUtil.dipToPx(mContext, 2));
            tvPickTicket.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            tvScanerTicket.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            tvScanerTicket.setTextColor(mContext.getResources().getColor(R.color.bg_dark3));
            tvScanerTicket.setPadding(0, 0, 0, 0);
            tvScanerTicket.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

}
