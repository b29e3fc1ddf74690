/*
 * Shows one game's detail screen by handing the view to a sport-specific manager chosen from the
 * game's sport id. notifyViewUpdate runs initInfo: a full load takes the first game of the
 * active-game data and sets the header, while an update only refreshes it; both then play the last
 * event and rebuild the market list. The manager field and managerInterface refer to the same
 * object, typed two ways. The fragment is retained across configuration changes, so the manager
 * and current game outlive each view.
 */
package com.renbevia.velderioModule.fragments.type;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.WelcomeViewActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.VelderioController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.ViewUpdater;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.controllers.containers.SportType;
import com.renbevia.velderioModule.entities.Competition;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.LastEvent;
import com.renbevia.velderioModule.entities.MarketMarged;
import com.renbevia.velderioModule.entities.SportRegion;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.interfaces.ManagerInterface;
import com.renbevia.velderioModule.interfaces.QuickBetModeInterface;
import com.renbevia.velderioModule.managers.BasketballManager;
import com.renbevia.velderioModule.managers.DefaultManager;
import com.renbevia.velderioModule.managers.SoccerManager;
import com.renbevia.velderioModule.managers.SportTypeManager;
import com.renbevia.velderioModule.managers.TennisManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GameDefaultTypeFragment extends Fragment implements QuickBetModeInterface, ViewUpdater {
    private List<MarketMarged> mMarketList = new ArrayList<>();
    private ManagerInterface managerInterface;
    /**
     * Passed into each header expansion and replaced by its result, so the manager can tell its
     * first expansion from later ones.
     */
    private boolean mFirstTimeExpanding = true;
    private Game mCurrentGame;
    private SportTypeManager manager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as manager and
        // mFirstTimeExpanding survive while the view is rebuilt.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listview_expandable, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCurrentGame = DataController.getInstance().getCurrentGame();
        if (mCurrentGame != null) {
            // Football, tennis and basketball each get their own manager, and DEFAULT uses
            // DefaultManager; every manager receives the game's live flag.
            SportType sportTypeById = AppData.getSportTypeById(mCurrentGame.getCompetition().getRegion().getCurrentSport().getId());
            boolean isLive = mCurrentGame.isLive();
            switch (sportTypeById) {
                case FOOTBALL:
                    managerInterface = new SoccerManager(isLive);
                    break;
                case TENNIS:
                    managerInterface = new TennisManager(isLive);
                    break;

                case BASKETBALL:
                    managerInterface = new BasketballManager(isLive);
                    break;
                case DEFAULT:
                    managerInterface = new DefaultManager(isLive);
                    break;
            }
            // The same object as managerInterface, viewed as SportTypeManager for its fields and
            // view methods.
            manager = (SportTypeManager) managerInterface;
            manager.setMainView(view);
        } else {
            // With no current game, the welcome screen is opened and this activity finished,
            // leaving manager null.
            WelcomeViewActivity.startActivity(getActivity(), true);
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // No manager when there was no current game: the screen is already closing.
        if (manager == null) return;
        manager.checkRadioAnimations();
        // Reapplies the global quick-bet flag and the manager's stake currency each time the
        // screen returns.
        onQuickBetModeChange(DataController.isQuickBetChecked);
        ViewController.getViewController().setCurrencyTextView(manager.getStakeCurrency());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (managerInterface != null) {
            // Saves whether the stream was playing before stopping it, then clears the animation
            // sets while the screen is hidden.
            manager.wasStreamPlaying = manager.isStreamingPlaying();
            managerInterface.onStopStreaming();
            managerInterface.clearAnimSets();
        }
    }

    @Override
    public void onQuickBetModeChange(boolean isOn) {
        manager.onQuickBetModeChange(isOn);
    }

    /**
     * No actions are handled by this fragment.
     */
    @Override
    public void performAction(int action, String data) {
    }

    /**
     * With isUpdate true, mCurrentGame must already be set, since it is read below. A full load
     * reads the first sport, region, competition and game, so each inner list must have at least
     * one element. With an empty sports list, mCurrentGame keeps its previous value.
     */
    public void initInfo(boolean isUpdate) {
        if (!isUpdate) {
            if (DataController.getInstance().getAppData().getActiveGame().getSports().size() > 0) {
                SportsTypes sport = DataController.getInstance().getAppData().getActiveGame().getSports().get(0);
                SportRegion region = sport.getRegion().get(0);
                Competition competition = region.getCompetition().get(0);
                mCurrentGame = competition.getGame().get(0);
                mMarketList = mCurrentGame.getMarketMarged();
                manager.setMatchMainInfo(mCurrentGame, competition.getName(), sport.getAlias(), region.getAlias());
                // A game comment is passed on to the horse-racing setup.
                if (mCurrentGame.getComment() != null)
                    VelderioController.getInstance().initHorseRacing(mCurrentGame.getComment());
            }
        } else {
            manager.updateMatchMainInfo();
        }
        animateLastEvent(false);
        if (mCurrentGame.getMarketMarged() != null) {
            mMarketList = mCurrentGame.getMarketMarged();
            manager.setListViewAdapter(mMarketList, isUpdate);
            // Header expansion runs on the UI thread, and only while an activity is attached.
            if (getActivity() != null)
                getActivity().runOnUiThread(mExpandHeaderRows);
        }
    }

    private final Runnable mExpandHeaderRows = new Runnable() {
        @Override
        public void run() {
            mFirstTimeExpanding = manager.expandHeaderRows(mFirstTimeExpanding);
        }
    };

    /**
     * Acts only when the manager has an animated layout and event is non-null. Once the layout is
     * ready, the event is passed with false when there is no previous event, the type or side
     * differs, no animation is set, or isUpdate forces it. Before that, it is passed with true
     * only when the score says statistics or the score need an update.
     */
    public void setLastEvent(LastEvent event, boolean isUpdate) {
        if (manager.animatedLayout != null && event != null) {
            if (manager.isAnimatedLayoutReady) {
                if (managerInterface.getLastEvent() == null || hasLastEventChanged(event) || managerInterface.isCurrentAnimationNull() || isUpdate) {
                    managerInterface.onLastEvent(event, false);
                }
            } else {
                if (mCurrentGame.getScore().isNeedUpdateStatistics() || mCurrentGame.getScore().isNeedUpdateScore()) {
                    managerInterface.onLastEvent(event, true);
                }
            }
        }
    }

    /**
     * Compares only type id and side with the event the manager is showing; changes in other
     * fields don't count.
     */
    private boolean hasLastEventChanged(LastEvent event) {
        return event.getTypeId() != managerInterface.getCurrentLastEventTypeId() ||
                event.getSide() != managerInterface.getCurrentLastEventSide();
    }

    public SportTypeManager getManager() {
        return manager;
    }

    /**
     * forceUpdate is passed as isUpdate, which replays the event even when it is unchanged.
     */
    public void animateLastEvent(boolean forceUpdate) {
        setLastEvent(mCurrentGame.getLastEvent(), forceUpdate);
    }

    public Game getCurrentGame() {
        return mCurrentGame;
    }

    @Override
    public void onDestroy() {
        // Releases manager resources before the fragment's own destruction; manager is null when
        // no game was found.
        if (manager != null) manager.releaseResources();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child fragment manager field by reflection
            // after detach. If the field is missing or inaccessible, a RuntimeException is thrown.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Errors and toasts sent through ViewUpdater are ignored here.
     */
    @Override
    public void showError(String err) {
    }

    /**
     * ViewUpdater callback; the isUpdate flag chooses between a full load and a refresh in
     * initInfo.
     */
    @Override
    public void notifyViewUpdate(boolean isUpdate) {
        initInfo(isUpdate);
    }

    @Override
    public void showToast(String err) {

    }
}
