/*
 * One page of customers without recent activity. It holds the list of CustomerNoActivityTime rows,
 * the start offset as a Long, the page size and a maxNoActivityDays limit.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.List;

public class CustomersNoActivityPage implements Serializable {
    private List<CustomerNoActivityTime> list;
    private Long pageStart;
    private Integer maxNoActivityDays;
    private Integer pageSize;
    public CustomersNoActivityPage() {}

    public List<CustomerNoActivityTime> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show in this page.
     */
    public void setList(List<CustomerNoActivityTime> list) {
        this.list = list;
    }

    public Long getPageStart() {
        return pageStart;
    }

    public void setPageStart(Long pageStart) {
        this.pageStart = pageStart;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getMaxNoActivityDays() {
        return maxNoActivityDays;
    }

    public void setMaxNoActivityDays(Integer maxNoActivityDays) {
        this.maxNoActivityDays = maxNoActivityDays;
    }
}
