/*
 * Maps one entry of the place-bet reply. The snake_case keys event_id, bet_id and result_text are
 * read through annotated setters, result and price by their own names, and unknown keys are
 * skipped.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of the place-bet reply: the result for one selection (or one bet) of the slip.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventDetails {
    /**
     * eventId and betId each stay null when the entry omits that key.
     */
    private String eventId;
    private String betId;
    private String result;
    private String resultText;
    /**
     * The price stays 0 when the reply omits it, since a float field defaults to zero.
     */
    private float price;

    public String getEventId() {
        return eventId;
    }

    @JsonProperty("event_id")
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getBetId() {
        return betId;
    }

    @JsonProperty("bet_id")
    public void setBetId(String betId) {
        this.betId = betId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultText() {
        return resultText;
    }

    @JsonProperty("result_text")
    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
