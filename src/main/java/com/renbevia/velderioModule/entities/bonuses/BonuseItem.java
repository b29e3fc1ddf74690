/*
 * Describes one bonus as Jackson reads it from snake_case keys, with amount, factor and days kept
 * as text and the dates as nullable Integers. Two setters turn a JSON null into a default, so
 * getWageringFactor and getAcceptanceType never return null. The other fields stay null when their
 * key is absent or null.
 */
package com.renbevia.velderioModule.entities.bonuses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One bonus of the user: name, amount, wagering factor, days to wager, validity (unix seconds)
 * and acceptance type (1 claimed/active, 2 used, anything else claimable).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BonuseItem {
    private String id;
    private String name;
    private String description;
    /**
     * Text, not a number: the value is kept exactly as the server wrote it, and any parsing is
     * left to whoever reads it.
     */
    private String amount;
    /**
     * The default and the setter both give "0", so a bonus without wagering_factor reads as "0"
     * whether the key is missing or explicitly null.
     */
    private String wageringFactor = "0";
    private String expirationDays;
    /**
     * Integer rather than int, so a missing or null date stays null instead of becoming 0, which
     * would read as the epoch.
     */
    private Integer startDate;
    private Integer endDate;
    private Integer acceptanceType = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getWageringFactor() {
        return wageringFactor;
    }

    @JsonProperty("wagering_factor")
    public void setWageringFactor(String wageringFactor) {
        this.wageringFactor = wageringFactor == null ? "0" : wageringFactor;
    }

    public String getExpirationDays() {
        return expirationDays;
    }

    @JsonProperty("expiration_days")
    public void setExpirationDays(String expirationDays) {
        this.expirationDays = expirationDays;
    }

    /**
     * Unix seconds, or null.
     */
    public Integer getStartDate() {
        return startDate;
    }

    @JsonProperty("start_date")
    public void setStartDate(Integer startDate) {
        this.startDate = startDate;
    }

    /**
     * Unix seconds, or null.
     */
    public Integer getEndDate() {
        return endDate;
    }

    @JsonProperty("end_date")
    public void setEndDate(Integer endDate) {
        this.endDate = endDate;
    }

    /**
     * Never null: 1 claimed (active), 2 used, 0 or anything else claimable.
     */
    public Integer getAcceptanceType() {
        return acceptanceType;
    }

    @JsonProperty("acceptance_type")
    public void setAcceptanceType(Integer acceptanceType) {
        this.acceptanceType = acceptanceType == null ? 0 : acceptanceType;
    }
}
