/*
 * Holds one branch as read by Jackson, which skips unknown keys. The id, name and address fields
 * map to JSON keys of the same names, while the selection flag is client-side state only.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One betshop (branch) of a city; isSelected is the user's choice in the list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BetshopChild {
    private String id;
    private String name;
    private String address;
    private boolean selected;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @JsonIgnore
    public boolean isSelected() {
        return selected;
    }

    @JsonIgnore
    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
