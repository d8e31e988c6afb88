/*
 * Shows a full-screen dimmed popup holding a QR code or barcode image generated from text, with an
 * optional hint row. The constructor inflates the layout, sizes a square image slot from the
 * screen width and wires up dismissal; setQrContent then fills the image and the hint. A touch on
 * the root view or a click on the code area closes the window.
 */
package com.lorvalio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.utils.BitmapUtil;
import com.lorvalio.utils.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class QRPopupWindow extends PopupWindow {

	private Context context;
	private View mMenuView;
	private RelativeLayout rlTishi;
	private TextView tv_tishi;
	private ImageView iv_qr;
	private RelativeLayout rlQr;
	/**
	 * Keeps the last generated image, which is shown again when setQrContent gets an unknown mode.
	 */
	Bitmap bitmap;

	private int screenWidth;
	private int imgWidth;

	/**
	 * Stored before the image is generated, so getText returns it even when generation fails.
	 */
	private String text;

	/**
	 * isPayUp picks the code type: 1 or 3 for QR, 2 or 4 for barcode. 1 and 2 set a hint, 3 and 4
	 * hide the hint row. Modes 1 and 2 show the hint row. Any other value
	 * creates no new image.
	 */
	public void setQrContent(String text, int isPayUp) {
		this.text = text;
		if (isPayUp == 1) {// 扫一扫 带出票提示
			try {
				rlTishi.setVisibility(View.VISIBLE);
				tv_tishi.setText("扫一扫快速出票");
				// The hint row is made non-clickable and disabled, so it only displays text.
				rlTishi.setClickable(false);
				rlTishi.setEnabled(false);
				// If creation throws or gives null, the shown image is cleared below.
				bitmap = BitmapUtil.createQRImage(context, text, 120);
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
		}else if (isPayUp == 2) {// 条形码 带兑换提示
			try {
				rlTishi.setVisibility(View.VISIBLE);
				tv_tishi.setText("请到前台兑换");
				rlTishi.setClickable(false);
				rlTishi.setEnabled(false);
				bitmap = BitmapUtil.createLargeBarCode(context, text);
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
		}else if (isPayUp == 3) {// 扫一扫 不带出票提示
			try {
				rlTishi.setVisibility(View.GONE);
				bitmap = BitmapUtil.createQRImage(context, text, 120);
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
		} else if (isPayUp == 4) {// 条形码
			try {
				rlTishi.setVisibility(View.GONE);
				bitmap = BitmapUtil.createLargeBarCode(context, text);
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
		}
		iv_qr.setImageBitmap(bitmap);
	}

	public String getText() {
		return text;
	}

	@SuppressLint("InflateParams")
	public QRPopupWindow(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the popup hosts it through setContentView.
		mMenuView = inflater.inflate(R.layout.view_dialog_qr, null);

        rlTishi = (RelativeLayout) mMenuView.findViewById(R.id.rlTishi);
		tv_tishi = (TextView) mMenuView.findViewById(R.id.tv_tishi);
		iv_qr = (ImageView) mMenuView.findViewById(R.id.iv_qr);
		rlQr = (RelativeLayout) mMenuView.findViewById(R.id.rlQr);

		rlQr.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dismiss();
				// The click is reported to the analytics SDK after the window is dismissed.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		screenWidth = DensityUtil.getScreenWidthPixels(context);
		// The square's side is the screen width minus 90dp. For example, on a 1080px screen where
		// 90dp converts to 270px, the image slot is 810 by 810.
		imgWidth = screenWidth - DensityUtil.dipToPx(context, 90);

		iv_qr.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth,
				imgWidth));

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch event that reaches the root, including ACTION_DOWN, closes the window
				// immediately.
				dismiss();
				return true;
			}
		});

	}

}
