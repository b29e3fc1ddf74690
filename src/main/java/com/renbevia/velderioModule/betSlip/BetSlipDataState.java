/*
 * Four bet slip data states, each holding a fixed integer code.
 */
package com.renbevia.velderioModule.betSlip;

public enum  BetSlipDataState {
    ACTIVE(0),
    DELETED(1),
    BLOCKED(2),
    INCOMPATIBLE(3);

    private int value;
    BetSlipDataState(int val) {
        value = val;
    }
}
