/*
 * Renders one ticket-code card in one of two modes: an order-level pickup code bound by
 * setData(order, cimerMedia), or a per-seat entry code bound by setData(ticket, order, isSingle).
 * init runs from each constructor. It inflates the layout, looks up the children, creates the
 * QRPopupWindow used by all click listeners and starts the card background load. Both setData
 * overloads first hide the error and content panels and recompute the tips margins from the screen
 * width. Each then shows either a no-code picture or a QR image. Settled tickets get a gray,
 * stamped QR image; otherwise the image opens the popup on click.
 */
package com.lorvalio.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvalio.R;
import com.lorvalio.model.entity.home.order.DaDiAppOrderTicketSeatVos;
import com.lorvalio.model.entity.my.DaDiOrderSubVOs;
import com.lorvalio.utils.BitmapUtil;
import com.lorvalio.utils.CimerMediaUtils;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.httputil.APIRequest;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DaDiOrderTickeCodeView extends LinearLayout{
    private Context mContext;
    private View rootView ;
    private LayoutInflater inflater;
    private RelativeLayout rlShowTicketCodeErrorPic;
    private ImageView ivNoCode;
    private LinearLayout llShowTicetCodeContent;
    private TextView tvOrderDetailTips;
    private TextView tvCodeTip;
    private DinProTextView tvTicketCode;
    private ImageView ivTicketCode,ivTicketOrderStatus;
    private LinearLayout llShowTicketCode;
    /**
     * Created in init. Click listeners compare its current text with the code before setting new
     * content.
     */
    private QRPopupWindow menuWindow;

    /**
     * Returns the seat stored by the three-argument setData. The two-argument overload never
     * changes it, so this stays null until a seat binding happens.
     */
    public DaDiAppOrderTicketSeatVos getItem() {
        return item;
    }

    public DaDiOrderTickeCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DaDiOrderTickeCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DaDiOrderTickeCodeView(Context context) {
        super(context,null);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        rootView = inflater.inflate(R.layout.layout_order_ticket_code_item, this);
        tvOrderDetailTips = rootView.findViewById(R.id.tvOrderDetailTips);
        llShowTicketCode = rootView.findViewById(R.id.llShowTicketCode);
        // When the UI config has an order background URL, Glide loads it asynchronously. The
        // fallback mipmap is applied only if that load fails, so the card may briefly have no
        // background. Without a URL the fallback is set at once.
        if(APIRequest.getInstance().getUiModel() != null
                && !TextUtils.isEmpty(APIRequest.getInstance().getUiModel().getOrderBgUrl())){
            Glide.with(mContext).load(APIRequest.getInstance().getUiModel().getOrderBgUrl()).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    llShowTicketCode.setBackground(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    llShowTicketCode.setBackground(mContext.getResources().getDrawable(R.mipmap.ticket_code_bg));
                    super.onLoadFailed(e, errorDrawable);
                }
            });
        }else{
            llShowTicketCode.setBackground(mContext.getResources().getDrawable(R.mipmap.ticket_code_bg));
        }
        ivTicketCode = rootView.findViewById(R.id.ivTicketCode);
        ivTicketOrderStatus = rootView.findViewById(R.id.ivTicketOrderStatus);


        tvCodeTip = rootView.findViewById(R.id.tvCodeTip);
        tvTicketCode = rootView.findViewById(R.id.tvTicketCode);
        rlShowTicketCodeErrorPic = rootView.findViewById(R.id.rlShowTicketCodeErrorPic);
        ivNoCode = rootView.findViewById(R.id.ivNoCode);

        llShowTicetCodeContent = rootView.findViewById(R.id.llShowTicetCodeContent);
        menuWindow = new QRPopupWindow(context);
    }

    /**
     * 设置数据 主要设置qrcode
     */
    DaDiAppOrderTicketSeatVos item;
    public void setData(DaDiOrderSubVOs order,String cimerMedia){
        Log.i("setData", "setData: " + new Gson().toJson(order));
        // Both panels start hidden so that only the branch taken below makes one visible, even
        // when the view is rebound.
        rlShowTicketCodeErrorPic.setVisibility(View.GONE);
        llShowTicetCodeContent.setVisibility(View.GONE);

        // Width is the screen width minus 60 dp, scaled by 301/316. For example, a 1080 px screen
        // with 60 dp taken as 180 px gives 900 * 301 / 316 = 857 under integer division.
        int width = (DensityUtil.getScreenWidthPixels(mContext) - DensityUtil.dipToPx(mContext,60)) * 301 / 316;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Half the gap between the card height (width scaled by 231/301) and 147 dp, less 5 dp.
        // Continuing at 3 px per dp: 857 * 231 / 301 = 657, then (657 - 441) / 2 = 108, and minus
        // 15 gives 93.
        int topMargin = (width * 231/301 - DensityUtil.dipToPx(mContext, 147))/2;
        topMargin -= DensityUtil.dipToPx(mContext, 5);
                // The top margin is width * 35 / 301, which is 99 px for a width of 857.
                // Multiplying before dividing keeps the integer result from collapsing to zero.
                lp.setMargins(0, width * 35/301, 0, topMargin);

        tvOrderDetailTips.setLayoutParams(lp);

        // With an empty print number, the no-pickup tip and a no-code picture are shown, and the
        // code content stays hidden.
        if (TextUtils.isEmpty(order.getPrintNo())) {
            tvOrderDetailTips.setText("暂无取票信息");
            rlShowTicketCodeErrorPic.setVisibility(View.VISIBLE);
            ivNoCode.setImageResource(R.mipmap.no_ticketcode);
        } else {
            llShowTicetCodeContent.setVisibility(View.VISIBLE);
            tvOrderDetailTips.setText("请使用自助取票机取票");
            // Scribed or fully rejected orders are grayed and struck through, and get a stamp. Any
            // earlier click listener is cleared in this branch.
            if (order.isScribing() || order.isAllReject()) {//正在生成券码和全拒状态
                ivTicketCode.setOnClickListener(null);
                //描述颜色
                tvTicketCode.setTextColor(mContext.getResources().getColor(R.color.bg_gray8));
                // Flags are read with getPaintFlags and ORed in, so the other paint flags survive.
                // The matching AND-NOT in the active branches removes only the strike-through.
                tvTicketCode.getPaint().setFlags(tvTicketCode.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvCodeTip.getPaint().setFlags(tvCodeTip.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                tvTicketCode.setText(TextUtils.isEmpty(order.getPrintNo())?"暂无": StringUtils.translationWithCardFormat(order.getPrintNo()));
                ivTicketOrderStatus.setVisibility(View.VISIBLE);
                // Stamp priority is picked, all rejected (refund), shown over (expired), status 6
                // (cancel), status 8 (refund), else the not-used icon. For example, a status-8
                // order that is not picked, not rejected and not shown over gets the refund stamp.
                ivTicketOrderStatus.setImageResource(
                        order.isPicked() ? R.mipmap.ic_order_detail_picked :
                                (order.isAllReject() ? R.mipmap.ic_order_detail_refund :
                                        (order.isHasShowOver() ? R.mipmap.ic_order_detail_expried :
                                                (order.getStatus() == 6 ? R.mipmap.ic_order_detail_cancel :
                                                        (order.getStatus() == 8 ? R.mipmap.ic_order_detail_refund : R.mipmap.ic_order_detail_nouse)))));
                // In both media cases the image left on the view is a gray QR of the print number,
                // and no click listener is attached.
                if (CimerMediaUtils.isDadiCimerMedia(cimerMedia)) {
                    if (TextUtils.isEmpty(order.getGetCode())) {
                        //灰色QRcode
                        ivTicketCode.setImageBitmap(BitmapUtil.createGrayQRImageTransBg(mContext,StringUtils.SubStrInput(order.getGetCode())));
                    }
                    //灰色QRcode
                    ivTicketCode.setImageBitmap(BitmapUtil.createGrayQRImageTransBg(mContext,order.getPrintNo()));
                } else {
                    //灰色QRcode
                    ivTicketCode.setImageBitmap(BitmapUtil.createGrayQRImageTransBg(mContext,order.getPrintNo()));
                }
            } else {
                // For an active ticket where CimerMediaUtils.isDadiCimerMedia accepts the media
                // string and a get code exists, the QR encodes the trimmed get code while the text
                // still shows the formatted print number. In every other active case both the QR
                // and the text come from the print number. The QR is always requested at size 120.
                if (CimerMediaUtils.isDadiCimerMedia(cimerMedia)) {
                    if (!TextUtils.isEmpty(order.getGetCode())) {
                        // Declared final so the click listener can capture the trimmed code.
                        final String showCode = StringUtils.SubStrInput(order.getGetCode());
                        ivTicketCode.setImageBitmap(BitmapUtil.createQRImageTransBg(mContext,showCode,120));
                        tvTicketCode.setText(TextUtils.isEmpty(order.getPrintNo())?"暂无": StringUtils.translationWithCardFormat(order.getPrintNo()));
                        ivTicketCode.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                if(!TextUtils.equals(order.getPrintNo(),menuWindow.getText()))
                                    menuWindow.setQrContent(showCode,1);
                                // A fresh view_base_pop is inflated on every click only to supply
                                // an anchor view. The popup is centered with no offset.
                                View contentView = inflater.inflate(R.layout.view_base_pop, null);
                                View menuView = contentView.findViewById(R.id.popview);
                                menuWindow.showAtLocation(menuView, Gravity.CENTER, 0, 0);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        //描述颜色
                        tvTicketCode.setTextColor(mContext.getResources().getColor(R.color.bg_dark3));
                        // Removing the strike-through flag clears a strike-through left by a settled
                        // binding, on both texts.
                        tvTicketCode.getPaint().setFlags(tvTicketCode.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        tvCodeTip.getPaint().setFlags(tvCodeTip.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        // Hides a stamp left by an earlier settled binding of this view.
                        ivTicketOrderStatus.setVisibility(View.GONE);
                    } else {
                        ivTicketCode.setImageBitmap(BitmapUtil.createQRImageTransBg(mContext,order.getPrintNo(),120));
                        tvTicketCode.setText(TextUtils.isEmpty(order.getPrintNo())?"暂无": StringUtils.translationWithCardFormat(order.getPrintNo()));
                        ivTicketCode.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                if(!TextUtils.equals(order.getPrintNo(),menuWindow.getText()))
                                    menuWindow.setQrContent(order.getPrintNo(),1);
                                View contentView = inflater.inflate(R.layout.view_base_pop, null);
                                View menuView = contentView.findViewById(R.id.popview);
                                menuWindow.showAtLocation(menuView, Gravity.CENTER, 0, 0);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        //描述颜色
                        tvTicketCode.setTextColor(mContext.getResources().getColor(R.color.bg_dark3));
                        tvTicketCode.getPaint().setFlags(tvTicketCode.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        tvCodeTip.getPaint().setFlags(tvCodeTip.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        ivTicketOrderStatus.setVisibility(View.GONE);
                    }
                } else {
                            //正常图片QRcode
                    ivTicketCode.setImageBitmap(BitmapUtil.createQRImageTransBg(mContext,order.getPrintNo(),120));
                    tvTicketCode.setText(TextUtils.isEmpty(order.getPrintNo())?"暂无": StringUtils.translationWithCardFormat(order.getPrintNo()));
                    ivTicketCode.setOnClickListener(new OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if(!TextUtils.equals(order.getPrintNo(),menuWindow.getText()))
                                menuWindow.setQrContent(order.getPrintNo(),1);
                            View contentView = inflater.inflate(R.layout.view_base_pop, null);
                            View menuView = contentView.findViewById(R.id.popview);
                            menuWindow.showAtLocation(menuView, Gravity.CENTER, 0, 0);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    //描述颜色
                    tvTicketCode.setTextColor(mContext.getResources().getColor(R.color.bg_dark3));
                    tvTicketCode.getPaint().setFlags(tvTicketCode.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    tvCodeTip.getPaint().setFlags(tvCodeTip.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    ivTicketOrderStatus.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Binds one seat's entry QR. The order argument only supplies the flags used for graying and
     * for the stamp.
     */
    public void setData(DaDiAppOrderTicketSeatVos ticket, DaDiOrderSubVOs order, boolean isSingle) {
        rlShowTicketCodeErrorPic.setVisibility(View.GONE);
        llShowTicetCodeContent.setVisibility(View.GONE);

        int width = (DensityUtil.getScreenWidthPixels(mContext) - DensityUtil.dipToPx(mContext,60)) * 301 / 316;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int topMargin = (width * 231/301 - DensityUtil.dipToPx(mContext, 147))/2;
        // Subtracts 10 dp instead of the 5 dp used by the other overload. With the earlier example
        // the bottom margin becomes 108 - 30 = 78 px.
        topMargin -= DensityUtil.dipToPx(mContext, 10);

        if(isSingle){
            // A single ticket gets fixed margins of 25 dp above and 37 dp below, regardless of
            // screen width.
            lp.setMargins(0, DensityUtil.dipToPx(mContext, 25), 0, DensityUtil.dipToPx(mContext, 37));
        }else{
            lp.setMargins(0, width * 35/301, 0, topMargin);
        }

        tvOrderDetailTips.setLayoutParams(lp);

        item = ticket;
        // With an empty info QR code, the no-scan-code picture is shown and the content panel
        // stays hidden.
        if (TextUtils.isEmpty(item.getInfoQrCode())) {
            tvOrderDetailTips.setText("暂无验票码信息");
            rlShowTicketCodeErrorPic.setVisibility(View.VISIBLE);
            ivNoCode.setImageResource(R.mipmap.no_scan_code);
        } else {
            llShowTicetCodeContent.setVisibility(View.VISIBLE);
            tvOrderDetailTips.setText("无需取票，扫码入场观影");
            // The code tip and the stamp are hidden first. The stamp is shown again only for a
            // settled seat.
            tvCodeTip.setVisibility(View.GONE);
            ivTicketOrderStatus.setVisibility(View.GONE);
            // The text is row then seat. For example, row 5 and column 12 give 5排12座.
            tvTicketCode.setText(item.getPhyRowId() + "排" + item.getPhyColId() + "座");
            // A seat is grayed when it is checked in (status 1), when the order is scribing, or
            // when the seat is refunded. This branch sets no click listener.
            if (item.getTicketCheckStatus() == 1 || order.isScribing()||item.isRefund()) {//已检票 正在生成券码和全拒状态
                //描述颜色
                tvTicketCode.setTextColor(mContext.getResources().getColor(R.color.bg_gray8));
                ivTicketOrderStatus.setVisibility(View.VISIBLE);
                // A checked-in seat gets the picked icon. Otherwise the not-used icon is chosen
                // when the order is not picked, not shown over, has a status other than 6 or 8,
                // and the seat is not refunded. After that the checks run in order: picked, seat
                // refund, expired, status 6 (cancel), then refund only for status 8. For example,
                // an unchecked refunded seat on an unpicked order falls through to the refund
                // icon.
                ivTicketOrderStatus.setImageResource(item.getTicketCheckStatus()==1? R.mipmap.ic_order_detail_picked:
                        ((!order.isPicked() && !order.isHasShowOver() && order.getStatus() != 6 && order.getStatus() != 8 && !item.isRefund()) ? R.mipmap.ic_order_detail_nouse :
                                (order.isPicked() ? R.mipmap.ic_order_detail_picked :
                                        (item.isRefund() ? R.mipmap.ic_order_detail_refund :
                                                (order.isExpired() ? R.mipmap.ic_order_detail_expried :
                                                        (order.getStatus() == 6 ? R.mipmap.ic_order_detail_cancel :
                                                                (order.getStatus() != 8 ? R.mipmap.ic_order_detail_nouse : R.mipmap.ic_order_detail_refund)))))));
                ivTicketCode.setImageBitmap(BitmapUtil.createGrayQRImageTransBg(mContext,item.getInfoQrCode()));

            } else {
                //描述颜色
                ivTicketCode.setImageBitmap(BitmapUtil.createQRImageTransBg(mContext,item.getInfoQrCode(),120));
                ivTicketCode.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The popup content is replaced only when its text differs from this
                        // seat's code, so repeated taps on the same seat reuse it.
                        if(!TextUtils.equals(item.getInfoQrCode(),menuWindow.getText()))
                            menuWindow.setQrContent(item.getInfoQrCode(),1);
                        View contentView = inflater.inflate(R.layout.view_base_pop, null);
                        View menuView = contentView.findViewById(R.id.popview);
                        menuWindow.showAtLocation(menuView, Gravity.CENTER, 0, 0);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                tvTicketCode.setTextColor(mContext.getResources().getColor(R.color.bg_dark3));
            }
        }
    }
}
