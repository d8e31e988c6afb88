package com.brivezo.util;

import android.content.Context;
import android.widget.EditText;

import com.beldaza.movie.R;

/**
 * 输入框密码验证，检测强弱密码等操作
 * 
 * 
 */
public final class VerifyUtil {

	/**
	 * 检查密码的安全程度，相邻字符相同或差的绝对值为1认为是连续字符
	 * @param pass
	 * @param maxcount 预设弱密码的最大连续字符数
	 * @return true为简单密码，false为复杂密码
	 */
	public static boolean checkPassIsSimple(String pass, int maxcount) {
		// Each character after the first can write up to two entries (a reset and a run step), so
		// the array holds two slots per character.
		int[] counts = new int[pass.length() * 2];
		char[] chars = pass.toCharArray();
		int j = 0;
		// 上一次连续类型的标记：97为差值为1的递增，109为其他情况
		int lastType = 48;
		int count = 1;
		for (int i = 0; i < chars.length; i++) {
			if (i > 0) {
				char c1 = chars[i - 1];
				char c2 = chars[i];
				int diff = c2 - c1;
				int reverseDiff = c1 - c2;
				if (diff == 0 && reverseDiff == 0) { // 连续获取相同字符，计入连续字符的数量中
					count++;
					counts[j] = count;
					j++;
				} else {
					// 连续的类型发生转变，那么原来的连续字符计数失效
					if ((diff == 1 ? 97 : 109) != lastType) {
						counts[j] = 1;
						j++;
						count = 1;
					}
					// 前一字符与后一字符的差值为1
					if (diff == 1 || reverseDiff == 1) {
						count++;
						counts[j] = count;
						j++;
					} else {
						count = 1;
					}
					lastType = diff == 1 ? 97 : 109;
				}
			}
		}

		// 获取每个连续字符的数量中的最大值
		int max = 0;
		// Unused slots stay 0. An empty or one-character pass gives max 0, which counts as simple
		// only when maxcount <= 0.
		for (int i : counts) {
			max = max >= i ? max : i;
		}
		return max >= maxcount ? true : false;
	}

	/**
	 * 检测邮箱地址是否合法
	 * 
	 * @param context
	 * @param email
	 * @return true合法，false不合法
	 */
	public static boolean isEmailValid(Context context, String email) {
		String emailRegex = "[0-9a-zA-Z_/.]{2,}@(([a-zA-Z0-9]-*){1,}\\.){1,3}[a-zA-Z\\-]{1,}";
		// matches() needs the whole string to fit the pattern, and email must not be null. A
		// failure also shows a toast.
		if (!email.matches(emailRegex)) {
			ToastUtil.showShort(context, R.string.msg_input_email_invalid);
			return false;
		}
		return true;
	}

	/**
	 * 检测密码是否为空
	 * 
	 * @param context
	 * @param et
	 * @param message
	 * @return true为空，false不为空
	 */
	public static boolean isPasswordEmpty(Context context, EditText et, String message) {
		if (et.length() == 0) {
			ToastUtil.showShort(context, message);
			return true;
		}
		return false;
	}

	/**
	 * 检测密码是否小于定义的最小长度
	 * 
	 * @param context
	 * @param size
	 *            最小密码长度限制
	 * @param fields
	 *            检测的密码字段
	 * 
	 * @return true代表有输入框密码长度小于制定长度，反之
	 */
	public static boolean isPasswordLess(Context context, int size, EditText... fields) {

		for (EditText et : fields) {
			// The check stops at the first short field, so at most one toast is shown.
			if (et.getText().length() < size) {
				ToastUtil.showShort(context, TextUtil.formatString(context, R.string.msg_min_password_range, size));
				return true;
			}
		}

		return false;
	}

	/**
	 * 手机号是否合法
	 * 
	 * @param context
	 * @param et
	 * @return true代表合法，反之
	 */
	public static boolean isPhoneEnable(Context context, EditText et) {
		// 判断是否输入手机号
		if (et.length() == 0) {
			ToastUtil.showShort(context, R.string.msg_need_input_phone);
			return false;
		}
		// 判断手机号是否正确
		if (et.length() != 11 || !et.getText().toString().startsWith("1")) {
			ToastUtil.showShort(context, R.string.msg_wrong_phone_number);
			return false;
		}
		return true;
	}

	/**
	 * 手机号是否合法，不合法时提示
	 * 
	 * @param context
	 * @param mobile
	 * @return true代表合法，反之
	 */
	public static boolean isMobileNo(Context context, String mobile) {
		if (TextUtil.isEmpty(mobile)) {
			ToastUtil.showShort(context, R.string.msg_need_input_phone);
			return false;
		}
		if (mobile.length() != 11 || !mobile.startsWith("1")) {
			ToastUtil.showShort(context, R.string.msg_wrong_phone_number);
			return false;
		}
		return true;
	}

	/**
	 * 验证码是否为空
	 * 
	 * @param context
	 * @param et
	 * @return
	 */
	public static boolean isValidcodeEmpty(Context context, EditText et) {
		if (et.length() == 0) {
			ToastUtil.showShort(context, R.string.msg_need_input_validcode);
			return true;
		}
		return false;
	}

	/**
	 * 计算字符串长度，汉字算两个字符，其他字符算一个字符，空字符串算作0
	 * 
	 * @param str
	 * @return
	 */
	public static int len(String str) {
		if (str == null || str.length() == 0) {
			return 0;
		}

		return str.replaceAll("[^\u4e00-\u9fa5]", "").length() * 2 + str.replaceAll("[\u4e00-\u9fa5]", "").length();
	}
}
