package com.renbevia.velderioModule.entities;

/**
 * The CMS page lists the app shows (passed as a Serializable intent extra).
 */
public enum CmsItemTypes {
    /**
     * An enum extra travels by name, so renaming a constant breaks the match on the receiving
     * side.
     */
    FAQ,
    RULES,
    COPYRIGHT,
    HELP
}
