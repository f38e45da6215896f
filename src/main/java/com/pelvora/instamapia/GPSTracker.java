/*
 * Reads the device's last known location from the system location service, trying the GPS provider
 * before the network one; getLatitude and getLongitude report 0 until getLocation has found a fix.
 */
package com.pelvora.instamapia;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location from the GPS or network provider; 0, 0 without a fix.
 */
public class GPSTracker {

	private LocationManager locationManager;
	private Location location;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean canGetLocation() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public Location getLocation() {
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			// A provider is asked only while no location is held, so GPS wins when both have one,
			// and a location once found is returned by later calls without asking again.
			if (location == null && locationManager.isProviderEnabled(provider)) {
				location = locationManager.getLastKnownLocation(provider);
			}
		}
		return location;
	}

	public double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}
}
