package com.dormebex.unitrans.model;

import org.osmdroid.util.GeoPoint;

/**
 * A point in degrees. Gson reads and writes it, so the field names are the JSON keys.
 */
public class GeoCoordinate {
    private double Latitude;
    private double Longitude;

    public GeoCoordinate(double latitude, double longitude) {
        Latitude = latitude;
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public GeoPoint getGeoPoint() {
        return new GeoPoint(Latitude, Longitude);
    }
}
