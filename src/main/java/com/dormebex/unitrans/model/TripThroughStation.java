/*
 * Pairs a location id string with a transport line and a departure time, each settable with no
 * checks. The time is a java.util.Date, so it holds a full date and time, not only a clock time.
 */
package com.dormebex.unitrans.model;

import java.util.Date;

public class TripThroughStation {
    private String LocationId;

    private TransportLine Line;

    private Date DepartureTime;

    public String getLocationId() {
        return LocationId;
    }

    public void setLocationId(String locationId) {
        LocationId = locationId;
    }

    public TransportLine getLine() {
        return Line;
    }

    public void setLine(TransportLine line) {
        Line = line;
    }

    public Date getDepartureTime() {
        return DepartureTime;
    }

    public void setDepartureTime(Date departureTime) {
        DepartureTime = departureTime;
    }
}
