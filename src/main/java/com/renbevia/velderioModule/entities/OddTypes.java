package com.renbevia.velderioModule.entities;

/**
 * Odd formats a price can be shown in; each has a formatter in Event.
 */
public enum OddTypes {
    /**
     * ProfileSettings stores these by name as JSON, so renaming a constant breaks settings saved
     * earlier.
     */
    DECIMAL,
    FRACTIONAL,
    AMERICAN,
    HONG_KONG,
    MALAY,
    INDO
}
