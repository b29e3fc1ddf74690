package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renbevia.velderioModule.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One match: teams, start time, live state (type 1), score and last event for live games, and its
 * markets, indexed by id after initMap so that deltas can be merged.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class Game {
    public static final int TYPE_PREMATCH = 0;
    public static final int TYPE_LIVE = 1;

    private String id;
    private String team1Name;
    private String team2Name;
    private int type;
    private long startTs;
    // -1 until the server sends a count, and getMarketsCount falls back to the list size
    // meanwhile.
    private int marketsCount = -1;
    private GameInfo info;
    private Score score;
    private LastEvent lastEvent;
    private List<LiveEvent> liveEvents;
    private String comment;
    private List<Market> market = new ArrayList<>();
    private boolean deleted = false;

    private Competition competition;
    private List<MarketMarged> marketMarged;
    private HashMap<String, Market> marketMap = new HashMap<>();
    // True before any update, so a freshly parsed game reports its stats as changed. update clears
    // it.
    private boolean needToUpdateStats = true;
    private boolean needToUpdateLiveEvents;

    // Which scalar fields the JSON carried, so a partial delta does not reset the others.
    private boolean typeSent;
    private boolean startTsSent;
    private boolean marketsCountSent;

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

    /**
     * 0 prematch, 1 live.
     */
    public int getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(int type) {
        this.type = type;
        typeSent = true;
    }

    public boolean isLive() {
        return type == TYPE_LIVE;
    }

    /**
     * Start time in unix seconds.
     */
    public long getStartTs() {
        return startTs;
    }

    @JsonProperty("start_ts")
    public void setStartTs(long startTs) {
        this.startTs = startTs;
        startTsSent = true;
    }

    /**
     * The start time in the configured full-date pattern (needs the AppConfig and the settings).
     */
    @JsonIgnore
    public String getFormattedDateFull() {
        // The formatter reads the time set by the call above, so these two calls must stay
        // together and in this order.
        DateUtils.setDataTime(startTs);
        return DateUtils.getFormattedDateFull();
    }

    /**
     * The server's market count when it sent one, otherwise the number of markets held.
     */
    public int getMarketsCount() {
        // A sent 0 is returned as 0 even when markets are held.
        if (marketsCount >= 0)
            return marketsCount;
        return market == null ? 0 : market.size();
    }

    @JsonProperty("markets_count")
    public void setMarketsCount(int marketsCount) {
        this.marketsCount = marketsCount;
        marketsCountSent = true;
    }

    public GameInfo getInfo() {
        return info;
    }

    public void setInfo(GameInfo info) {
        this.info = info;
    }

    public Score getScore() {
        return score;
    }

    @JsonProperty("stats")
    public void setScore(Score score) {
        this.score = score;
        // initSets runs on every score Jackson parses, including the ones in deltas, before update
        // merges them.
        if (score != null)
            score.initSets();
    }

    public LastEvent getLastEvent() {
        return lastEvent;
    }

    @JsonProperty("last_event")
    public void setLastEvent(LastEvent lastEvent) {
        this.lastEvent = lastEvent;
    }

    public List<LiveEvent> getLiveEvents() {
        return liveEvents;
    }

    @JsonProperty("live_events")
    public void setLiveEvents(List<LiveEvent> liveEvents) {
        this.liveEvents = liveEvents;
    }

    /**
     * A horse race's "raceId,x/banner" (VelderioController.initHorseRacing).
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<Market> getMarket() {
        return market;
    }

    public void setMarket(List<Market> market) {
        this.market = market == null ? new ArrayList<Market>() : market;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @JsonIgnore
    public Competition getCompetition() {
        return competition;
    }

    @JsonIgnore
    public void setCompetition(Competition competition) {
        this.competition = competition;
    }

    @JsonIgnore
    public List<MarketMarged> getMarketMarged() {
        return marketMarged;
    }

    @JsonIgnore
    public void setMarketMarged(List<MarketMarged> marketMarged) {
        this.marketMarged = marketMarged;
    }

    public boolean isNeedToUpdateStats() {
        return needToUpdateStats;
    }

    public boolean isNeedToUpdateLiveEvents() {
        return needToUpdateLiveEvents;
    }

    /**
     * Links every market to this game and indexes the markets and their events by id; must run
     * before update.
     */
    public void initMap() {
        HashMap<String, Market> map = new HashMap<>();
        for (Market m : market) {
            m.addCurrentGame(this);
            m.initMap();
            map.put(m.getId(), m);
        }
        marketMap = map;
    }

    /**
     * Groups the markets (ordered by their order) by market type, or by name when a market has no
     * type, into merged markets whose events are those of every market of the group, and stores
     * them with setMarketMarged. Deleted markets are left out.
     */
    public void mergeAllEvents() {
        // Re-indexes when the list and the index differ in size, for example after setMarket
        // replaced the list.
        if (marketMap.size() != market.size())
            initMap();
        List<Market> sorted = new ArrayList<>(market);
        // The first market of each group, the lowest in Market's ordering, becomes the base of the
        // merged market.
        Collections.sort(sorted);
        // LinkedHashMap keeps the groups in the order in which their first market appears.
        LinkedHashMap<String, MarketMarged> groups = new LinkedHashMap<>();
        for (Market m : sorted) {
            // Markets without an event list are skipped as well.
            if (m.isDeleted() || m.getEvent() == null)
                continue;
            // The prefixes keep a type and a name with the same text in separate groups. Markets
            // with neither type nor name all share the key "n:null".
            String key = m.getType() != null ? "t:" + m.getType() : "n:" + m.getName();
            MarketMarged merged = groups.get(key);
            if (merged == null) {
                merged = new MarketMarged(m);
                groups.put(key, merged);
            } else {
                merged.addEvents(m.getEvent());
                // The group ends up with the order of its last market in sorted order.
                merged.setOrder(m.getOrder());
            }
        }
        List<MarketMarged> result = new ArrayList<>();
        for (MarketMarged merged : groups.values()) {
            merged.sortEvents();
            result.add(merged);
        }
        setMarketMarged(result);
    }

    /**
     * Merges a delta of the same game. Markets are matched by id: a deleted one is flagged and
     * removed, a known one merges its events, an unknown one is linked, indexed and appended. Score
     * and last event are merged into the stored objects; the merged markets are rebuilt when they
     * had been built before.
     */
    public void update(Game game) {
        // Both flags describe only this delta. They are cleared first, so a delta without score or
        // live events reports no change.
        needToUpdateStats = false;
        needToUpdateLiveEvents = false;

        // Null strings mean not sent.
        if (game.getTeam1Name() != null)
            team1Name = game.getTeam1Name();
        if (game.getTeam2Name() != null)
            team2Name = game.getTeam2Name();
        if (game.typeSent)
            type = game.getType();
        if (game.startTsSent)
            startTs = game.getStartTs();
        if (game.marketsCountSent)
            marketsCount = game.marketsCount;

        if (game.getInfo() != null) {
            // The first info seen is adopted as is, and later ones are merged into it.
            if (info == null)
                info = game.getInfo();
            else
                info.update(game.getInfo());
        }

        if (game.getScore() != null) {
            if (score == null) {
                // The delta's own Score object is adopted by reference.
                score = game.getScore();
                needToUpdateStats = true;
            } else {
                score.update(game.getScore());
                if (score.isNeedUpdateStatistics() || score.isNeedUpdateScore())
                    needToUpdateStats = true;
            }
        }

        if (game.getLastEvent() != null) {
            if (lastEvent == null) {
                lastEvent = game.getLastEvent();
                needToUpdateStats = true;
            } else {
                lastEvent.update(game.getLastEvent());
                if (lastEvent.isNeedToUpdateStats())
                    needToUpdateStats = true;
            }
        }

        if (game.getLiveEvents() != null) {
            // Live events are replaced as a whole, not merged. An empty list still replaces them
            // and raises the flag.
            liveEvents = game.getLiveEvents();
            needToUpdateLiveEvents = true;
        }

        boolean marketsChanged = false;
        List<Market> incomingMarkets = game.getMarket();
        if (incomingMarkets != null) {
            for (Market incoming : incomingMarkets) {
                // Before initMap the index is empty, so every incoming market looks new.
                Market current = marketMap.get(incoming.getId());
                if (current != null) {
                    if (incoming.isDeleted()) {
                        // The market is flagged, so views still holding it can see it has gone.
                        current.setDeleted(true);
                        marketMap.remove(current.getId());
                        market.remove(current);
                    } else {
                        current.update(incoming);
                    }
                    // Any known market, whether deleted or merged, makes the merged view stale.
                    marketsChanged = true;
                } else if (!incoming.isDeleted()) {
                    // Every appended market holds an event list, even when the delta sent none.
                    if (incoming.getEvent() == null)
                        incoming.setEvent(new ArrayList<Event>());
                    incoming.addCurrentGame(this);
                    incoming.initMap();
                    marketMap.put(incoming.getId(), incoming);
                    market.add(incoming);
                    marketsChanged = true;
                }
            }
        }
        // Merged markets are rebuilt only when they were built before. Otherwise they stay null
        // until mergeAllEvents is called.
        if (marketsChanged && marketMarged != null)
            mergeAllEvents();
    }

    @Override
    public String toString() {
        return "Game{id=" + id + ", " + team1Name + " - " + team2Name + ", type=" + type + "}";
    }
}
