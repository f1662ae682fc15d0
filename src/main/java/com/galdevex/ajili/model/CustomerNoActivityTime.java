/*
 * Serializable row for a report of customers without recent activity: customer id and name, the id
 * and date of the last activity, an Integer amount of time with no activity, and the salesman's
 * name. It has getters and setters only.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Date;

public class CustomerNoActivityTime implements Serializable {
    private static final long serialVersionUID = 8513450822109568041L;
    private Integer id;
    private String name;
    private Integer lastActivityId;
    private Date lastActivityDate;
    private Integer timeWithNoActivity;
    private String salesmanName;

    public CustomerNoActivityTime() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the lastActivityId field, so bean-based tools see this property as lastVisitId.
     */
    public Integer getLastVisitId() {
        return lastActivityId;
    }

    public void setLastVisitId(Integer lastActivityId) {
        this.lastActivityId = lastActivityId;
    }

    public Date getLastActivityDate() {
        return lastActivityDate;
    }

    /**
     * Writes lastActivityDate, whose getter is getLastActivityDate, so this setter and that getter
     * name different bean properties.
     */
    public void setLastVisitDate(Date lastActivityDate) {
        this.lastActivityDate = lastActivityDate;
    }

    public Integer getTimeWithNoActivity() {
        return timeWithNoActivity;
    }

    public void setTimeWithNoActivity(Integer timeWithNoActivity) {
        this.timeWithNoActivity = timeWithNoActivity;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }
}
