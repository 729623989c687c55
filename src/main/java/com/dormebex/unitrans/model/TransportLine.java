package com.dormebex.unitrans.model;

/**
 * A line as the route planner service sends it. MeansOfTransport is a plain int, as in
 * JourneySection.
 */
public class TransportLine {
    private String LineName;
    private String LineCode;
    private int MeansOfTransport;

    public String getLineName() {
        return LineName;
    }

    public String getLineCode() {
        return LineCode;
    }

    public int getMeansOfTransport() {
        return MeansOfTransport;
    }
}
