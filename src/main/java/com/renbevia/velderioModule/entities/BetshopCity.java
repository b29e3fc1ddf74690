/*
 * Parses a city name with its branches and hands the same branch list to the expandable list
 * through ParentListItem.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.renbevia.velderioModule.thirdviews.Model.ParentListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of the betshop list: an expandable parent row whose children are its branches.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BetshopCity implements ParentListItem {
    private String name;
    private List<BetshopChild> branches = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BetshopChild> getBranches() {
        return branches;
    }

    public void setBranches(List<BetshopChild> branches) {
        // A null branch list becomes an empty one, so getChildItemList never hands the list view a
        // null.
        this.branches = branches == null ? new ArrayList<BetshopChild>() : branches;
    }

    @JsonIgnore
    @Override
    public List<?> getChildItemList() {
        return branches;
    }

    @JsonIgnore
    @Override
    public boolean isInitiallyExpanded() {
        // Every city row starts collapsed.
        return false;
    }
}
