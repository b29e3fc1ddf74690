package com.renbevia.velderioModule.entities.horses;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.renbevia.velderioModule.entities.Event;
import com.renbevia.velderioModule.entities.Market;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The race card of a horse race: its runners, looked up by name (the type of their events).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Race {
    private String id;
    private String name;
    private List<Horse> horses = new ArrayList<>();
    private Map<String, Horse> horseMap = new HashMap<>();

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

    public List<Horse> getHorses() {
        return horses;
    }

    /**
     * Rebuilds horseMap on every set. Changes made later through getHorses() are not reflected in
     * the map.
     */
    public void setHorses(List<Horse> horses) {
        this.horses = horses == null ? new ArrayList<Horse>() : horses;
        Map<String, Horse> map = new HashMap<>();
        for (Horse horse : this.horses) {
            // A later runner with the same name replaces the earlier one; a null name is kept
            // under the null key.
            map.put(horse.getName(), horse);
        }
        horseMap = map;
    }

    /**
     * Not read from or written to JSON; it is derived only from setHorses.
     */
    @JsonIgnore
    public Map<String, Horse> getHorseMap() {
        return horseMap;
    }

    /**
     * A market with no events, named after the race, for a game that has no market yet.
     */
    @JsonIgnore
    public Market getEmptyMarket() {
        Market market = new Market();
        // The empty market takes the race's id and name, so it matches the race it stands in for.
        market.setId(id);
        market.setName(name);
        market.setEvent(new ArrayList<Event>());
        return market;
    }
}
