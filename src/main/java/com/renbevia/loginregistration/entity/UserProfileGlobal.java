/*
 * A Jackson bean for the signed-in user's profile, filled from a JSON object whose unknown keys
 * are ignored. The snake_case key names are given on the setters, which is the side used when
 * parsing. Defaults stand in for missing keys: balance starts at -1 and the nested Currency starts
 * with rounding 2 and min stake "0". The casino wallet is a separate nested object that stays null
 * when absent. The setter for "currency" replaces a null with a fresh Currency, so callers can
 * always read rounding without a null check.
 */
package com.renbevia.loginregistration.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The signed-in user's profile: identity and document data, the currency (name and rounding) and
 * the sport and casino balances (-1 when unknown).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileGlobal {
    private String id;
    /**
     * Read from the "unique_id" key; kept apart from id.
     */
    private String uniqueId;
    private String username;
    private String firstName;
    private String lastName;
    private String birthDate;
    private String gender;
    private String email;
    private String docNumber;
    private String docIssueCode;
    private String docIssuedBy;
    private String currencyName;
    /**
     * The -1 default survives when the JSON has no "balance" key, which lets callers tell a
     * missing balance from a real 0.
     */
    private float balance = -1;
    /**
     * Initialised here and re-created by setCurrencyObject on null, which together keep the
     * getter's never-null promise.
     */
    private Currency currencyObject = new Currency();
    /**
     * Null when "casino_balance" is missing. When present, its own balance also defaults to -1.
     */
    private UserCasinoBalance casinoBalance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Only the setter is annotated, so parsing reads "unique_id". The same pattern repeats for the
     * other snake_case setters.
     */
    @JsonProperty("unique_id")
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    @JsonProperty("first_name")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    @JsonProperty("last_name")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    @JsonProperty("birth_date")
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * "M" or "F".
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDocNumber() {
        return docNumber;
    }

    @JsonProperty("doc_number")
    public void setDocNumber(String docNumber) {
        this.docNumber = docNumber;
    }

    public String getDocIssueCode() {
        return docIssueCode;
    }

    @JsonProperty("doc_issue_code")
    public void setDocIssueCode(String docIssueCode) {
        this.docIssueCode = docIssueCode;
    }

    public String getDocIssuedBy() {
        return docIssuedBy;
    }

    @JsonProperty("doc_issued_by")
    public void setDocIssuedBy(String docIssuedBy) {
        this.docIssuedBy = docIssuedBy;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    @JsonProperty("currency_name")
    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    /**
     * Never null; without a "currency" object the rounding is 2.
     */
    public Currency getCurrencyObject() {
        return currencyObject;
    }

    @JsonProperty("currency")
    public void setCurrencyObject(Currency currencyObject) {
        // A JSON "currency": null would otherwise wipe the default object. Replacing it restores
        // rounding 2 and min stake "0".
        this.currencyObject = currencyObject == null ? new Currency() : currencyObject;
    }

    /**
     * The casino wallet, or null when the user has none.
     */
    public UserCasinoBalance getCasinoBalance() {
        return casinoBalance;
    }

    @JsonProperty("casino_balance")
    public void setCasinoBalance(UserCasinoBalance casinoBalance) {
        this.casinoBalance = casinoBalance;
    }

    /**
     * The user's currency: its name, the number of decimal places amounts are rounded to and the
     * least stake.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Currency {
        /**
         * Read from the "name" key. It is independent of the outer currencyName, which comes from
         * "currency_name".
         */
        private String name;
        /**
         * Used when the currency object has no "rounding" key.
         */
        private int rounding = 2;
        /**
         * Kept as text like the server's value; "0" when "min_stake" is missing.
         */
        private String minStake = "0";

        public String getMinStake() {
            return minStake;
        }

        @JsonProperty("min_stake")
        public void setMinStake(String minStake) {
            this.minStake = minStake;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Decimal places, never negative.
         */
        public int getRounding() {
            return rounding;
        }

        public void setRounding(int rounding) {
            // Stores the magnitude, so setRounding(-3) keeps 3.
            this.rounding = Math.abs(rounding);
        }
    }
}
