/*
 * Bet kinds, each pairing a numeric code, returned by getValue, with a string resource that
 * supplies its display text.
 */
package com.renbevia.velderioModule.betSlip;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;

public enum BetType {
    SINGLE(1,R.string.single),
    MULTIPLE(2,R.string.multiple),
    SYSTEM(3,R.string.system),
    CHAIN(4,R.string.chain);

    private int value;
    private int stringValue;

    BetType(int value, int stringValue) {
        this.value = value;
        this.stringValue = stringValue;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return DataController.getResources().getString(stringValue);
    }
}
