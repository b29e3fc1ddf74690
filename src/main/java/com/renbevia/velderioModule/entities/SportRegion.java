/*
 * Represents one region of a sport: its competitions, an id index over them, a flattened list of
 * their games and a link to the owning sport type. initMap builds the index and has to run before
 * update, which merges a delta's competitions through it and removes a deleted competition's games
 * from allGames. The setAllGames overloads rebuild allGames and also fill collections the caller
 * passes in, stamping region and sport alias on each competition and the competition on each game.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SportRegion implements Comparable<SportRegion> {
    private int id;
    private int order;

    private String alias;
    private String name;
    private String sportId;
    private List<Competition> competition;
    /**
     * Empty means not sent: updateRegion keeps the current value when a delta carries an empty
     * one.
     */
    private String game = "";
    /**
     * Null until a setAllGames overload runs; clearGames and the deleted branch of update need it
     * built.
     */
    private List<Game> allGames;
    private SportsTypes currentSport;
    private boolean deleted = false;
    private HashMap<String, Competition> competitionMap;

    @JsonProperty("sport_id")
    public void setSportId(String sportId) {
        this.sportId = sportId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSportId() {
        return sportId;
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    public List<Competition> getCompetition() {
        return competition;
    }

    public void setCompetition(List<Competition> competition) {
        this.competition = competition;
        // Links each competition back to this region as soon as the list is set, including during
        // deserialisation; a null list throws in addCurrentRegion.
        addCurrentRegion();
    }

    @Override
    public int compareTo(SportRegion r) {
        // Ascending by order: orders 3 and 7 give -4, so the region with order 3 sorts first.
        return order - r.getOrder();
    }

    public void initMap() {
        this.competitionMap = new HashMap<>();
        // An absent list becomes an empty one, so the loop below and later lookups and appends in
        // update do not fail.
        if (getCompetition() == null)
            setCompetition(new ArrayList<Competition>());
        for (Competition competition : getCompetition()) {
            competitionMap.put(competition.getId(), competition);
            competition.initMap();
        }
    }

    /**
     * Merges a delta: a competition the delta flags deleted is removed along with its games from
     * allGames, a live one is merged, and an unknown one is indexed and appended.
     */
    public void update(SportRegion sportRegion) {
        updateRegion(sportRegion);
        List<Competition> incomingCompetitions = sportRegion.getCompetition();
        if (incomingCompetitions != null)
            for (Competition incomingCompetition : incomingCompetitions) {
                Competition currentCompetition = competitionMap.get(incomingCompetition.getId());
                if (currentCompetition != null)
                    if (incomingCompetition.isDeleted()) {
                        competitionMap.remove(currentCompetition.getId());
                        competition.remove(currentCompetition);
                        // Removing the competition's games keeps allGames consistent; a caller's
                        // game map filled by setAllGames still holds them.
                        List<Game> games = currentCompetition.getGame();
                        for (Game game : games) {
                            allGames.remove(game);
                        }
                    } else
                        currentCompetition.update(incomingCompetition, allGames);
                else {
                    incomingCompetition.initMap();
                    competitionMap.put(incomingCompetition.getId(), incomingCompetition);
                    getCompetition().add(incomingCompetition);

                }
            }
    }

    private void updateRegion(SportRegion newSportRegion) {
        if (!newSportRegion.getGame().equals(""))
            setGame(newSportRegion.getGame());
    }

    private void addCurrentRegion() {
        for (Competition competition : getCompetition()) {
            competition.setCurrentRegion(this);
        }
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public List<Game> getAllGames() {
        return allGames;
    }

    /**
     * Rebuilds allGames from scratch; games go into the caller's map by id, so a repeated id keeps
     * the last game. Competitions get newSportRegion as their region, which callers in SportsTypes
     * pass as this region itself.
     */
    public void setAllGames(HashMap<String, Game> gameListCustomMap, SportRegion newSportRegion, String sportAlias) {
        allGames = new ArrayList<>();
        for (Competition competition : getCompetition()) {
            competition.setRegion(newSportRegion);
            competition.setSportsTypesAlias(sportAlias);
            for (Game g : competition.getGame()) {
                g.setCompetition(competition);
                allGames.add(g);
                gameListCustomMap.put(g.getId(), g);
            }
        }
    }

    /**
     * As the overload above, and also appends every game to the caller's list in region,
     * competition, game order, so a repeated id appears twice in the list but once in the map.
     */
    public void setAllGames(HashMap<String, Game> gameListCustomMap, ArrayList<Game> gameListCustom, SportRegion newSportRegion, String sportAlias) {
        allGames = new ArrayList<>();
        for (Competition competition : getCompetition()) {
            competition.setRegion(newSportRegion);
            competition.setSportsTypesAlias(sportAlias);
            for (Game g : competition.getGame()) {
                g.setCompetition(competition);
                allGames.add(g);
                gameListCustomMap.put(g.getId(), g);
                gameListCustom.add(g);
            }
        }
    }

    public void setCurrentSport(SportsTypes sportsTypes) {
        this.currentSport = sportsTypes;
    }

    public void clearGames() {
        allGames.clear();
    }

    /**
     * Counts from the competition tree, so it does not depend on allGames having been built.
     */
    public int getAllGamesCount() {
        int count = 0;
        for (Competition c : getCompetition()) {
            count += c.getAllGamesCount();
        }
        return count;
    }

    public SportsTypes getCurrentSport() {
        return currentSport;
    }

    private void setClearOrder() {
        // A high starting point that setNewOrder's lower-wins rule replaces with the first real
        // order passed in: 9999, then setNewOrder(5), gives 5.
        this.order = 9999;
    }

    public void setNewOrder(int order) {
        // Keeps the lowest order seen: from 7, setNewOrder(3) gives 3 while setNewOrder(9) leaves
        // 7.
        if (order < this.order)
            this.order = order;
    }
}
