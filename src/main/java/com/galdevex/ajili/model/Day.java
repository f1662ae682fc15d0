/*
 * Stores a calendar day as one Integer whose decimal digits read yyyyMMdd. It reads the deprecated
 * Date fields in the default time zone, so the time of day is dropped. A null Date maps to a null
 * Integer and back.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Date;

public class Day implements Serializable {
    private Integer day;

    public Day() {
    }

    public Day(Date date) {
        this.setValue(date);
    }

    private static Integer dayToInt(Date date) {
        // getYear counts from 1900 and getMonth counts from 0, hence the +1900 and the +1.
        return date == null ? null : (date.getYear() + 1900) * 10000 + (date.getMonth() + 1) * 100 + date.getDate();
    }

    private static Date intToDay(Integer i) {
        if (i == null) {
            return null;
        } else {
            int day = i % 100;
            int month = i / 100 % 100;
            int year = i / 10000;
            return new Date(year - 1900, month - 1, day);
        }
    }

    public Date getValue() {
        return intToDay(this.day);
    }

    public void setValue(Date date) {
        this.day = dayToInt(date);
    }
}
