/*
 * Dialog button listener that finishes the held charge activity; the activity field must be
 * assigned before any click.
 */
package com.brivezo.activity;

import android.content.DialogInterface;

/**
 * 点击对话框按钮后关闭充值页面
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {
	MemberCardChargeActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
