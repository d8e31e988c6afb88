/*
 * Formats numbers and reshapes strings for display: card numbers get a space every four
 * characters, numbers are rounded by DecimalFormat to zero, one or two decimals (some variants
 * strip trailing zeros), location names lose their last character, and regular expressions find
 * runs of digits. Every method is static and stateless, and each call builds its own formatter or
 * pattern.
 */
package com.lorvalio.utils;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 转换带格式的卡号
     */
    public static String translationWithCardFormat(String strs) {
        // Builds the result by concatenation and puts a space before each index that is a positive
        // multiple of four, so "1234567890" becomes "1234 5678 90"; empty input gives "" and null
        // throws.
        String newStr = "";
        if (strs.length() > 0) {
            for (int i = 0; i < strs.length(); i++) {
                if (i % 4 == 0 && i != 0) {
                    newStr += " " + strs.substring(i, i + 1);
                } else {
                    newStr += strs.substring(i, i + 1);
                }
            }
        }
        return newStr;
    }

    /**
     * 保留零位小数
     */
    public static String saveNum(float test) {
        // DecimalFormat rounds half-even by default, so 2.5 gives "2" and 3.5 gives "4".
        return new java.text.DecimalFormat("##0").format(test);
    }

    public static String saveNum(double test) {
        return new java.text.DecimalFormat("##0").format(test);
    }

    /**
     * 保留⼀位小数
     */
    public static String saveOnenum(float test) {
        String saveOnenumStr = new java.text.DecimalFormat("##0.0").format(test);
        if (saveOnenumStr.indexOf(".") > 0) {
            // The lazy zero run anchored at the end removes only zeros after the point, then the
            // next line drops a bare point: 3.0 becomes "3.0", then "3.", then "3", while 1.5
            // stays "1.5". Stripping only runs when the formatted text holds a period.
            saveOnenumStr = saveOnenumStr.replaceAll("0+?$", "");
            saveOnenumStr = saveOnenumStr.replaceAll("[.]$", "");
        }
        return saveOnenumStr;
    }

    public static String saveOnenumScore(float num) {
        DecimalFormat format = new DecimalFormat("##0.0");
        // Unlike saveOnenum this keeps the trailing zero, so 8 gives "8.0".
        return format.format(num);
    }

    public static String saveOnenum(double test) {
        String saveOnenumStr = new java.text.DecimalFormat("##0.0").format(test);
        if (saveOnenumStr.indexOf(".") > 0) {
            saveOnenumStr = saveOnenumStr.replaceAll("0+?$", "");
            saveOnenumStr = saveOnenumStr.replaceAll("[.]$", "");
        }
        return saveOnenumStr;
    }

    /**
     * 向下保留一位小数
     */
    public static String saveOnenumSession(double test) {
        DecimalFormat decimalFormat = new DecimalFormat("#0." + "#");
        // FLOOR rounds toward negative infinity and the '#' digit is optional: 3.99 gives "3.9",
        // 3.0 gives "3", and -1.25 gives "-1.3".
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        return decimalFormat.format(test);
    }

    /**
     * ⼩数点2位
     */
    public static String saveTwonum(float test) {
        String saveTwonumStr = new java.text.DecimalFormat("##0.00").format(test);
        if (saveTwonumStr.indexOf(".") > 0) {
            // Same stripping as saveOnenum but on two decimals: 2.00 loses "00" and then the point
            // to give "2", and 1.50 gives "1.5".
            saveTwonumStr = saveTwonumStr.replaceAll("0+?$", "");
            saveTwonumStr = saveTwonumStr.replaceAll("[.]$", "");
        }
        return saveTwonumStr;
    }

    public static String saveTwonum(String priceChange) {
        DecimalFormat df = new DecimalFormat("#####0.00");
        // Parses as a float, so null or non-numeric text throws; both decimals stay, so "3" gives
        // "3.00".
        return df.format(Float.parseFloat(priceChange));
    }

    /**
     * @return 去掉末尾一个字的区县名（含"县"时）或城市名
     */
    public static String extractLocation(String strLocationCity, String strLocationDistrict) {
        // Cuts the last character from the district when it contains "县" and from the city
        // otherwise, so the chosen name must not be empty.
        if (strLocationDistrict.contains("县"))
            return strLocationDistrict.substring(0, strLocationDistrict.length() - 1);
        else
            return strLocationCity.substring(0, strLocationCity.length() - 1);
    }

    public static boolean isDigit(String param) {
        if (TextUtils.isEmpty(param)) {
            return false;
        }

        // Matches only when the whole string is ASCII digits, so "12a" and "-1" give false.
        Pattern pattern = Pattern.compile("[0-9]{1,}");
        Matcher matcher = pattern.matcher(param);

        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 截取数字
     */
    public static String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        // Returns on the first find, so only the first digit run comes back: "abc12de34" gives
        // "12".
        while (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

    /**
     * 截取非数字
     */
    public static String splitNotNumber(String content) {
        Pattern pattern = Pattern.compile("\\D+");
        Matcher matcher = pattern.matcher(content);
        // Returns the first run of non-digits: "12abc3" gives "abc", and all-digit text gives "".
        while (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

    /**
     * 字符串包含数字
     */
    public static boolean HasDigit(String content) {
        boolean flag = false;
        Pattern p = Pattern.compile(".*\\d+.*");
        Matcher m = p.matcher(content);
        if (m.matches()) {
            flag = true;
        }
        return flag;
    }

    public static String SubStrInput(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        String subStr = "";
        if (input.length() > 8) {
            // Keeps the last eight characters, so "1234567890" gives "34567890".
            subStr = input.substring(input.length() - 8, input.length());
        } else {
            subStr = input;
        }
        return subStr;
    }
}
