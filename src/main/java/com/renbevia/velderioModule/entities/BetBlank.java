/*
 * Holds the parameters of one bet to be placed: type, source, stake amount, mode, each-way flag,
 * the selections as a single string and the event id. Every field is fixed at construction except
 * the amount, which setAmount can replace.
 */
package com.renbevia.velderioModule.entities;

public class BetBlank {
  private int type;
  private String source;
  private float amount;
  private int mode;
  private boolean eachWay;
  private String betsString;
  private String eventId;

  public void setAmount(float amount) {
    this.amount = amount;
  }

  public BetBlank(int type, String source, float amount, int mode, boolean eachWay, String betsString, String eventId) {
    this.type = type;
    this.source = source;
    this.amount = amount;
    this.mode = mode;
    this.eachWay = eachWay;
    this.betsString = betsString;
    this.eventId = eventId;
  }

  public int getType() {
    return type;
  }

  public String getSource() {
    return source;
  }

  public float getAmount() {
    return amount;
  }

  public int getMode() {
    return mode;
  }

  public boolean isEachWay() {
    return eachWay;
  }

  public String getBetsString() {
    return betsString;
  }

  public String getEventId() { return eventId; }
}
