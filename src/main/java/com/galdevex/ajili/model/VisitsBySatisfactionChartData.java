/*
 * A serializable pair giving a satisfaction value and the number of visits that have it, for a
 * chart.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class VisitsBySatisfactionChartData implements Serializable {

    private static final long serialVersionUID = 1985231953870349729L;

    /**
     * A plain Integer; nothing here checks it against the VisitSatisfaction star range.
     */
    private Integer satisfaction;
    private Integer visits;

    public Integer getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(Integer satisfaction) {
        this.satisfaction = satisfaction;
    }

    public Integer getVisits() {
        return visits;
    }

    public void setVisits(Integer visits) {
        this.visits = visits;
    }

}
