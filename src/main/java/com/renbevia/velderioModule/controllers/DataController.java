/*
 * Holds the app's process-wide state behind a singleton and a set of static fields, and keeps part
 * of it in one private SharedPreferences file: the settings as JSON, the favourite game ids, the
 * quick-bet stake and the session token. init must run first, since it sets the application
 * context that every preference and resource read goes through. init also resets the data, the bet
 * slip and the signed-in flag. signIn and signOut switch the session, and signOut clears the
 * user's data. The rest are plain holders for lists and filters, such as the CMS lists, the user's
 * documents and the bet history filters.
 */
package com.renbevia.velderioModule.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.renbevia.loginregistration.entity.DepositLimits;
import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.add_new_document.UserDocument;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.betSlip.BetType;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.controllers.containers.IconsContainer;
import com.renbevia.velderioModule.entities.AppConfig;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.entities.CmsItemTypes;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.PartnerConfig;
import com.renbevia.velderioModule.entities.PageChildren;
import com.renbevia.velderioModule.entities.TimePeriodTypes;
import com.renbevia.velderioModule.entities.constants.NetworkConstants;
import com.renbevia.velderioModule.entities.settings.ProfileSettings;
import com.renbevia.velderioModule.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Singleton that holds the app's data (AppData), the loaded config, the settings and the profile,
 * and keeps the settings and favourites in SharedPreferences.
 */
public class DataController {
    private static final String TAG = "DataController";
    private static final String PREFS = "velderio_data";
    private static final String KEY_SETTINGS = "app_settings";
    private static final String KEY_FAVORITES = "favorite_games";
    private static final String KEY_QUICK_BET_STAKE = "quick_bet_stake";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String DEFAULT_PASSWORD_PATTERN = "^(?=.*[A-Za-z])(?=.*\\d).{8,}$";

    private static DataController dataController = new DataController();
    /**
     * Set only by init. getPrefs, getResources and getContext go through it, so before init the
     * first two throw a NullPointerException and the last returns null.
     */
    private static Context appContext;

    /**
     * Static, so every part of the app sees the same settings; init replaces them.
     */
    public static ProfileSettings appSettings;
    public static IconsContainer iconsConteyner;
    /**
     * Kept as the typed string; isQuickBetChecked is derived from it by isZero.
     */
    public static String quickBetStakeAmount = "0.0";
    public static boolean isQuickBetChecked;
    public static boolean loginForPlaceBet;
    public static int betSlipCount;

    public AppConfig appConfig;
    /**
     * One mapper reads and writes the settings JSON.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    private AppData appData = new AppData();
    private ProfileData profileData = new ProfileData();
    /**
     * Held in memory only: it starts false on each init, even when a token is saved.
     */
    private boolean signedIn;
    private PartnerConfig partnerConfig = new PartnerConfig();
    private JsonNode userSettings;
    private DepositLimits depositLimits;
    private String pendingPassword;
    private Game currentGame;
    private TimePeriodTypes[] timePeriodTypes;
    /**
     * In-memory copy of the saved favourites; each change is written back as a whole set.
     */
    private List<String> favoriteGamesId = new ArrayList<>();
    private HashSet<Integer> competitionCollapsedGroupsIdSet = new HashSet<>();
    private HashSet<String> gamelistCollapsedGroupsIdSet = new HashSet<>();
    private HashSet<String> selectedGameListSet = new HashSet<>();
    private HashMap<Integer, Integer> selectedGroupGameListSet = new HashMap<>();

    private DataController() {
    }

    public static DataController getInstance() {
        return dataController;
    }

    /**
     * Loads the saved settings (or the defaults), the favourites and the quick-bet stake, and
     * builds the icon container.
     */
    public void init(Context context) {
        // The application context outlives any activity that passes itself in, so keeping it in a
        // static field holds no screen alive.
        appContext = context.getApplicationContext();
        appData = new AppData();
        // The slip is emptied along with the data, so no selection from a former session stays.
        BetSlipController.getBetSlip().reset();
        profileData = new ProfileData();
        signedIn = false;
        AppData.activeType = -1;
        SharedPreferences prefs = getPrefs();
        // Cleared first so a failed or missing read falls through to the defaults below.
        appSettings = null;
        try {
            String saved = prefs.getString(KEY_SETTINGS, null);
            if (saved != null) {
                appSettings = mapper.readValue(saved, ProfileSettings.class);
            }
        } catch (IOException e) {
            // Bad saved JSON is only logged; the defaults below take its place.
            LogUtils.e(TAG, "settings: " + e.getMessage());
        }
        if (appSettings == null) {
            appSettings = new ProfileSettings();
        }
        timePeriodTypes = TimePeriodTypes.values();
        iconsConteyner = new IconsContainer(appContext);
        // Copied into a new list, since the set getStringSet returns must not be changed; its
        // order is not kept.
        favoriteGamesId = new ArrayList<>(prefs.getStringSet(KEY_FAVORITES, new HashSet<String>()));
        quickBetStakeAmount = prefs.getString(KEY_QUICK_BET_STAKE, "0.0");
        // "0.0", the default, leaves quick bet off.
        isQuickBetChecked = !isZero(quickBetStakeAmount);
    }

    public void saveSettings() {
        try {
            // apply writes in the background. If the settings can't be serialized, nothing is
            // written and the error is logged.
            getPrefs().edit().putString(KEY_SETTINGS, mapper.writeValueAsString(appSettings)).apply();
        } catch (IOException e) {
            LogUtils.e(TAG, "settings: " + e.getMessage());
        }
    }

    private static SharedPreferences getPrefs() {
        // MODE_PRIVATE keeps the file to this app.
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static Context getContext() {
        return appContext;
    }

    public AppData getAppData() {
        return appData;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public NetworkConstants getNetworkConstants() {
        // Null until setAppConfig has given a config.
        return appConfig == null ? null : appConfig.getNetwork();
    }

    public TimePeriodTypes[] getTimePeriodTypes() {
        return timePeriodTypes;
    }

    public ProfileData getProfileData() {
        return profileData;
    }

    public boolean isSignIn() {
        return signedIn;
    }

    public boolean isGuest() {
        return !signedIn;
    }

    public String getAuthToken() {
        // Read from preferences on each call; null after signOut or before any signIn.
        return getPrefs().getString(KEY_AUTH_TOKEN, null);
    }

    /**
     * Keeps the session's token for the next start and the login for the password change.
     */
    public void signIn(String authToken, String username) {
        // The token outlives the process but the flag doesn't: after the next init the user counts
        // as signed out, even with a token saved.
        signedIn = true;
        getPrefs().edit().putString(KEY_AUTH_TOKEN, authToken).apply();
        if (username != null) {
            // A null username keeps the one stored before.
            ProfileSettings.saveToPrefs(appContext, "__USERNAME__", username);
        }
    }

    public void signOut() {
        signedIn = false;
        getPrefs().edit().remove(KEY_AUTH_TOKEN).apply();
        // The profile, user settings, deposit limits, bonuses and messages go; the favourites and
        // the bet slip stay.
        profileData.setUserProfileGlobal(null);
        userSettings = null;
        depositLimits = null;
        getAppData().setBonusesList(null);
        getAppData().setInboxMessages(null);
        getAppData().setSentMessages(null);
    }

    public void setUserProfile(UserProfileGlobal profile) {
        profileData.setUserProfileGlobal(profile);
        // profile must not be null; its username and birth date are saved under fixed keys.
        ProfileSettings.saveToPrefs(appContext, "__USERNAME__", profile.getUsername());
        ProfileSettings.saveToPrefs(appContext, "__BIRTH_DATE__", profile.getBirthDate());
    }

    public PartnerConfig getPartnerConfig() {
        return partnerConfig;
    }

    public void setPartnerConfig(PartnerConfig partnerConfig) {
        this.partnerConfig = partnerConfig;
    }

    public void setUserSettings(JsonNode userSettings) {
        this.userSettings = userSettings;
    }

    public DepositLimits getDepositLimits() {
        return depositLimits;
    }

    public void setDepositLimits(DepositLimits depositLimits) {
        this.depositLimits = depositLimits;
    }

    /**
     * The partner's password rule, or at least 8 characters with a letter and a digit.
     */
    public boolean isValidPassword(String password) {
        String pattern = partnerConfig.getPasswordPattern();
        // A null password is never valid, and the pattern must match the whole string, as
        // String.matches requires.
        return password != null && password.matches(pattern == null ? DEFAULT_PASSWORD_PATTERN : pattern);
    }

    /**
     * The new password is kept until the server answers: the server ends the account's sessions on
     * a change, so the app signs in again with it (takeChangedPassword).
     */
    public void saveChangedPassword(String newPassword, String username, String birthDate) {
        // Only the password is kept.
        pendingPassword = newPassword;
    }

    public String takeChangedPassword() {
        // Hands the password out once; a second call returns null.
        String password = pendingPassword;
        pendingPassword = null;
        return password;
    }

    /**
     * The live video stream of the site, from the config.
     */
    public String getVideoUrl() {
        // Null before a config is loaded.
        return appConfig == null ? null : appConfig.getMain().getVideoUrl();
    }

    public String getCurrencyName() {
        // Null while no profile is loaded.
        return profileData == null || profileData.getUserProfileGlobal() == null ? null
                : profileData.getUserProfileGlobal().getCurrencyName();
    }

    public Game getCurrentGame() {
        return currentGame;
    }

    public void setCurrentGame(Game currentGame) {
        this.currentGame = currentGame;
    }

    public void clearSports() {
        appData.clearSports();
    }

    public void clearRegions() {
        appData.clearRegions();
    }

    public void clearCompetition() {
        appData.clearCompetition();
    }

    public void clearGameList() {
        appData.clearGameList();
    }

    public void clearQuickBet() {
        appData.clearQuickGames();
    }

    public void clearActiveGame() {
        appData.clearActiveGame();
    }

    public List<String> getFavoriteGamesId() {
        return favoriteGamesId;
    }

    public boolean isFavorite(String gameId) {
        return favoriteGamesId.contains(gameId);
    }

    public void addFavoriteGameId(String gameId) {
        // A duplicate id is neither added nor saved.
        if (!favoriteGamesId.contains(gameId)) {
            favoriteGamesId.add(gameId);
            saveFavorites();
        }
    }

    public void removeFavoriteGameId(String gameId) {
        // Saves even when the id was not there.
        favoriteGamesId.remove(gameId);
        saveFavorites();
    }

    private void saveFavorites() {
        getPrefs().edit().putStringSet(KEY_FAVORITES, new HashSet<>(favoriteGamesId)).apply();
    }

    /**
     * These collections are handed out live, so callers' changes land here directly; init does not
     * clear them.
     */
    public HashSet<Integer> getCompetitionCollapsedGroupsIdSet() {
        return competitionCollapsedGroupsIdSet;
    }

    public HashSet<String> getGamelistCollapsedGroupsIdSet() {
        return gamelistCollapsedGroupsIdSet;
    }

    public HashSet<String> getSelectedGameListSet() {
        return selectedGameListSet;
    }

    public HashMap<Integer, Integer> getSelectedGroupGameListSet() {
        return selectedGroupGameListSet;
    }

    public boolean isCompetitionMultiSelectable() {
        // Both checks read the same setting, so competition and game lists switch multi-selection
        // together.
        return appSettings.isPrematchMultiSelection();
    }

    public boolean isGameListMultiSelectable() {
        return appSettings.isPrematchMultiSelection();
    }

    /**
     * "0", "0.0" or an empty stake turns quick bet off.
     */
    public void saveQuickBetStakeInfo(String stake) {
        quickBetStakeAmount = stake;
        // For example, "5" turns quick bet on and "0.00" turns it off; the string is saved as
        // given.
        isQuickBetChecked = !isZero(stake);
        getPrefs().edit().putString(KEY_QUICK_BET_STAKE, stake).apply();
    }

    private static boolean isZero(String stake) {
        try {
            // Null, text that is no number such as "abc", and any form of zero count as zero;
            // "2.5" does not.
            return stake == null || Double.parseDouble(stake) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    // CMS lists handed from CmsItemListAdapter to the screen it opens: the children of a tapped node
    // (FaqAndRulesActivity) and the list of a tapped leaf (CmsItemDetailsActivity).
    private final EnumMap<CmsItemTypes, List<PageChildren>> cmsChildLists = new EnumMap<>(CmsItemTypes.class);
    /**
     * An EnumMap gives null for a type that was never set.
     */
    private final EnumMap<CmsItemTypes, List<PageChildren>> cmsItemLists = new EnumMap<>(CmsItemTypes.class);

    public List<PageChildren> getCmsChildList(CmsItemTypes type) {
        return cmsChildLists.get(type);
    }

    public List<PageChildren> getCmsItemList(CmsItemTypes type) {
        return cmsItemLists.get(type);
    }

    public void setFAQChildOfChildList(List<PageChildren> list) {
        cmsChildLists.put(CmsItemTypes.FAQ, list);
    }

    public void setRulesChildList(List<PageChildren> list) {
        cmsChildLists.put(CmsItemTypes.RULES, list);
    }

    public void setCopyrightChildList(List<PageChildren> list) {
        cmsChildLists.put(CmsItemTypes.COPYRIGHT, list);
    }

    public void setHelpChildList(List<PageChildren> list) {
        cmsChildLists.put(CmsItemTypes.HELP, list);
    }

    public void setFAQList(List<PageChildren> list) {
        cmsItemLists.put(CmsItemTypes.FAQ, list);
    }

    public void setRulesList(List<PageChildren> list) {
        cmsItemLists.put(CmsItemTypes.RULES, list);
    }

    public void setCopyrightList(List<PageChildren> list) {
        cmsItemLists.put(CmsItemTypes.COPYRIGHT, list);
    }

    public void setHelpList(List<PageChildren> list) {
        cmsItemLists.put(CmsItemTypes.HELP, list);
    }

    // The signed-in user's documents, as the server lists them.
    private List<UserDocument> userDocuments = new ArrayList<>();

    public List<UserDocument> getUserDocuments() {
        return userDocuments;
    }

    /**
     * The list is kept as passed, so changes the caller makes later show here too.
     */
    public void setUserDocuments(List<UserDocument> userDocuments) {
        this.userDocuments = userDocuments;
    }

    // My bets: the filters last asked (comma-terminated JSON fields), the bets a details screen pages
    // through and the amount of the cash-out asked.
    private String recentBetHistoryDateS = "", recentBetTypeString = "";
    /**
     * Empty until the first filter is saved.
     */
    private String betHistoryDateS = "", betHistoryOutcomeS = "", betHistoryPoolBetsS = "";
    private List<Bets> betsList = new ArrayList<>();
    /**
     * Null until a cash-out amount is set.
     */
    private String cashOutAmountSize;

    public void saveRecentBetHistoryFilter(String dateS, String betTypeS) {
        recentBetHistoryDateS = dateS;
        recentBetTypeString = betTypeS;
    }

    public String getRecentBetHistoryDateS() {
        return recentBetHistoryDateS;
    }

    public String getRecentBetTypeString() {
        return recentBetTypeString;
    }

    public void saveBetHistoryFilter(String dateS, String outcomeS, String poolBetsS) {
        betHistoryDateS = dateS;
        betHistoryOutcomeS = outcomeS;
        betHistoryPoolBetsS = poolBetsS;
    }

    public String getBetHistoryDateS() {
        return betHistoryDateS;
    }

    public String getBetHistoryOutcomeS() {
        return betHistoryOutcomeS;
    }

    public String getBetHistoryPoolBetsS() {
        return betHistoryPoolBetsS;
    }

    /**
     * The bet types of the recent-bets filter; its labels (getBetTypeHistoryValues) start with
     * "All" when there is more than one.
     */
    public List<BetType> getBetTypesArray() {
        // A fixed-size list over a fresh copy of the enum values; adding to it throws.
        return Arrays.asList(BetType.values());
    }

    public List<String> getBetTypeHistoryValues() {
        List<String> values = new ArrayList<>();
        // With "All" first, label i + 1 names bet type i; with a single type there is no offset.
        if (getBetTypesArray().size() > 1) {
            values.add(getResources().getString(R.string.all_bets));
        }
        for (BetType type : getBetTypesArray()) {
            values.add(type.toString());
        }
        return values;
    }

    public List<Bets> getBetsList() {
        return betsList;
    }

    public void setBetsList(List<Bets> betsList) {
        this.betsList = betsList;
    }

    public String getCashOutAmountSize() {
        return cashOutAmountSize;
    }

    public void setCashOutAmountSize(String cashOutAmountSize) {
        this.cashOutAmountSize = cashOutAmountSize;
    }

    /**
     * The least stake in the user's currency, "0" when signed out.
     */
    public String getUserMinStakeCurrency() {
        UserProfileGlobal profile = profileData.getUserProfileGlobal();
        // Also "0" when the profile has no currency object.
        return profile == null || profile.getCurrencyObject() == null ? "0" : profile.getCurrencyObject().getMinStake();
    }

    /**
     * The signed-in user's data.
     */
    public static class ProfileData {
        /**
         * Null after signOut and before setUserProfile.
         */
        private UserProfileGlobal userProfileGlobal;

        public UserProfileGlobal getUserProfileGlobal() {
            return userProfileGlobal;
        }

        public void setUserProfileGlobal(UserProfileGlobal userProfileGlobal) {
            this.userProfileGlobal = userProfileGlobal;
        }
    }
}
