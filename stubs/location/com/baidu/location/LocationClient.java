/*
 * Stand-in for the Baidu location SDK's client (the SDK is not served by any registry). It does
 * the work through Android's own LocationManager and Geocoder: the last known fix of the GPS or
 * network provider, its accuracy as the radius and the first address line of the client's own
 * Geocoder (one per client), handed to the registered listeners on the main thread after start()
 * and requestLocation().
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
		this.geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (!started)
			return;
		final BDLocation location = locate();
		if (location == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = new ArrayList<String>();
		if (option.openGps)
			providers.add(LocationManager.GPS_PROVIDER);
		providers.add(option.priority == 2 ? 0 : providers.size(), LocationManager.NETWORK_PROVIDER);
		for (String provider : providers) {
			Location fix;
			try {
				fix = manager.getLastKnownLocation(provider);
			} catch (SecurityException | IllegalArgumentException e) {
				continue;
			}
			if (fix != null) {
				int type = LocationManager.GPS_PROVIDER.equals(provider)
						? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
				return new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), type,
						address(fix));
			}
		}
		return null;
	}

	private String address(Location fix) {
		try {
			List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0)
				return found.get(0).getAddressLine(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
