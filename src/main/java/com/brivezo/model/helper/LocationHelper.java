/*
 * Picks the city from a given list that matches the device's GPS fix, taking the located city name
 * and point from MapLocationManager. A name match is tried first, then the nearest listed city
 * within a distance limit, and last a new City holding only the located name. Null is returned
 * when the list is empty, there is no GPS fix, or the located name is empty.
 */
package com.brivezo.model.helper;

import android.content.Context;

import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.City;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.LocationUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地理位置定位辅助器。
 * 
 * 
 */
public final class LocationHelper {

    public static final int MIN_DISTANCE_METRES_GPS_CITY = 60 * 1000;// 60公里

    public static City getGPSCity(Context context, List<City> cities) {
        int size = CollectionUtil.size(cities);
        if (size == 0)
            return null;

        boolean isLocated = MapLocationManager.isGPSLocated();
        if (!isLocated)
            return null;

        String curCity = MapLocationManager.getLocationCity(context);
        if (TextUtil.isEmpty(curCity))
            return null;

        City result = null;
        // 首先根据当前城市名称在当前城市列表中进行模糊匹配
        for (City city : cities) {
            if (city != null && city.cityName != null) {
                // Matching is a contains check, and because the loop never breaks, the last
                // matching city in list order wins.
                if (city.cityName.contains(curCity)) {
                    result = city;
                }
            }
        }

        if (result == null) {
            // 根据GPS定位信息，在城市列表中查找最近的城市
            GeoPoint curLocation = MapLocationManager.getLocationPoint(context);
            // 复制一份，避免影响原有的列表
            List<City> newCities = new ArrayList<City>(cities);
            City minCity = null;
            float minDistance = -1;
            for (int i = 0; i < size; i++) {
                City city = newCities.get(i);
                // Stored lat and lon strings are parsed and scaled by one million into ints, so
                // "31.23" becomes 31230000.
                float distance = LocationUtil.getDistanceMeter(new GeoPoint(
                        (int) (NumberUtil.parseDouble(city.lat) * 1e6),
                        (int) (NumberUtil.parseDouble(city.lon) * 1e6)),
                        curLocation);
                // The -1 sentinel makes the first city the initial minimum; on a tie the earlier
                // city is kept.
                if (minDistance == -1 || minDistance > distance) {
                    minCity = city;
                    minDistance = distance;
                }
            }

            if (minCity != null) {
                // The limit is inclusive: a nearest city 60000 metres away is kept, while one
                // 60001 metres away leaves result null for the fallback below.
                result = minDistance <= MIN_DISTANCE_METRES_GPS_CITY ? minCity
                        : result;
            }
        }

        if (result == null) {
            // The fallback City carries only the located name; all its other fields keep their
            // defaults.
            result = new City();
            result.cityName = MapLocationManager.getLocationCity(context);
        }

        return result;
    }
}
