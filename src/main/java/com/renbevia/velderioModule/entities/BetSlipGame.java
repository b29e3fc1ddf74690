package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A game of the bet-slip subscription with the events (selections) of the slip that belong to it;
 * events are indexed by id after initEventMap so that deltas can be merged.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BetSlipGame {
    private String id;
    private String team1Name;
    private String team2Name;
    private int type;
    private List<Event> event = new ArrayList<>();
    /**
     * Stays empty until initEventMap runs. Until then update finds no match and appends every
     * incoming event, even ones already in the list.
     */
    private HashMap<String, Event> eventMap = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeam1Name() {
        return team1Name;
    }

    @JsonProperty("team1_name")
    public void setTeam1Name(String team1Name) {
        this.team1Name = team1Name;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    @JsonProperty("team2_name")
    public void setTeam2Name(String team2Name) {
        this.team2Name = team2Name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Event> getEvent() {
        return event;
    }

    public void setEvent(List<Event> event) {
        // Null becomes an empty list, so the loops here never see null.
        this.event = event == null ? new ArrayList<Event>() : event;
    }

    /**
     * Call after deserializing and after each setEvent. With duplicate ids the last one wins in
     * the map, but both stay in the list.
     */
    public void initEventMap() {
        HashMap<String, Event> map = new HashMap<>();
        for (Event e : event) {
            map.put(e.getId(), e);
        }
        eventMap = map;
    }

    /**
     * Merges a delta of the same game: events matched by id; a deleted one is flagged and removed,
     * a known one updated, an unknown one appended.
     */
    public void update(BetSlipGame game) {
        // A null name in the delta means unchanged, so the old name is kept.
        if (game.getTeam1Name() != null)
            team1Name = game.getTeam1Name();
        if (game.getTeam2Name() != null)
            team2Name = game.getTeam2Name();
        List<Event> incomingEvents = game.getEvent();
        if (incomingEvents == null)
            return;
        for (Event incoming : incomingEvents) {
            Event current = eventMap.get(incoming.getId());
            if (current != null) {
                if (incoming.isDeleted()) {
                    // The flag is set before removal so anyone still holding this Event sees it as
                    // deleted.
                    current.setDeleted(true);
                    eventMap.remove(current.getId());
                    event.remove(current);
                } else {
                    current.update(incoming);
                }
            } else if (!incoming.isDeleted()) {
                eventMap.put(incoming.getId(), incoming);
                event.add(incoming);
            }
        }
    }
}
