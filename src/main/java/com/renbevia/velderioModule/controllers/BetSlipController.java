/*
 * Keeps the bet slip as two linked collections: eventIds, the events the user has chosen and
 * subscribed to, and betList, the BetItems that addBetList builds for them from event data.
 * onPriceClick edits eventIds and resubscribes, and updateBetSlip applies later price changes and
 * removals. placeBet checks the slip before NetworkController sends it, and updatePlacedBets drops
 * the placed selections. Each change to betList is followed by recountOdds, which refreshes the
 * static multibetK and chainK that BetSlipView reads; views are redrawn through
 * ViewController.runOnUi.
 */
package com.renbevia.velderioModule.controllers;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.betSlip.BetSlipDataState;
import com.renbevia.velderioModule.betSlip.BetType;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.entities.BetItem;
import com.renbevia.velderioModule.entities.BetSlipGame;
import com.renbevia.velderioModule.entities.Competition;
import com.renbevia.velderioModule.entities.Event;
import com.renbevia.velderioModule.entities.EventDetails;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.Market;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Singleton that holds the bet slip: its selections and the combined odds of a multiple
 * (product) and of a chain (sum).
 */
public class BetSlipController {
    private static BetSlipController betSlip = new BetSlipController();
    /**
     * Shared with BetSlipView and rewritten only by recountOdds. 1 and 0 are the values for an
     * empty slip, being the starting points of a product and a sum.
     */
    public static float multibetK = 1;
    public static float chainK = 0;
    /**
     * Set by updateBetSlip from the last selection whose price moved in a pass.
     */
    public static boolean acceptEnabledButton;

    /**
     * Most loops below walk copies of it, so they can remove items while iterating.
     */
    private final List<BetItem> betList = Collections.synchronizedList(new ArrayList<BetItem>());
    /**
     * Can run ahead of betList: an id chosen here gets its BetItem only when addBetList is called
     * with its event.
     */
    private final List<String> eventIds = new ArrayList<>();
    private BetType betType = BetType.SINGLE;
    private boolean superBetEnabled;
    private float stake;
    /**
     * Starts at 2 and is stepped by nextSystemSize; reset keeps its value.
     */
    private int systemSize = 2;

    private BetSlipController() {
    }

    public static BetSlipController getBetSlip() {
        return betSlip;
    }

    /**
     * An empty slip for a new session, which has no subscription yet.
     */
    public void reset() {
        betList.clear();
        eventIds.clear();
        betType = BetType.SINGLE;
        stake = 0;
        // Brings multibetK and chainK back to 1 and 0.
        recountOdds();
    }

    public List<BetItem> getBetList() {
        return betList;
    }

    /**
     * Adds a selection for each event not in the slip yet (the others keep their stakes and held
     * prices), reaching its market, game and competition through the events' back-references; a
     * signed-in user's free bets are then asked for them.
     */
    public void addBetList(List<Event> events) {
        // Ids that already have a BetItem; their items are left as they are.
        List<String> held = new ArrayList<>();
        for (BetItem item : new ArrayList<>(betList)) {
            held.add(item.getBetId());
        }
        for (Event event : events) {
            // An event is added only when its id is still chosen and has no item yet.
            if (!eventIds.contains(event.getId()) || held.contains(event.getId())) {
                continue;
            }
            Market market = event.getCurrentMarket();
            Game game = market.getCurrentGame();
            Competition competition = game.getCompetition();
            // The region comes from the competition and is null when the game has none.
            betList.add(new BetItem(competition == null ? null : competition.getRegion(), competition, game, market,
                    event.getName(), event.getPrice(), Event.getOdd(event.getPrice()), event.getId(),
                    market.getBase()));
        }
        recountOdds();
        if (DataController.getInstance().isSignIn() && !betList.isEmpty()) {
            // Asks with a copy of all chosen ids, not only the new ones.
            NetworkController.getNetworkController().getFreeBets(new ArrayList<>(eventIds));
        }
    }

    /**
     * For prices 1.5 and 2.0 this gives multibetK = 3.0 and chainK = 3.5.
     */
    private void recountOdds() {
        multibetK = 1;
        chainK = 0;
        for (BetItem item : new ArrayList<>(betList)) {
            multibetK *= item.getCurrentPrice();
            chainK += item.getCurrentPrice();
        }
    }

    public boolean isSelected(String eventId) {
        return eventIds.contains(eventId);
    }

    /**
     * A tapped price: in quick-bet mode a single is placed at once; otherwise the event joins the
     * slip, or leaves it when it is there already.
     */
    public void onPriceClick(Event event, boolean quickBet) {
        if (quickBet) {
            placeQuickBet(event);
        } else if (eventIds.contains(event.getId())) {
            for (BetItem item : new ArrayList<>(betList)) {
                if (item.getBetId().equals(event.getId())) {
                    removeBetFromBetSlip(item);
                    return;
                }
            }
            eventIds.remove(event.getId());
            betSlipSubscribe();
        } else {
            // No BetItem is made here; the id only joins the subscription.
            eventIds.add(event.getId());
            betSlipSubscribe();
        }
    }

    /**
     * Applies the subscription's games to the selections: a moved price goes through
     * BetItem.setUpdatedPrice, a selection whose event is gone is marked deleted.
     */
    public void updateBetSlip() {
        AppData appData = DataController.getInstance().getAppData();
        for (BetItem item : new ArrayList<>(betList)) {
            Event event = null;
            // Looks for the item's event inside the game with the item's game id; if several
            // match, the last one is used.
            for (BetSlipGame game : appData.getBetSlipList()) {
                if (game.getId().equals(item.getGameId())) {
                    for (Event e : game.getEvent()) {
                        if (e.getId().equals(item.getBetId())) {
                            event = e;
                        }
                    }
                }
            }
            // An event missing from the subscription marks the item deleted, which placeBet then
            // refuses.
            if (event == null) {
                item.setBetSlipDataState(BetSlipDataState.DELETED);
            } else if (event.getPrice() != item.getCurrentPrice()) {
                item.setUpdatedPrice(event.getPrice(), Event.getOdd(event.getPrice()));
                // Reflects only the last changed item in this pass: true when its old price is not
                // -1, the value placeBet also reads as no pending change.
                acceptEnabledButton = item.getOldPrice() != -1;
            }
        }
        updatebetSlipViews();
    }

    public void betSlipSubscribe() {
        NetworkController.getNetworkController().getBetSlipEvents(new ArrayList<>(eventIds));
    }

    public void removeBetFromBetSlip(BetItem item) {
        betList.remove(item);
        eventIds.remove(item.getBetId());
        recountOdds();
        // Only when the last id leaves is the now empty list sent as the subscription.
        if (eventIds.isEmpty()) {
            NetworkController.getNetworkController().getBetSlipEvents(eventIds);
        }
        updatebetSlipViews();
    }

    public void updatebetSlipViews() {
        // Views are touched only inside runOnUi, which is given the selection count.
        ViewController.getViewController().runOnUi(new Runnable() {
            @Override
            public void run() {
                ViewController.getViewController().updateBetSlip(betList.size());
            }
        });
    }

    public void onBetSlipOpen() {
        updatebetSlipViews();
    }

    public void onBetSlipClose() {
        ViewController.getViewController().closeKeyboard();
    }

    public BetType getBetType() {
        return betType;
    }

    public void setBetType(BetType betType) {
        this.betType = betType;
    }

    public boolean isSuperBetEnabled() {
        return superBetEnabled;
    }

    public void setSuperBetEnabled(boolean superBetEnabled) {
        this.superBetEnabled = superBetEnabled;
    }

    public float getStake() {
        return stake;
    }

    public void setStake(float stake) {
        this.stake = stake;
    }

    public int getSystemSize() {
        return systemSize;
    }

    /**
     * A system bet takes 2 up to one less than all selections, in turn.
     */
    public void nextSystemSize() {
        // With four selections the size goes 2, 3, 2, and so on; with three or fewer it stays 2.
        systemSize = systemSize + 1 < betList.size() ? systemSize + 1 : 2;
    }

    public void placeSingleBet(BetItem item) {
        NetworkController.getNetworkController().doBet(BetType.SINGLE, item.getSingleStake(), Collections.singletonList(item),
                null, item.isCounterOfferEnable() ? item.getCounterOfferStake() : 0, superBetEnabled);
    }

    /**
     * The stake is the spinner's amount, as the row's check reads it (the spinner tells no choice
     * of its first amount).
     */
    public void placeFreeSingleBet(BetItem item, String bonusId) {
        NetworkController.getNetworkController().doBet(BetType.SINGLE, Float.parseFloat(item.getFreeAmountValues().get(item.getSelectedFreeBet())),
                Collections.singletonList(item), bonusId, 0, false);
    }

    /**
     * The slip's multiple, system or chain bet, after the checks the rows make for a single.
     */
    public void placeBet() {
        ViewController viewController = ViewController.getViewController();
        if (betList.isEmpty()) {
            return;
        }
        // Singles are placed row by row through placeSingleBet, so SINGLE is refused here. So is a
        // multiple or chain with fewer than 2 selections, or a system with fewer than 3.
        if (betType == BetType.SINGLE || betList.size() < (betType == BetType.SYSTEM ? 3 : 2)) {
            viewController.showWarningDialog(DataController.getResources().getString(R.string.bet_slip_too_few));
            return;
        }
        // Stops at the first item with a pending price change, a deleted event or a blocked event,
        // checked in that order for each item.
        for (BetItem item : betList) {
            if (item.getOldPrice() != -1) {
                viewController.showWarningDialog(DataController.getResources().getString(R.string.events_price_changes));
                return;
            } else if (item.getBetSlipDataState() == BetSlipDataState.DELETED) {
                viewController.showEventDeletedDialog();
                return;
            } else if (item.getBetSlipDataState() == BetSlipDataState.BLOCKED) {
                viewController.showEventBlockedDialog();
                return;
            }
        }
        // Sign-in, then a positive stake, then the balance, each with its own message.
        if (!DataController.getInstance().isSignIn()) {
            viewController.openLoginMessageForBet();
        } else if (stake <= 0) {
            viewController.openMessageForStakeValue();
        } else if (stake > DataController.getInstance().getProfileData().getUserProfileGlobal().getBalance()) {
            viewController.showWarningDialog(DataController.getResources().getString(R.string.insufficient_balance));
        } else {
            // Hands over a copy of the selections, so later slip changes don't alter the list
            // being sent.
            NetworkController.getNetworkController().doBet(betType, stake, new ArrayList<>(betList), null, 0, superBetEnabled);
        }
    }

    public void placeQuickBet(Event event) {
        if (!DataController.getInstance().isSignIn()) {
            ViewController.getViewController().openLoginMessageForBet();
            return;
        }
        // The saved quick-bet stake string is parsed here; it is "0.0" until a stake is saved.
        NetworkController.getNetworkController().doQuickBet(event, Float.parseFloat(DataController.quickBetStakeAmount));
    }

    public void getMaxSingleBet(BetItem item) {
        NetworkController.getNetworkController().getMaxBet(item);
    }

    /**
     * The placed selections leave the slip.
     */
    public void updatePlacedBets(List<EventDetails> response) {
        for (EventDetails details : response) {
            for (BetItem item : new ArrayList<>(betList)) {
                // Every item whose event id matches a placed event leaves both collections.
                if (item.getBetId().equals(details.getEventId())) {
                    betList.remove(item);
                    eventIds.remove(item.getBetId());
                }
            }
        }
        recountOdds();
        // Shown after the loop even when no item matched.
        ViewController.getViewController().showBetAccepted();
        updatebetSlipViews();
    }
}
