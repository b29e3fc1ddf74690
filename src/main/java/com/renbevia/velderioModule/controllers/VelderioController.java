/*
 * Singleton entry point that turns user navigation through the betting screens (sport, region,
 * competition, game list, quick bet, game) into changes of the static AppData selection, fragment
 * switches through ViewController and data requests through NetworkController. Most steps branch
 * on AppData.isLive(). The prematch path walks every level, while live goes from sport straight to
 * the quick-bet list and ignores region, competition and game-list selection. Forward steps
 * usually clear cached data, record the selection, show the next fragment and then request its
 * data. Back steps reset the selection and reload the previous level from ids still stored in
 * AppData.
 */
package com.renbevia.velderioModule.controllers;

import android.app.Activity;

import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.entities.Competition;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.SportRegion;
import com.renbevia.velderioModule.entities.SportsTypes;

import java.util.ArrayList;
import java.util.List;

public class VelderioController {
    /**
     * Created eagerly when the class loads, so the constructor looks up the network, data and view
     * controllers at that point.
     */
    private static VelderioController velderioController = new VelderioController();
    private NetworkController networkController;
    private DataController dataController;
    /**
     * Shared static flag that goToGame resets to false.
     */
    public static boolean changeSpinnerForGame = false;

    private ViewController viewController;

    private VelderioController() {
        networkController = NetworkController.getNetworkController();
        dataController = DataController.getInstance();
        viewController = ViewController.getViewController();
    }

    /**
     * Selecting the same type again returns early, so the view is only told about real changes.
     */
    public void setSportType(int activeType) {
        if (AppData.activeType == activeType) {
            return;
        }
        AppData.activeType = activeType;
        changeSportType(activeType);
    }

    private void changeSportType(int activeType) {
        viewController.changeSportType(activeType);
    }

    public static VelderioController getInstance() {
        return velderioController;
    }

    public void setContext(Activity context) {
    }

    public void makeSearch(String searchString) {
        // Backslashes are escaped before quotes, because in the reverse order the backslash added
        // in front of each quote would be doubled. Example: a"b\ becomes a"b\\ and then a\"b\\.
        searchString = searchString.replace("\\", "\\\\");
        searchString = searchString.replace("\"", "\\\"");
        AppData.setSearchString(searchString);
        networkController.searchCall();
    }

    public void selectFromSportList(SportsTypes selectedSport) {
        // The sport cache is cleared in both modes; prematch then opens the region list, while
        // live goes straight to the quick-bet list for the sport.
        dataController.clearSports();

        if (!AppData.isLive()) {
            AppData.activeSportIdPrematch = selectedSport.getId();
            AppData.activeSportNamePrematch = selectedSport.getName();
            viewController.setFragmentRegionList();
            networkController.getPreMatchRegions(selectedSport.getId());
        } else {
            AppData.activeSportIdLive = selectedSport.getId();
            AppData.activeSportNameLive = selectedSport.getName();
            viewController.setFragmentQuickBetList();
            networkController.getLiveQuickBetList(selectedSport.getId());
        }
    }

    public void selectFromRegionList(String selectedElementRegionId) {
        // Wraps the single id in a one-element list, built as an anonymous ArrayList subclass, and
        // hands it to the list overload.
        selectFromRegionList(new ArrayList<String>() {{
            add(selectedElementRegionId);
        }});
    }

    public void selectFromRegionList(List<String> selectedElementRegionId) {
        // Prematch only; in live mode the call does nothing.
        if (!AppData.isLive()) {
            dataController.clearRegions();
            AppData.activeRegionId = (selectedElementRegionId);
            viewController.setFragmentCompetitionList();
            networkController.getPreMatchCompetitions(AppData.activeSportIdPrematch, (selectedElementRegionId));
        }
    }

    public void selectFromCompetitionList(String selectedElementCompetitionId) {
        selectFromCompetitionList(new ArrayList<String>() {{
            add(selectedElementCompetitionId);
        }});
    }

    public void selectFromCompetitionList(List<String> selectedElementCompetitionId) {
        if (!AppData.isLive()) {
            dataController.clearCompetition();
            AppData.activeCompetitionId = (selectedElementCompetitionId);
            viewController.setFragmentGameList();
            networkController.getPreMatchGames((selectedElementCompetitionId));
        }
    }

    public void selectFromGameList(String selectedElementGameListId) {
        selectFromGameList(new ArrayList<String>() {{
            add(selectedElementGameListId);
        }});
    }

    public void selectFromGameList(List<String> selectedElementGameListId) {
        // Prematch only; the selected ids go unchanged to the quick-bet request.
        if (!AppData.isLive()) {
            AppData.activeGameListId = selectedElementGameListId;
            viewController.setFragmentQuickBetList();
            networkController.getPreMatchQuickBetGames((selectedElementGameListId));
        }
    }

    public void selectFromQuickBetView(String gameId) {
        // activeGameId is always set, and so is the id field of the current mode, which
        // backFromGameView later resets to -1.
        dataController.clearQuickBet();
        AppData.activeGameId = gameId;
        if (AppData.isLive()) {
            AppData.activeGameIdLive = gameId;
        } else {
            AppData.activeGameIdPrematch = gameId;
        }
        viewController.startActiveGameActivity(gameId);
    }

    public void navigateToSelectedGame(Game game) {
        // Stores the game as DataController's current game before starting its activity; goToGame
        // reads it back from there.
        DataController.getInstance().setCurrentGame(game);
        ViewController.getViewController().startActiveGameActivity(game.getId());
    }


    public void goToGame() {
        changeSpinnerForGame = false;

        // The current game must have a competition, and that competition a region; a null at
        // either step throws NullPointerException.
        Game newGame = DataController.getInstance().getCurrentGame();
        Competition competition = newGame.getCompetition();
        SportRegion sportRegion = competition.getRegion();

        String sportId = sportRegion.getSportId();
        // Type 0 takes the prematch path, rebuilding the whole selection chain as one-element
        // lists of string ids so back navigation reloads this game's own competition, region and
        // sport. Any other type only records the live sport.
        if (newGame.getType() == 0) {
            ArrayList<String> gameListId = new ArrayList<>();
            gameListId.add(newGame.getId() + "");
            AppData.activeGameListId = gameListId;

            ArrayList<String> competitionIdList = new ArrayList<>();
            competitionIdList.add(competition.getId() + "");
            AppData.activeCompetitionId = competitionIdList;

            ArrayList<String> regionsList = new ArrayList<>();
            regionsList.add(sportRegion.getId() + "");
            AppData.activeRegionId = (regionsList);

            AppData.activeSportIdPrematch = (sportId);
            selectFromQuickBetView(newGame.getId());

        } else {
            AppData.activeSportIdLive = (sportId);
            selectFromQuickBetView(newGame.getId());
        }
    }

    public void selectFromSearchView(Game game) {
        // Saves the current sport-type view and sets isFromSearch, which makes backFromGameView
        // skip its fragment change.
        viewController.saveSportType();
        AppData.isFromSearch = true;
        viewController.setFragmentActiveGame();
        networkController.getActiveGame(game.getId());
    }

    public void backFromSearchedGameView() {
        viewController.getLastSportTypeView();
    }

    public void backFromRegion() {
        if (!AppData.isLive()) {
            // "-1" marks that no prematch sport is selected, and the sport list is then reloaded.
            AppData.activeSportIdPrematch = "-1";
            viewController.backFragmentSportList();
            networkController.getPreMatchSports();
        }
    }

    public void backFromCompetition() {
        if (!AppData.isLive()) {
            // Clears competition data and the checked competitions in the list fragment, then
            // drops the region selection and reloads regions for the sport that is still stored.
            dataController.clearCompetition();
            viewController.getCompetitionListFragment().clearCheckedCompetitionList();
            AppData.activeRegionId = null;
            viewController.backFragmentRegionList();
            networkController.getPreMatchRegions(AppData.activeSportIdPrematch);
        }
    }

    public void backFromGameListView() {
        if (!AppData.isLive()) {
            dataController.clearGameList();
            viewController.backFragmentCompetitions();
            networkController.getPreMatchCompetitions(AppData.activeSportIdPrematch, (AppData.activeRegionId));
        }
    }

    public void backFromQuickBet() {
        // Live has no game-list level, so leaving quick bet in live mode resets the live sport and
        // returns to the sport list.
        dataController.clearQuickBet();
        if (!AppData.isLive()) {
            viewController.backFragmentGameList();
            networkController.getPreMatchGames(AppData.activeCompetitionId);
        } else {
            AppData.activeSportIdLive = "-1";
            viewController.backFragmentSportList();
            networkController.getLiveSports();
        }
    }

    /**
     * Outside search, each mode goes back to its own list. From search, only the game id of the
     * current mode is reset; live also asks its quick-bet list again.
     */
    public void backFromGameView() {
        // Active-game data is cleared in every branch.
        dataController.clearActiveGame();
        if (!AppData.isFromSearch) {
            if (!AppData.isLive()) {
                viewController.backFragmentGameList();
                AppData.activeGameIdPrematch = "-1";
                networkController.getPreMatchGames(AppData.activeCompetitionId);
            } else {
                viewController.backFragmentQuickBet();
                AppData.activeGameIdLive = "-1";
                networkController.getLiveQuickBetList(AppData.activeSportIdLive);
            }
        } else {
            if (!AppData.isLive()) {
                AppData.activeGameIdPrematch = "-1";

            } else {
                AppData.activeGameIdLive = "-1";
                networkController.getLiveQuickBetList(AppData.activeSportIdLive);
            }

        }
    }


    public void clearRegion(boolean b) {
        dataController.clearRegions();
    }


    public void clearSports() {
        dataController.clearSports();
    }

    public void clearCompetition() {
        dataController.clearCompetition();
    }

    public void clearGameList() {
        dataController.clearGameList();
    }

    public void clearQuickBet() {
        dataController.clearQuickBet();
    }

    public void clearActiveGame() {
        dataController.clearActiveGame();
    }

    public void initHorseRacing(String comment) {
        AppData appData = DataController.getInstance().getAppData();
        // Expects a comment like "12,x/b/c": the text before the first comma is the race id, and
        // the second slash-separated part of the second field ("b") is the banner passed to the
        // request. Limit -1 keeps empty trailing fields. A comment with no comma, or a second
        // field with no slash, throws ArrayIndexOutOfBoundsException.
        String[] commentInfos = comment.split(",", -1);
        String raceId = commentInfos[0];
        appData.setCurrentRaceId(raceId);
        commentInfos = commentInfos[1].split("/", -1);
        String banner = commentInfos[1];
        networkController.getHorseRaceData(banner);

    }
}
