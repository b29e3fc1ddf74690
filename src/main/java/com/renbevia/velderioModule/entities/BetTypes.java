package com.renbevia.velderioModule.entities;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;

/**
 * Kind of a placed bet (server type codes "1" single, "2" multiple/express, "3" system, "4"
 * chain); toString gives the localized label.
 */
public enum BetTypes {
    SINGLE("1", R.string.single),
    MULTIPLE("2", R.string.multiple),
    SYSTEM("3", R.string.system),
    CHAIN("4", R.string.chain);

    private final String id;
    private final int stringValue;

    BetTypes(String id, int stringValue) {
        this.id = id;
        this.stringValue = stringValue;
    }

    public String getId() {
        return id;
    }

    /**
     * Unknown or null codes give SINGLE.
     */
    public static BetTypes getTypeById(String id) {
        if (id != null)
            for (BetTypes type : values()) {
                // Codes are trimmed and matched exactly, so "01" falls through to SINGLE.
                if (type.id.equals(id.trim()))
                    return type;
            }
        return SINGLE;
    }

    @Override
    public String toString() {
        // Localized and needs DataController resources; the text changes with locale, so use
        // getId() as a stable key.
        return DataController.getResources().getString(stringValue);
    }
}
