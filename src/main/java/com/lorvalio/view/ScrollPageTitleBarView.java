/*
 * A custom title bar for scrolling pages whose look and back action depend on an integer source
 * type, read from an XML attribute that defaults to 1. The constructor reads that attribute first,
 * and init then inflates the bar, hides controls and sets a fixed title for each known type. It
 * also pads the title so the text stays clear of hidden buttons. As the page scrolls, the host
 * passes a position value to controllerTitleBg, which swaps the icons and text between white and
 * dark and sets the bar's background alpha. A click on back casts the hosting context to the
 * activity that matches the source type and calls that activity's close method, so the view must
 * sit in the matching activity.
 */
package com.lorvalio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.business.home.acitivity.CinemaDetailActivity;
import com.lorvalio.business.home.acitivity.FilmDetailActivity;
import com.lorvalio.business.home.acitivity.OrderActivity;
import com.lorvalio.business.home.acitivity.OrderDetailActivity;
import com.lorvalio.business.home.acitivity.OrderPayActivity;
import com.lorvalio.business.home.acitivity.RuleDetailActivity;
import com.lorvalio.business.home.acitivity.SelectSeatActivity;
import com.lorvalio.business.home.acitivity.SessionActivity;
import com.lorvalio.business.home.acitivity.TransBizDetailActivity;
import com.lorvalio.business.my.activity.CardOrderActivity;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.IntentUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 滚动页面自定义标题栏  FilmDetailActivity,SessionActivity...
 */
public class ScrollPageTitleBarView extends LinearLayout implements View.OnClickListener {

    /**
     * soruceType 来源
     */
    private int sourceType=1;//1详情 2 场次选择 3影院详情 4确认订单

    /**
     * View
     */
    private View view = null;

    /**
     * Context
     */
    private Context mContext = null;

    private TextView tvTitle, tvCinemaDetail, tvCountDown;
    private RelativeLayout rlRightBtn, rlBack, rlCinemaDetail,rlOrderDetail,rlOrderPay;
    private ImageView ivBackScrollTitle;
    private RelativeLayout rlTitleBar;

    public ScrollPageTitleBarView(Context context) {
        this(context, null);
    }

    public ScrollPageTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollPageTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes must be read before init, because the switch in init depends on
        // sourceType.
        getAttributes(context, attrs);
        init(context);
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        //获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollPageTitleBarView);
        // Index 0 of the ScrollPageTitleBarView styleable holds the source type; when it is not
        // set, 1 is used.
        sourceType = a.getInt(0, 1);
        a.recycle();
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_scrollpage_titlebar, this);
        rlTitleBar = (RelativeLayout) view.findViewById(R.id.rlTitleBar);
        //返回按钮
        rlBack = (RelativeLayout) view.findViewById(R.id.rlBack);
        ivBackScrollTitle = (ImageView) view.findViewById(R.id.ivBackScrollTitle);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        rlRightBtn = (RelativeLayout) view.findViewById(R.id.rlRightBtn);
        rlOrderDetail = (RelativeLayout) view.findViewById(R.id.rlOrderDetail);
        rlOrderPay = (RelativeLayout) view.findViewById(R.id.rlOrderPay);
        tvCountDown = (TextView) view.findViewById(R.id.tvCountDown);

        rlCinemaDetail = (RelativeLayout) view.findViewById(R.id.rlCinemaDetail);
        tvCinemaDetail = (TextView) view.findViewById(R.id.tvCinemaDetail);
        // The dark back arrow is the default; types 1 and 3 then replace it with the white one for
        // a page that starts over a dark header.
        ivBackScrollTitle.setImageResource(R.mipmap.ic_goback);
        // Every listed type hides the right button. Types 4, 5, 6, 8, 9 and 10 also set a fixed
        // title, and some types hide the order detail, order pay or cinema detail blocks. Any
        // unlisted type keeps the layout as inflated.
        switch (sourceType){
            case 1:
                ivBackScrollTitle.setImageResource(R.mipmap.ic_goback_white);
                rlRightBtn.setVisibility(View.GONE);
                break;
            case 3:
                ivBackScrollTitle.setImageResource(R.mipmap.ic_goback_white);
                rlRightBtn.setVisibility(View.GONE);
                rlCinemaDetail.setVisibility(View.GONE);
                break;
            case 2:
                rlRightBtn.setVisibility(View.GONE);
                break;
            case 10:
                tvTitle.setText("惊喜好礼");
                rlRightBtn.setVisibility(View.GONE);
                rlOrderDetail.setVisibility(View.GONE);
                break;
            case 4:
                rlRightBtn.setVisibility(View.GONE);
                tvTitle.setText("确认订单");
                break;
            case 8:
                rlRightBtn.setVisibility(View.GONE);
                rlOrderPay.setVisibility(View.GONE);
                tvTitle.setText("确认订单");
                break;
            case 5:
                rlRightBtn.setVisibility(View.GONE);
                rlOrderPay.setVisibility(View.GONE);
                tvTitle.setText("确认支付");
                break;
            case 6:
                tvTitle.setText("订单详情");
                rlRightBtn.setVisibility(View.GONE);
                rlOrderDetail.setVisibility(View.GONE);
                break;
            case 7:
                rlRightBtn.setVisibility(View.GONE);
                break;
            case 9:
                tvTitle.setText("权益详情");
                rlRightBtn.setVisibility(View.GONE);
                rlOrderDetail.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        rlBack.setOnClickListener(this);
        rlRightBtn.setOnClickListener(this);
        // A plain white colour background is set here, and controllerTitleBg depends on it because
        // it changes that background's alpha.
        rlTitleBar.setBackgroundColor(getResources().getColor(R.color.white));

        int left;
        int right;
        // Each side that lacks a visible button gets 45dp of padding. Because the right button is
        // hidden for every listed type, the title gets 45dp on the right, plus 45dp on the left if
        // the layout hides the back button.
        if (rlBack.getVisibility()==View.VISIBLE){
            left=0;
        }else {
            left=DensityUtil.dipToPx(mContext,45);
        }

        if (rlRightBtn.getVisibility()==View.VISIBLE){
            right=0;
        }else {
            right=DensityUtil.dipToPx(mContext,45);
        }

        tvTitle.setPadding(left,0,right,0);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }


    public void setTime(String time) {
        tvCountDown.setText(time);
    }

    //设置标题栏随滚动变化
    public void controllerTitleBg(float fPos) {
        // A position of zero or less means the bar is still over the header, so icons and text
        // turn white; any positive value switches them to dark. Types 4 and 5 have no branch, so
        // for them only the alpha changes.
        if (sourceType == 1||sourceType == 10) {
            if (fPos <= 0) {
                ivBackScrollTitle.setImageResource(R.mipmap.ic_goback_white);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                ivBackScrollTitle.setImageResource(R.mipmap.ic_goback);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.bg_dark3));
            }
        }else if (sourceType == 3) {
            if (fPos <= 0) {
                ivBackScrollTitle.setImageResource(R.mipmap.ic_goback_white);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.white));
                tvCinemaDetail.setTextColor(mContext.getResources().getColor(R.color.white));
                // Type 3 also recolours the cinema detail label and swaps its trailing drawable.
                // setBounds is needed because setCompoundDrawables draws nothing without bounds.
                Drawable drawable = getResources().getDrawable(R.mipmap.cinema_btn_change_white);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvCinemaDetail.setCompoundDrawables(null, null, drawable, null);
            } else {
                ivBackScrollTitle.setImageResource(R.mipmap.ic_goback);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.bg_dark3));
                tvCinemaDetail.setTextColor(mContext.getResources().getColor(R.color.bg_dark3));
                Drawable drawable = getResources().getDrawable(R.mipmap.cinema_btn_change_black);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvCinemaDetail.setCompoundDrawables(null, null, drawable, null);
            }
        }else if (sourceType == 2||sourceType==8||sourceType==7||sourceType==9) {
            if (fPos <= 0) {
                ivBackScrollTitle.setImageResource(R.mipmap.ic_goback_white);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                ivBackScrollTitle.setImageResource(R.mipmap.ic_goback);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.bg_dark3));
            }
        }else if (sourceType == 6) {
            if (fPos <= 0) {
                ivBackScrollTitle.setImageResource(R.mipmap.ic_goback_white);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                ivBackScrollTitle.setImageResource(R.mipmap.ic_goback);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.bg_dark3));
            }
        }
        // The value is truncated and used directly as a 0 to 255 drawable alpha; for example,
        // 127.6 becomes 127, which is about half opaque. mutate keeps the change from reaching
        // other views that share the same background drawable.
        rlTitleBar.getBackground().mutate().setAlpha((int) (fPos));
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rlBack) {
            // ClickUtil.isFastClick filters out rapid repeat taps so the close action is not fired
            // twice.
            if (!ClickUtil.isFastClick()) {
                // Each source type is tied to one activity class. If the view is placed in a
                // different activity, the cast here throws a ClassCastException when the user taps
                // back.
                switch (sourceType){
                    case 1:
                        ((FilmDetailActivity) mContext).finish();
                        break;
                    case 2:
                        ((SessionActivity) mContext).goBack();
                        break;
                    case 3:
                        ((CinemaDetailActivity) mContext).finish();
                        break;
                    case 4:
                        ((OrderActivity) mContext).closePage();
                        break;
                    case 5:
                        ((OrderPayActivity) mContext).goBack();
                        break;
                    case 6:
                        ((OrderDetailActivity) mContext).finishPage();
                        break;
                    case 7:
                        ((SelectSeatActivity) mContext).pageClose();
                        break;
                    case 8:
                        ((CardOrderActivity) mContext).pageClose();
                        break;
                    case 9:
                        ((TransBizDetailActivity) mContext).finish();
                        break;
                    case 10:
                        ((RuleDetailActivity) mContext).finish();
                        break;
                    default:
                        break;
                }

            }
        } else if (i == R.id.rlRightBtn) {
            if (!ClickUtil.isFastClick()) {
                // The right button does something only for source type 3, where it opens the
                // cinema selection page and passes the caller's name.
                if (sourceType == 3) {
                    IntentUtil.gotoCinemaSelectPage(mContext, "CinemaDetailActivity");
                }
            }
        }
        // The analytics click is recorded for every click, including taps that were ignored as too
        // fast.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
