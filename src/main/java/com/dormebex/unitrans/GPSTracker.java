package com.dormebex.unitrans;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.osmdroid.util.GeoPoint;

/**
 * Reads the device's last known location from the GPS or the network provider, whichever is
 * enabled, when it is created.
 */
public class GPSTracker {
	private boolean canGetLocation = false;
	private Location location;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (location == null && locationManager.isProviderEnabled(provider)) {
				canGetLocation = true;
				location = locationManager.getLastKnownLocation(provider);
			}
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	/**
	 * The location found, or the given point when there is none.
	 */
	public GeoPoint getGeoPoint(double latitude, double longitude) {
		if (location == null)
			return new GeoPoint(latitude, longitude);
		return new GeoPoint(location.getLatitude(), location.getLongitude());
	}
}
