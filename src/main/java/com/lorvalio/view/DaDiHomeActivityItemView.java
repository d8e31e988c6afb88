/*
 * Shows one promotional activity row: a label, a divider, a description and a type icon, all
 * inflated from one layout into this LinearLayout. setData stores the model and fills the views;
 * the row's click listener reads that stored model, so setData must run before the row is clicked.
 * A click logs analytics events with the activity title and then opens the target through
 * ADJumpUtil.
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

public class DaDiHomeActivityItemView extends LinearLayout {

    private View rootView;

    private Context mContext;
    private LayoutInflater inflater;
    private LinearLayout llHD;
    private TextView tvLabel;
    private View viewMiddle;
    private TextView tvDes;
    private ImageView ivTips;

    private DaDiActivityLabelModel mData;

    public DaDiHomeActivityItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DaDiHomeActivityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DaDiHomeActivityItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Passing this as the parent attaches the inflated children to this layout, so rootView is
        // this view itself and the lookups below search its children.
        rootView = inflater.inflate(R.layout.layout_home_activity_item, this);

        llHD = (LinearLayout) rootView.findViewById(R.id.llHD);
        tvLabel = (TextView) rootView.findViewById(R.id.tvLabel);
        viewMiddle = rootView.findViewById(R.id.view);
        tvDes = (TextView) rootView.findViewById(R.id.tvDes);
        ivTips = (ImageView) rootView.findViewById(R.id.ivTips);

        llHD.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<String, String>();
                // A null or empty title is sent as an empty string so the event map never holds
                // null.
                String activityname = TextUtils.isEmpty(mData.getTitle()) ? "" : mData.getTitle();
                map.put("activityname", activityname);
                UmengUtil.onEvent(mContext, "advertise_D", map);
                UmengUtil.onEvent(mContext, "lookActivityTip_D");

                // Navigation starts only after both analytics events are logged.
                ADJumpUtil.jumpUtilAdList(mContext, mData);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void setData(DaDiActivityLabelModel data) {
        mData = data;
        // Label and divider hide together when the name is empty, so the fallback label text set
        // below is then not shown.
        tvLabel.setVisibility(TextUtils.isEmpty(data.getName()) ? GONE : VISIBLE);
        viewMiddle.setVisibility(TextUtils.isEmpty(data.getName()) ? GONE : VISIBLE);
        tvLabel.setText(TextUtils.isEmpty(data.getName()) ? "新片优惠" : data.getName());
        // An empty title shows the same fixed fallback text used for the label.
        tvDes.setText(TextUtils.isEmpty(data.getTitle()) ? "新片优惠" : data.getTitle());
        // Types 3 and 12 share one icon; any other type leaves whatever icon the view already had,
        // which for a reused view is the previous item's.
        if (data.getDisType() == 1) {//优惠
            ivTips.setImageResource(R.mipmap.ic_discounts);
        } else if (data.getDisType() == 2) {//活动
            ivTips.setImageResource(R.mipmap.ic_huodong);
        } else if (data.getDisType() == 3) {//会员卡
            ivTips.setImageResource(R.mipmap.ic_ka);
        } else if (data.getDisType() == 12) {//会员卡
            ivTips.setImageResource(R.mipmap.ic_ka);
        }

    }

}
