/*
 * Holds one payment method as Jackson maps it from JSON. Each annotated setter binds a specific
 * JSON key to a field, unknown keys are skipped rather than failing, and the getters return the
 * stored values unchanged.
 */
package com.renbevia.payment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentMethod {

    String amountFieldTitle;

    private String activeRequestMethod;

    String verifyRequestUrl;

    /**
     * Stays false when the JSON has no has_active_request key.
     */
    boolean hasActiveRequest=false;

    List<PaymentField> fields;
    int paymentSystemId;
    /**
     * Amounts stay as the strings received, and nothing here parses or checks them. message has no
     * annotated setter and is bound through setMessage under its bean name "message".
     */
    String minAmount, maxAmount, message, name, infoText;
    boolean hasAmount;
    String paymentSystemIconUrl;

    public String getAmountFieldTitle() {
        return amountFieldTitle;
    }

    @JsonProperty("has_active_request")
    public void setHasActiveRequest(boolean hasActiveRequest) {
        this.hasActiveRequest = hasActiveRequest;
    }

    @JsonProperty("active_request_method")
    public void setActiveRequestMethod(String method) {
        this.activeRequestMethod = method;
    }

    @JsonProperty("verify_request_url")
    public void setVerifyRequestUrl(String verifyRequestUrl) {
        this.verifyRequestUrl = verifyRequestUrl;
    }


    @JsonProperty("amount_field_title")
    public void setAmountFieldTitle(String amountFieldTitle) {
        this.amountFieldTitle = amountFieldTitle;
    }

    public String getActiveRequestMethod() {
        return activeRequestMethod;
    }

    public String getInfoText() {
        return infoText;
    }

    public int getPaymentSystemId() {
        return paymentSystemId;
    }

    public boolean isHasActiveRequest() {
        return hasActiveRequest;
    }

    public String getVerifyRequestUrl() {
        return verifyRequestUrl;
    }

    @JsonProperty("infotext")
    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public String getPaymentSystemIconUrl() {
        return paymentSystemIconUrl;
    }

    /**
     * This key is capitalised, unlike the snake_case keys, and Jackson matches property names
     * exactly by default.
     */
    @JsonProperty("PaymentSystemIconUrl")
    public void setPaymentSystemIconUrl(String paymentSystemIconUrl) {
        this.paymentSystemIconUrl = paymentSystemIconUrl;
    }

    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the same field as getPaymentSystemId.
     */
    public int getPaymentSystem_id() {
        return paymentSystemId;
    }

    public boolean isHasAmount() {
        return hasAmount;
    }

    public List<PaymentField> getFields() {
        return fields;
    }

    @JsonProperty("fields")
    public void setFields(List<PaymentField> fields) {
        this.fields = fields;
    }

    /**
     * paymentSystemId stays 0 when PaymentSystem_id is absent.
     */
    @JsonProperty("PaymentSystem_id")
    public void setPaymentSystemId(int paymentSystemId) {
        this.paymentSystemId = paymentSystemId;
    }

    @JsonProperty("has_amount")
    public void setHasAmount(boolean hasAmount) {
        this.hasAmount = hasAmount;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    @JsonProperty("max_amount")
    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    @JsonProperty("min_amount")
    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
