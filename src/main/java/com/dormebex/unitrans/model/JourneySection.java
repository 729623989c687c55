/*
 * Plain data holder for one leg of a journey: start and end points with names, line name, times,
 * transport mode, duration, distance, price and description. JourneyPlan reads the start time of
 * the first section and the end time of the last one to build its summary. No setter checks or
 * converts its value.
 */
package com.dormebex.unitrans.model;

import java.sql.Date;

public class JourneySection {
    private GeoCoordinate StartPoint;
    private String StartPointName;

    private GeoCoordinate EndPoint;
    private String EndPointName;

    private String LaneName;

    /**
     * These are java.sql.Date, a subclass of java.util.Date, so JourneyPlan can store them in its
     * java.util.Date fields and compare them with getTime.
     */
    private Date StartDate;
    private Date EndDate;

    /**
     * Kept as a plain int, and nothing in this class ties it to the MeansOfTransport enum
     * constants.
     */
    private int MeansOfTransport;

    /**
     * No unit is fixed here, and JourneyPlan does not sum these values; it derives its own
     * duration from the first and last section times.
     */
    private int Duration;

    private double Distance;
    private double Price;

    private String Description;

    public GeoCoordinate getStartPoint() {
        return StartPoint;
    }

    public void setStartPoint(GeoCoordinate startPoint) {
        StartPoint = startPoint;
    }

    public String getStartPointName() {
        return StartPointName;
    }

    public void setStartPointName(String startPointName) {
        StartPointName = startPointName;
    }

    public GeoCoordinate getEndPoint() {
        return EndPoint;
    }

    public void setEndPoint(GeoCoordinate endPoint) {
        EndPoint = endPoint;
    }

    public String getEndPointName() {
        return EndPointName;
    }

    public void setEndPointName(String endPointName) {
        EndPointName = endPointName;
    }

    public Date getStartDate() {
        return StartDate;
    }

    public void setStartDate(Date startDate) {
        StartDate = startDate;
    }

    public Date getEndDate() {
        return EndDate;
    }

    public void setEndDate(Date endDate) {
        EndDate = endDate;
    }

    public int getMeansOfTransport() {
        return MeansOfTransport;
    }

    public void setMeansOfTransport(int meansOfTransport) {
        MeansOfTransport = meansOfTransport;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getLaneName() {
        return LaneName;
    }

    public void setLaneName(String laneName) {
        LaneName = laneName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
