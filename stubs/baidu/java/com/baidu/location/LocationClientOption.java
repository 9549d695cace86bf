package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options. Only the scan span (milliseconds between fixes) and
 * the GPS switch matter to the stand-in client; address, coordinate type, cache and POI settings are
 * kept for the SDK's server, which the stand-in does not have.
 */
public class LocationClientOption {

	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
	}

	public void setPoiNumber(int number) {
	}

	public void setPoiDistance(float distance) {
	}

	public void setPoiExtraInfo(boolean extraInfo) {
	}
}
