/*
 * Holds the ordered sections of one journey and derives summary fields from them.
 * fillJourneyPlanSummaryData takes the start time of the first section and the end time of the
 * last section, then computes the duration in minutes. So call setJourneySections first, then
 * fillJourneyPlanSummaryData, before reading the start date, end date or duration. The list is
 * kept as the same reference that was passed in, and getJourneySections returns a read-only view
 * of it.
 */
package com.dormebex.unitrans.model;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class JourneyPlan {
    private List<JourneySection> JourneySections;

    private Date startDate;
    private Date endDate;
    private long duration = 0;

    public int getSectionCount(){
        return JourneySections.size();
    }

    public JourneySection getSection(int index){
        return JourneySections.get(index);
    }

    public List<JourneySection> getJourneySections(){
        return Collections.unmodifiableList(JourneySections);
    }

    /**
     * Throws if the list is null or empty. Example: 10:00 to 10:45 gives 2,700,000 ms / 60,000 =
     * 45; integer division drops seconds, so 90 s gives 1. An end at or before the start gives 0.
     */
    public void fillJourneyPlanSummaryData(){
        startDate = JourneySections.get(0).getStartDate();
        endDate = JourneySections.get(JourneySections.size()-1).getEndDate();

        // duration in minutes
        if(endDate.compareTo(startDate)>0) {
            duration = ((endDate.getTime() - startDate.getTime())/(1000*60));
        } else {
            duration = 0;
        }
    }


    public void setJourneySections(List<JourneySection> journeySections) {
        JourneySections = journeySections;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
