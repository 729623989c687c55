/*
 * Data holder for a stop. It carries two separate string ids, a location id and a stop id, plus
 * coordinates and a name. No format or uniqueness is imposed on either id.
 */
package com.dormebex.unitrans.model;

public class Station {
    private String LocationID;

    private String StopID;

    private GeoCoordinate Coordinates;

    private String Name;


    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public String getStopID() {
        return StopID;
    }

    public void setStopID(String stopID) {
        StopID = stopID;
    }

    public GeoCoordinate getCoordinates() {
        return Coordinates;
    }

    public void setCoordinates(GeoCoordinate coordinates) {
        Coordinates = coordinates;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
