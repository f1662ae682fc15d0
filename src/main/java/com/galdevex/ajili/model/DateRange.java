/*
 * Date range kept as two Day values, so only year, month and day survive and both getters return
 * local midnight. The no-arg constructor leaves both ends null, and nothing checks that start
 * comes before end.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Date;

public class DateRange implements Serializable {
    private static final long serialVersionUID = 1L;
    private Day start;
    private Day end;

    public DateRange() {
    }

    public DateRange(Date start, Date end) {
        this.start = new Day(start);
        this.end = new Day(end);
    }

    public final Date getEnd() {
        return this.end == null ? null : this.end.getValue();
    }

    public final Date getStart() {
        return this.start == null ? null : this.start.getValue();
    }
}
