package com.renbevia.loginregistration.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The user's casino wallet: its balance (-1 when unknown).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCasinoBalance {
    /**
     * Stays -1 when the JSON has no balance key, marking it unknown.
     */
    private float balance = -1;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }
}
