/*
 * Models one selection in the bet slip: its game, competition and region, its market and pick, the
 * live price and the user's stake. setUpdatedPrice keeps the slip-wide totals in BetSlipController
 * in step with each price change. It also decides, from the user's price-change setting, whether
 * the change becomes pending for acceptance, which it tracks through oldPrice. setSingleStake
 * turns the stake and price into a potential win, and the free bet fields let a bonus be picked by
 * its amount.
 */
package com.renbevia.velderioModule.entities;

import com.renbevia.velderioModule.betSlip.BetPriceType;
import com.renbevia.velderioModule.betSlip.BetSlipDataState;
import com.renbevia.velderioModule.controllers.BetSlipController;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.utils.UtilsDevice;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BetItem {
  /**
   * Used as the price in setSingleStake instead of currentPrice when isCounterOfferEnable is true.
   */
  private float counterOfferStake;
  private boolean isCounterOfferEnable;
  private BetSlipDataState betSlipDataState;
  private String currentBetPriceString;
  private String oldBetPriceString;

  private Game currentGame;
  private Competition currentCompetition;
  private SportRegion currentRegion;
  private String marketName;
  private String pick;
  private float currentPrice;
  private float oldPrice;
  private String betId;
  private String gameId;
  private boolean ewExist = false;
  private float singleStake;
  private BigDecimal singleWin;
  private String singleWinStr;
  private boolean isSelectedForSystem = true;
  private String expressId;
  private String bases;
  private boolean isLive;
  private boolean betIncompatible = false;
  private boolean spPlaced = false;
  private boolean freeBetEnabled = false;
  private boolean isFreeBetChecked = false;
  private List<String> freeAmountValues = new ArrayList<>();
  private List<FreeBetItem> freeBetValues;
  private String selectedFreeBetValue;
  private int selectedFreeBet;
  private String maxBetValue = "";

  {
    // Runs before either constructor body. An oldPrice of -1 means no price change is waiting for
    // acceptance; setUpdatedPrice tests for this marker and updateCurrentPrice restores it.
    betSlipDataState = BetSlipDataState.ACTIVE;
    oldPrice = -1;
  }

  public BetItem(SportRegion currentRegion, Competition currentCompetition, Game currentGame, Market market, String pick,
      float price, String coefficient, String betId, String sportAlias) {
    this.currentGame = currentGame;
    this.currentRegion = currentRegion;
    this.currentCompetition = currentCompetition;
    this.marketName = market.getName();
    this.pick = pick;
    this.currentPrice = price;
    this.betId = betId;
    gameId = currentGame.getId();
    setCurrentBetPriceString(coefficient);
    expressId = market.getExpressId();
    bases = sportAlias;
    isLive = currentGame.isLive();
    // Each-way is offered only when the market reports a positive number of each-way places.
    ewExist = market.getEwPlace() > 0;
  }

  /**
   * Same as the constructor above, but it also sets spPlaced.
   */
  public BetItem(SportRegion currentRegion, Competition currentCompetition, Game currentGame, Market market, String pick,
      float price, String coefficient, String betId, boolean spPlaced, String sportAlias) {
    this.currentGame = currentGame;
    this.currentRegion = currentRegion;
    this.currentCompetition = currentCompetition;
    this.marketName = market.getName();
    this.pick = pick;
    this.currentPrice = price;
    this.betId = betId;
    gameId = currentGame.getId();
    setCurrentBetPriceString(coefficient);
    expressId = market.getExpressId();
    this.spPlaced = spPlaced;
    bases = sportAlias;
    isLive = currentGame.isLive();
    ewExist = market.getEwPlace() > 0;
  }

  public void setUpdatedPrice(float newPrice, String newCoefficient) {
    BetPriceType priceType = DataController.appSettings.getCurrentPriceType();

    // Swaps this selection's old price out of the slip totals. multibetK is treated as a product,
    // so it divides then multiplies, and chainK as a sum, so it subtracts then adds. For example,
    // with prices 2.0 and 3.0 and the 3.0 moving to 4.0, multibetK goes from 6.0 to 6.0 / 3.0 *
    // 4.0 = 8.0 and chainK goes from 5.0 to 6.0. This must run while currentPrice still holds the
    // old value.
    BetSlipController.multibetK /= currentPrice;
    BetSlipController.chainK -= currentPrice;
    BetSlipController.multibetK *= newPrice;
    BetSlipController.chainK += newPrice;

    // A change is already pending. If the price returns to the value it had before that change,
    // the pending state clears under any setting.
    if (oldPrice != -1) {
      if (oldPrice == newPrice) {
        BetSlipController.acceptEnabledButton = false;
        oldPrice = -1;
      } else if (priceType == BetPriceType.NONE) {
        currentPrice = newPrice;
        setCurrentBetPriceString(newCoefficient);
        return;
      } else if (priceType == BetPriceType.ANY_ODDS) {
        BetSlipController.acceptEnabledButton = false;
        oldPrice = -1;
      } else if (priceType == BetPriceType.HIGHER_ODDS) {
        // With HIGHER_ODDS, only a rise clears the pending state.
        if (currentPrice < newPrice) {
          BetSlipController.acceptEnabledButton = false;
          oldPrice = -1;
        }
      }
      currentPrice = newPrice;
      setCurrentBetPriceString(newCoefficient);
    } else if (newPrice == currentPrice) {
    } else {
      // This is the first change since the last acceptance. NONE makes every change pending, and
      // ANY_ODDS accepts any change at once. HIGHER_ODDS makes only a drop pending: 2.0 to 1.8
      // records 2.0 as oldPrice, while 2.0 to 2.2 is taken silently.
      if (priceType == BetPriceType.NONE) {
        setOldBetPriceString(currentBetPriceString);
        oldPrice = currentPrice;

      } else {
        if (priceType == BetPriceType.ANY_ODDS) {
          oldPrice = -1;
          BetSlipController.acceptEnabledButton = false;
        } else if (priceType == BetPriceType.HIGHER_ODDS) {
          if (currentPrice > newPrice) {
            setOldBetPriceString(currentBetPriceString);
            oldPrice = currentPrice;
          }
        }
      }
      // The new price is stored in every branch here, pending or not. The slip shows it, while
      // oldPrice keeps the value to compare against.
      currentPrice = newPrice;
      setCurrentBetPriceString(newCoefficient);
    }
  }

  public void setCurrentPrice(float price) {
    this.currentPrice = price;
  }

  /**
   * Computes the potential win as price times stake, where the price is the counter-offer value
   * when that is enabled. A free bet subtracts 1 from the price. For example, price 2.5 and stake
   * 10 give 25.00, or 15.00 with a free bet. singleWin is set only here, so call this again after
   * the price, the counter offer or the free bet choice changes.
   */
  public void setSingleStake(float singleStake) {
    this.singleStake = singleStake;
    BigDecimal price;
    if (isCounterOfferEnable) {
      price = new BigDecimal(counterOfferStake);
    } else {
      price = new BigDecimal(currentPrice);
    }
    if (isFreeBetChecked) {
      price = price.subtract(BigDecimal.valueOf(1));
    }
    // new BigDecimal(float) keeps the float's exact binary value, and 1.85f, for example, carries
    // many more digits. The price is rounded half up to two places here, but the stake is not.
    price = price.setScale(2, BigDecimal.ROUND_HALF_UP);
    BigDecimal stake = new BigDecimal(singleStake);
    System.out.println(":price: " + price + "  stake: " + stake + "  total : " + price.multiply(stake));
    singleWin = price.multiply(stake);
    singleWinStr = UtilsDevice.balanceWithFormat(singleWin);
  }

  public String getSingleWinStr() { return singleWinStr; }

  public void setSpPlaced(boolean spPlaced) {
    this.spPlaced = spPlaced;
  }

  /**
   * Clears the pending marker, so the next setUpdatedPrice treats its change as the first since
   * acceptance.
   */
  public void updateCurrentPrice() {
    oldPrice = -1;
  }

  /**
   * Rebuilds both price texts from the numeric prices in the current odds format, so the display
   * follows a change of setting.
   */
  public void updateOdd() {
    switch (DataController.appSettings.getCurrentOddType()) {
      case DECIMAL:
        setOldBetPriceString(Event.getDecimal(oldPrice));
        setCurrentBetPriceString(Event.getDecimal(currentPrice));
        break;
      case FRACTIONAL:
        setOldBetPriceString(Event.getFractional(oldPrice));
        setCurrentBetPriceString(Event.getFractional(currentPrice));
        break;
      case AMERICAN:
        setOldBetPriceString(Event.getAmerican(oldPrice));
        setCurrentBetPriceString(Event.getAmerican(currentPrice));
        break;
      case HONG_KONG:
        setOldBetPriceString(Event.getHongKong(oldPrice));
        setCurrentBetPriceString(Event.getHongKong(currentPrice));
        break;
      case MALAY:
        setOldBetPriceString(Event.getMalay(oldPrice));
        setCurrentBetPriceString(Event.getMalay(currentPrice));
        break;
      case INDO:
        setOldBetPriceString(Event.getIndonesian(oldPrice));
        setCurrentBetPriceString(Event.getIndonesian(currentPrice));
        break;
    }
  }

  /**
   * Lists every declared field as " name:value". A field that cannot be read is logged and
   * skipped.
   */
  @Override public String toString() {
    String out = "";
    for (Field field : this.getClass().getDeclaredFields()) {
      field.setAccessible(true);
      String name = field.getName();
      Object value;
      try {
        value = field.get(this);
        out += " " + name + ":" + (value != null ? value.toString() : "null");
      } catch (IllegalArgumentException | IllegalAccessException e) {
        e.printStackTrace();
      }
    }
    return out;
  }

  public void setCurrentBetPriceString(String currentBetPriceString) {
    this.currentBetPriceString = currentBetPriceString;
  }

  public String getCurrentBetPriceString() {
    return currentBetPriceString;
  }

  public void setOldBetPriceString(String oldBetPriceString) {
    this.oldBetPriceString = oldBetPriceString;
  }

  public String getOldBetPriceString() {
    return oldBetPriceString;
  }

  public BetSlipDataState getBetSlipDataState() {
    return betSlipDataState;
  }

  public String getMarketName() {
    return marketName;
  }

  public String getPick() {
    return pick;
  }

  public float getCurrentPrice() {
    return currentPrice;
  }

  public float getOldPrice() {
    return oldPrice;
  }

  public boolean isSelectedForSystem() {
    return isSelectedForSystem;
  }

  public float getSingleStake() {
    return singleStake;
  }

  public String getExpressId() {
    return expressId;
  }

  public BigDecimal getSingleWin() {
    return singleWin;
  }

  public String getBetId() {
    return betId;
  }

  public String getGameId() {
    return gameId;
  }

  public void setBetSlipDataState(BetSlipDataState betSlipDataState) {
    this.betSlipDataState = betSlipDataState;
  }

  public void setBetIncompatible(boolean betIncompatible) {
    this.betIncompatible = betIncompatible;
  }

  public boolean isBetIncompatible() {
    return betIncompatible;
  }

  public void setMarketName(String s) {
    this.marketName = s;
  }

  public String getTeam1Name() {
    return currentGame.getTeam1Name();
  }

  public String getTeam2Name() {
    return currentGame.getTeam2Name();
  }

  public Game getCurrentGame() {
    return currentGame;
  }

  public SportRegion getRegion() {
    return currentRegion;
  }

  public Competition getCompetition() {
    return currentCompetition;
  }

  public boolean isSpPlaced() {
    return spPlaced;
  }

  public boolean isEwExist() { return ewExist; }

  /**
   * Read from the competition, unlike getBases, which returns the alias passed to the constructor.
   */
  public String getSportAlias() {
    return getCompetition().getSportsTypesAlias();
  }

  public String getBases() {
    return bases;
  }

  public boolean isLive() {
    return isLive;
  }

  public void setFreeBetEnabled(boolean freeBetEnabled) {
    this.freeBetEnabled = freeBetEnabled;
  }

  public boolean isFreeBetEnabled() {
    return freeBetEnabled;
  }

  public boolean isFreeBetChecked() {
    return isFreeBetChecked;
  }

  public void setIsFreeBetChecked(boolean freeBetChecked) {
    isFreeBetChecked = freeBetChecked;
  }

  public void setSelectedFreeBet(int selectedFreeBet) {
    this.selectedFreeBet = selectedFreeBet;
  }

  public int getSelectedFreeBet() {
    return selectedFreeBet;
  }

  /**
   * freeAmountValues is cleared and rebuilt in the same order, so index i of the amounts matches
   * entry i of the free bets and repeated calls do not duplicate amounts.
   */
  public void setFreeBetValues(List<FreeBetItem> freeBetValues) {
    this.freeBetValues = freeBetValues;
    freeAmountValues.clear();
    for (FreeBetItem freeBetItem : freeBetValues) {
      freeAmountValues.add(freeBetItem.getAmount());
    }
  }

  public List<String> getFreeAmountValues() {
    return freeAmountValues;
  }

  /**
   * Expects at least one free bet to be set. It falls back to the first bonus id, and when several
   * bonuses share the selected amount, the last match wins.
   */
  public String getBonusIdByAmount() {
    String bonusId = freeBetValues.get(0).getId();
    for (FreeBetItem item : freeBetValues) {
      if (item.getAmount().equals(getSelectedFreeBetValue())) {
        bonusId = item.getId();
      }
    }
    return bonusId;
  }

  public void setSelectedFreeBetValue(String value) {
    this.selectedFreeBetValue = value;
  }

  public String getSelectedFreeBetValue() {
    return selectedFreeBetValue;
  }

  public void setMaxBetValue(String maxBetValue) {
    this.maxBetValue = maxBetValue;
  }

  public String getMaxBetValue() {
    return maxBetValue;
  }

  public float getCounterOfferStake() { return counterOfferStake; }

  public void setCounterOfferStake(float stake) { this.counterOfferStake = stake; }

  public boolean isCounterOfferEnable() { return isCounterOfferEnable; }

  public void setCounterOfferEnable(boolean counterOfferEnable) { isCounterOfferEnable = counterOfferEnable; }
}
