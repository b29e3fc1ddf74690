/*
 * Holds one market parsed by Jackson together with its list of Event objects. setEvent sorts the
 * incoming list and links each event back to this market. initMap then indexes the events by id,
 * and update relies on that index to delete, update or add events from a partial market sent
 * later, so initMap must run before update. Markets order among themselves by their order field.
 */
package com.renbevia.velderioModule.entities;

import android.annotation.TargetApi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Entity for representing for Market part
 */

@SuppressWarnings({"WeakerAccess", "unused"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class Market implements Comparable<Market> {
    private String id;
    private String name;

    private String base;
    private String type;
    private long order;
    private int colCount;
    private boolean cashout;
    // Both stay -1 when the feed sends no ew_place or ew_coeff.
    public int ewPlace = -1;
    public int ewCoeff = -1;
    private List<Event> event;
    private Game currentGame;
    private HashMap<String, Event> eventMap;
    // Stays -1 when no express_id is sent.
    private String expressId = "-1";

    private boolean deleted = false;

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @JsonProperty("cashout")
    public void setCashout(int cashout) {
        // Only 1 gives true; 0 or any other int gives false.
        this.cashout = cashout == 1;
    }

    @JsonProperty("ew_coeff")
    public void setEwCoeff(int ewCoeff) {
        this.ewCoeff = ewCoeff;
    }

    @JsonProperty("ew_place")
    public void setEwPlace(int ewPlace) {
        this.ewPlace = ewPlace;
    }

    public boolean getCashout() {
        return cashout;
    }

    @JsonProperty("col_count")
    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEvent(List<Event> event) {
        // Sorts the caller's list in place by Event's natural order and keeps that same list
        // object; a null list throws here. addCurrentMarket has to run after the field is
        // assigned, since it iterates this.event.
        Collections.sort(event);
        this.event = event;
        addCurrentMarket();
    }

    public int getEwPlace() {
        return ewPlace;
    }

    public int getEwCoeff() {
        return ewCoeff;
    }

    private void addCurrentMarket() {
        for (Event sportEvent : event) {
            sportEvent.setCurrentMarket(this);
        }
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColCount() {
        return colCount;
    }

    public List<Event> getEvent() {
        return event;
    }

    public String getBase() {
        return base;
    }

    public String getType() {
        return type;
    }

    public long getOrder() {
        return order;
    }

    @Override
    @TargetApi(19)
    public int compareTo(Market market) {
        long lhs = this.order;
        long rhs = market.getOrder();
        // Compares explicitly instead of subtracting, so a large gap between two longs cannot
        // overflow an int result; order 3 against 5 gives -1, so markets sort ascending.
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

    public void initMap() {
        // The new map is assigned only once it is complete. When two events share an id, the later
        // one in the list replaces the earlier one in the map.
        synchronized (this) {
            HashMap<String, Event> eventHashMap = new HashMap<>();
            for (Event event : getEvent()) {
                eventHashMap.put(event.getId(), event);
            }
            this.eventMap = eventHashMap;
        }
    }


    public void update(Market updatedMarket) {
        List<Event> eventUpdate = updatedMarket.getEvent();
        if (eventUpdate != null) {
            for (Event eventModelUpdate : eventUpdate) {
                // eventMap comes from initMap; calling update before initMap throws
                // NullPointerException here as soon as the update contains an event.
                Event event = eventMap.get(eventModelUpdate.getId());
                if (event != null) {
                    // A deleted flag in the update marks the held event deleted and removes it
                    // from both the map and the list, so any code still holding that object can
                    // see it is gone.
                    if (eventModelUpdate.isDeleted()) {
                        event.setDeleted(true);
                        eventMap.remove(event.getId());
                        this.event.remove(event);
                    } else {
                        event.update(eventModelUpdate);
                    }
                } else {
                    // Unknown ids are indexed and appended to the end of the list, after the
                    // events sorted by setEvent, so a later update finds them.
                    eventMap.put(eventModelUpdate.getId(), eventModelUpdate);
                    this.getEvent().add(eventModelUpdate);
                }
            }
        }
    }

    public Event getEvent(int index) {
        // Throws IndexOutOfBoundsException for an index outside the list.
        return getEvent().get(index);
    }

    public String getExpressId() {
        return expressId;
    }

    @JsonProperty("express_id")
    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public void addCurrentGame(Game game) {
        this.currentGame = game;
    }

    public Game getCurrentGame() {
        return currentGame;
    }
}
