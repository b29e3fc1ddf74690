/*
 * Receives one event of a placed bet from JSON through Jackson, which calls the annotated setters
 * by their snake_case keys and skips unknown keys. Several setters derive extra fields as they
 * store the raw string: a live flag, a full formatted date, a settled outcome, and a price with a
 * display coefficient in the user's current odds format. Getters expose both the raw and the
 * derived values. toString dumps every declared field by reflection for logging.
 */
package com.renbevia.velderioModule.entities;

import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.utils.DateUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Field;

@JsonIgnoreProperties(ignoreUnknown = true) public class BetEvents {
  private String team1;
  private String competitionName;
  private String sportName;
  private String id;
  private String nameFirstNumber;
  private String nameLastNumber;
  private String eventInfo;
  private String team2;
  private String gameInfo;
  /**
   * Raw flag as received; isLiveBool is the boolean that setIsLive derives from it.
   */
  private String isLive;
  private boolean isLiveBool;
  private String gameName;
  private String regionId;
  private String eventName;
  private String gameInformation;
  private String gameStartDate;
  private String gameId;
  private String outcome;
  private String coefficient;
  private String marketName;
  private String sportId;
  /**
   * Numeric price parsed in setCoefficient; it stays 0 until a non-empty coefficient arrives.
   */
  private float price;
  private String selectionId;
  private String formattedDate;
  private String basis;
  private String dateFull;
  /**
   * Derived from outcome by setOutcome and stays null until that setter runs.
   */
  private BetOutcome eventOutcome;

  @JsonProperty("selection_id") public void setSelectionId(String selectionId) { this.selectionId = selectionId; }
  public String getSelectionId() { return selectionId; }

  @JsonProperty("region_id") public void setRegionId(String regionId) {
    this.regionId = regionId;
  }

  @JsonProperty("competition_name") public void setCompetitionName(String competitionName) {
    this.competitionName = competitionName;
  }

  public void setBasis(String basis) {
    this.basis = basis;
  }

  @JsonProperty("event_name") public void setEventName(String eventName) {
    this.eventName = eventName;
  }

  @JsonProperty("game_information") public void setGameInformation(String gameInformation) {
    this.gameInformation = gameInformation;
  }

  public void setId(String id) {
    this.id = id;
  }

  @JsonProperty("name_first_number") public void setNameFirstNumber(String nameFirstNumber) {
    this.nameFirstNumber = nameFirstNumber;
  }

  @JsonProperty("event_info") public void setEventInfo(String eventInfo) {
    this.eventInfo = eventInfo;
  }

  public void setTeam2(String team2) {
    this.team2 = team2;
  }

  public void setTeam1(String team1) {
    this.team1 = team1;
  }

  @JsonProperty("game_info") public void setGameInfo(String gameInfo) {
    this.gameInfo = gameInfo;
  }

  /**
   * Only the exact string 1 marks the event as live. Any other value, such as 0 or true, sets
   * isLiveBool to false.
   */
  @JsonProperty("is_live") public void setIsLive(String isLive) {
    this.isLive = isLive;
    if (isLive.equals("1")) {
      this.isLiveBool = true;
    } else {
      this.isLiveBool = false;
    }
  }

  @JsonProperty("name_last_number") public void setNameLastNumber(String nameLastNumber) {
    this.nameLastNumber = nameLastNumber;
  }

  @JsonProperty("game_name") public void setGameName(String gameName) {
    this.gameName = gameName;
  }

  /**
   * DateUtils is called statically with no handle, so the formatted date depends on setDataTime
   * running just before getFormattedDateFull. The value is parsed as a long, so a non-numeric date
   * throws NumberFormatException out of this setter.
   */
  @JsonProperty("game_start_date") public void setGameStartDate(String gameStartDate) {
    this.gameStartDate = gameStartDate;
    DateUtils.setDataTime(Long.valueOf(gameStartDate));
    dateFull = DateUtils.getFormattedDateFull();
  }

  @JsonProperty("sport_name") public void setSportName(String sportName) {
    this.sportName = sportName;
  }

  @JsonProperty("game_id") public void setGameId(String gameId) {
    this.gameId = gameId;
  }

  /**
   * Maps the numeric outcome code: 0 unsettled, 1 lost, 2 returned, 3 won, 5 cashed out. A missing
   * value also counts as unsettled. Any other code, such as 4, leaves eventOutcome at whatever it
   * held before.
   */
  public void setOutcome(String outcome) {
    this.outcome = outcome;
    if (outcome == null) {
      eventOutcome = BetOutcome.UNSETTLED;
      return;
    }
    switch (Integer.valueOf(outcome)) {
    case 1:
      eventOutcome = BetOutcome.LOST;
      break;
    case 3:
      eventOutcome = BetOutcome.WON;
      break;
    case 0:
      eventOutcome = BetOutcome.UNSETTLED;
      break;
    case 2:
      eventOutcome = BetOutcome.RETURNED;
      break;
    case 5:
      eventOutcome = BetOutcome.CASHED_OUT;
      break;
    }
  }


  /**
   * A null or empty string keeps the previous price, and the coefficient is still rebuilt from
   * that price. For example, "2.5" under the DECIMAL setting stores price 2.5 and whatever
   * Event.getDecimal formats for it.
   */
  @JsonProperty("coeficient") public void setCoefficient(String coefficientString) {
    if (coefficientString != null && !coefficientString.equals("")) {
      price = Float.parseFloat(coefficientString);
    }
    // The format is chosen from the app setting at parse time, so changing the setting later does
    // not reformat an event that was already parsed.
    switch (DataController.appSettings.getCurrentOddType()) {
      case DECIMAL: coefficient = Event.getDecimal(price); break;
      case FRACTIONAL: coefficient = Event.getFractional(price); break;
      case AMERICAN: coefficient = Event.getAmerican(price); break;
      case HONG_KONG: coefficient = Event.getHongKong(price); break;
      case MALAY: coefficient = Event.getMalay(price); break;
      case INDO: coefficient = Event.getIndonesian(price); break;
    }
  }

  @JsonProperty("sport_id") public void setSportId(String sportId) {
    this.sportId = sportId;
  }

  @JsonProperty("market_name") public void setMarketName(String marketName) {
    this.marketName = marketName;
  }

  public String getMarketName() {
    return marketName;
  }

  public String getCompetitionName() {
    return competitionName;
  }

  public String getBasis() {
    return basis;
  }

  public String getEventName() {
    return eventName;
  }

  public String getGameInformation() {
    return gameInformation;
  }

  public String getId() {
    return id;
  }

  public String getNameFirstNumber() {
    return nameFirstNumber;
  }

  public String getEventInfo() {
    return eventInfo;
  }

  public String getTeam2() {
    return team2;
  }

  public String getTeam1() {
    return team1;
  }

  public String getGameInfo() {
    return gameInfo;
  }

  public String getIsLive() {
    return isLive;
  }

  public String getNameLastNumber() {
    return nameLastNumber;
  }

  public String getGameName() {
    return gameName;
  }

  public String getGameStartDate() {
    return gameStartDate;
  }

  public String getSportName() {
    return sportName;
  }

  public String getGameId() {
    return gameId;
  }

  public String getOutcome() {
    return outcome;
  }


  public String getCoefficient() {
    return coefficient;
  }

  public String getSportId() {
    return sportId;
  }

  public String getDateFull() {
    return dateFull;
  }

  public boolean isLiveBool() {
    return isLiveBool;
  }

  public String getRegionId() { return regionId; }

  /**
   * Concatenates every declared field as " name:value" and prints null for unset ones. A field
   * that cannot be read is logged and left out rather than ending the dump.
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
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
    return out;
  }

  public BetOutcome getEventOutcome() {
    return eventOutcome;
  }
}
