/*
 * Holds the user's display and betting preferences as a Jackson object whose getters and setters
 * share explicit snake_case keys. Each field starts with a default, and each setter taking an
 * object ignores null. As a result, stored JSON that lacks a key or holds null for it keeps the
 * default. Two static helpers read and write single strings in the app's default
 * SharedPreferences.
 */
package com.renbevia.velderioModule.entities.settings;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renbevia.velderioModule.betSlip.BetPriceType;
import com.renbevia.velderioModule.entities.FormatTypes;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.entities.OddTypes;
import com.renbevia.velderioModule.entities.TimePeriodTypes;

import java.util.Locale;

/**
 * The user's settings (time period, language, time format, odd format, price-change handling,
 * prematch multi-selection). DataController keeps it as JSON in SharedPreferences; every getter
 * returns a non-null value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileSettings {
    /**
     * The first declared TimePeriodTypes constant is the default, so reordering that enum changes
     * it.
     */
    private TimePeriodTypes currentTimePeriodTypes = TimePeriodTypes.values()[0];
    /**
     * Taken from the device locale when the object is built. A fresh object therefore follows the
     * device, while a stored current_language_type overrides it.
     */
    private LanguageTypes currentLanguageType =
            LanguageTypes.getLanguageTypeByLocale(Locale.getDefault().getLanguage());
    private FormatTypes currentFormatType = FormatTypes.HOURS24;
    private OddTypes currentOddType = OddTypes.DECIMAL;
    private BetPriceType currentPriceType = BetPriceType.NONE;
    private boolean prematchMultiSelection = false;

    /**
     * The getters carry the same annotations as the setters, so written JSON uses exactly the keys
     * that are read back.
     */
    @JsonProperty("current_time_period_type")
    public TimePeriodTypes getCurrentTimePeriodTypes() {
        return currentTimePeriodTypes;
    }

    @JsonProperty("current_time_period_type")
    public void setCurrentTimePeriodTypes(TimePeriodTypes currentTimePeriodTypes) {
        // Null is ignored rather than stored, so a null from JSON or from a caller keeps the
        // current value, and the getter stays non-null.
        if (currentTimePeriodTypes != null)
            this.currentTimePeriodTypes = currentTimePeriodTypes;
    }

    @JsonProperty("current_language_type")
    public LanguageTypes getCurrentLanguageType() {
        return currentLanguageType;
    }

    @JsonProperty("current_language_type")
    public void setCurrentLanguageType(LanguageTypes currentLanguageType) {
        if (currentLanguageType != null)
            this.currentLanguageType = currentLanguageType;
    }

    @JsonProperty("current_format_type")
    public FormatTypes getCurrentFormatType() {
        return currentFormatType;
    }

    @JsonProperty("current_format_type")
    public void setCurrentFormatType(FormatTypes currentFormatType) {
        if (currentFormatType != null)
            this.currentFormatType = currentFormatType;
    }

    @JsonProperty("current_odd_type")
    public OddTypes getCurrentOddType() {
        return currentOddType;
    }

    @JsonProperty("current_odd_type")
    public void setCurrentOddType(OddTypes currentOddType) {
        if (currentOddType != null)
            this.currentOddType = currentOddType;
    }

    @JsonProperty("current_price_type")
    public BetPriceType getCurrentPriceType() {
        return currentPriceType;
    }

    @JsonProperty("current_price_type")
    public void setCurrentPriceType(BetPriceType currentPriceType) {
        if (currentPriceType != null)
            this.currentPriceType = currentPriceType;
    }

    /**
     * Both annotations are needed here. The getter's implicit name is prematchMultiSelection and
     * the setter's is isPrematchMultiSelection, so without the shared key Jackson would see two
     * separate properties.
     */
    @JsonProperty("prematch_multi_selection")
    public boolean isPrematchMultiSelection() {
        return prematchMultiSelection;
    }

    @JsonProperty("prematch_multi_selection")
    public void setIsPrematchMultiSelection(boolean prematchMultiSelection) {
        this.prematchMultiSelection = prematchMultiSelection;
    }

    /**
     * Reads a string of the default SharedPreferences (e.g. "__USERNAME__", "__BIRTH_DATE__").
     */
    public static String getFromPrefs(Context context, String key, String defaultValue) {
        // Returns defaultValue when the key was never saved. Per SharedPreferences, a key holding
        // a non-string value makes getString throw ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * Writes a string that getFromPrefs reads back.
     */
    public static void saveToPrefs(Context context, String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getFromPrefs call straight after, in the same process, already sees the value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
