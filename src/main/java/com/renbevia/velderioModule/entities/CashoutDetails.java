package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of the cash-out amount reply: the bet id and the amount the bet can be cashed out for
 * now (null when it cannot).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CashoutDetails {
    private String id;
    /**
     * Double rather than double, so a JSON null or a missing amount stays null instead of becoming
     * 0.0.
     */
    private Double cashoutAmount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Double getCashoutAmount() {
        return cashoutAmount;
    }

    @JsonProperty("cashout_amount")
    public void setCashoutAmount(Double cashoutAmount) {
        this.cashoutAmount = cashoutAmount;
    }
}
