package com.renbevia.velderioModule.controllers;

import com.renbevia.velderioModule.entities.BetItem;
import com.renbevia.velderioModule.entities.Competition;
import com.renbevia.velderioModule.entities.Event;
import com.renbevia.velderioModule.entities.EventDetails;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.Market;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that holds the bet slip: its selections and the combined odds of a multiple
 * (product) and of a chain (sum).
 */
public class BetSlipController {
    private static BetSlipController betSlip = new BetSlipController();
    public static float multibetK = 1;
    public static float chainK = 0;
    public static boolean acceptEnabledButton;

    private final List<BetItem> betList = new ArrayList<>();

    private BetSlipController() {
    }

    public static BetSlipController getBetSlip() {
        return betSlip;
    }

    public List<BetItem> getBetList() {
        return betList;
    }

    /**
     * Adds a selection for each event, reaching its market, game and competition through the
     * events' back-references.
     */
    public void addBetList(List<Event> events) {
        for (Event event : events) {
            Market market = event.getCurrentMarket();
            Game game = market.getCurrentGame();
            Competition competition = game.getCompetition();
            betList.add(new BetItem(competition == null ? null : competition.getRegion(), competition, game, market,
                    event.getName(), event.getPrice(), Event.getDecimal(event.getPrice()), event.getId(),
                    competition == null ? null : competition.getSportsTypesAlias()));
        }
        multibetK = 1;
        chainK = 0;
        for (BetItem item : betList) {
            multibetK *= item.getCurrentPrice();
            chainK += item.getCurrentPrice();
        }
    }

    public void updateBetSlip() {
    }

    public void betSlipSubscribe() {
    }

    public void updatePlacedBets(List<EventDetails> response) {
    }
}
