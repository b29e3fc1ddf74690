/*
 * Holds the whole branch list as parsed by Jackson: the header text comes from the header_text key
 * and the cities from the cities key.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The betshop (branch) list for cash withdrawal: a header text and the cities with their
 * branches.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BetshopCities {
    private String headerText;
    private List<BetshopCity> cities = new ArrayList<>();

    public String getHeaderText() {
        return headerText;
    }

    @JsonProperty("header_text")
    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public List<BetshopCity> getCities() {
        return cities;
    }

    public void setCities(List<BetshopCity> cities) {
        // Null from JSON or from a caller becomes an empty list, so getCities never returns null
        // and callers may iterate without a check.
        this.cities = cities == null ? new ArrayList<BetshopCity>() : cities;
    }
}
