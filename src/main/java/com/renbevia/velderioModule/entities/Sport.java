/*
 * Holds the list of sport types Jackson reads from the "sport" property, plus an id index over it.
 * getSportsListMap builds that index and initialises each sport type's own maps, so it has to run
 * before update, which applies subscription deltas through the index. The moveUp methods make each
 * sport type flatten its region tree into its own competition or game collections, and the search
 * variants then drop sport types left with no games. addSports folds another Sport into this one,
 * merging games by sport id.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Sport {

    /**
     * May be null until set; only getSportsListMap and sortAll check for that, and the other
     * traversals assume a list.
     */
    private List<SportsTypes> sports;
    /**
     * Assigned only by getSportsListMap; update and addSports look ids up in it, and update keeps
     * it in step with sports.
     */
    private HashMap<String, SportsTypes> sportMap;

    public List<SportsTypes> getSports() {
        return sports;
    }

    @JsonProperty("sport")
    public void setSports(List<SportsTypes> sports) {
        this.sports = sports;
    }

    public HashMap<String, SportsTypes> getSportsListMap() {
        // A fresh map on each call, so ids no longer in sports disappear; with duplicate ids the
        // later sport type wins.
        HashMap<String, SportsTypes> sportMap = new HashMap<>();
        if (sports != null)
            for (SportsTypes st : sports) {
                // Gives each sport type its region and competition indexes before any delta is
                // merged into it.
                st.initAllMaps();
                sportMap.put(st.getId(), st);
            }
        this.sportMap = sportMap;
        return sportMap;
    }

    /**
     * Applies a subscription delta by id: a known sport the delta flags deleted is
     * dropped, a known live one is merged, an unknown one is added and indexed. Needs sports and
     * sportMap non-null.
     */
    public void update(List<SportsTypes> sportsSubscribe) {
        for (SportsTypes newSubscribeTypes : sportsSubscribe) {
            SportsTypes currentSportTypes = sportMap.get(newSubscribeTypes.getId());
            if (currentSportTypes != null) {
                if (newSubscribeTypes.isDeleted()) {
                    sportMap.remove(currentSportTypes.getId());
                    sports.remove(currentSportTypes);
                    currentSportTypes.removeRegions();
                } else
                    currentSportTypes.update(newSubscribeTypes);
            } else {
                sportMap.put(newSubscribeTypes.getId(), newSubscribeTypes);
                sports.add(newSubscribeTypes);
                // A newly added sport is initialised at once, so a later delta naming its regions
                // can be merged.
                newSubscribeTypes.initAllMaps();
            }
        }
    }

    /**
     * This method sorts sports by their order
     */
    public void sortAll() {
        if (sports != null) {
            Collections.sort(sports);
        }
    }

    /**
     * This method move up all Competitions to sportType
     */
    public void moveUpAllCompetitions() {
        for (SportsTypes sportsTypes : getSports()) {
            sportsTypes.moveUpAllCompetitions();
        }
    }

    /**
     * This method move up all Game to sportType
     */
    public void moveUpAllGames() {
        for (SportsTypes sportsTypes : getSports()) {
            sportsTypes.moveUpAllGames();
        }
    }

    @Override
    public String toString() {
        String string = "";
        // Reflection emits each declared field as " name:value", so with both fields null the
        // result is " sports:null sportMap:null".
        for (Field field : this.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            String name = field.getName();
            Object value;
            try {
                value = field.get(this);
                if (value != null) {
                    value = value.toString();
                } else {
                    value = "null";
                }
                string += " " + name + ":" + value;
            } catch (IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        return string;
    }

    public void moveUpAllGamesForSearch() {
        Iterator<SportsTypes> iterator = getSports().iterator();
        while (iterator.hasNext()) {
            SportsTypes sportsTypes = iterator.next();
            sportsTypes.moveUpAllGamesForSearch();
            if (sportsTypes.getGameListCustomMap().isEmpty())
                iterator.remove();
        }
    }

    public void addSports(Sport sports) {
        // Called only to rebuild sportMap over the current sports before the lookups below.
        getSportsListMap();
        List<SportsTypes> newSportsTypes = sports.getSports();
        for (SportsTypes sportsTypes : newSportsTypes) {
            SportsTypes currentSportsTypes = sportMap.get(sportsTypes.getId());
            // A known id gets only the games it lacks; an unknown sport type is appended but is
            // not put into sportMap or initialised here.
            if (currentSportsTypes != null)
                currentSportsTypes.addGames(sportsTypes.getCustomGameList());
            else
                this.sports.add(sportsTypes);

        }
    }

    public void setAllGames(HashMap<String, Game> gameListCustomMap, ArrayList<Game> gameListCustom) {
        Iterator<SportsTypes> iterator = getSports().iterator();
        while (iterator.hasNext()) {
            SportsTypes sportsTypes = iterator.next();
            // Every sport type fills the caller's shared map and list and then holds that same
            // map, so the emptiness test below sees games from earlier sports too: once any sport
            // has added a game, no later sport type is removed.
            sportsTypes.moveUpAllGamesForSearch(gameListCustomMap, gameListCustom);
            if (sportsTypes.getGameListCustomMap().isEmpty())
                iterator.remove();
        }
    }

    public int getAllGamesCount() {
        int count = 0;
        for (SportsTypes st : getSports()) {
            // Counts through the region and competition tree, not the flattened game lists.
            count += st.getAllGamesCount();
        }
        return count;
    }
}
