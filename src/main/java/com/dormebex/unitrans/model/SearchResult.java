/*
 * Exposes a list of journey plans. A null list reads as zero plans and gives null lookups, while a
 * bad index into a non-null list throws.
 */
package com.dormebex.unitrans.model;

import java.util.List;

public class SearchResult {
    private List<JourneyPlan> JourneyPlans;

    public int getJourneyPlanCount(){
        return JourneyPlans!=null ? JourneyPlans.size() : 0;
    }

    public JourneyPlan getJourneyPlan(int index){
        return JourneyPlans != null ? JourneyPlans.get(index) : null;
    }
}
