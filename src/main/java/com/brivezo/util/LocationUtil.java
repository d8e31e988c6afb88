/*
 * Computes distances between coordinates with Location.distanceBetween, in metres or kilometres,
 * from plain degrees or from GeoPoint values in microdegrees. setCinemaDistance fetches the user's
 * point once, then turns each cinema's string latitude and longitude into a GeoPoint and stores
 * the metre distance from getDistanceMeter on that cinema.
 */
package com.brivezo.util;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Cinema;

import java.util.List;

/**
 * 经纬度信息或地址站长工具类
 * 
 *
 */
public final class LocationUtil {

	/**
	 * 获取距离，单位：千米
	 * 
	 * @param srcLatitude
	 * @param srcLongitude
	 * @param dstLatitude
	 * @param dstLongitude
	 * @return
	 */
	public static float getDistanceKilometre(double srcLatitude,
			double srcLongitude, double dstLatitude, double dstLongitude) {
		// Float divided by 1000 stays fractional: 2500 m gives 2.5 km.
		return getDistanceMeter(srcLatitude, srcLongitude, dstLatitude,
				dstLongitude) / 1000;
	}
	
	/**
	 * 获取当前位置距离目标位置的距离，单位：千米
	 * 
	 * @param srcPoint
	 * @param dstPoint
	 * @return
	 */
	public static float getDistanceKilometre(GeoPoint srcPoint, GeoPoint dstPoint) {
		return getDistanceMeter(srcPoint, dstPoint) / 1000;
	}

	/**
	 * 获取距离，单位：米（距离为float表示）
	 * 
	 * @param srcLatitude
	 * @param srcLongitude
	 * @param dstLatitude
	 * @param dstLongitude
	 * @return
	 */
	public static float getDistanceMeter(double srcLatitude, double srcLongitude,
			double dstLatitude, double dstLongitude) {
		// A one-element array makes distanceBetween write only the distance, not the bearings.
		float[] results = new float[1];
		Location.distanceBetween(srcLatitude, srcLongitude, dstLatitude,
				dstLongitude, results);
		return results[0];
	}

	/**
	 * 获取距离，单位：米（距离为float表示）
	 * 
	 * @param src
	 * @param dst
	 * @return
	 */
	public static float getDistanceMeter(GeoPoint src, GeoPoint dst) {
		float[] results = new float[1];
		// GeoPoint holds degrees times 1e6 as ints, so 39904200 becomes 39.9042 degrees.
		Location.distanceBetween(src.getLatitudeE6() / 1e6,
				src.getLongitudeE6() / 1e6, dst.getLatitudeE6() / 1e6,
				dst.getLongitudeE6() / 1e6, results);
		return results[0];
	}


	/**
	 * 计算获取影院距离
	 * 
	 * @param context
	 * @param lst
	 */
	public static void setCinemaDistance(Context context,List<Cinema> lst) {
		GeoPoint userLocation = MapLocationManager.getLocationPoint(context);

		// Without a user location no cinema is touched, and each keeps whatever distanceMetres it
		// had.
		if (userLocation != null) {
			int size = CollectionUtil.size(lst);
			for (int i = 0; i < size; i++) {
				
				Cinema cinema = lst.get(i);
				// Empty coordinates are written back as "0" so parseDouble cannot fail on them;
				// such a cinema is measured from latitude 0, longitude 0.
				if(TextUtils.isEmpty(cinema.lat)) cinema.lat="0";
				if(TextUtils.isEmpty(cinema.lon)) cinema.lon="0";
				
				double _lat = Double.parseDouble(cinema.lat);
				double _lng = Double.parseDouble(cinema.lon);
				
				// The int cast drops digits past six decimals, truncating toward zero.
				float dist = LocationUtil.getDistanceMeter(userLocation, 
						new GeoPoint((int)(_lat*1E6), (int)(_lng*1E6)) );


				cinema.distanceMetres = dist;

			}
		}
	}

}
