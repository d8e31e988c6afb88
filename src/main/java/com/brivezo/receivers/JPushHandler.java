/*
 * Turns a push alert into a launch of HomeActivity and shows a non-cancelable one-button dialog
 * built from a custom layout; the single shared instance holds no state, so either method may be
 * called at any time.
 */
package com.brivezo.receivers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brivezo.activity.HomeActivity;
import com.brivezo.util.TextUtil;
import com.beldaza.movie.R;

public class JPushHandler {
	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static final JPushHandler instance = new JPushHandler();

	private JPushHandler() {
	}

	public static JPushHandler getInstance() {
		return instance;
	}

	public void handleMassage(Bundle bundle, Context context) {
		String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra("alert", alert);
		// NEW_TASK lets this start from a non-activity context such as a receiver's; CLEAR_TOP
		// brings an existing HomeActivity forward instead of stacking a copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public void showPushAlert(String title, String content, String massageId, String confirmTxt, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_push_alter, null);
		TextView titleView = (TextView) view.findViewById(R.id.dialog_push_alert_title);
		TextView contentView = (TextView) view.findViewById(R.id.dialog_push_alert_content);
		TextView confirmView = (TextView) view.findViewById(R.id.dialog_push_alert_confirm);
		final AlertDialog dialog = builder.create();
		contentView.setText(content);
		if (!TextUtil.isEmpty(confirmTxt) && title != null)
			titleView.setText(title);

		// Not cancelable, so the back key does nothing and only the confirm view's listener closes
		// it.
		dialog.setCancelable(false);
		dialog.show();
		// Set after show() so the dialog's own layout, installed when it is first shown, does not
		// replace this view.
		dialog.getWindow().setContentView(view);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
