/*
 * Stand-in for the Baidu location SDK's options. Only the GPS switch and the priority change what
 * the stand-in client does; the other options concern the SDK's own service and have no effect.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int priority = 1;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** 1: GPS first, 2: network first. */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void disableCache(boolean disable) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setPoiDistance(float distance) {
	}

	public void setPoiExtraInfo(boolean extraInfo) {
	}

	public void setPoiNumber(int number) {
	}
}
