/*
 * Binds one sub-order into an inflated card made of a formatted code text, a barcode image, an
 * optional status stamp and an exchange deadline. Every constructor runs init, which inflates the
 * layout into this view and creates the QR popup. After that, setData can be called again and
 * again on the same instance. Each setData call first resets the stamp and the image, then takes
 * one of two branches. An active order gets a normal barcode, dark text and a click that shows the
 * code in the popup. A scribing or all-rejected order gets a gray barcode, gray struck-through
 * text and a stamp icon.
 */
package com.lorvalio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.my.DaDiOrderSubVOs;
import com.lorvalio.utils.BitmapUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.StringUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DaDiOrderSellDetailInfoView extends LinearLayout{
    private Context mContext;
    private View rootView ;
    private LayoutInflater inflater;
    private DinProTextView tvSellCode;
    private TextView tvExpiredTime;
    private ImageView ivSellCode;
    private ImageView ivSellOrderStatus;

    private QRPopupWindow menuWindow;

    public DaDiOrderSellDetailInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DaDiOrderSellDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DaDiOrderSellDetailInfoView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Holds the print number, or a pull-to-refresh placeholder when there is none. The click
     * listener reads this field at click time, so the popup shows the value from the latest
     * setData call.
     */
    private String voucherNo;
    private void init(Context context){
        mContext = context;
        menuWindow = new QRPopupWindow(context);
        inflater = LayoutInflater.from(mContext);
        // Inflating with this view as the root attaches the layout's children directly, so each
        // findViewById below searches inside this view.
        rootView = inflater.inflate(R.layout.layout_order_sell_detail_info_item, this);
        tvSellCode = rootView.findViewById(R.id.tvSellCode);
        tvExpiredTime = rootView.findViewById(R.id.tvExpiredTime);
        ivSellCode = rootView.findViewById(R.id.ivSellCode);
        ivSellOrderStatus = rootView.findViewById(R.id.ivSellOrderStatus);

    }

    private DaDiOrderSubVOs mData;

    /**
     * 设置数据 主要设置条码
     * @param data
     */
    public void setData(DaDiOrderSubVOs data){
        mData = data;
        Log.i("sellDetail", "setData: " + new Gson().toJson(mData));
        // A null order leaves every child exactly as the previous binding left it.
        if (mData == null)
            return;

        voucherNo = !TextUtils.isEmpty(mData.getPrintNo())?mData.getPrintNo(): "券码生成中，请下拉刷新...";//供弹框显示

        // These resets run before the branch, so a view rebound to another order never keeps the
        // old stamp or barcode. With an empty print number no barcode is drawn and the image stays
        // cleared.
        ivSellOrderStatus.setVisibility(View.GONE);
        ivSellCode.setImageDrawable(null);
        //描述字眼
        if(!mData.isScribing() && !mData.isAllReject()){
            // Only an order that is neither scribing nor all rejected opens the popup on tap. The
            // other branch removes this listener again.
            ivSellCode.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    menuWindow.setQrContent(voucherNo,2);
                    View contentView = inflater.inflate(R.layout.view_base_pop, null);
                    View menuView = contentView.findViewById(R.id.popview);
                    menuWindow.showAtLocation(menuView, Gravity.CENTER, 0, 0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            if (!TextUtils.isEmpty(mData.getPrintNo())) {
                //正常条码
                try {
                    // A null bitmap or an exception from barcode generation leaves the image empty
                    // instead of failing the whole bind.
                    Bitmap bitmap=BitmapUtil.createBarCode(mContext,voucherNo);
                    if (bitmap!=null){
                        ivSellCode.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //描述颜色
            tvSellCode.setTextColor(mContext.getResources().getColor(R.color.color_4a));
            // Clearing the strike-through flag removes a strike-through left by an earlier settled
            // binding.
            tvSellCode.getPaint().setFlags(tvSellCode.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            //描述字眼
            ivSellOrderStatus.setVisibility(View.VISIBLE);
            ivSellCode.setOnClickListener(null);
            Log.i("tags", "setData: " + mData.isPicked() + "," + mData.isAllReject() + "," + mData.isExpired());
            // Stamp priority is picked, then all rejected (refund icon), then expired, else the
            // finish icon. For example, an order that is both picked and expired shows the picked
            // stamp.
            ivSellOrderStatus.setImageResource(
                    mData.isPicked() ? R.mipmap.ic_order_detail_picked :
                            (mData.isAllReject() ? R.mipmap.ic_order_detail_refund :
                                    (mData.isExpired() ? R.mipmap.ic_order_detail_expried : R.mipmap.my_order_ic_finish)));
            //描述颜色
            tvSellCode.setTextColor(mContext.getResources().getColor(R.color.color_9b));
            // ORing the flag into the existing paint flags keeps the other flags. The AND-NOT in
            // the active branch removes only the strike-through.
            tvSellCode.getPaint().setFlags(tvSellCode.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            //灰色条码
            if (!TextUtils.isEmpty(mData.getPrintNo())) {
                try {
                    Bitmap bitmap=BitmapUtil.createGrayBarCode(mContext,voucherNo);
                    if (bitmap!=null){
                        ivSellCode.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        tvSellCode.setText(TextUtils.isEmpty(voucherNo)?"暂无": StringUtils.translationWithCardFormat(voucherNo));//正在生成券码也显示

        // The line is shown only when an exchange time exists. The time is parsed with the pattern
        // yyyy-MM-dd HH:mm:ss and reformatted from its millisecond value.
        tvExpiredTime.setVisibility(mData.getExchTime()!=null?View.VISIBLE:View.GONE);
        if (mData.getExchTime() != null) {
            tvExpiredTime.setText("截止兑换时间："+ DateTools.parserTimeLongToYmdByDevidePoint(DateTools.parse(mData.getExchTime(), "yyyy-MM-dd HH:mm:ss").getTime()));
        }
    }
}
