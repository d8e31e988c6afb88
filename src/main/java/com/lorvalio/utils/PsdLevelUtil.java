/*
 * Rates a password by testing regexes in a fixed order and returns a label, storing 20, 60 or 90
 * in the static GRADE_SCORE; an empty password leaves that score unchanged.
 */
package com.lorvalio.utils;

import android.text.TextUtils;

public class PsdLevelUtil {
    public static int GRADE_SCORE = 0;

    /**
     * 检测密码的强度
     *
     * @param psd 密码
     */
    public static String passwordStrong(String psd) {
        String strong = psd;
        if (TextUtils.equals("", psd)) {
            strong = "出现故障";
        } else if (psd.matches("\\d*")) {// 纯数字
            strong = "数字弱";
            GRADE_SCORE=20;
        } else if (psd.matches("[a-zA-Z]+")) {// 纯字母
            strong = "字母弱";
            GRADE_SCORE=20;
        } else if (psd.matches("\\W+$")) {
            strong = "弱";
            GRADE_SCORE=20;
        } else if (psd.matches("\\D*")) {
            strong = "中";
            GRADE_SCORE=60;
        } else if (psd.matches("[\\d\\W]*")) {// 数字和特殊符号
            strong = "中";
            GRADE_SCORE=60;
        } else if (psd.matches("\\w*")) {
            strong = "中";
            GRADE_SCORE=60;
        } else if (psd.matches("[\\w\\W]*")) {
            strong = "强";
            GRADE_SCORE=90;
        }
        return strong;
    }
}
