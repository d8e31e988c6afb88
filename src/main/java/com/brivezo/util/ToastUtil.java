/*
 * Shows short messages as toasts that use the custom R.layout.toast view instead of the default
 * toast look. Every public overload funnels into the private showToast: the resource-id variants
 * first resolve the text through TextUtil.getString, and showLong/showShort fix the duration to
 * Toast.LENGTH_LONG or Toast.LENGTH_SHORT.
 */
package com.brivezo.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beldaza.movie.R;

/**
 * Toast信息框辅助类
 * 
 */
public final class ToastUtil {

	/**
	 *  显示Toast
	 * @param context
	 * @param message
	 * @param duration 显示时长
	 */
	private static void showToast(final Context context, final String message, final int duration) {
		
		// When CommonUtils.isFastDoubleClick() returns true, nothing is shown and the caller gets
		// no signal that the message was dropped.
		if (!CommonUtils.isFastDoubleClick()) {
			// The cast requires the root of R.layout.toast to be a TextView; any other root type
			// throws ClassCastException here.
			final TextView view = (TextView) View.inflate(context, R.layout.toast, null);
			view.setText(message);
			Toast toast = new Toast(context);
			toast.setView(view);
			toast.setDuration(duration);
			toast.show();
		}
		
	}

	/**
	 * 显示时间长短由duration决定
	 */
	public static void show(Context context, int resId, int duration) {
		// The resource id is turned into text before the shared path, so both overloads behave the
		// same from here on.
		showToast(context, TextUtil.getString(context, resId), duration);
	}

	/**
	 * 显示时间长短由duration决定
	 */
	public static void show(Context context, String message, int duration) {
		showToast(context, message, duration);
	}

	/**
	 * 显示时间较长
	 */
	public static void showLong(Context context, int resId) {
		showToast(context, TextUtil.getString(context, resId), Toast.LENGTH_LONG);
	}

	/**
	 * 显示时间较长
	 */
	public static void showLong(Context context, String message) {
		showToast(context, message, Toast.LENGTH_LONG);
	}

	/**
	 * 显示时间较短
	 */
	public static void showShort(Context context, int resId) {
		showToast(context, TextUtil.getString(context, resId), Toast.LENGTH_SHORT);
	}

	/**
	 * 显示时间较短
	 */
	public static void showShort(Context context, String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

}
