/*
 * A LinearLayout that shows one of several loading and error states from an inflated layout: a
 * loading area, an error or empty-data area, and a standalone picture. Each show method sets
 * isShowLoading and toggles the three areas' visibility, so only one state is visible at a time;
 * showContent and cancelLoading hide all three. The caller supplies the refresh click through
 * setRefreshClick.
 */
package com.lorvalio.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;

/**
 * - 数据加载时的一些界面显示
 */

public class LoadErrorView extends LinearLayout {

    /**
     * inflate with a non-null root attaches the layout to this view and returns the root, so view
     * is this LoadErrorView.
     */
    private View view;
    private RelativeLayout rlLoading, rlErrorContent;//加载中or加载失败
    private ImageView ivPic, ivShowPic;//精灵图展示
    private TextView tvErrorMsg, tvRefresh, tvLoading;
    /**
     * True only between a showLoading call and the next call to any other show or cancel method.
     */
    private boolean isShowLoading;

    public LoadErrorView(Context context) {
        super(context);
        init(context);
    }

    public LoadErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.item_error_view, this);
        rlLoading = (RelativeLayout) view.findViewById(R.id.rlLoading);
        rlErrorContent = (RelativeLayout) view.findViewById(R.id.rlErrorContent);
        ivPic = (ImageView) view.findViewById(R.id.ivPic);
        ivShowPic = (ImageView) view.findViewById(R.id.ivShowPic);
        tvErrorMsg = (TextView) view.findViewById(R.id.tvErrorMsg);
        tvRefresh = (TextView) view.findViewById(R.id.tvRefresh);
        tvLoading = (TextView) view.findViewById(R.id.tvLoading);
        // The color state list lets the refresh text change color with the view's state, such as
        // pressed.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.color_red_white);// 导入selector
        tvRefresh.setTextColor(colorStateList);
    }

    /**
     * 触发刷新监听接口
     */
    public void setRefreshClick(OnClickListener onClickListener) {
        tvRefresh.setOnClickListener(onClickListener);
    }

    /**
     * 是否在加载
     */
    public boolean isShowLoading() {
        return isShowLoading;
    }

    /**
     * 显示加载状态
     */
    public void showLoading() {
        isShowLoading = true;
        // Clears any text left by an earlier showLoading(String) call.
        tvLoading.setText("");
        ivShowPic.setVisibility(GONE);
        rlLoading.setVisibility(VISIBLE);
        rlErrorContent.setVisibility(GONE);
    }
    /**
     * 显示加载状态
     */
    public void showLoading(String text) {
        isShowLoading = true;
        tvLoading.setText(text);
        ivShowPic.setVisibility(GONE);
        rlLoading.setVisibility(VISIBLE);
        rlErrorContent.setVisibility(GONE);
    }

    /**
     * 取消显示加载状态
     */
    public void cancelLoading() {
        // Has the same effect as showContent: every state area is hidden.
        isShowLoading = false;
        ivShowPic.setVisibility(GONE);
        rlErrorContent.setVisibility(GONE);
        rlLoading.setVisibility(GONE);
    }

    public void showContent() {
        isShowLoading = false;
        ivShowPic.setVisibility(GONE);
        rlLoading.setVisibility(GONE);
        rlErrorContent.setVisibility(GONE);
    }

    /**
     * Uses a fixed no-network image, message and refresh label; the refresh button is made visible
     * again in case showNoData hid it.
     */
    public void showInternet() {
        isShowLoading = false;
        ivShowPic.setVisibility(GONE);
        rlLoading.setVisibility(GONE);
        rlErrorContent.setVisibility(VISIBLE);
        tvRefresh.setVisibility(VISIBLE);
        ivPic.setImageResource(R.mipmap.icon_no_internet);
        tvErrorMsg.setText("抱歉，暂无网络");
        tvRefresh.setText("刷新一下");
    }

    /**
     * 服务器繁忙、请您稍后再试
     */
    public void showError(String resultMsg) {
        // Only an exact match of this server-busy message gets the network wording; any other
        // message, including null or empty, is shown as given with the page-error image and a
        // reload label.
        if (TextUtils.equals("服务器繁忙，请您稍后再试", resultMsg)) {
            isShowLoading = false;
            ivShowPic.setVisibility(GONE);
            rlLoading.setVisibility(GONE);
            rlErrorContent.setVisibility(VISIBLE);
            tvRefresh.setVisibility(VISIBLE);
            ivPic.setImageResource(R.mipmap.icon_no_internet);
            tvErrorMsg.setText("抱歉，您的网络好像不太给力");
            tvRefresh.setText("刷新一下");
        } else {
            isShowLoading = false;
            ivShowPic.setVisibility(GONE);
            rlLoading.setVisibility(GONE);
            rlErrorContent.setVisibility(VISIBLE);
            tvRefresh.setVisibility(VISIBLE);
            ivPic.setImageResource(R.mipmap.icon_no_page_error);
            tvErrorMsg.setText(resultMsg);
            tvRefresh.setText("重新加载");
        }
    }

    /**
     * Shows only the standalone picture; the loading and error areas are hidden.
     */
    public void showPicError() {
        isShowLoading = false;
        ivShowPic.setVisibility(VISIBLE);
        rlLoading.setVisibility(GONE);
        rlErrorContent.setVisibility(GONE);
    }

    /**
     * type: 1默认 2优惠券列表
     */
    public void showNoData(String resultMsg, int type) {
        isShowLoading = false;
        ivShowPic.setVisibility(GONE);
        rlLoading.setVisibility(GONE);
        rlErrorContent.setVisibility(VISIBLE);
        tvRefresh.setVisibility(GONE);
        String msg = "暂无数据";
        switch (type){
            case 1:
                ivPic.setImageResource(R.mipmap.icon_no_data);
                break;
            case 2:
                msg = TextUtils.isEmpty(resultMsg) ? "抱歉，您暂无优惠券" : resultMsg;
                ivPic.setImageResource(R.mipmap.icon_no_couponlist_data);
                break;
            case 3:
                msg = "抱歉，未识别出有效订单";
                ivPic.setImageResource(R.mipmap.icon_no_orderlist_data);
                break;
            case 4:
                msg = TextUtils.isEmpty(resultMsg) ? "暂无数据" : resultMsg;
                ivPic.setImageResource(R.mipmap.icon_no_card_data);
                break;
            case 5:
                msg = TextUtils.isEmpty(resultMsg) ? "暂无数据" : resultMsg;
                ivPic.setImageResource(R.mipmap.feed_nodata);
                break;
        }
        tvErrorMsg.setText(msg);
    }
}
