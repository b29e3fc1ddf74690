package com.renbevia.velderioModule.controllers.containers;

/**
 * Sport kinds that have their own game screen. The sport ids differ between the two server
 * backends; an unknown or null id gives DEFAULT, never null.
 */
public enum SportType {
    FOOTBALL,
    TENNIS,
    BASKETBALL,
    DEFAULT;

    /**
     * Spring backend ids: 1 football, 2 basketball, 3 tennis.
     */
    public static SportType getTypeSpring(String sportId) {
        if (sportId == null)
            return DEFAULT;
        // Ids are trimmed and then compared as exact strings, so " 1" is FOOTBALL but "01" is
        // DEFAULT.
        switch (sportId.trim()) {
            case "1":
                return FOOTBALL;
            case "2":
                return BASKETBALL;
            case "3":
                return TENNIS;
            default:
                return DEFAULT;
        }
    }

    /**
     * Basalt (swarm) backend ids: 1 football, 3 basketball, 4 tennis.
     */
    public static SportType getTypeBasalt(String sportId) {
        if (sportId == null)
            return DEFAULT;
        // The two mappings disagree on "2", "3" and "4". Basalt basketball "3" read with
        // getTypeSpring gives TENNIS, so the method must match the backend.
        switch (sportId.trim()) {
            case "1":
                return FOOTBALL;
            case "3":
                return BASKETBALL;
            case "4":
                return TENNIS;
            default:
                return DEFAULT;
        }
    }
}
