/*
 * Formats the straight-line distance between two map points as display text.
 */
package com.lorvalio.utils;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

/**
 * 地址相关
 */
public class AddressUtil {

    /**
     * 两点直线距离的显示文字：不足 1000 米显示 "xxxm"，否则显示 "x.xkm"
     */
    public static String handleDictace(LatLng start, LatLng end) {
        float distance = AMapUtils.calculateLineDistance(start, end);
        // Below 1000 metres the value is truncated to whole metres, so 856.7 gives "856m";
        // otherwise it shows one decimal of kilometres, so 1234 gives "1.2km".
        if (distance < 1000) {
            return (int) distance + "m";
        }
        return String.format(java.util.Locale.CHINA, "%.1fkm", distance / 1000f);
    }
}
