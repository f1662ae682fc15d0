package com.galdevex.ajili.model;

/**
 * Each constant's display text comes from getName(), which can be replaced through a shared
 * translator.
 */
public enum Action {
    UNDEFINED,
    CREATE,
    READ,
    UPDATE,
    DELETE,
    DISABLE,
    ENABLE;
    
    /**
     * Static, so one translator applies to all constants; null until setTranslator is called.
     */
    private static ActionTranslator translator;

    /**
     * Uses name() when no translator is set or when it returns null.
     */
    public String getName() {
        String translated = translator == null ? null : translator.translate(this);
        return translated == null ? name() : translated;
    }
    
    public static void setTranslator(ActionTranslator translator) {
        Action.translator = translator;
    }
}
