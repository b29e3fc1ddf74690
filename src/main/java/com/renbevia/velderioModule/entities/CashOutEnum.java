package com.renbevia.velderioModule.entities;

/**
 * Intent extra keys of the cash-out screen.
 */
public enum CashOutEnum {
    /**
     * Sender and receiver must both use this one constant as the extra key.
     */
    CASH_OUT_ITEM_ID
}
