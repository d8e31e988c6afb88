/*
 * Shows one member card number as text, as a QR code and as a barcode, and opens an enlarged popup
 * when either image is tapped. Everything is built once in `init()` from the launching intent's
 * bundle, which must be present and supplies the title and the card number.
 */
package com.lorvalio.business.my.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.utils.BitmapUtil;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.QRPopupWindow;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 描述  会员卡大图
 */

public class MyQrCardActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_qr;
    private ImageView ivLargeBar;
    private DinProTextView tvCardNumber;
    private String cardNum;
    private QRPopupWindow menuWindow;
    private Bitmap qrBitmap, largeBarBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_card);
        init();
    }

    private void init() {
        setTitleLeftBtn("", this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
//        没有卡名就显示  会员卡号
        if (TextUtils.isEmpty(bundle.getString("sellName"))){
            setTitle("会员卡号");
        }else {
            setTitle(bundle.getString("sellName"));
        }
        cardNum = bundle.getString("cardNum");
        menuWindow = new QRPopupWindow(this);
        tvCardNumber = (DinProTextView) findViewById(R.id.tvCardNumber);
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        ivLargeBar = (ImageView) findViewById(R.id.ivLargeBar);

        // Any exception while building the images is only printed, so the number text and images
        // may be left unset.
        try {
//            生成二维码图片
            qrBitmap = BitmapUtil.createQRImage(this, cardNum, 130);
//            生成条形码
            largeBarBitmap = BitmapUtil.createLargeBarCodePage(this, cardNum);
            String cardNoTranslate = "";
            // An empty card number is shown as blank text rather than passed to the formatter.
            if (TextUtils.isEmpty(cardNum)) {
                cardNoTranslate = "";
            } else {
                cardNoTranslate = StringUtils.translationWithCardFormat(cardNum);
            }
//            显示
            tvCardNumber.setText(cardNoTranslate);
            iv_qr.setImageBitmap(qrBitmap);
            ivLargeBar.setImageBitmap(largeBarBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
//        放大两维码
        iv_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The same popup serves both images; the second argument is 3 for the QR tap and 4
                // for the barcode tap.
                menuWindow.setQrContent(cardNum, 3);
                // A fresh layout is inflated on each tap only to provide an anchor view; the popup
                // is centred on screen.
                View rootVie = LayoutInflater.from(MyQrCardActivity.this).inflate(R.layout.view_base_pop, null);
                menuWindow.showAtLocation((View) rootVie.findViewById(R.id.popview), Gravity.CENTER, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
//        放大一维码
        ivLargeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                menuWindow.setQrContent(cardNum, 4);
                View rootVie = LayoutInflater.from(MyQrCardActivity.this).inflate(R.layout.view_base_pop, null);
                menuWindow.showAtLocation((View) rootVie.findViewById(R.id.popview), Gravity.CENTER, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                if (!ClickUtil.isFastClick()) {
                    // Fast repeat taps on back are ignored.
                    finish();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
