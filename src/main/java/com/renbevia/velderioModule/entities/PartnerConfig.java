/*
 * Holds the partner's bet-slip and registration settings, which Jackson reads from the server's
 * snake_case keys through one annotated setter per key. Each setter shares its implicit property
 * name with its getter, for example isSuperbetOnPrematch, so the annotation renames the getter
 * too, and writing the object back produces the same keys.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The partner's settings for the bet slip (get_partner_config): counter offer and superbet
 * availability, the least stake of a counter offer and the tax taken from a stake; the password
 * rule and the path of the partner's registration form.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PartnerConfig {
    /**
     * Primitive fields fall back to 0 or false when the server leaves out their key, so an absent
     * min_offer_amount reads as 0.
     */
    private float minOfferAmount;
    /**
     * Kept as the int the server sends rather than a boolean, so any test of availability is made
     * on the number.
     */
    private int isCounterOfferAvailable;
    private boolean isSuperbetOnPrematch;
    private boolean isSuperbetOnLive;
    private float taxPercent;
    private String passwordPattern;
    /**
     * Starts as an empty path so the getter is non-null when the key is absent. An explicit null
     * in the JSON is still stored, because the setter passes it through unchanged.
     */
    private String registrationPath = "";

    public float getMinOfferAmount() {
        return minOfferAmount;
    }

    @JsonProperty("min_offer_amount")
    public void setMinOfferAmount(float minOfferAmount) {
        this.minOfferAmount = minOfferAmount;
    }

    public int getIsCounterOfferAvailable() {
        return isCounterOfferAvailable;
    }

    @JsonProperty("is_counter_offer_available")
    public void setIsCounterOfferAvailable(int isCounterOfferAvailable) {
        this.isCounterOfferAvailable = isCounterOfferAvailable;
    }

    public boolean getIsSuperbetOnPrematch() {
        return isSuperbetOnPrematch;
    }

    @JsonProperty("is_superbet_on_prematch")
    public void setIsSuperbetOnPrematch(boolean isSuperbetOnPrematch) {
        this.isSuperbetOnPrematch = isSuperbetOnPrematch;
    }

    public boolean getIsSuperbetOnLive() {
        return isSuperbetOnLive;
    }

    @JsonProperty("is_superbet_on_live")
    public void setIsSuperbetOnLive(boolean isSuperbetOnLive) {
        this.isSuperbetOnLive = isSuperbetOnLive;
    }

    public float getTaxPercent() {
        return taxPercent;
    }

    @JsonProperty("tax_percent")
    public void setTaxPercent(float taxPercent) {
        this.taxPercent = taxPercent;
    }

    public String getPasswordPattern() {
        return passwordPattern;
    }

    @JsonProperty("password_pattern")
    public void setPasswordPattern(String passwordPattern) {
        this.passwordPattern = passwordPattern;
    }

    public String getRegistrationPath() {
        return registrationPath;
    }

    @JsonProperty("registration_path")
    public void setRegistrationPath(String registrationPath) {
        this.registrationPath = registrationPath;
    }
}
