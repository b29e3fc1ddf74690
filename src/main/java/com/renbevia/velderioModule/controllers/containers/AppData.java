/*
 * Holds the app's in-memory betting state: sport trees for live, prematch, quick-bet, active-game
 * and search views, along with bet slip games, bet history, messages, bonuses and a horse race.
 * Each setter stores the incoming tree and indexes it into id-keyed maps. The update methods then
 * use those maps to merge incremental diffs into the same lists: a known id flagged deleted is
 * dropped from both map and list, a known id is updated in place, and an unknown id is appended.
 * So every set call must come before its matching update call. Static fields keep the current
 * selection and session shared across instances, and cashout figures go out through
 * NetworkController and come back through setCashoutValue.
 */
package com.renbevia.velderioModule.controllers.containers;

import com.renbevia.loginregistration.entity.Message;
import com.renbevia.velderioModule.controllers.BetSlipController;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.entities.BetEvents;
import com.renbevia.velderioModule.entities.BetOutcome;
import com.renbevia.velderioModule.entities.BetSlipGame;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.entities.CashoutDetails;
import com.renbevia.velderioModule.entities.Competition;
import com.renbevia.velderioModule.entities.Event;
import com.renbevia.velderioModule.entities.EventDetails;
import com.renbevia.velderioModule.entities.FreeBetItem;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.Market;
import com.renbevia.velderioModule.entities.MarketMarged;
import com.renbevia.velderioModule.entities.Sport;
import com.renbevia.velderioModule.entities.SportRegion;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.entities.bonuses.BonuseItem;
import com.renbevia.velderioModule.entities.horses.Horse;
import com.renbevia.velderioModule.entities.horses.Race;
import com.renbevia.velderioModule.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is the repository that is containing all the data (Sports, Bets, Regions, etc).
 * <p>
 * It is responsible for clearing the data and getting/settings parts of it.
 */

public class AppData {
    /**
     * Sport tree indexed by sportListMap. updateSportsTypesList merges diffs into its sports list.
     */
    private Sport sportList;
    /**
     * Currently opened game. margeHorseRace reads its first sport, region, competition and game.
     */
    private Sport activeGame;
    private Sport quickBetGames;
    private Sport prematchGameList;
    /**
     * Search results. setCompetitionSearch appends to this tree, so it must already be set.
     */
    private Sport searchAll;
    private List<Bets> betHistory;
    private List<Bets> recentBetHistory;
    /**
     * Source list for getAllUnsettledBetsList, where a null value yields an empty result.
     */
    private List<Bets> allBetsList;

    //betSlip data
    private List<BetSlipGame> betSlipList;
    private List<BonuseItem> bonusesList;
    /**
     * These selection ids are static, so they are shared by every AppData instance. activeGameId
     * and activeSportIdLive start as "-1".
     */
    public static String activeGameId = "-1", activeGameIdPrematch, activeGameIdLive, activeSportIdLive = "-1";
    /**
     * Compared against TYPE_PREMATCH_ID and TYPE_LIVE_ID, so -1 means neither mode is selected.
     */
    public static int activeType = -1;
    public static List<String> activeRegionId, activeCompetitionId, activeGameListId;
    public static boolean isKeyboardShown, isFromSearch;
    private static String searchString;
    public static String activeSportNameLive = "", activeSportIdPrematch = "-1", activeSportNamePrematch = "";
    private List<Message> inboxMessages;
    private List<Message> sentMessages;

    public static void setSearchString(String searchString) {
        AppData.searchString = searchString;
    }

    public static String getSearchString() {
        return searchString;
    }

    private List<FreeBetItem> freeEventsList;
    private String currentRaceId;

    /**
     * Reads the static activeType, not the private isLive field.
     */
    public static boolean isLive() {
        return activeType == TYPE_LIVE_ID;
    }

    private List<BetEvents> currentBetEvents;
    private List<SportRegion> betSlipRegionList;
    private List<SportsTypes> betSlipSportList;
    private List<Competition> betSlipCompetitionList;

    /**
     * Keyed by sport id and kept in step with sportList's sports list by updateSportsTypesList.
     */
    private HashMap<String, SportsTypes> sportListMap;
    /**
     * Keyed by region id and kept in step with prematchRegions' region list by
     * updateRegionTypesList.
     */
    private HashMap<Integer, SportRegion> regionListMap;
    /**
     * Rebuilt by setBetSlipList and used by updateBetSlipGames to find games by id.
     */
    private HashMap<String, BetSlipGame> betSlipListMap;
    /**
     * Keyed by region id and kept in step with prematchCompetition's region list by
     * updateCompetitionList.
     */
    private HashMap<Integer, SportRegion> competitionRegionListMap;

    private List<SportsTypes> sportsTypesList;

    public static final int TYPE_PREMATCH_ID = 0;
    public static final int TYPE_LIVE_ID = 1;

    private List<SportRegion> prematchRegionsForEvents;


    private List<EventDetails> placeBetResponse;

    private Race horseRace;
    private String selectedSingleBetId;


    private SportsTypes prematchRegions;
    private SportsTypes prematchCompetition;
    private String singleBetMaxValue;
    private String availableVideoProviders;
    private static String sessionId;
    private static boolean isLive;

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        AppData.sessionId = sessionId;
    }

    /**
     * The sport is sorted before sportListMap is taken from it, so later merges work on the sorted
     * list.
     */
    public void setSportList(Sport sportList) {
        System.out.println("liveSport: " + sportList);
        this.sportList = sportList;
        sportList.sortAll();
        sportListMap = sportList.getSportsListMap();
    }



    /**
     * Language type
     *
     * @return language
     */
    public static String getSearchLanguage() {
        // Maps the current language setting to the code used by search. Most entries are three
        // letters, HEB gives "iw" and ESP gives "spa", and any unlisted language falls back to
        // "eng".
        switch (DataController.appSettings.getCurrentLanguageType()) {
            case ENG:
                return "eng";
            case RUS:
                return "rus";
            case ARM:
                return "arm";
            case TUR:
                return "tur";
            case GRE:
                return "gre";
            case POR:
                return "por";
            case ESP:
                return "spa";
            case GER:
                return "ger";
            case SLK:
                return "slk";
            case FAS:
                return "fas";
            case ITA:
                return "ita";
            case HEB:
                return "iw";
            case KOR:
                return "kor";
            case UKR:
                return "ukr";
            case GEO:
                return "geo";
            case FRA:
                return "fra";
            case CZE:
                return "cze";
            case POL:
                return "pol";
            default:
                return "eng";
        }
    }

    /**
     * The map returned by getSportsListMap is not stored. Games are moved up before the sort, and
     * only the region list of the first sport is sorted. An empty sport list returns before
     * sorting.
     */
    public void setQuickBetGame(Sport quickGames) {
        quickBetGames = quickGames;
        quickBetGames.getSportsListMap();
        quickGames.moveUpAllGames();
        if (quickBetGames == null || quickBetGames.getSports().size() == 0) return;
        Collections.sort(quickBetGames.getSports().get(0).getRegion());
    }

    /**
     * Only the first sport is prepared, with its maps built before its events are merged. An empty
     * sport list is stored without that step.
     */
    public void setActiveGame(Sport game) {
        activeGame = game;
        activeGame.getSportsListMap();
        if (activeGame.getSports().size() > 0) {
            activeGame.getSports().get(0).initAllMaps();
            activeGame.getSports().get(0).mergeAllEvents();
        }
    }


    /**
     * Must run before setCompetitionSearch, which appends to the tree stored here.
     */
    public void setGamesSearch(Sport search) {
        searchAll = search;
        searchAll.moveUpAllGamesForSearch();
    }

    /**
     * Adds the games of the competition results to the existing search results. The competition
     * results are flattened first, since addSports merges their flat game lists. This requires
     * setGamesSearch to have run first.
     */
    public void setCompetitionSearch(Sport competitionSearch) {
        competitionSearch.moveUpAllGamesForSearch();
        searchAll.addSports(competitionSearch);
    }

    public Sport getSportList() {
        return sportList;
    }

    /**
     * Sorting happens before regionListMap is built, and updateRegionTypesList depends on that
     * map.
     */
    public void setPrematchRegions(SportsTypes data) {
        prematchRegions = data;
        data.sortAll();
        regionListMap = data.getRegionListMap();
    }

    public SportsTypes getPrematchRegions() {
        return prematchRegions;
    }

    /**
     * Maps are initialised before competitionRegionListMap is taken, and updateCompetitionList
     * needs that map.
     */
    public void setPrematchCompetition(SportsTypes data) {
        prematchCompetition = data;
        data.sortAll();
        data.initAllMaps();
        competitionRegionListMap = data.getRegionListMap();

    }

    public SportsTypes getPrematchCompetition()   {
        return prematchCompetition;
    }

    /**
     * Empties the region list in place, but regionListMap keeps its entries.
     */
    public void clearRegions() {
        if (prematchRegions != null && prematchRegions.getRegion() != null)
            prematchRegions.getRegion().clear();
    }

    /**
     * Any NullPointerException raised here is printed and swallowed, so the caller sees no
     * failure.
     */
    public void clearQuickGames() {
        try {
            if (quickBetGames != null && quickBetGames.getSports() != null)
                quickBetGames.getSports().clear();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears in place, so anyone holding the same Sport object also sees an empty list.
     */
    public void clearActiveGame() {
        if (activeGame != null && activeGame.getSports() != null)
            activeGame.getSports().clear();
    }

    public void clearSports() {
        if (sportList != null && sportList.getSports() != null)
            sportList.getSports().clear();
    }

    public void clearCompetition() {
        if (prematchCompetition != null && prematchCompetition.getRegion() != null)
            prematchCompetition.getRegion().clear();
    }

    public void clearGameList() {
        if (prematchGameList != null) prematchGameList.getSports().clear();
    }

    public Sport getQuickBetGame() {
        return quickBetGames;
    }

    public Sport getActiveGame() {
        return activeGame;
    }


    /**
     * The same id is resolved by one of two lookups, picked by the server flag in the app config.
     */
    public static SportType getSportTypeById(String id) {

        if (DataController.getInstance().appConfig.getMain().isServerSpring()) {
            return SportType.getTypeSpring(id);
        }else {
            return SportType.getTypeBasalt(id);
        }

    }

    /**
     * setActiveGame must have run first, since the merge itself is done by Sport.update on the new
     * sports list.
     */
    public void updateActiveGame(Sport active) {

        activeGame.update(active.getSports());

    }

    /**
     * Merges a sport diff by id. An unknown id is appended to both the map and the list. For
     * example, an update with id "3" that is not in the map adds a new sport. If sportList has no
     * sports list, the whole diff is ignored.
     */
    public void updateSportsTypesList(List<SportsTypes> update) {
        if (sportList.getSports() != null) {
            sportsTypesList = sportList.getSports();
            // sportsTypesList and sportList's list are the same object, so removals and additions
            // act on the stored tree.
            for (SportsTypes baseSports : update) {
                SportsTypes s = sportListMap.get(baseSports.getId());
                if (s != null) {
                    if (baseSports.isDeleted()) {
                        sportListMap.remove(s.getId());
                        sportsTypesList.remove(s);
                    }
                    s.update(baseSports);
                } else {
                    sportListMap.put(baseSports.getId(), baseSports);
                    sportsTypesList.add(baseSports);
                }
            }
        }
    }

    /**
     * Needs setPrematchCompetition first. A deleted region is removed from map and list, a known
     * one is updated in place, and a new one is appended.
     */
    public void updateCompetitionList(List<SportRegion> update) {
        List<SportRegion> sRegions = prematchCompetition.getRegion();
        for (SportRegion rs : update) {
            SportRegion s = competitionRegionListMap.get(rs.getId());
            if (s != null) {
                if (rs.isDeleted()) {
                    competitionRegionListMap.remove(s.getId());
                    sRegions.remove(s);
                } else {
                    s.update(rs);
                }
            } else {
                competitionRegionListMap.put(rs.getId(), rs);
                sRegions.add(rs);
            }
        }
    }

    /**
     * Needs setPrematchRegions first, because both regionListMap and prematchRegions come from it.
     */
    public void updateRegionTypesList(List<SportRegion> update) {

        List<SportRegion> sRegions = prematchRegions.getRegion();
        for (SportRegion rs : update) {
            SportRegion s = regionListMap.get(rs.getId());
            if (s != null) {
                if (rs.isDeleted()) {
                    regionListMap.remove(s.getId());
                    sRegions.remove(s);
                }
                s.update(rs);
            } else {
                regionListMap.put(rs.getId(), rs);
                sRegions.add(rs);
            }
        }
    }

    /**
     * Only the first sport in the diff and the first sport in prematchGameList are used. An empty
     * diff is ignored, and a sport flagged deleted clears the whole game list.
     */
    public void updateGameList(List<SportsTypes> update) {
        if (update.size() == 0) return;
        SportsTypes updateSport = update.get(0);
        SportsTypes defaultSport = prematchGameList.getSports().get(0);
        if (updateSport.isDeleted()) {
            clearGameList();
            return;
        }
        List<Competition> competitionList=defaultSport.getCompetitionListCustom();
        HashMap<String, Competition> competitionsMap = defaultSport.getCompetitionListCustomMap();
        // Competitions are merged by id through the custom competition map, using the same remove,
        // update or append rule as the other merges.
        for (Competition updateCompetition : updateSport.getCompetitionListCustom()) {
            Competition competition = competitionsMap.get(updateCompetition.getId());
            if (competition != null) {
                if (updateCompetition.isDeleted()) {
                    competitionsMap.remove(competition.getId());
                    competitionList.remove(competition);
                }
                competition.update(updateCompetition);
            } else {
                competitionsMap.put(updateCompetition.getId(), updateCompetition);
                competitionList.add(updateCompetition);

            }
        }
        // Any region flagged deleted also removes every competition that belongs to it, matched by
        // region id.
        if (updateSport.getRegion() != null)
            for (SportRegion region : updateSport.getRegion())
                for (Competition competition : new ArrayList<>(competitionList))
                    if (region.isDeleted() && competition.getRegion().getId() == region.getId()) {
                        competitionsMap.remove(competition.getId());
                        competitionList.remove(competition);
                    }
    }

    /**
     * setQuickBetGame must have run first, since the merge is done by Sport.update on
     * quickBetGames.
     */
    public void updateQuickBetList(Sport active) {
        quickBetGames.update(active.getSports());
    }

    public void setRecentBetHistory(List<Bets> bets) {
        recentBetHistory = bets;

    }

    /**
     * Only bets of type "1" or "2" are considered. Each bet event is matched to a live Event, by
     * selection id on the Spring server or by event id otherwise. Matched prices are multiplied
     * together and counted in won, and a bet with any unmatched event is skipped.
     */
    public void updateEventCashouts(List<Bets> bets, List<Event> events, boolean isAnimating) {
        try {
            boolean isSpring = DataController.getInstance().getAppConfig().getMain().isServerSpring();
            int round = DataController.getInstance().getProfileData().getUserProfileGlobal().getCurrencyObject().getRounding();
            String cashoutIds = "";

            for (Bets betData : bets) {
                if (betData.getType().equals("1") || betData.getType().equals("2")) {
                    float multiple = 1.0f;
                    float won = 0;
                    boolean isNotFound = false;

                    for (BetEvents event : betData.getEvents()) {

                        String eventId = (isSpring) ? event.getSelectionId() : event.getId();
                        boolean isOK = false;
                        for (Event data : events) {
                            if (eventId.equals(data.getId())) {
                                if (data.getPrice() > 0) {
                                    multiple *= data.getPrice();
                                    won++;
                                } else if (event.getEventOutcome() != BetOutcome.WON) {
                                    betData.setCashOut("0");
                                    continue;
                                }
                                isOK = true;
                            }
                        }
                        if (!isOK) isNotFound = true;
                    }

                    if (!isNotFound) {
                        //cashout formula
                        float p = 0.0f;
                        // On the Spring server the factor falls with each priced event: 0.9 for
                        // one, 0.81 for two. Otherwise it is a flat 0.9 for type "1" and 0.8 for
                        // type "2".
                        if (isSpring) {
                            p = (float) Math.pow(0.9f, won);
                        } else {
                            if (betData.getType().equals("1")) {
                                p = 0.9f;
                            } else if (betData.getType().equals("2")) {
                                p = 0.8f;
                            }
                        }
                        // Comma decimals are accepted. For example, coefficient "2,5", amount
                        // "10", one event at 1.25 and p 0.9 give (2.5/1.25)*10*0.9 = 18.0.
                        float coef = Float.valueOf(betData.getCoefficient().replace(",", "."));
                        float end = ((coef / multiple) * Float.valueOf(betData.getAmount())) * p;
                        // Rounded to the decimal places of the user's currency.
                        double end2 = round(end, round);
                        LogUtils.v("CALCULATION:", " END:1; " + end);
                        LogUtils.v("CALCULATION:", " END:2(round); " + end2);
                        LogUtils.v("CALCULATION:", " END:3(is?); " + betData.isCashOut());
                        // A bet is queued for the server cashout request only when it has its
                        // cashout flag set.
                        if (betData.isCashOut()){
                            cashoutIds += betData.getId() + ",";
                        }
                    }
                }
            }


            if (!cashoutIds.equals("")) {
                cashoutIds = cashoutIds.substring(0, cashoutIds.length() - 1);
            }

            NetworkController.getNetworkController().calculateCashoutAmount(cashoutIds, isAnimating);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies server cashout amounts onto bets with the same id. A null amount marks that bet as
     * having no cashout, and an empty details list marks every bet that way. Bets without a
     * matching detail are left unchanged.
     */
    public void setCashoutValue(List<Bets> recentBets, List<CashoutDetails> details) {
        if (!details.isEmpty()) {
            for (int i = 0; i < recentBets.size(); i++) {
                for (int j = 0; j < details.size(); j++) {
                    if (details.get(j).getId().equals(recentBets.get(i).getId())) {

                        if (details.get(j).getCashoutAmount() != null) {
                            recentBets.get(i).setCashOutValue(details.get(j).getCashoutAmount() + "");
                        } else {
                            recentBets.get(i).setCashOut("0");
                        }
                    }
                }
            }
        } else {
            for (Bets bet : recentBets) {
                bet.setCashOut("0");
            }
        }
    }

    /**
     * Scales by 10^places, rounds half up, then scales back. For example, round(18.456, 2) gives
     * 1845.6, then 1846, then 18.46. Places above 18 no longer give an exact power of ten in a
     * long.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    public List<Bets> getRecentBetHistory() {
        return recentBetHistory;
    }

    /**
     * Returns a new list holding only the UNSETTLED bets. A null allBetsList is caught and yields
     * an empty list.
     */
    public List<Bets> getAllUnsettledBetsList() {
        List<Bets> betsList = new ArrayList<>();
        try {
            for (Bets bets : allBetsList) {
                if (bets.getBetOutcome() == BetOutcome.UNSETTLED) {
                    betsList.add(bets);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return betsList;
    }

    public void setAllBetsList(List<Bets> allBetsList) {
        this.allBetsList = allBetsList;
    }

    public List<Bets> getAllBetsList() {
        return allBetsList;
    }


    /**
     * Competitions are moved up before the first sport's games are sorted. updateGameList later
     * reads that first sport's competition list and map.
     */
    public void setPrematchGameList(Sport prematchGameList) {
        this.prematchGameList = prematchGameList;
        prematchGameList.moveUpAllCompetitions();
        prematchGameList.getSportsListMap();
        if (this.prematchGameList.getSports() != null
                && this.prematchGameList.getSports().size() > 0)
            this.prematchGameList.getSports().get(0).sortCustomGames();

    }

    public Sport getPrematchGameList() {
        return prematchGameList;
    }

    public void setInboxMessages(List<Message> inboxMessages) {
        this.inboxMessages = inboxMessages;
    }

    public List<Message> getInboxMessages() {
        return inboxMessages;
    }

    public List<Message> getSentMessages() {
        return sentMessages;
    }

    public void setSentMessages(List<Message> sentMessages) {
        this.sentMessages = sentMessages;
    }

    public Sport getAllSearch() {
        return searchAll;
    }

    public List<BetEvents> getCurrentBetEvents() {
        return currentBetEvents;
    }

    public void setCurrentBetEvents(List<BetEvents> currentBetEvents) {
        this.currentBetEvents = currentBetEvents;
    }

    /**
     * The id map is rebuilt from scratch, and the last game wins on a duplicate id. Each game's
     * event map is built before the bet slip controller refreshes.
     */
    public void setBetSlipList(List<BetSlipGame> list) {
        betSlipList = list;
        //init data map
        betSlipListMap = new HashMap<>();
        for (BetSlipGame item : betSlipList) {
            betSlipListMap.put(item.getId(), item);
            item.initEventMap(); //fast find event
        }
        //init data map end

        BetSlipController.getBetSlip().updateBetSlip();
    }

    public List<BetSlipGame> getBetSlipList() {
        return betSlipList;
    }

    public List<SportRegion> getBetSlipRegionList() {
        return betSlipRegionList;
    }

    public List<SportsTypes> getBetSlipSportList() {
        return betSlipSportList;
    }

    public void setBetSlipSportList(List<SportsTypes> betSlipSportList) {
        this.betSlipSportList = betSlipSportList;
    }

    public List<Competition> getBetSlipCompetitionList() {
        return betSlipCompetitionList;
    }

    public void setBetSlipCompetitionList(List<Competition> betSlipCompetitionList) {
        this.betSlipCompetitionList = betSlipCompetitionList;
    }

    /**
     * Flattens every event under sport, region, competition, game and market into one list. The bet
     * slip adds the events it does not hold yet, and the badge count is set to the list's size.
     */
    public void initEventListFromCompetition() {

        List<Event> eventList = new ArrayList<>();


        // Reads the list given to setBetSlipSportList, so that list and every nested list must be
        // non-null.
        for (int a = 0; a < getBetSlipSportList().size(); a++) {
            List<SportRegion> regions = getBetSlipSportList().get(a).getRegion();
            for (int d = 0; d < regions.size(); d++) {
                List<Competition> cm = regions.get(d).getCompetition();
                for (int z = 0; z < cm.size(); z++) {
                    List<Game> g = cm.get(z).getGame();
                    for (int f = 0; f < g.size(); f++) {
                        List<Market> market = g.get(f).getMarket();
                        for (int k = 0; k < market.size(); k++) {
                            eventList.addAll(market.get(k).getEvent());
                        }
                    }
                }

            }
        }

        System.out.println("BetforeSet: " + eventList);
        BetSlipController.getBetSlip().addBetList(eventList);
        ViewController.getViewController().setBetSlipCount(eventList.size());

    }

    /**
     * Empties the list in place, but betSlipListMap keeps its entries for updateBetSlipGames.
     */
    public void clearBetSlipList() {

        if (betSlipList != null) betSlipList.clear();
    }

    /**
     * Known games are updated in place. Each unknown id triggers a fresh bet slip subscription, so
     * two unknown games subscribe twice, and the slip is refreshed once at the end.
     */
    public void updateBetSlipGames(List<BetSlipGame> list) {
        for (BetSlipGame item : list) {
            BetSlipGame game = betSlipListMap.get(item.getId());
            if (game != null) {
                game.update(item);
            } else {
                BetSlipController.getBetSlip().betSlipSubscribe();
            }
        }
        BetSlipController.getBetSlip().updateBetSlip();

    }

    public String getCurrentRaceId() {
        return currentRaceId;
    }

    public void setCurrentRaceId(String currentRaceId) {
        this.currentRaceId = currentRaceId;
    }

    /**
     * Merges the race into the active game at once, so setActiveGame must have run with at least
     * one sport, region, competition and game.
     */
    public void setHorseRace(Race horseRace) {
        this.horseRace = horseRace;
        margeHorseRace();

    }

    /**
     * Reads the active game through the DataController singleton's AppData, not through this
     * instance. Events are matched to horses by using the event type as the key.
     */
    private void margeHorseRace() {
        Game game = DataController.getInstance().getAppData().getActiveGame().getSports().get(0).getRegion().get(0)
                .getCompetition().get(0).getGame().get(0);
        if (game.getMarket().size() > 0) {
            List<Event> events = game.getMarket().get(0).getEvent();
            Map<String, Horse> horseMap = horseRace.getHorseMap();

            int place = 200;
            for (Event data : events) {
                Horse horse = horseMap.get(data.getType());
                if (horse != null) {
                    // A runner with nonrunner -1 is ordered by cloth number, so cloth "7" gives
                    // order 7. Other matched horses get 200, 201 and so on, in encounter order.
                    if (data.getNonrunner() == -1) {
                        data.setOrder(Integer.parseInt(horse.getCloth().getNumber()));

                    } else {
                        data.setOrder(place);
                        place++;
                    }
                } else {
                    // The favourite entries get fixed orders 100 and 101. Unmatched events with
                    // any other type keep their existing order.
                    if (data.getType().equals("Favourite")) {
                        data.setOrder(100);
                    } else if (data.getType().equals("2nd Favourite")) {
                        data.setOrder(101);
                    }
                }
            }
            // Sorts using Event's natural ordering, after all order values are set.
            Collections.sort(events);
        } else {
            // A game with no markets is given one merged market built from the race's empty
            // market.
            List<MarketMarged> markets = new ArrayList<>();
            markets.add(new MarketMarged(horseRace.getEmptyMarket()));
            game.setMarketMarged(markets);
        }
    }

    public Race getHorseRace() {
        return horseRace;
    }

    /**
     * The response is stored and also passed to the bet slip controller so it can update placed
     * bets.
     */
    public void setPlaceBetResponse(List<EventDetails> response) {
        placeBetResponse = response;
        BetSlipController.getBetSlip().updatePlacedBets(response);

    }

    public void setFreeEventsList(List<FreeBetItem> freeEventsList) {
        this.freeEventsList = freeEventsList;
    }

    public List<FreeBetItem> getFreeEventsList() {
        return freeEventsList;
    }


    public List<BonuseItem> getBonusesList() {
        return bonusesList;

    }

    public void setBonusesList(List<BonuseItem> bonusesList) {
        this.bonusesList = bonusesList;
    }

    /**
     * Flattens the events of every game into a new list, skipping games whose event list is null.
     */
    public static List<Event> getEvents(List<BetSlipGame> list) {
        List<Event> events = new ArrayList<>();
        for (BetSlipGame betSlipGame : list) {
            if (betSlipGame.getEvent() != null) {
                events.addAll(betSlipGame.getEvent());
            }
        }
        return events;
    }

    public void setSingleBetMaxValue(String singleBetMaxValue) {
        this.singleBetMaxValue = singleBetMaxValue;
    }

    public String getSingleBetMaxValue() {
        return singleBetMaxValue;
    }

    public String getSelectedSingleBetId() {
        return selectedSingleBetId;
    }

    public void setSelectedSingleBetId(String selectedSingleBetId) {
        this.selectedSingleBetId = selectedSingleBetId;
    }

    public void setAvailableVideoProviders(String availableVideoProviders) {
        this.availableVideoProviders = availableVideoProviders;
        // An empty provider string is stored here but not passed on to the app config.
        if (!availableVideoProviders.isEmpty()) {
            DataController.getInstance().appConfig.getMain().setProviderList(availableVideoProviders);
        }
    }

}
