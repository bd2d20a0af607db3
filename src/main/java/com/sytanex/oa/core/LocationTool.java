/*
 * Keeps the most recent Baidu location fix for the whole app. onCreate creates a LocationClient
 * bound to this Application and registers MyLocationListenner, whose callbacks overwrite the
 * public latitude, longitude, radius and address strings. NotifyLister vibrates for one second
 * when a location reminder fires.
 */
package com.sytanex.oa.core;

import android.app.Application;
import android.os.Vibrator;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;

public class LocationTool extends Application {

	public static String TAG = "LocTestDemo";
	public LocationClient mLocationClient = null;
	/**
	 * These start empty, so readers see "" until the first non-null fix arrives; numbers are
	 * stored in their string form.
	 */
	public String mlon ="";
	public String mlat ="";
	public String mradius ="";
	public String madress = "";
	public MyLocationListenner myListener = new MyLocationListenner();
	public NotifyLister mNotifyer = null;
	public Vibrator mVibrator01;
	
	@Override
	public void onCreate() {
		/**
		 * 百度地图，获取当前位置定下面两行代码
		 */
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		super.onCreate();
		Log.d(TAG, "... Application onCreate... pid=" + android.os.Process.myPid());
	}
	
	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location == null)
				return;
			mlat= location.getLatitude()+"";
			mlon= location.getLongitude()+"";
			mradius= location.getRadius()+"";
			// The address is replaced only for GPS or network fixes; other fix types update the
			// coordinates but keep the previous address.
			if (location.getLocType() == BDLocation.TypeGpsLocation){
				madress=location.getAddrStr();
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
				madress=location.getAddrStr();
			}

		}
		

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null){
				return ;
			}
			mlat=poiLocation.getLatitude()+"";
			mlon=poiLocation.getLongitude()+"";
			mradius=poiLocation.getRadius()+"";
			// In this callback, only a network fix replaces the address.
			if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation){
				madress=poiLocation.getAddrStr();
			} 
		}
	}
	
	/**
	 * 位置提醒相关代码
	 */
	public class NotifyLister extends BDNotifyListener{
		public void onNotify(BDLocation mlocation, float distance){
			mVibrator01.vibrate(1000);
		}
	}
	
}
