/*
 * Holds one salesman's visit statistics for a dashboard as a serializable bean: canceled, total,
 * in-route and out-of-route visit counts, a positivation value, first and last visit times, a
 * distance, and the salesman as both an id and a full User. Every accessor only reads or writes
 * its own field, so nothing is computed or checked here. The Date fields are returned and stored
 * as the same mutable objects the caller passed in.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Date;

public class VisitDashboardInfo implements Serializable {

    /**
     * Fixed at 1L, so changing the fields does not by itself stop older serialized forms from
     * being read back; changing this number does.
     */
    private static final long serialVersionUID = 1L;

    private Integer salesmanId;
    private String salesmanName;
    /**
     * All numeric fields are wrapper types, so a metric that was never set reads as null rather
     * than 0.
     */
    private Integer visitCanceled;
    private Integer totalVisits;
    private Double positivation;
    private Integer visitInRoutes;
    private Integer visitOutRoutes;
    private Date startVisitTime;
    private Date endVisitTime;
    /**
     * Kept apart from salesmanId: setting one does not update the other, unlike VisitDetail, where
     * getSalesmanId is derived from the attached User.
     */
    private User salesman;
    private Double distance;

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public Integer getTotalVisits() {
        return totalVisits;
    }

    public void setTotalVisits(Integer totalVisits) {
        this.totalVisits = totalVisits;
    }

    public Double getPositivation() {
        return positivation;
    }

    public void setPositivation(Double positivation) {
        this.positivation = positivation;
    }

    public Integer getVisitInRoutes() {
        return visitInRoutes;
    }

    public void setVisitInRoutes(Integer visitInRoutes) {
        this.visitInRoutes = visitInRoutes;
    }

    public Integer getVisitOutRoutes() {
        return visitOutRoutes;
    }

    public void setVisitOutRoutes(Integer visitOutRoutes) {
        this.visitOutRoutes = visitOutRoutes;
    }

    public Integer getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(Integer salesmanId) {
        this.salesmanId = salesmanId;
    }

    public Date getStartVisitTime() {
        return startVisitTime;
    }

    public void setStartVisitTime(Date startVisitTime) {
        this.startVisitTime = startVisitTime;
    }

    public Date getEndVisitTime() {
        return endVisitTime;
    }

    public void setEndVisitTime(Date endVisitTime) {
        this.endVisitTime = endVisitTime;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public User getSalesman() {
        return salesman;
    }

    public void setSalesman(User salesman) {
        this.salesman = salesman;
    }

    public Integer getVisitCanceled() {
        return visitCanceled;
    }

    public void setVisitCanceled(Integer visitCanceled) {
        this.visitCanceled = visitCanceled;
    }
}
