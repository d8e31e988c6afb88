/*
 * Member-card detail screen that shows a card passed in the "extra_data" extra: its type, number,
 * validity, balance and score, a background picked by type code, and a QR code of the card number
 * that opens full-screen when tapped. The charge button starts the charge screen for result with
 * the current card. An OK result carrying "membercard_info" replaces the card, while an OK result
 * with no data closes this screen. The buy-ticket button opens the schedule and finishes. onResume
 * redraws everything from the current card, so details and QR are rebuilt whenever the screen
 * returns.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.EncodeHintType;
import com.brivezo.ActivityCtrl;
import com.brivezo.lib.zxing.ZXing;
import com.brivezo.model.MemberCard;
import com.brivezo.view.OnTouchConvertClickListener;
import com.beldaza.movie.R;

import java.util.Hashtable;

/**
 * 会员卡详情页面
 */
public class MemberCardDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView cardTypeText;
    private TextView cardCodeText;
    private TextView validityText;
    private TextView balanceText;
    private TextView scoreText;
    private ImageView qrCodeView;
    private Button chargeButton;

    private MemberCard memberCard;
    /**
     * QR side length in px, from 92dp; set by showCardDetail and 0 before it runs.
     */
    private int qrCodeSize;
    /**
     * Kept so the full-screen popup can reuse the same bitmap.
     */
    private Bitmap qrBitmap; // 用于保存二维码图片

    private TextView titleText;
    private RelativeLayout detailLayout;


    private void initTitleBar(){
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.member_detail));
        View backBtn = findViewById(R.id.iv_return);
        backBtn.setOnClickListener(this);
    }

    /**
     * 显示会员卡余额与积分
     *
     * @param memberCard
     */
    private void showBalanceAndScore(MemberCard memberCard) {
        // Only the views are null-checked; the card must not be null.
        if (balanceText != null) {
            // Sets the raw balance, while showCardDetail formats it through a string resource.
            balanceText.setText(memberCard.getBalance());
        }
        if (scoreText != null) {
            scoreText.setText(memberCard.getCumulativeScore());
        }
    }

    private void initViews(){
        cardTypeText = (TextView) findViewById(R.id.tv_card_type);
        cardCodeText = (TextView) findViewById(R.id.tv_card_code);
        validityText = (TextView) findViewById(R.id.tv_validity);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        scoreText = (TextView) findViewById(R.id.tv_credits);
        qrCodeView = (ImageView) findViewById(R.id.iv_qrcode);
        detailLayout = (RelativeLayout) findViewById(R.id.rl_detail);

        chargeButton = (Button) findViewById(R.id.btn_charge);
        chargeButton.setOnClickListener(this);
        findViewById(R.id.btn_buy_ticket).setOnClickListener(this);

    }
	/**
	 * 显示会员卡详细信息
	 */
	private void showCardDetail() {
		Resources res = getResources();
		// "01" and "02" each pick a background; any other code leaves the current background as it
		// is.
		if ("01".equals(memberCard.getCardTypeNo())){
			detailLayout.setBackgroundResource(R.drawable.vipdetails_bg_chengxincard);
		}else if ("02".equals(memberCard.getCardTypeNo())){
			detailLayout.setBackgroundResource(R.drawable.vipdetails_bg_jiafencard);
		}
		cardTypeText.setText(res.getString(R.string.member_detail_type, memberCard.getCardType()));
		cardCodeText.setText(res.getString(R.string.member_detail_no, memberCard.getCardNo()));
		// A null or empty invalidation date shows the deadline template filled with an empty
		// string.
		if (TextUtils.isEmpty(memberCard.getInvalidationDate())) {
			validityText.setText(res.getString(R.string.member_detail_deadline, ""));
		} else {
			validityText.setText(res.getString(R.string.member_detail_deadline,
					memberCard.getInvalidationDate()));
		}
		balanceText.setText(res.getString(R.string.member_detail_balance, memberCard.getBalance()));
		scoreText.setText(res.getString(R.string.member_detail_score, memberCard.getScore()));

		qrCodeSize = dp2px(92);
		// UTF-8 covers any non-ASCII characters in the card number, and MARGIN 1 keeps a narrow
		// quiet zone around the code.
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		qrBitmap = ZXing.createQRCode(memberCard.getCardNo(),
				qrCodeSize, qrCodeSize, hints);
		// The tap listener is attached only when a bitmap was made, so a failed QR cannot open the
		// popup.
		if (qrBitmap != null) {
			qrCodeView.setImageBitmap(qrBitmap);
			qrCodeView.setOnClickListener(this);
		}
	}

    private void showBigQrCode() {
        View largeQr = this.getLayoutInflater().inflate(R.layout.layout_big_qrcode, null);
        // A full-screen popup; passing true makes it focusable.
        final PopupWindow window = new PopupWindow(largeQr,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView imageView = (ImageView) largeQr.findViewById(R.id.iv_qrcode_big);
        imageView.setImageBitmap(qrBitmap);

        // A translucent black backdrop behind the enlarged code.
        window.setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.bg_80_alpha_black)));
        // Any tap on the popup dismisses it; a long press does nothing.
        window.setTouchInterceptor(new OnTouchConvertClickListener() {

            @Override
            protected void onLongClick(View view) {
            }

            @Override
            protected void onClick(View view) {
                window.dismiss();
            }
        });
        // 设置popupwindow显示位置
        window.showAtLocation(titleText, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 is the request code used for the charge screen.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // An OK result without data closes the detail screen.
            if (data==null) {
                finish();
                return;
            }
            MemberCard cardInfo = (MemberCard) data.getSerializableExtra("membercard_info");
            memberCard = cardInfo;
            // onResume runs after this and redraws the full details from the new card.
            showBalanceAndScore(cardInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy_ticket:
                ActivityCtrl.gotoSchedule(mContext, null, null);
                finish();
                break;
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_qrcode:
                showBigQrCode();
                break;
            case R.id.btn_charge:
                Intent intent = new Intent(mContext, MemberCardChargeActivity.class);
                // The charge screen reads the card from "clicked_member_card".
                intent.putExtra("clicked_member_card", memberCard);
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card_detail);

        initTitleBar();
        initViews();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 判断二维码图片是否存在，若不存在则重新绘制
        if (qrBitmap == null && memberCard != null) {
            // This overload takes no hints, unlike the one in showCardDetail; the bitmap is
            // replaced anyway when onResume calls showCardDetail.
            qrBitmap = ZXing.createQRCode(memberCard.getCardNo(),
                    qrCodeSize, qrCodeSize);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        if (intent != null && memberCard == null) {
            // The card is read from "extra_data" when not yet set, and the details redrawn on every
            // resume, which also recreates the QR bitmap.
            memberCard = (MemberCard) intent.getSerializableExtra("extra_data");
        }

        if (memberCard!=null){
            showCardDetail();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves nothing of its own, so after recreation the card is read from the intent extra
        // again.
        super.onSaveInstanceState(outState);
    }
}
