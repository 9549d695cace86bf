package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix (the SDK can't be had here): a longitude and latitude
 * taken from the platform's fix as it is (WGS-84; the real SDK would convert to its own datum).
 */
public class BDLocation {

	private final double longitude;
	private final double latitude;

	BDLocation(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
