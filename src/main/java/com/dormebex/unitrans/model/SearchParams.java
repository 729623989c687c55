/*
 * Mutable set of search inputs. The start and end can be given as coordinates and as stop ids,
 * alongside a journey date, a flag for how that date is read, and an optimization criterion.
 * Nothing here requires any field to be set, and nothing decides which form of start or end wins
 * if both are present.
 */
package com.dormebex.unitrans.model;

import java.util.Date;

public class SearchParams {
    private GeoCoordinate startCoordinates;
    private GeoCoordinate endCoordinates;
    private String startStopId;
    private String endStopId;

    /**
     * True means journeyDate is the departure time; this class gives no meaning to false beyond
     * storing it.
     */
    private boolean journeyTimeIsDepartureTime;
    private Date journeyDate;

    /**
     * Plain int with no range check; this class does no mapping to or from OptimizationCriterium,
     * for example by ordinal.
     */
    private int optimizationCriterium;

    public GeoCoordinate getStartCoordinates() {
        return startCoordinates;
    }

    public void setStartCoordinates(GeoCoordinate startCoordinates) {
        this.startCoordinates = startCoordinates;
    }

    public GeoCoordinate getEndCoordinates() {
        return endCoordinates;
    }

    public void setEndCoordinates(GeoCoordinate endCoordinates) {
        this.endCoordinates = endCoordinates;
    }

    public String getStartStopId() {
        return startStopId;
    }

    public void setStartStopId(String startStopId) {
        this.startStopId = startStopId;
    }

    public String getEndStopId() {
        return endStopId;
    }

    public void setEndStopId(String endStopId) {
        this.endStopId = endStopId;
    }

    public boolean isJourneyTimeIsDepartureTime() {
        return journeyTimeIsDepartureTime;
    }

    public void setJourneyTimeIsDepartureTime(boolean journeyTimeIsDepartureTime) {
        this.journeyTimeIsDepartureTime = journeyTimeIsDepartureTime;
    }

    public Date getJourneyDate() {
        return journeyDate;
    }

    public void setJourneyDate(Date journeyDate) {
        this.journeyDate = journeyDate;
    }

    public int getOptimizationCriterium() {
        return optimizationCriterium;
    }

    public void setOptimizationCriterium(int optimizationCriterium) {
        this.optimizationCriterium = optimizationCriterium;
    }
}
