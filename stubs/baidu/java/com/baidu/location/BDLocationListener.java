package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener: fixes arrive in onReceiveLocation, the answer to
 * LocationClient.requestPoi in onReceivePoi.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
