package com.renbevia.velderioModule.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.MainActivity;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.fragments.SearchFragment;
import com.renbevia.velderioModule.fragments.type.CompetitionTypeFragment;
import com.renbevia.velderioModule.fragments.type.GameListTypeFragment;
import com.renbevia.velderioModule.fragments.type.QuickBetTypeFragment;
import com.renbevia.velderioModule.fragments.type.RegionTypeFragment;
import com.renbevia.velderioModule.fragments.type.SportsTypeFragment;
import com.renbevia.velderioModule.utils.DialogUtils;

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
    private int savedSportType = AppData.TYPE_PREMATCH_ID;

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
            // At once, so a reply posted after this finds the new screen's views made.
            mainActivity.getSupportFragmentManager().executePendingTransactions();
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

    public void setBetSlipCount(int count) {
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
                    // initInfo(true) keeps the list it copied, so a push is shown by reading it again.
                    gameListTypeFragment.initInfo(false);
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

    public void setFragmentActiveGame() {
    }

    public void startActiveGameActivity(String gameId) {
    }

    public void notifyViewUpdate(boolean fromUpdate) {
    }

    /**
     * Shows the search results; back from them returns to the sports of the type saved here.
     */
    public void updateSearch() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                saveSportType();
                showFragment(new SearchFragment());
            }
        });
    }
}
