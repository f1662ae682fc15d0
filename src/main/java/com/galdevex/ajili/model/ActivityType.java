package com.galdevex.ajili.model;

/**
 * Each type has an id, a display name, a color, an icon code and a background color; missing
 * values take the defaults below.
 */
public enum ActivityType {

    VISITY(1, "Visita", null, "e568", "#0ACF97"),
    CALL(2, "Ligação", null, "e0cd", "#FFBC00"),
    MEETING(3, "Reunião", null, "f233", "#39AFD1"),
    EMAIL(4, "E-mail", null, "e0e1", "#FFBC00"),
    /**
     * Four-argument form: the background takes DEFAULT_BG_COLOR.
     */
    PROPOSAL(5, "Proposta", null, "e873"),
    
    /**
     * Two-argument form: color, background and icon all take their defaults.
     */
    OTHER(0, "Outro");
    
    
    public final int id;
    public final String name;
    
    /**
     * These are instance fields, and their initializers run before each constructor body, so the
     * constructors can read them.
     */
    public final String DEFAULT_COLOR = "#FFF";
    public final String DEFAULT_BG_COLOR = "#6C757D";
    public final String DEFAULT_ICON = "ea4f";

    public final String color;
    public final String icon_code;
    public final String bgColor;

    ActivityType(
            int id,
            String name
    ) {
        this.id = id;
        this.name = name;
        this.color = DEFAULT_COLOR;
        this.bgColor = DEFAULT_BG_COLOR;
        this.icon_code = DEFAULT_ICON;
    }

    ActivityType(
            int id,
            String name,
            String color
    ){
        this.id = id;
        this.name = name;
        // The color is stored as given, so null stays null here.
        this.color = color;
        this.bgColor = DEFAULT_BG_COLOR;
        this.icon_code = DEFAULT_ICON;
    }

    ActivityType(
            int id,
            String name,
            String color,
            String icon_code
    ) {
        this.id = id;
        this.name = name;
        // A null color becomes DEFAULT_COLOR, but icon_code is stored as given, null included.
        this.color = color != null ? color : DEFAULT_COLOR;
        this.bgColor = DEFAULT_BG_COLOR;
        this.icon_code = icon_code;
    }

    ActivityType(
            int id,
            String name,
            String color,
            String icon_code,
            String bgColor
    ) {
        this.id = id;
        this.name = name;
        this.color = color != null ? color : DEFAULT_COLOR;
        this.bgColor = bgColor;
        this.icon_code = icon_code;
    }
    
    /**
     * Exact, case-sensitive match on the display name, such as "Ligação". Returns null for null or
     * for no match.
     */
    public static ActivityType byName(String name) {
        if (name == null) {
            return null;
        }
        for (ActivityType type : ActivityType.values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
    
    /**
     * Returns null for an unknown id; id 0 gives OTHER.
     */
    public static ActivityType byId(int id) {
        for (ActivityType type : ActivityType.values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

}
