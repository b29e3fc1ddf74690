/*
 * A plain Jackson bean for the sign-up form. Four properties use snake_case keys on both
 * accessors: first_name, last_name, birth_date and country_code. The others keep their field names
 * as keys. Nothing is checked or converted here. LoginActivity fills only username, password,
 * email, phone and, when the device's country is found, countryCode, so the other fields stay null
 * in that flow.
 */
package com.renbevia.loginregistration.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The data a user enters to register, sent as the "user_info" of the registration commands.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegistrationUserProfile {
    private String username;
    /**
     * Held exactly as typed. LoginActivity checks it with DataController.isValidPassword before it
     * builds this profile.
     */
    private String password;
    private String email;
    private String firstName;
    private String lastName;
    private String birthDate;
    private String gender;
    /**
     * Set by LoginActivity from the country list entry that matches the device locale's country.
     */
    private String countryCode;
    private String currencyName;
    /**
     * LoginActivity stores either the digits as typed or, when the country is known, "+" plus the
     * calling code plus the digits.
     */
    private String phone;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The key name sits on both the getter and the setter, so output and input use "first_name".
     * The same holds for the other snake_case properties below.
     */
    @JsonProperty("first_name")
    public String getFirstName() {
        return firstName;
    }

    @JsonProperty("first_name")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @JsonProperty("last_name")
    public String getLastName() {
        return lastName;
    }

    @JsonProperty("last_name")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @JsonProperty("birth_date")
    public String getBirthDate() {
        return birthDate;
    }

    @JsonProperty("birth_date")
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @JsonProperty("country_code")
    public String getCountryCode() {
        return countryCode;
    }

    @JsonProperty("country_code")
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @JsonProperty("currency_name")
    public String getCurrencyName() {
        return currencyName;
    }

    @JsonProperty("currency_name")
    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
