package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renbevia.velderioModule.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One placed bet of the bet history: type ("1" single, "2" multiple, "3" system, "4" chain),
 * stake, coefficient, outcome, possible win or payout, its legs (events) and its cash-out state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Bets {
    private String id;
    /**
     * Defaults to "1", so a bet with no type reads as SINGLE.
     */
    private String type = "1";
    private String amount;
    private String currency;
    private String coefficient;
    private String possibleWin;
    private String payout;
    private String outcome;
    /**
     * Only setOutcome changes this, so it stays UNSETTLED when no outcome is sent.
     */
    private BetOutcome betOutcome = BetOutcome.UNSETTLED;
    private long dateTime;
    private boolean superBet;
    private String cashOut;
    /**
     * Boxed so that "flag absent" (null) can be told apart from an explicit false.
     */
    private Boolean cashOutEnabled;
    private double autoCashOutAmount;
    private String drawNumber;
    private List<BetEvents> events = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @JsonIgnore
    public BetTypes getBetTypes() {
        return BetTypes.getTypeById(type);
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The total coefficient as the server sent it (may use "," as decimal separator); null when
     * the bet has none.
     */
    public String getCoefficient() {
        return coefficient;
    }

    @JsonProperty("k")
    public void setCoefficient(String coefficient) {
        this.coefficient = coefficient;
    }

    public String getPossibleWin() {
        return possibleWin;
    }

    @JsonProperty("possible_win")
    public void setPossibleWin(String possibleWin) {
        this.possibleWin = possibleWin;
    }

    public String getPayout() {
        return payout;
    }

    public void setPayout(String payout) {
        this.payout = payout;
    }

    public String getOutcome() {
        return outcome;
    }

    /**
     * Null or "0" is UNSETTLED; "1" LOST, "2" RETURNED, "3" WON, "5" CASHED_OUT, "4" DECLINED;
     * anything else keeps the current outcome.
     */
    public void setOutcome(String outcome) {
        this.outcome = outcome;
        // A blank outcome counts the same as null.
        if (outcome == null || outcome.trim().equals("")) {
            betOutcome = BetOutcome.UNSETTLED;
            return;
        }
        // No default branch: an unknown code replaces the outcome string but keeps the earlier
        // betOutcome, so the two can disagree.
        switch (outcome.trim()) {
            case "0":
                betOutcome = BetOutcome.UNSETTLED;
                break;
            case "1":
                betOutcome = BetOutcome.LOST;
                break;
            case "2":
                betOutcome = BetOutcome.RETURNED;
                break;
            case "3":
                betOutcome = BetOutcome.WON;
                break;
            case "4":
                betOutcome = BetOutcome.DECLINED;
                break;
            case "5":
                betOutcome = BetOutcome.CASHED_OUT;
                break;
        }
    }

    @JsonIgnore
    public BetOutcome getBetOutcome() {
        return betOutcome;
    }

    /**
     * Placement time in unix seconds.
     */
    public long getDateTime() {
        return dateTime;
    }

    @JsonProperty("date_time")
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @JsonIgnore
    public String getFormattedDateFull() {
        // DateUtils keeps the time in shared static state, so the set and the read must stay
        // together with no other DateUtils call between them.
        DateUtils.setDataTime(dateTime);
        return DateUtils.getFormattedDateFull();
    }

    public boolean isSuperBet() {
        return superBet;
    }

    @JsonProperty("is_super_bet")
    public void setSuperBet(boolean superBet) {
        this.superBet = superBet;
    }

    /**
     * The amount the bet can be cashed out for now, or null when it cannot.
     */
    public String getCashOut() {
        return cashOut;
    }

    /**
     * "0" (or null, empty, any zero amount) means the bet cannot be cashed out now.
     */
    @JsonProperty("cash_out")
    public void setCashOut(String cashOut) {
        // "0", "0.00", "0,0", "" and null all become null. Non-numeric text is kept as is.
        this.cashOut = isZero(cashOut) ? null : cashOut;
    }

    /**
     * Goes through setCashOut so the same zero rule applies.
     */
    public void setCashOutValue(String cashOutValue) {
        setCashOut(cashOutValue);
    }

    /**
     * Whether cash-out is offered for this bet: the server's "is_cash_out" flag when it sent one,
     * otherwise whether the bet has a cash-out amount.
     */
    @JsonIgnore
    public boolean isCashOut() {
        // An explicit false from the server wins even when a cash-out amount is present.
        return cashOutEnabled != null ? cashOutEnabled : cashOut != null;
    }

    @JsonProperty("is_cash_out")
    public void setIsCashOut(boolean isCashOut) {
        this.cashOutEnabled = isCashOut;
    }

    public double getAutoCashOutAmount() {
        return autoCashOutAmount;
    }

    @JsonProperty("auto_cash_out_amount")
    public void setAutoCashOutAmount(double autoCashOutAmount) {
        this.autoCashOutAmount = autoCashOutAmount;
    }

    public String getDrawNumber() {
        return drawNumber;
    }

    @JsonProperty("draw_number")
    public void setDrawNumber(String drawNumber) {
        this.drawNumber = drawNumber;
    }

    public List<BetEvents> getEvents() {
        return events;
    }

    public void setEvents(List<BetEvents> events) {
        this.events = events == null ? new ArrayList<BetEvents>() : events;
    }

    private static boolean isZero(String value) {
        if (value == null || value.trim().equals(""))
            return true;
        try {
            // The comma is replaced so "0,00" parses as 0.0. "-0" also counts as zero.
            return Double.parseDouble(value.trim().replace(",", ".")) == 0;
        } catch (NumberFormatException e) {
            // Unparseable text is treated as a real amount, not as zero.
            return false;
        }
    }
}
