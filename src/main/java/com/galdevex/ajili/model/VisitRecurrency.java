/*
 * Describes a visit recurrence: a frequency, a period, a start date, an optional end date and a
 * days-of-week string. Gson maps each field to a fixed JSON name. Bean validation requires
 * frequency, period and start, and caps daysOfWeek at seven characters. Nothing in this class
 * links frequency or daysOfWeek to the VisitFrequency or WeekDays enums. equals and hashCode
 * compare the same six fields through their getters, so two instances are equal exactly when every
 * field matches, with nulls treated as equal.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class VisitRecurrency extends MyBatisGeneratedModel implements HasId {

    @SerializedName("id")
    @ApiModelProperty("Identificador interno (gerado pelo Velis)")
    private Integer id;

    @SerializedName("frequency")
    @NotNull
    private Integer frequency;

    @SerializedName("period")
    @NotNull
    private Integer period;

    @SerializedName("start")
    @NotNull
    private Date start;

    @SerializedName("end")
    private Date end;

    @SerializedName("days_of_week")
    @Size(max = 7)
    private String daysOfWeek;

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public String getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(String daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing runtime classes means an instance of a subclass is never equal to a plain
        // VisitRecurrency, even with identical fields.
        if (getClass() != obj.getClass())
            return false;
        VisitRecurrency other = (VisitRecurrency) obj;
        // Each field is compared null-safely: both null counts as equal, and one null counts as
        // not equal.
        return (this.getId() == null ? other.getId() == null : this.getId().equals(other.getId()))
                && (this.getFrequency() == null ? other.getFrequency() == null
                : this.getFrequency().equals(other.getFrequency()))
                && (this.getPeriod() == null ? other.getPeriod() == null
                : this.getPeriod().equals(other.getPeriod()))
                && (this.getStart() == null ? other.getStart() == null
                : this.getStart().equals(other.getStart()))
                && (this.getEnd() == null ? other.getEnd() == null
                : this.getEnd().equals(other.getEnd()))
                && (this.getDaysOfWeek() == null ? other.getDaysOfWeek() == null
                : this.getDaysOfWeek().equals(other.getDaysOfWeek()));
    }

    /**
     * Uses the same six fields as equals, keeping the two consistent. Because id and dates are
     * mutable, changing them after the object is placed in a hash-based collection makes it
     * unfindable there.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        // Example: with all fields null, each step multiplies by 31 and adds 0, so the result is
        // 31^6 = 887503681.
        int result = 1;
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        result = prime * result + ((getFrequency() == null) ? 0 : getFrequency().hashCode());
        result = prime * result + ((getPeriod() == null) ? 0 : getPeriod().hashCode());
        result = prime * result + ((getStart() == null) ? 0 : getStart().hashCode());
        result = prime * result + ((getEnd() == null) ? 0 : getEnd().hashCode());
        result = prime * result + ((getDaysOfWeek() == null) ? 0 : getDaysOfWeek().hashCode());
        return result;
    }

}
