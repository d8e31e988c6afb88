/*
 * A row for one activity label that shows a name tag, a divider, an icon chosen by discount type,
 * and a title. init attaches the click listener on llHD once, and it reads mData when clicked, so
 * setData must run before the first click. A click sends two Umeng events, opens the activity list
 * through ADJumpUtil, and then reports the click to Sensors Data.
 */
package com.lorvalio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.home.DaDiActivityLabelModel;
import com.lorvalio.utils.ADJumpUtil;
import com.lorvalio.utils.UmengUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

public class DaDiSessionActivityItemView extends LinearLayout {
    private Context mContext;//上下文
    private LayoutInflater inflater;//视图加载器
    private View rootView;//总视图
    private LinearLayout llHD;//标签控件
    private TextView tvLabel;//相关信息标签
    private ImageView ivTips;//信息标签
    private TextView tvDes;//信息内容
    private View viewMiddle;//分隔线
    private DaDiActivityLabelModel mData;//活动标签

    public DaDiSessionActivityItemView(Context context) {
        super(context);
        this.init(context);
    }

    public DaDiSessionActivityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public DaDiSessionActivityItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        rootView = inflater.inflate(R.layout.layout_session_activity_item, this);
        llHD = (LinearLayout)rootView.findViewById(R.id.llHD);
        viewMiddle = rootView.findViewById(R.id.view);
        tvLabel = (TextView)rootView.findViewById(R.id.tvLabel);
        tvDes = (TextView)rootView.findViewById(R.id.tvDes);
        ivTips = (ImageView)rootView.findViewById(R.id.ivTips);

        // The listener is bound to this view, not to one item, so after a later setData the next
        // click reports and opens the new item.
        llHD.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                HashMap<String, String> map1=new HashMap<>();
                // A null or empty title is sent as an empty string, so the event map holds no null
                // value.
                map1.put("activityname",(TextUtils.isEmpty(mData.getTitle()) ?"" :mData.getTitle()));
                UmengUtil.onEvent(mContext, "advertise_D", map1);
                UmengUtil.onEvent(mContext, "lookActivityTip_D");  //标签

                // 跳转到营销活动列表页
                ADJumpUtil.jumpUtilAdList(mContext,mData);

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }
    public void setData(DaDiActivityLabelModel data) {
        mData = data;

        // With an empty name both the label and the divider beside it are hidden, so the title
        // stands alone; the hidden label still gets the fixed fallback text.
        tvLabel.setVisibility(TextUtils.isEmpty(mData.getName()) ? View.GONE : View.VISIBLE);
        viewMiddle.setVisibility(TextUtils.isEmpty(mData.getName()) ? View.GONE : View.VISIBLE);
        tvLabel.setText(TextUtils.isEmpty(mData.getName())?"新片优惠":mData.getName());
        // An empty title shows the same fixed fallback string the label uses.
        tvDes.setText(TextUtils.isEmpty(mData.getTitle())?"新片优惠":mData.getTitle());
        // Types 3 and 12 share ic_ka; any other type leaves ivTips untouched, so a reused row
        // keeps its previous icon or the one the layout sets.
        if(mData.getDisType() == 1){
            ivTips.setImageResource(R.mipmap.ic_discounts);
        }else if(mData.getDisType() == 2){
            ivTips.setImageResource(R.mipmap.ic_huodong);
        }else if(mData.getDisType() == 3){
            ivTips.setImageResource(R.mipmap.ic_ka);
        }else if(mData.getDisType() == 12){
            ivTips.setImageResource(R.mipmap.ic_ka);
        }
    }
}
