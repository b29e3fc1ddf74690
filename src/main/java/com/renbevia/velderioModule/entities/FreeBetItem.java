package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A free bet the user may use on a selection: its bonus id and amount.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FreeBetItem {
    private String id;
    /**
     * Kept as the string the server sends; nothing here parses or checks it.
     */
    private String amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
