/*
 * Five satisfaction levels rated from 1 to 5 stars, each with a Portuguese label.
 */
package com.galdevex.ajili.model;

public enum VisitSatisfaction {
    VERY_POOR(1, "Muito ruim"), POOR(2, "Ruim"), AVERAGE(3, "Neutro"), GOOD(4,
            "Bom"), VERY_GOOD(5, "Muito bom");

    private int stars;
    private String text;

    private VisitSatisfaction(int stars, String text) {
        this.stars = stars;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getStars() {
        return stars;
    }

    /**
     * Searches by star count and returns null outside 1 to 5. A null argument throws
     * NullPointerException at intValue.
     */
    public static VisitSatisfaction valueFromStars(Integer stars) {
        for (VisitSatisfaction s : VisitSatisfaction.values()) {
            if (stars.intValue() == s.stars) {
                return s;
            }
        }
        return null;
    }

}
