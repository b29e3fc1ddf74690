/*
 * A Jackson bean for the three deposit limits. Unknown JSON keys are ignored. Each limit is bound
 * to a snake_case key such as "max_day_deposit", and the amount is kept as the raw text with no
 * parsing. A limit stays null when its key is absent.
 */
package com.renbevia.loginregistration.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The user's deposit limits per day, week and month (amounts as text; null when not set).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DepositLimits {
    private String maxDayDeposit;
    private String maxWeekDeposit;
    private String maxMonthDeposit;

    /**
     * The getter and setter carry the same name, so the key is "max_day_deposit" both when this
     * object is written and when it is read.
     */
    @JsonProperty("max_day_deposit")
    public String getMaxDayDeposit() {
        return maxDayDeposit;
    }

    @JsonProperty("max_day_deposit")
    public void setMaxDayDeposit(String maxDayDeposit) {
        this.maxDayDeposit = maxDayDeposit;
    }

    @JsonProperty("max_week_deposit")
    public String getMaxWeekDeposit() {
        return maxWeekDeposit;
    }

    @JsonProperty("max_week_deposit")
    public void setMaxWeekDeposit(String maxWeekDeposit) {
        this.maxWeekDeposit = maxWeekDeposit;
    }

    @JsonProperty("max_month_deposit")
    public String getMaxMonthDeposit() {
        return maxMonthDeposit;
    }

    @JsonProperty("max_month_deposit")
    public void setMaxMonthDeposit(String maxMonthDeposit) {
        this.maxMonthDeposit = maxMonthDeposit;
    }
}
