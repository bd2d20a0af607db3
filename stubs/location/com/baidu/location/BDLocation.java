/*
 * Stand-in for the Baidu location SDK's BDLocation (the SDK is not served by any registry):
 * one fix as LocationClient reads it from Android's own location service.
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final int locType;
	private final String addrStr;

	BDLocation(double latitude, double longitude, float radius, int locType, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.locType = locType;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
