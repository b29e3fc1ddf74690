/*
 * Maps withdrawal status codes to constants, each paired with an Android string resource that
 * toString resolves for display.
 */
package com.renbevia.velderioModule.entities;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;

public enum WithdrawStatusTypes {

    REJECTED(-2,R.string.withdraw_state_rejected),
    CANCELLED(-1,R.string.withdraw_state_cancelled),
    NEW(0,R.string.withdraw_state_new),
    ATEALLOWED(1,R.string.withdraw_state_allowed),
    PENDING(2,R.string.withdraw_state_pending),
    PAID(3,R.string.withdraw_state_paid),
    ROLLBACK(4,R.string.withdraw_state_rollback),
    /**
     * NONE's code -999 has no case in getTypeById; it is reached only through the default.
     */
    NONE(-999,R.string.withdraw_state_none);

    private final int value;
    private final int stringValue;

    WithdrawStatusTypes(int value, int string) {
        this.value = value;
        stringValue = string;
    }
    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Returns localised display text, so use name() where the constant's identifier is needed.
        return DataController.getResources().getString(stringValue);
    }

    public static WithdrawStatusTypes getTypeById(int id){
        // Codes -2 to 4 map one to one, for example 3 gives PAID; any other code, such as 7, gives
        // NONE.
        switch (id){
            case -2:
                return REJECTED;
            case -1:
                return CANCELLED;
            case 0:
                return NEW;
            case 1:
                return ATEALLOWED;
            case 2:
                return PENDING;
            case 3:
                return PAID;
            case 4:
                return ROLLBACK;
            default:
                return NONE;
        }
    }
}
