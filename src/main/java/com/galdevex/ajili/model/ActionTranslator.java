package com.galdevex.ajili.model;

/**
 * Translate actions to other languages
 */
public interface ActionTranslator {
    
    /**
     * May return null; Action.getName() then uses the constant's name().
     */
    String translate(Action action);
    
}
