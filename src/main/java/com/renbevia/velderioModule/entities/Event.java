package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renbevia.velderioModule.controllers.DataController;

import java.util.Locale;

/**
 * One selection (outcome) of a market with its decimal price. Events sort ascending by order; the
 * static formatters render a decimal price in the other odd formats.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class Event implements Comparable<Event> {
    private String id;
    private String name;
    private String type;
    private String base;
    private float price;
    private int order;
    // -1 marks a runner; any other value is a non-runner (horse racing).
    private int nonrunner = -1;
    private boolean deleted = false;
    private Market currentMarket;

    // Which fields the JSON carried, so a partial delta does not reset the others.
    private boolean priceSent;
    private boolean orderSent;
    private boolean nonrunnerSent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public float getPrice() {
        return price;
    }

    @JsonProperty("price")
    public void setPrice(float price) {
        this.price = price;
        // Jackson calls this only when the key is present, and the flag records that. A direct
        // call also sets the flag.
        priceSent = true;
    }

    public int getOrder() {
        return order;
    }

    @JsonProperty("order")
    public void setOrder(int order) {
        this.order = order;
        orderSent = true;
    }

    public int getNonrunner() {
        return nonrunner;
    }

    @JsonProperty("nonrunner")
    public void setNonrunner(int nonrunner) {
        this.nonrunner = nonrunner;
        nonrunnerSent = true;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @JsonIgnore
    public Market getCurrentMarket() {
        return currentMarket;
    }

    @JsonIgnore
    public void setCurrentMarket(Market currentMarket) {
        this.currentMarket = currentMarket;
    }

    /**
     * Merges a delta of the same event: only the fields the delta carried are copied.
     */
    public void update(Event event) {
        // The strings use null as "not sent", so a delta cannot clear them.
        if (event.getName() != null)
            name = event.getName();
        if (event.getType() != null)
            type = event.getType();
        if (event.getBase() != null)
            base = event.getBase();
        // A delta {"price": 2.1} changes only the price; order and nonrunner keep their values.
        if (event.priceSent)
            price = event.getPrice();
        if (event.orderSent)
            order = event.getOrder();
        if (event.nonrunnerSent)
            nonrunner = event.getNonrunner();
    }

    @Override
    public int compareTo(Event another) {
        return order < another.getOrder() ? -1 : (order == another.getOrder() ? 0 : 1);
    }

    @Override
    public String toString() {
        return "Event{id=" + id + ", name=" + name + ", type=" + type + ", price=" + price + ", order=" + order + "}";
    }

    // Odd formatters. A price that is not a real odd (the -1 "no price" marker, 0) gives "".

    private static boolean noPrice(float price) {
        // NaN and infinity are excluded as well, so no format ever prints "NaN" or "Infinity".
        return price <= 0 || Float.isNaN(price) || Float.isInfinite(price);
    }

    private static String twoDigits(double value) {
        // Locale.US keeps "." as the decimal separator whatever the device locale, so 1.5 gives
        // "1.50".
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * The price in the odd format chosen in the settings.
     */
    public static String getOdd(float price) {
        // Any type not listed, decimal included, falls through to the decimal format.
        switch (DataController.appSettings.getCurrentOddType()) {
            case FRACTIONAL: return getFractional(price);
            case AMERICAN: return getAmerican(price);
            case HONG_KONG: return getHongKong(price);
            case MALAY: return getMalay(price);
            case INDO: return getIndonesian(price);
            default: return getDecimal(price);
        }
    }

    public static String getDecimal(float price) {
        if (noPrice(price))
            return "";
        return twoDigits(price);
    }

    /**
     * Fractional odds: price - 1 as a reduced fraction of hundredths, e.g. 2.5 gives "3/2".
     */
    public static String getFractional(float price) {
        if (noPrice(price))
            return "";
        // Rounding absorbs float error. 1.1f - 1 is slightly above 0.1, times 100 rounds to 10,
        // and 10/100 reduces to "1/10". 1.333 gives 33, which stays "33/100".
        long numerator = Math.round((price - 1) * 100);
        long denominator = 100;
        // Prices below about 1.005 round to 0 hundredths.
        if (numerator <= 0)
            return "0/1";
        long gcd = gcd(numerator, denominator);
        return (numerator / gcd) + "/" + (denominator / gcd);
    }

    // Euclid's algorithm. Both arguments are positive here, so the result is at least 1 and the
    // divisions are exact.
    private static long gcd(long a, long b) {
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    /**
     * American odds: +100*(price-1) from 2.0 up, -100/(price-1) below, e.g. 2.5 gives "+150" and
     * 1.5 gives "-200".
     */
    public static String getAmerican(float price) {
        if (noPrice(price))
            return "";
        double profit = price - 1;
        // After noPrice, only prices in (0, 1] reach this branch, and they have no profit.
        if (profit <= 0)
            return "-";
        if (price >= 2)
            return "+" + Math.round(profit * 100);
        // For prices between 1 and 2, 1.25 gives a profit of 0.25, and 100 / 0.25 gives "-400".
        return "-" + Math.round(100 / profit);
    }

    /**
     * Hong Kong odds: the net win per unit, price - 1.
     */
    public static String getHongKong(float price) {
        if (noPrice(price))
            return "";
        return twoDigits(price - 1);
    }

    /**
     * Malay odds: price - 1 up to 2.0, -1/(price-1) above.
     */
    public static String getMalay(float price) {
        if (noPrice(price))
            return "";
        double profit = price - 1;
        if (profit <= 0)
            return twoDigits(0);
        // Exactly 2.0 stays positive as "1.00". A price of 3.0 gives -1 / 2, which is "-0.50".
        if (price <= 2)
            return twoDigits(profit);
        return twoDigits(-1 / profit);
    }

    /**
     * Indonesian odds: price - 1 from 2.0 up, -1/(price-1) below.
     */
    public static String getIndonesian(float price) {
        if (noPrice(price))
            return "";
        double profit = price - 1;
        if (profit <= 0)
            return twoDigits(0);
        // Exactly 2.0 gives "1.00". A price of 1.5 gives -1 / 0.5, which is "-2.00".
        if (price >= 2)
            return twoDigits(profit);
        return twoDigits(-1 / profit);
    }
}
