/*
 * Maps four recurrence periods to numeric ids 1 to 4 and lowercase Portuguese plural unit names.
 * Both lookups return null when nothing matches.
 */
package com.galdevex.ajili.model;

public enum VisitFrequency {
    DAYLY(1, "dias"), WEEKLY(2, "semanas"), MONTHLY(3, "meses"), YEARLY(4, "anos");

    private final Integer id;
    private final String text;

    private VisitFrequency(Integer id, String text) {
        this.id = id;
        this.text = text;
    }

    public Integer getId() {
        return this.id;
    }

    public String getText() {
        return this.text;
    }

    public static VisitFrequency valueById(Integer id) {
        for (VisitFrequency visitFrequency : VisitFrequency.values()) {
            // A null id matches no constant, so the loop ends and the method returns null.
            if (visitFrequency.getId() == id) {
                return visitFrequency;
            }
        }
        return null;
    }

    public static VisitFrequency valueByName(String visitFrequency) {
        // A null name throws NullPointerException here. Otherwise the lowered input is matched as
        // a prefix, so "Mes" becomes "mes" and returns MONTHLY.
        visitFrequency = visitFrequency.toLowerCase();
        for (VisitFrequency vf : VisitFrequency.values()) {
            if (vf.getText().startsWith(visitFrequency)) {
                return vf;
            }
        }
        return null;
    }
}
