package com.renbevia.velderioModule.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.SettingsActivity;
import com.renbevia.velderioModule.betSlip.BetSlipSwipe;
import com.renbevia.velderioModule.betSlip.BetSlipView;
import com.renbevia.velderioModule.activities.GameActivity;
import com.renbevia.velderioModule.activities.MainActivity;
import com.renbevia.velderioModule.activities.VideoStreamFullscreenActivity;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.entities.Sport;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.fragments.type.CompetitionTypeFragment;
import com.renbevia.velderioModule.fragments.type.GameDefaultTypeFragment;
import com.renbevia.velderioModule.fragments.type.GameListTypeFragment;
import com.renbevia.velderioModule.fragments.type.QuickBetTypeFragment;
import com.renbevia.velderioModule.fragments.type.RegionTypeFragment;
import com.renbevia.velderioModule.fragments.type.SportsTypeFragment;
import com.renbevia.velderioModule.utils.DialogUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

/**
 * Singleton that holds the screens that registered with it, swaps the list fragments inside
 * MainActivity and moves every view change to the UI thread.
 */
public class ViewController {
    private static ViewController viewController = new ViewController();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity context;
    private MainActivity mainActivity;
    private SportsTypeFragment sportTypeFragment;
    private RegionTypeFragment regionTypeFragment;
    private CompetitionTypeFragment competitionTypeFragment;
    private GameListTypeFragment gameListTypeFragment;
    private QuickBetTypeFragment quickBetTypeFragment;
    private GameActivity gameActivity;
    private GameDefaultTypeFragment gameFragment;
    private VideoStreamFullscreenActivity videoStreamFullscreenActivity;
    private int savedSportType = AppData.TYPE_PREMATCH_ID;
    private BetSlipSwipe betSlipSwipe;
    private BetSlipView betSlipView;
    private ProgressDialog loader;
    private int selectedCurrentMenuItem;

    private ViewController() {
    }

    public static ViewController getViewController() {
        return viewController;
    }

    public void runOnUi(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.context = mainActivity;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public SportsTypeFragment getSportTypeFragment() {
        return sportTypeFragment;
    }

    /**
     * Shows the error text in a dialog over the current screen.
     */
    public void showError(final String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (context != null && !context.isFinishing()) {
                    DialogUtils.showErrorDialog(context, message, true);
                }
            }
        });
    }

    public void closeKeyboard() {
        if (context == null) {
            return;
        }
        View focus = context.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void showFragment(Fragment fragment) {
        if (mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Shows the sports of the given type and asks for them.
     */
    public void changeSportType(int activeType) {
        backFragmentSportList();
        if (activeType == AppData.TYPE_LIVE_ID) {
            NetworkController.getNetworkController().getLiveSports();
        } else {
            NetworkController.getNetworkController().getPreMatchSports();
        }
    }

    public void backFragmentSportList() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                sportTypeFragment = new SportsTypeFragment();
                showFragment(sportTypeFragment);
            }
        });
    }

    public void updateSportList(final boolean fromUpdate) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (sportTypeFragment != null) {
                    sportTypeFragment.initInfo(fromUpdate);
                }
            }
        });
    }

    public void saveSportType() {
        savedSportType = AppData.activeType;
    }

    public void getLastSportTypeView() {
        AppData.isFromSearch = false;
        AppData.activeType = savedSportType;
        changeSportType(savedSportType);
    }

    /**
     * The badge of the bet slip; it may come from the network thread.
     */
    public void setBetSlipCount(final int count) {
        DataController.betBetSlipCount = count;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (betSlipSwipe != null) {
                    betSlipSwipe.setBetSlipCount(count);
                }
            }
        });
    }

    public CompetitionTypeFragment getCompetitionListFragment() {
        return competitionTypeFragment;
    }

    public void setFragmentRegionList() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                regionTypeFragment = new RegionTypeFragment();
                showFragment(regionTypeFragment);
            }
        });
    }

    public void backFragmentRegionList() {
        setFragmentRegionList();
    }

    public void setFragmentCompetitionList() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                competitionTypeFragment = new CompetitionTypeFragment();
                showFragment(competitionTypeFragment);
            }
        });
    }

    public void backFragmentCompetitions() {
        setFragmentCompetitionList();
    }

    public void setFragmentGameList() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                gameListTypeFragment = new GameListTypeFragment();
                showFragment(gameListTypeFragment);
            }
        });
    }

    public void backFragmentGameList() {
        setFragmentGameList();
    }

    public void setFragmentQuickBetList() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                quickBetTypeFragment = new QuickBetTypeFragment();
                showFragment(quickBetTypeFragment);
            }
        });
    }

    public void backFragmentQuickBet() {
        setFragmentQuickBetList();
    }

    public void updateRegionList(final boolean fromUpdate) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (regionTypeFragment != null) {
                    regionTypeFragment.initInfo(fromUpdate);
                }
            }
        });
    }

    public void updateCompetitionList(final boolean fromUpdate) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (competitionTypeFragment != null) {
                    competitionTypeFragment.initInfo(fromUpdate);
                }
            }
        });
    }

    public void updateGameList(final boolean fromUpdate) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (gameListTypeFragment != null) {
                    gameListTypeFragment.initInfo(fromUpdate);
                }
            }
        });
    }

    public void updateQuickBetList(final boolean fromUpdate) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (quickBetTypeFragment != null) {
                    quickBetTypeFragment.initInfo(fromUpdate);
                }
            }
        });
    }

    /**
     * Opens the game screen; the caller asks for the game. The previous game is dropped first, so
     * the screen waits for the new one.
     */
    public void setFragmentActiveGame() {
        Sport noGame = new Sport();
        noGame.setSports(new ArrayList<SportsTypes>());
        DataController.getInstance().getAppData().setActiveGame(noGame);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Activity from = context != null ? context : mainActivity;
                from.startActivity(new Intent(from, GameActivity.class));
            }
        });
    }

    public void startActiveGameActivity(String gameId) {
        setFragmentActiveGame();
        NetworkController.getNetworkController().getActiveGame(gameId);
    }

    /**
     * Hands the game (isUpdate false) or its change (true) to the game screen, once both exist.
     */
    public void notifyViewUpdate(final boolean fromUpdate) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Sport game = DataController.getInstance().getAppData().getActiveGame();
                if (gameFragment != null && gameFragment.getManager() != null && game != null
                        && !game.getSports().isEmpty()) {
                    gameFragment.notifyViewUpdate(fromUpdate);
                }
            }
        });
    }

    public void setGameActivity(GameActivity gameActivity, GameDefaultTypeFragment gameFragment) {
        this.gameActivity = gameActivity;
        this.gameFragment = gameFragment;
    }

    public GameActivity getGameActivity() {
        return gameActivity;
    }

    public void setCurrencyTextView(String currency) {
        if (gameActivity != null) {
            gameActivity.setCurrency(currency);
        }
    }

    public void setVideoStreamFullscreenActivity(VideoStreamFullscreenActivity activity) {
        videoStreamFullscreenActivity = activity;
    }

    public VideoStreamFullscreenActivity getVideoStreamFullscreenActivity() {
        return videoStreamFullscreenActivity;
    }

    public void updateSearch() {
    }

    // ---------------------------------------------------------------- bet slip

    /**
     * Binds the bet slip panel of a (new) main screen; the slip's content outlives the screen.
     */
    public void initBetSlip(SlidingUpPanelLayout layout) {
        if (betSlipSwipe == null) {
            betSlipSwipe = new BetSlipSwipe(layout);
        } else {
            betSlipSwipe.initAll(layout);
        }
        updateBetSlip(BetSlipController.getBetSlip().getBetList().size());
    }

    public BetSlipSwipe getBetSlipSwipe() {
        return betSlipSwipe;
    }

    public void setBetSlipView(BetSlipView betSlipView) {
        this.betSlipView = betSlipView;
    }

    public BetSlipView getBetSlipView() {
        return betSlipView;
    }

    /**
     * The slip's rows, badge and balance, on the UI thread.
     */
    public void updateBetSlip(int count) {
        if (betSlipSwipe != null) {
            betSlipSwipe.updateBetList();
            betSlipSwipe.setBetSlipBalanceAndCurrency();
        }
        setBetSlipCount(count);
    }

    public void openBetSlip() {
        if (betSlipSwipe != null) {
            betSlipSwipe.setBetSlipSwipeState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    public void openSettingActivity(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    public void setQuickBetCurrencyText(String currency) {
        setCurrencyTextView(currency);
    }

    public void setSelectedCurrentMenuItem(int item) {
        selectedCurrentMenuItem = item;
    }

    public int getSelectedCurrentMenuItem() {
        return selectedCurrentMenuItem;
    }

    public void collapse(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void showWarningDialog(String message) {
        showError(message);
    }

    public void openMessageForStakeValue() {
        showError(DataController.getResources().getString(R.string.enter_stake));
    }

    public void showEventDeletedDialog() {
        showError(DataController.getResources().getString(R.string.event_deleted));
    }

    public void showEventBlockedDialog() {
        showError(DataController.getResources().getString(R.string.event_blocked));
    }

    public void showLowStakeForCounterOfferDialog() {
        showError(DataController.getResources().getString(R.string.low_stake_for_counter_offer));
    }

    public void showBetAccepted() {
        showError(DataController.getResources().getString(R.string.bet_accepted));
    }

    public void startLoaderGameView() {
        if (context != null && !context.isFinishing()) {
            loader = ProgressDialog.show(context, null, context.getString(R.string.loading_max_bet), true);
        }
    }

    public void stopLoaderGameView() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (loader != null && loader.isShowing()) {
                    loader.dismiss();
                }
                loader = null;
            }
        });
    }

    // provisional until the account issue's sign-in screen is merged
    public void openLoginMessageForBet() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (context != null && !context.isFinishing()) {
                    new AlertDialog.Builder(context).setMessage(R.string.bet_slip_sign_in)
                            .setPositiveButton(android.R.string.ok, null).show();
                }
            }
        });
    }
}
