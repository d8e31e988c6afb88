/*
 * Turns a numeric movie order status into a display label and a matching color resource id. The
 * two switches list the same codes, 0, 1, 2, 3, 6, 8 and 10, so a code added to one needs adding
 * to the other.
 */
package com.lorvalio.utils;

import android.text.TextUtils;

import com.lorvalio.R;

public class OrderStatusSwitchUtil {
    /**
     * 电影订单状态转换
     * @param orderStatus 订单状态
     * @param cancelReason 异常原因
     * @return 状态名称
     */
    public static String getStatusName(int orderStatus,String cancelReason) {
        String statusName;
        // Codes 1 and 3 share the label "待支付"; unlisted codes such as 4, 5, 7 or 9 fall to "未知".
        switch (orderStatus) {
            case 0:
                statusName = "待确认";
                break;
            case 1:
                statusName = "待支付";
                break;
            case 2:
                statusName = "已完成";
                break;
            case 3:
                statusName = "待支付";
                break;
            case 6:
                statusName = "已取消";
                break;
            case 8:
                statusName = "退款成功";
                break;
            case 10:
                // Example: code 10 with a null or empty cancelReason gives "异常订单", and with reason
                // "X" gives "异常单：X".
                statusName = TextUtils.isEmpty(cancelReason)?"异常订单":"异常单："+cancelReason;
                break;
            default:
                statusName = "未知";
                break;
        }
        return statusName;
    }



    /**
     * 电影订单状态对应的颜色转换
     * @param orderStatus 订单状态
     * @return 颜色资源id
     */
    public static int getStatusColor(int orderStatus) {
        int statusColor;
        // Codes 2, 6 and any unlisted code use R.color.color_9b; codes 0, 1, 3, 8 and 10 use the
        // theme status color.
        switch (orderStatus) {
            case 0:
                statusColor = R.color.theme_my_order_status_preBuy;
                break;
            case 1:
                statusColor = R.color.theme_my_order_status_preBuy;
                break;
            case 2:
                statusColor = R.color.color_9b;
                break;
            case 3:
                statusColor = R.color.theme_my_order_status_preBuy;
                break;
            case 6:
                statusColor = R.color.color_9b;
                break;
            case 8:
                statusColor = R.color.theme_my_order_status_preBuy;
                break;
            case 10:
                statusColor = R.color.theme_my_order_status_preBuy;
                break;
            default:
                statusColor = R.color.color_9b;
                break;
        }
        return statusColor;
    }
}
