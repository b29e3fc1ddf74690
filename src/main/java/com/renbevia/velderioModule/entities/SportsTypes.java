/*
 * Represents one sport: its regions with an index by int id, flattened competition and game
 * collections derived from those regions, and an active game. initAllMaps indexes the regions and
 * has each build its competition index, which update relies on to merge subscription deltas region
 * by region. The moveUp methods rebuild the flattened collections from the region tree, stamping
 * region and sport alias on competitions. addGames merges another instance's games by id, and
 * mergeAllEvents rebuilds the game list and takes its first entry as the active game. countType
 * follows whichever of the game and competition values was set last.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SportsTypes implements Comparable<SportsTypes> {
    private String id;
    private String name;
    private int order;
    private String alias;
    /**
     * Set by both setCompetition and setGame, so getCount reports the later one:
     * setCompetition("3") then setGame("12") gives "12".
     */
    private String countType;
    /**
     * Set through setRegion so each region points back here; null until then.
     */
    private List<SportRegion> region;

    private List<Competition> competitionListCustom;
    /**
     * Empty means not sent: updateSportsTypes keeps the current game and competition values when a
     * delta carries empty ones.
     */
    private String game = "";
    private String competition = "";
    private int count;
    private int gameCount;
    private Game activeGame;
    private boolean deleted = false;
    private HashMap<String, Competition> competitionListCustomMap;
    private HashMap<String, Game> gameListCustomMap;
    private HashMap<Integer, SportRegion> regionMap;
    private ArrayList<Game> gameListCustom;

    /**
     * All flattened collections start empty, so addGames can run before any moveUp call.
     */
    public SportsTypes() {
        this.competitionListCustom = new ArrayList<>();
        this.competitionListCustomMap = new HashMap<>();
        this.gameListCustomMap = new HashMap<>();
        this.regionMap = new HashMap<>();
        gameListCustom = new ArrayList<>();
    }

    /**
     * Merges a delta region by region, keyed by int id through regionMap; a region the delta flags
     * deleted is cleared and removed, and a new one is initialised before indexing.
     */
    public void update(SportsTypes newSubscribeTypes) {
        updateSportsTypes(newSubscribeTypes);

        List<SportRegion> newRegions = newSubscribeTypes.getRegion();
        if (newRegions != null)
            for (SportRegion newRegion : newRegions) {
                // The int id is boxed to Integer, matching the keys initAllMaps and
                // getRegionListMap store.
                SportRegion currentRegion = regionMap.get(newRegion.getId());
                if (currentRegion != null) {
                    if (newRegion.isDeleted()) {
                        regionMap.remove(currentRegion.getId());
                        // The region's games are cleared before it leaves the list, which needs
                        // its allGames already built.
                        currentRegion.clearGames();
                        getRegion().remove(currentRegion);

                    } else
                        currentRegion.update(newRegion);
                } else {
                    // A new region gets its competition index and owner link before indexing, so
                    // later deltas for it can merge.
                    newRegion.initMap();
                    newRegion.setCurrentSport(this);
                    regionMap.put(newRegion.getId(), newRegion);
                    getRegion().add(newRegion);

                }
            }
    }

    public HashMap<String, Game> getGameListCustomMap() {
        return gameListCustomMap;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public HashMap<Integer, SportRegion> getRegionMap() {
        return regionMap;
    }

    public void setRegionMap(HashMap<Integer, SportRegion> regionMap) {
        this.regionMap = regionMap;
    }

    public String getCompetition() {
        return competition;
    }

    public void setCompetition(String competition) {
        this.competition = competition;
        countType = competition;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<SportRegion> getRegion() {
        return region;
    }

    public void setRegion(List<SportRegion> region) {
        this.region = region;
        // A null list throws in addCurrentSport.
        addCurrentSport();
    }

    private void addCurrentSport() {

        for (SportRegion sportRegion : getRegion()) {
            sportRegion.setCurrentSport(this);
        }
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
        countType = game;
    }

    private void updateSportsTypes(SportsTypes newSubscribeTypes) {
        // Competition is applied before game, so a delta carrying both leaves countType on the
        // game value.
        if (!newSubscribeTypes.getCompetition().equals(""))
            setCompetition(newSubscribeTypes.getCompetition());
        if (!newSubscribeTypes.getGame().equals(""))
            setGame(newSubscribeTypes.getGame());
    }

    public void sortAll() {
        if (region != null) {
            // Regions sort ascending by order, but only the first region's competitions are
            // sorted.
            Collections.sort(region);
            if (region.size() != 0)
                if (region.get(0).getCompetition() != null)
                    Collections.sort(region.get(0).getCompetition());
        }
    }

    public HashMap<Integer, SportRegion> getRegionListMap() {
        HashMap<Integer, SportRegion> map = new HashMap<>();
        // Unlike initAllMaps, this throws when region is null.
        for (SportRegion sportRegion : region) {
            map.put(sportRegion.getId(), sportRegion);
        }
        this.regionMap = map;
        return map;
    }

    public void moveUpAllGames() {
        // Only the map is replaced; gameListCustom keeps its previous games.
        gameListCustomMap = new HashMap<>();
        for (SportRegion sportRegion : getRegion()) {
            sportRegion.setAllGames(gameListCustomMap, sportRegion, getAlias());
        }
    }

    public void moveUpAllGamesForSearch() {
        // Both collections are replaced, so the search view holds only games in the current region
        // tree.
        gameListCustomMap = new HashMap<>();
        gameListCustom = new ArrayList<>();

        for (SportRegion sportRegion : getRegion()) {
            sportRegion.setAllGames(gameListCustomMap, gameListCustom, sportRegion, getAlias());
        }
    }

    public void moveUpAllGamesForSearch(HashMap<String, Game> gameListCustomMap, ArrayList<Game> gameListCustom) {
        for (SportRegion sportRegion : getRegion()) {
            sportRegion.setAllGames(gameListCustomMap, gameListCustom, sportRegion, getAlias());
        }
        // From here this instance shares the caller's collections, so addGames on it also changes
        // them and every sport type given the same ones.
        this.gameListCustomMap = gameListCustomMap;
        this.gameListCustom = gameListCustom;
    }

    /**
     * Flattens all competitions into a list and an id map, stamping region and sport alias on
     * each; a null region list gives empty collections and a deleted region none.
     */
    public void moveUpAllCompetitions() {
        competitionListCustom = new ArrayList<>();
        competitionListCustomMap = new HashMap<>();
        if (getRegion() != null) {
            for (SportRegion sportRegion : getRegion()) {
                if (sportRegion.isDeleted()) continue;
                // Assumes each region has a competition list, which initMap guarantees by creating
                // an empty one.
                for (Competition competition : sportRegion.getCompetition()) {
                    competition.setRegion(sportRegion);
                    competition.setSportsTypesAlias(getAlias());
                    competitionListCustom.add(competition);
                    competitionListCustomMap.put(competition.getId(), competition);
                }
            }
        }
    }

    public List<Competition> getCompetitionListCustom() {
        return competitionListCustom;
    }

    public void setCompetitionListCustom(List<Competition> competitionListCustom) {
        this.competitionListCustom = competitionListCustom;
    }

    public HashMap<String, Competition> getCompetitionListCustomMap() {
        return competitionListCustomMap;
    }

    public void initAllMaps() {
        regionMap = new HashMap<>();
        // A null region list leaves an empty index instead of failing.
        if(region == null)
            return;
        for (SportRegion sportRegion : this.region) {
            regionMap.put(sportRegion.getId(), sportRegion);
            sportRegion.initMap();
        }
    }

    @Override
    public int compareTo(SportsTypes sportsTypes) {
        // Ascending by order, as in SportRegion.compareTo.
        return order - sportsTypes.getOrder();
    }

    public List<Game> getCustomGameList() {
        return gameListCustom;
    }

    public void addGames(List<Game> customGameList) {
        if (customGameList == null)
            return;
        for (Game game : customGameList) {
            // Only ids not yet in the map are added, and the map is updated inside the loop, so an
            // id repeated in the incoming list or across calls is added once.
            Game currentGame = gameListCustomMap.get(game.getId());
            if (currentGame == null) {
                gameListCustom.add(game);
                gameListCustomMap.put(game.getId(), game);
            }
        }
    }

    public void mergeAllEvents() {
        moveUpAllGamesForSearch();
        // Takes the first game after the rebuild; with no games get(0) throws
        // IndexOutOfBoundsException.
        activeGame=gameListCustom.get(0);
        activeGame.mergeAllEvents();

    }

    public Game getActiveGame() {
        return activeGame;
    }

    public void sortCustomGames(){
        // Walks competitionListCustom, so moveUpAllCompetitions has to run first for this to cover
        // the current competitions.
        for (Competition competition : competitionListCustom) {
            competition.sortCustomGames();
        }

    }

    public void removeRegions(){
        // Needs region non-null; the game and competition maps are left as they are.
        for (SportRegion sportRegion : region) {
            sportRegion.clearGames();
        }
        gameListCustom.clear();
        competitionListCustom.clear();
        gameListCustom.clear();
    }
    public String getCount(){
        return countType;
    }

    public int getAllGamesCount(){
        int count = 0;
        // Counts through the region tree, not gameListCustom.
        for (SportRegion sr : region) {
            count += sr.getAllGamesCount();
        }
        return count;
    }

    public int getAllGames() {
        return 0;
    }
}
