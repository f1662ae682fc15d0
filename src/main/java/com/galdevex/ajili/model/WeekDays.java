/*
 * Maps the seven weekdays to ids 1 for Sunday through 7 for Saturday, with lowercase Portuguese
 * names. Both lookups return null when nothing matches.
 */
package com.galdevex.ajili.model;

public enum WeekDays {
    SUNDAY(1, "domingo"), MONDAY(2, "segunda-feira"), TUESDAY(3,
            "terça-feira"), WEDNESDAY(4, "quarta-feira"), THURSDAY(5,
            "quinta-feira"), FRIDAY(6, "sexta-feira"), SATURDAY(7, "sábado");

    private final Integer id;
    private final String text;

    private WeekDays(Integer id, String text) {
        this.id = id;
        this.text = text;
    }

    public Integer getId() {
        return this.id;
    }

    public String getText() {
        return this.text;
    }

    public static WeekDays valueById(Integer id) {
        for (WeekDays weekDays : WeekDays.values()) {
            // A null id matches no constant, so the method returns null.
            if (weekDays.getId() == id) {
                return weekDays;
            }
        }
        return null;
    }

    public static WeekDays valueByName(String weekDays) {
        // A null name throws NullPointerException here. Matching is by prefix in declaration
        // order, so "s" returns MONDAY ("segunda-feira"), "sex" returns FRIDAY, and "sab" without
        // the accent returns null.
        weekDays = weekDays.toLowerCase();
        for (WeekDays wd : WeekDays.values()) {
            if (wd.getText().startsWith(weekDays)) {
                return wd;
            }
        }
        return null;
    }

}
