/*
 * Holds the application config as Jackson reads it through the annotated setters, which map
 * snake_case keys onto fields while unknown keys are skipped at every level. MainConfig keeps
 * non-null defaults for its date patterns and provider list: a missing key or a null value leaves
 * them usable without null checks. isVideoIdExist matches a video provider id against that
 * comma-separated list. AvailableAppsConfig is a plain pair of package name and image url for each
 * list entry.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renbevia.velderioModule.entities.constants.NetworkConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The application config served by the config host (IConfigGetter): the "main" switches, the
 * "network" addresses and the "available_apps" list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppConfig {
    /**
     * Starts as an empty MainConfig, so getMain gives the defaults when the JSON has no "main"
     * key; setMain stores whatever it receives, null included.
     */
    private MainConfig main = new MainConfig();
    /**
     * Has no default, so it stays null when the config has no "network" key.
     */
    private NetworkConstants network;
    /**
     * Starts empty, so callers can iterate it when "available_apps" is absent; the setter stores
     * the list it gets as it is, null included.
     */
    private List<AvailableAppsConfig> availableApps = new ArrayList<>();

    public MainConfig getMain() {
        return main;
    }

    public void setMain(MainConfig main) {
        this.main = main;
    }

    public NetworkConstants getNetwork() {
        return network;
    }

    public void setNetwork(NetworkConstants network) {
        this.network = network;
    }

    public List<AvailableAppsConfig> getAvailableApps() {
        return availableApps;
    }

    @JsonProperty("available_apps")
    public void setAvailableApps(List<AvailableAppsConfig> availableApps) {
        this.availableApps = availableApps;
    }

    /**
     * The "main" object: server kind, date patterns and feature switches.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MainConfig {
        /**
         * The boolean switches default to false when their keys are missing.
         */
        private boolean serverSpring;
        private String dateFormat24Hour = "dd.MM.yyyy HH:mm";
        private String dateFormat12Hour = "dd.MM.yyyy hh:mm a";
        private boolean superBetEnabled;
        private boolean showMax;
        private boolean counterOfferEnabled;
        private boolean showCashout;
        private String siteName;
        private boolean sportTypeIconsColorModeEnabled;
        private String providerList = "";
        private String videoUrl;

        public boolean isServerSpring() {
            return serverSpring;
        }

        @JsonProperty("server_spring")
        public void setServerSpring(boolean serverSpring) {
            this.serverSpring = serverSpring;
        }

        public String getDateFormat24Hour() {
            return dateFormat24Hour;
        }

        @JsonProperty("date_format_24_hour")
        public void setDateFormat24Hour(String dateFormat24Hour) {
            // A null value keeps the current pattern, which is the default unless an earlier call
            // set another, instead of clearing it.
            if (dateFormat24Hour != null)
                this.dateFormat24Hour = dateFormat24Hour;
        }

        public String getDateFormat12Hour() {
            return dateFormat12Hour;
        }

        @JsonProperty("date_format_12_hour")
        public void setDateFormat12Hour(String dateFormat12Hour) {
            // As with the 24-hour pattern, null is ignored so the field never becomes null.
            if (dateFormat12Hour != null)
                this.dateFormat12Hour = dateFormat12Hour;
        }

        public boolean isSuperBetEnabled() {
            return superBetEnabled;
        }

        @JsonProperty("super_bet_enabled")
        public void setSuperBetEnabled(boolean superBetEnabled) {
            this.superBetEnabled = superBetEnabled;
        }

        public boolean isShowMax() {
            return showMax;
        }

        @JsonProperty("show_max")
        public void setShowMax(boolean showMax) {
            this.showMax = showMax;
        }

        public boolean isCounterOfferEnabled() {
            return counterOfferEnabled;
        }

        @JsonProperty("conter_offer_enabled")
        public void setCounterOfferEnabled(boolean counterOfferEnabled) {
            this.counterOfferEnabled = counterOfferEnabled;
        }

        public boolean isShowCashout() {
            return showCashout;
        }

        @JsonProperty("show_cashout")
        public void setShowCashout(boolean showCashout) {
            this.showCashout = showCashout;
        }

        public String getSiteName() {
            return siteName;
        }

        @JsonProperty("site_name")
        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public boolean isSportTypeIconsColorModeEnabled() {
            return sportTypeIconsColorModeEnabled;
        }

        @JsonProperty("sport_type_icons_color_mode_enabled")
        public void setSportTypeIconsColorModeEnabled(boolean sportTypeIconsColorModeEnabled) {
            this.sportTypeIconsColorModeEnabled = sportTypeIconsColorModeEnabled;
        }

        public String getProviderList() {
            return providerList;
        }

        /**
         * Comma-separated ids of the video providers the site may stream, e.g. "1,5".
         */
        @JsonProperty("video_providers")
        public void setProviderList(String providerList) {
            // Null is turned into an empty string so that isVideoIdExist can split the list
            // without a null check.
            this.providerList = providerList == null ? "" : providerList;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        @JsonProperty("video_url")
        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        /**
         * Splits providerList on commas and compares each trimmed part with the trimmed videoId,
         * so spaces around ids don't matter: with "1, 5" the id " 5" matches, while "15" matches
         * nothing because parts are compared whole. A null videoId always gives false.
         */
        public boolean isVideoIdExist(String videoId) {
            if (videoId == null)
                return false;
            for (String id : providerList.split(",")) {
                if (id.trim().equals(videoId.trim()))
                    return true;
            }
            return false;
        }
    }

    /**
     * One entry of "available_apps": another app of the operator, shown in "our apps".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AvailableAppsConfig {
        /**
         * Both fields stay null when their keys are missing from the entry.
         */
        private String packageName;
        private String imageUrl;

        public String getPackageName() {
            return packageName;
        }

        @JsonProperty("package_name")
        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        @JsonProperty("image_url")
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
