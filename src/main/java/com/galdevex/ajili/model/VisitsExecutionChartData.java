/*
 * One serializable chart point per date, holding executed and scheduled visit counts, a visit
 * target and a customers name string.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Date;

public class VisitsExecutionChartData implements Serializable {

    private static final long serialVersionUID = 1150527232221015810L;

    private Date date;
    private Integer executedVisits;
    private Integer scheduledVisits;
    /**
     * A Double, unlike the Integer counts, so the target can be fractional.
     */
    private Double targetVisits;
    /**
     * One String for the whole point rather than a list of names.
     */
    private String customersName;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getExecutedVisits() {
        return executedVisits;
    }

    public void setExecutedVisits(Integer executedVisits) {
        this.executedVisits = executedVisits;
    }

    public Integer getScheduledVisits() {
        return scheduledVisits;
    }

    public void setScheduledVisits(Integer scheduledVisits) {
        this.scheduledVisits = scheduledVisits;
    }

    public Double getTargetVisits() {
        return targetVisits;
    }

    public void setTargetVisits(Double targetVisits) {
        this.targetVisits = targetVisits;
    }

    public String getCustomersName() {
        return customersName;
    }

    public void setCustomersName(String customersName) {
        this.customersName = customersName;
    }

}
