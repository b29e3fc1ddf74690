/*
 * A Jackson bean describing one input of a payment form. DepositWithdrawActivityTabs builds one
 * EditText per field, using label as the hint. On send it puts the typed text into the request map
 * under name. It also blocks sending while a required field is empty.
 */
package com.renbevia.payment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One input field of a payment system's form (PaymentMethod.fields): its name (the request key),
 * label, input type and default value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentField {
    /**
     * Used as the map key on send. Two fields with the same name leave only the later value in the
     * map.
     */
    private String name;
    private String label;
    private String type;
    private String value;
    /**
     * Defaults to false when the JSON has no "required" key.
     */
    private boolean required;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
