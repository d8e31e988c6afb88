/*
 * Wraps a Baidu LocationClient as a singleton that gets one position fix and caches it. Latitude,
 * longitude, city and city code live in static fields and in the amap_location SharedPreferences,
 * and the static getters fall back to the preferences when the fields are empty. getInstance must
 * run before startGPSLocate so that prefs and the client exist. startGPSLocate runs an AsyncTask
 * whose onPostExecute starts the client and registers this object. The first fix with positive
 * coordinates is saved, the client is stopped and dropped, and the optional listener is notified.
 */
package com.brivezo.lib.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brivezo.util.L;

import java.lang.ref.WeakReference;

public final class MapLocationManager implements BDLocationListener {

	private static final String TAG = "amap.LocationManager";
	public static final String ACTION_GPS_LOCATED = "com.brivezo.android.action.GPS_LOCATED";

	/**
	 * The holder class creates the singleton when getInstance first reads it, and JVM class
	 * initialization guards that step across threads.
	 */
	private static class LocationManagerInstance {
		private static MapLocationManager instance = new MapLocationManager();
	}

	public interface IOnLocationChangedListener {
		public abstract void onLocatedGPS(BDLocation location);
	}

	private static SharedPreferences prefs;
	
	static LocationClient locationClient;
	
	private static boolean gpsLocating;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the singleton, so the
	 * first getInstance call needs a thread with a looper.
	 */
	Handler handler = new InternalHandler(this);
	
	/**
	 * The weak reference lets the manager be collected even while messages are queued. Message
	 * 1000 counts a restart and starts locating again with the stored listener.
	 */
	private final static class InternalHandler extends Handler {
		private WeakReference<MapLocationManager> managerRef; 
		public InternalHandler(MapLocationManager manager) {
			managerRef = new WeakReference<MapLocationManager>(manager);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000){
				Log.i(TAG, "== restart GPS locate. times: " + restartCount);
				restartCount ++;	// 定位重启次数
				Context context = (Context) msg.obj;
				if (null != managerRef && null != managerRef.get()) {
					managerRef.get().startGPSLocate(context, locationListener);
				}
			}
		}
	}
	
	static IOnLocationChangedListener locationListener;
	
	// 重入次数
	static int restartCount = 0;
	
	private MapLocationManager() {
	}
	
	/**
	 * A value of -1 means unknown; isGPSLocated treats any non-positive value as not located.
	 */
	static private double latitude = -1;
	static private double longitude = -1;
	static private String city = "";
	static private String cityCode = "";
	
	private static LocationClient createLocationClient(Context context){
		 LocationClientOption option = new LocationClientOption();
		 option.setLocationMode(
		            LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		 option.setIsNeedAddress(true);
		 option.setOpenGps(true);
		 option.setCoorType("bd09ll");
		 // The client reports every 5000 ms until it is stopped.
		 option.setScanSpan(1000*5);
		 return new LocationClient(context.getApplicationContext(), option);
	}
	
	/**
	 * Gives -1 when the key is absent and -2 when the context is null or parsing fails. Both
	 * values are non-positive, so getLatitude passes them back without caching them.
	 */
	private static double getLatitudeFromPrefs(Context context) {
		try {
			if (null != context)
				return Double.parseDouble(context.getSharedPreferences("amap_location",
						Context.MODE_PRIVATE).getString("latitude", "-1"));
		} catch(Exception e) {}
		return -2;
	}
	
	private static double getLongitudeFromPrefs(Context context) {
		try {
			if (null != context)
				return Double.parseDouble(context.getSharedPreferences("amap_location",
						Context.MODE_PRIVATE).getString("longitude", "-1"));
		} catch(Exception e) {}
		return -2;
	}
	
	private static String getCityFromPrefs(Context context){
		return context.getSharedPreferences("amap_location",
				Context.MODE_PRIVATE).getString("city", "");
	}
	private static String getCityCodeFromPrefs(Context context){
		return context.getSharedPreferences("amap_location",
				Context.MODE_PRIVATE).getString("city_code", "");
	}
	
	
	/**
	 * After 600000 ms, or ten minutes, the client is stopped unless locating is active.
	 */
	private void scheduleLocationRefresh() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				if (!gpsLocating) {
					stopGPSLocate();
				}
			}
		}, 10*60*1000);
	}
	
	/**
	 * Coordinates are stored as strings, which the prefs getters read back with parseDouble. A
	 * null city or code is first replaced by "" in the static field too.
	 */
	private void saveLocationToPrefs() {
		if (null != prefs) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("latitude", "" + latitude);
			editor.putString("longitude", "" + longitude);
			if (null==cityCode) {
				cityCode = "";
			}
			editor.putString("city_code", "" + cityCode);
			if (null==city) {
				city = "";
			}
			editor.putString("city", "" + city);
			editor.commit();
		}
	}
	
	/**
	 * Creates prefs and the client only when absent. Because stopGPSLocate nulls the client, a
	 * later locate needs getInstance called again first.
	 */
	public static MapLocationManager getInstance(Context context) {
		if (null == prefs) {
			prefs = context.getSharedPreferences("amap_location",
					Context.MODE_PRIVATE);
		}
		if (null==locationClient){
			locationClient=createLocationClient(context);
		}
		return LocationManagerInstance.instance;
	}
	
	/**
	 * If latitude is -1 and the preferences hold "31.2", this returns 31.2 and caches it. With no
	 * saved value it returns -1.
	 */
	public static double getLatitude(Context context) {
		if (latitude > 0) {
			return latitude;
		}
		double la = getLatitudeFromPrefs(context);
		if (la > 0) {
			latitude = la;
		}
		return la;
	}
	
	public static String getLocationCity(Context context){
		if (!TextUtils.isEmpty(city)){
			return city;
		}
		String scity=getCityFromPrefs(context);
		if (!TextUtils.isEmpty(scity)){
			city=scity;
			return scity;
		}else{
			return "";
		}
	}
	
	public static String getLocationCityCode(Context context){
		if (!TextUtils.isEmpty(cityCode)){
			return cityCode;
		}
		String scity=getCityCodeFromPrefs(context);
		if (!TextUtils.isEmpty(scity)){
			cityCode=scity;
			return scity;
		}else{
			return "";
		}
	}
	
	/**
	 * Returns null unless both in-memory coordinates are positive; saved preferences alone do not
	 * count. Degrees become microdegrees, so 31.23 gives 31230000.
	 */
	public static GeoPoint getLocationPoint(Context context){
		if (!isGPSLocated()){
			return null;
		}else{
			return new GeoPoint(
					(int)(getLatitude(context) * 1e6),
					(int)(getLongitude(context) * 1e6));	
		}
	}
	
	public static double getLongitude(Context context) {
		if (longitude > 0) {
			return longitude;
		}
		double lon = getLongitudeFromPrefs(context);
		if (lon > 0) {
			longitude = lon;
		}
		return lon;
	}

	public static boolean isGPSLocated(){
		return latitude > 0 && longitude > 0;
	}
	public static boolean isGPSLocating(){
		return gpsLocating;
	}
	
	public void startGPSLocate(Context context) {
		startGPSLocate(context, null);
	}
	
	/**
	 * A null context is ignored. Otherwise the listener is replaced, even by null.
	 */
	public void startGPSLocate(Context context, IOnLocationChangedListener listener) {
		if (null == context) {
			return;
		}
		locationListener = listener;
		new LocationManagerStartTask(context).execute();
		
	}
	
	public void stopGPSLocate() {
		if (null != locationClient) {
			locationClient.stop();
		}
		locationClient=null;
		gpsLocating = false;
	}
	
	/**
	 * doInBackground does nothing, so the start happens in onPostExecute on the main thread. The
	 * gpsLocating check keeps repeated calls from registering twice.
	 */
	class LocationManagerStartTask extends AsyncTask<Void, Void, Void>{

		Context context;
		public LocationManagerStartTask(Context context) {
			this.context = context;
		}
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (gpsLocating) {
				return;
			}
			if (null!=locationClient){
				try {
					Log.e(TAG, "startGPSLocate....");
					locationClient.start();
					locationClient.registerLocationListener(MapLocationManager.this);
					gpsLocating = true;
					
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
						}
					}, 60 * 1000);
					
				} catch (Exception e) {
					Log.e(TAG, "requestLocationUpdates catch exception.");
				}
			}
		}
	}

	/**
	 * A fix with non-positive longitude or latitude is only logged, and the client keeps scanning.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		
		if (null != location) {
			if (location.getLongitude() <= 0) {
				Log.w(TAG, "location changed, longitude is illegal.");
			} else if (location.getLatitude() <= 0){
				Log.w(TAG, "location changed, latitude is illegal.");
			} else {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				city= location.getCity();
				cityCode=location.getCityCode();
				L.e("lon-->"+location.getLongitude()+",lat-->"+location.getLatitude()+",city-->"+location.getCity());
				saveLocationToPrefs();
				// Stopping before the callback means the listener already sees isGPSLocating as
				// false and the client as released.
				stopGPSLocate();
				if (isGPSLocated()){
					scheduleLocationRefresh();
				}
				if (null != locationListener) {
					locationListener.onLocatedGPS(location);
				}
				Log.i(TAG, "location changed: " + location);
			}
		} else {
			Log.w(TAG, "location changed, location is illegal.");
		}
		
	
	}
	

	
}
