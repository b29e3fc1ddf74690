package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * One competition (tournament) of a region, ordered by its order field; holds its games, indexed
 * by id after initMap.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class Competition implements Comparable<Competition> {
    private String id;
    private String name;
    // Sort key for compareTo. Equal orders compare as 0, and Collections.sort is stable, so they
    // keep their incoming order.
    private int order;
    private List<Game> game = new ArrayList<>();
    private boolean deleted = false;

    private SportRegion region;
    private String sportsTypesAlias;
    // Index of game by id. It is empty until initMap runs, then update keeps it in step with the
    // list.
    private HashMap<String, Game> gameMap = new HashMap<>();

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

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public List<Game> getGame() {
        return game;
    }

    /**
     * Every game set here gets a back-reference to this competition; null gives an empty list.
     */
    public void setGame(List<Game> game) {
        this.game = game == null ? new ArrayList<Game>() : game;
        for (Game g : this.game) {
            g.setCompetition(this);
        }
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @JsonIgnore
    public SportRegion getRegion() {
        return region;
    }

    @JsonIgnore
    public void setRegion(SportRegion region) {
        this.region = region;
    }

    /**
     * The region the competition was parsed under (set by SportRegion.setCompetition); getRegion
     * falls back to it until setRegion is called.
     */
    @JsonIgnore
    public void setCurrentRegion(SportRegion currentRegion) {
        if (region == null)
            region = currentRegion;
    }

    @JsonIgnore
    public String getSportsTypesAlias() {
        return sportsTypesAlias;
    }

    @JsonIgnore
    public void setSportsTypesAlias(String sportsTypesAlias) {
        this.sportsTypesAlias = sportsTypesAlias;
    }

    public int getAllGamesCount() {
        return game == null ? 0 : game.size();
    }

    @Override
    public int compareTo(Competition competition) {
        return order < competition.getOrder() ? -1 : (order == competition.getOrder() ? 0 : 1);
    }

    /**
     * Indexes the games by id and initialises each game's market maps; must run before update.
     */
    public void initMap() {
        // The index is built in a new map and swapped in at the end. With duplicate ids the later
        // game wins in the map, but both stay in the list.
        HashMap<String, Game> map = new HashMap<>();
        for (Game g : game) {
            g.setCompetition(this);
            g.initMap();
            map.put(g.getId(), g);
        }
        gameMap = map;
    }

    public void update(Competition competition) {
        update(competition, null);
    }

    /**
     * Merges a delta of the same competition. Games are matched by id: a deleted one is removed
     * (also from allGames), a known one is merged, an unknown one is indexed and appended (also to
     * allGames). allGames may be null.
     */
    public void update(Competition competition, List<Game> allGames) {
        // A null name in the delta means unchanged, so a name can never be cleared to null here.
        if (competition.getName() != null)
            name = competition.getName();
        List<Game> incomingGames = competition.getGame();
        if (incomingGames == null)
            return;
        for (Game incoming : incomingGames) {
            // Before initMap the map is empty, so every incoming game counts as new and is
            // appended.
            Game current = gameMap.get(incoming.getId());
            if (current != null) {
                if (incoming.isDeleted()) {
                    // The game is flagged, so anyone still holding the object can see it has gone.
                    current.setDeleted(true);
                    gameMap.remove(current.getId());
                    game.remove(current);
                    if (allGames != null)
                        allGames.remove(current);
                } else {
                    current.update(incoming);
                }
            } else if (!incoming.isDeleted()) {
                incoming.setCompetition(this);
                incoming.initMap();
                gameMap.put(incoming.getId(), incoming);
                game.add(incoming);
                if (allGames != null)
                    allGames.add(incoming);
            }
        }
    }

    /**
     * Sorts the games by start time, then by id.
     */
    public void sortCustomGames() {
        Collections.sort(game, new Comparator<Game>() {
            @Override
            public int compare(Game lhs, Game rhs) {
                if (lhs.getStartTs() != rhs.getStartTs())
                    return lhs.getStartTs() < rhs.getStartTs() ? -1 : 1;
                // Null ids compare as "", so they come first among games that start in the same
                // second.
                String l = lhs.getId() == null ? "" : lhs.getId();
                String r = rhs.getId() == null ? "" : rhs.getId();
                return l.compareTo(r);
            }
        });
    }

    @Override
    public String toString() {
        return "Competition{id=" + id + ", name=" + name + ", order=" + order + ", games=" + getAllGamesCount() + "}";
    }
}
