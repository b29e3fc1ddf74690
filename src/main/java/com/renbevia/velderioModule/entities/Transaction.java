package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of a balance's history: a bet, cash-out, transfer, deposit or withdrawal; the amount
 * is negative when money left the balance. date is in unix seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Transaction {
    /**
     * Every field keeps its Java default when its key is absent: null text, 0 amount, 0 date.
     */
    private String id;
    private String type;
    private double amount;
    private String status;
    /**
     * Unix seconds; multiply by 1000 for Date or Calendar, e.g. 1,000 s is 1,000,000 ms.
     */
    private long date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
