/*
 * Provides string helpers: emptiness checks, resource lookup and formatting, URL encoding,
 * trimming of trailing zeros, coloured spans, a product flavour summary, query-string parsing and
 * an ID-number format check. NumberUtil, ParseUtil, TimeUtil and UrlUtil call isEmpty, and UrlUtil
 * calls encodeUTF8 for its parameter values.
 */
package com.brivezo.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.brivezo.model.GoodFormulasTypeListEntity;
import com.brivezo.model.Product;
import com.beldaza.movie.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 文本处理工具
 */
public final class TextUtil {

    /** 15位或18位身份证号，18位最后一位可为X */
    private static final Pattern ID_CARD_PATTERN =
            Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    private TextUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        // Null and "" are empty. A string of only spaces is not.
        return TextUtils.isEmpty(text);
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String formatString(Context context, int resId, Object value) {
        return context.getResources().getString(resId, value);
    }

    public static String formatStrings(Context context, int resId, Object... values) {
        // values is passed on as the varargs array, so each element fills its own format
        // placeholder.
        return context.getResources().getString(resId, values);
    }

    /**
     * UTF-8 URL编码，null按空字符串处理
     */
    public static String encodeUTF8(String text) {
        if (text == null) {
            return "";
        }
        try {
            // URLEncoder uses form encoding, so a space becomes "+" rather than "%20".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this returns the raw text only in theory.
            return text;
        }
    }

    /**
     * 去掉多余的0，例如 35.0 为 "35"，35.50 为 "35.5"
     */
    public static String doubleTrans(double value) {
        // String.valueOf gives the short decimal text of the double, so 0.1 stays 0.1 instead of
        // its long binary expansion. stripTrailingZeros then turns 35.50 into 35.5.
        BigDecimal decimal = new BigDecimal(String.valueOf(value)).stripTrailingZeros();
        // Stripping 100.0 gives 1E+2 with scale -2. Setting the scale to 0 brings it back to 100.
        if (decimal.scale() < 0) {
            decimal = decimal.setScale(0);
        }
        return decimal.toPlainString();
    }

    /**
     * 从start到末尾的文字显示为橙色
     */
    public static SpannableString getSpannable(String text, int start, Resources resources) {
        return colorSpannable(text, start, resources.getColor(R.color.text_orange));
    }

    /**
     * 从start到末尾的文字显示为黑色
     */
    public static SpannableString getBlackSpannable(String text, int start, Resources resources) {
        return colorSpannable(text, start, resources.getColor(R.color.text_black));
    }

    /**
     * text must not be null. The colour runs from start to the end of the text.
     */
    private static SpannableString colorSpannable(String text, int start, int color) {
        SpannableString sp = new SpannableString(text);
        // An out-of-range start leaves the text uncoloured. With SPAN_INCLUSIVE_EXCLUSIVE, text
        // inserted at start takes the colour and text inserted at the end does not.
        if (start >= 0 && start < text.length()) {
            sp.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /**
     * 商品口味描述，例如类型A、B各取第index个商品x、y时为 "A(x)+B(y)"
     */
    public static String getGoodDetail(Product product, int index) {
        StringBuilder sb = new StringBuilder();
        if (product == null || product.goodFormulasTypeList == null) {
            return sb.toString();
        }
        int size = product.goodFormulasTypeList.size();
        for (int i = 0; i < size; i++) {
            GoodFormulasTypeListEntity type = product.goodFormulasTypeList.get(i);
            sb.append(type.typeName);
            // index must be zero or more. A type with fewer than index+1 formulas shows only its
            // name. With A holding [x0, x1], B holding [y0] and index 1, the result is "A(x1)+B".
            if (type.goodFormulasList != null && index < type.goodFormulasList.size()) {
                sb.append("(");
                sb.append(type.goodFormulasList.get(index).goodName);
                sb.append(")");
            }
            // The "+" goes between types only, never after the last one.
            if (i != size - 1) {
                sb.append("+");
            }
        }
        return sb.toString();
    }

    /**
     * 取出URL中"?"之后的参数，例如 "http://a/b?goodsId=1&x=2" 为 {goodsId=1, x=2}
     */
    public static Map<String, String> dealWithUrl(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (isEmpty(url)) {
            return params;
        }
        int index = url.indexOf('?');
        // Without a "?", the whole string is read as the query, so "a=1" gives {a=1}.
        String query = index >= 0 ? url.substring(index + 1) : url;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no "=" or an empty key such as "=x" are skipped. Values are not
            // URL-decoded, and a later duplicate key replaces an earlier one.
            if (eq > 0) {
                // Only the first "=" splits, so "a=b=c" maps a to "b=c".
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    public static boolean isIDCardNo(String idCard) {
        // Only length and characters are checked: 15 digits, or 17 digits followed by a digit, X
        // or x.
        return !isEmpty(idCard) && ID_CARD_PATTERN.matcher(idCard).matches();
    }
}
