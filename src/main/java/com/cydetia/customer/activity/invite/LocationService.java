/*
 * Tracks the device position through the Baidu location SDK and keeps the latest coordinates as
 * strings. startLocation discards any running client, builds a new one with the options from
 * initLocation, registers the inner listener, starts it and asks for nearby POIs. Both listener
 * callbacks write into the shared longitude and latitude fields, which the getters return. The
 * getters return null until a callback has delivered a location. stopLocation stops the client and
 * unregisters the listener.
 */
package com.cydetia.customer.activity.invite;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cydetia.customer.util.Configuration;
import com.cydetia.mobile.android.tools.log.Logger;

public class LocationService {
	private LocationClient mLocationClient = null;
	/**
	 * One listener instance is reused across restarts: stopLocation unregisters it and
	 * initLocation registers it again on each new client.
	 */
	private LocationListener mLocationListener = new LocationListener();
	private Context mContext;
	//经度
	private String longitude;
	//纬度
	private String latitude;
	/** 
	 * 开始定位
	 * 
	 * */
	public void startLocation(Context mContext){
		this.mContext = mContext;
		// Tearing down the old client first keeps repeated startLocation calls from leaving two
		// clients feeding the same listener.
		stopLocation();
		initLocation();
		if(mLocationClient!=null&&!mLocationClient.isStarted()){
			mLocationClient.start();
		}
		// The POI answer arrives through onReceivePoi, not as a return value.
		mLocationClient.requestPoi();
	}

	/**
	 * 停止定位
	 * 
	 */
	public void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
			if (mLocationListener != null) {
				mLocationClient.unRegisterLocationListener(mLocationListener);
			}
			// Clearing the field makes a second stopLocation call do nothing and forces
			// initLocation to build a fresh client.
			mLocationClient = null;
		}
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		mLocationClient = new LocationClient(mContext);
		//注册AK
		mLocationClient.setAK(Configuration.getBaiduGps());
		mLocationClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		 // 打开gps
		option.setOpenGps(true);
		// 返回全部地址信息
		option.setAddrType("all");
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 1000 * 5 = 5000 ms, so a running client delivers a new fix about every five seconds,
		// each overwriting the stored coordinates.
		option.setScanSpan(1000 * 5);
		option.disableCache(true);
		option.setPoiNumber(5);
		option.setPoiDistance(1000);// poi查询距离
		option.setPoiExtraInfo(true);// 是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * 实现定位回调
	 */
	public class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location == null) {
				// On a null location the fields keep their previous values, so the getters still
				// return the last successful fix.
				Logger.E(this.getClass().toString(), "定位失败！");
				return;
			} else {

				// Concatenating with "" turns the double into text, e.g. 116.4 becomes "116.4";
				// the values are in bd09ll because of the coordinate type set in initLocation.
				longitude = location.getLongitude()+"";
				latitude = location.getLatitude()+"";

				Logger.I(this.getClass().toString(), "定位成功：longitude = " + longitude
						+ ";latitude = " + latitude);

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// NetworkLocationPOI
			if (poiLocation == null) {
				Logger.E(this.getClass().toString(), "定位失败！");
				return;
			} else {
				// POI results overwrite the same fields as ordinary fixes, so the getters return
				// whichever callback ran last.
				longitude = poiLocation.getLongitude()+"";
				latitude = poiLocation.getLatitude()+"";

				Logger.I(this.getClass().toString(), "定位成功：longitude = " + longitude
						+ ";latitude = " + latitude);

			}
		}
	}
	/**
	 * 
	 * 返回经度
	 * @return
	 */
	public String getLongitude(){
		return longitude;
	}
	
	/**
	 * 返回纬度
	 * @return
	 */
	public String getLatitude(){
		return latitude;
	}

}
