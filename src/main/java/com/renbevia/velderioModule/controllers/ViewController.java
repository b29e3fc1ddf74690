/*
 * Routes the betting app's screen changes through one shared object. Screens register themselves
 * through the setters, and network replies call the update methods. Those methods post work
 * through runOnUi to the main thread, then refresh whichever registered screen is still there. The
 * sport, region, competition, game and quick bet lists and the search results replace one another
 * in MainActivity's fragment container through showFragment. Shared state is the registered
 * screens, the loader views and two static flags. A screen is only touched while its field is
 * non-null, and many paths also check isAdded, getView or isFinishing first.
 */
package com.renbevia.velderioModule.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renbevia.payment.entities.PaymentMethod;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.SettingsActivity;
import com.renbevia.velderioModule.betSlip.BetSlipSwipe;
import com.renbevia.velderioModule.betSlip.BetSlipView;
import com.renbevia.velderioModule.activities.BetEventsActivity;
import com.renbevia.velderioModule.activities.BonusesActivityTabs;
import com.renbevia.velderioModule.activities.CashOutActivity;
import com.renbevia.velderioModule.activities.ChangePasswordActivity;
import com.renbevia.velderioModule.activities.DepositWithdrawActivityTabs;
import com.renbevia.velderioModule.activities.GameActivity;
import com.renbevia.velderioModule.activities.LoginActivity;
import com.renbevia.velderioModule.activities.MainActivity;
import com.renbevia.velderioModule.activities.MessagesActivity;
import com.renbevia.velderioModule.activities.VideoStreamFullscreenActivity;
import com.renbevia.velderioModule.activities.WalletActivity;
import com.renbevia.velderioModule.activities.WithdrawFromBranchesActivity;
import com.renbevia.velderioModule.add_new_document.AddNewDocumentActivity;
import com.renbevia.velderioModule.add_new_document.DocumentsActivity;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.customviews.CircularProgress;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.entities.BetshopCities;
import com.renbevia.velderioModule.entities.CashOutEnum;
import com.renbevia.velderioModule.entities.Sport;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.entities.Transaction;
import com.renbevia.velderioModule.entities.bonuses.BonuseItem;
import com.renbevia.velderioModule.fragments.BetHistoryFragment;
import com.renbevia.velderioModule.fragments.ManualCashOut;
import com.renbevia.velderioModule.fragments.PersonalFragment;
import com.renbevia.velderioModule.fragments.RecentBetsFragment;
import com.renbevia.velderioModule.fragments.SearchFragment;
import com.renbevia.velderioModule.fragments.TransferFragment;
import com.renbevia.velderioModule.fragments.bonuses.AvailableBonusesFragment;
import com.renbevia.velderioModule.fragments.bonuses.BonusesDetailsFragment;
import com.renbevia.velderioModule.fragments.bonuses.UsedBonusesFragment;
import com.renbevia.velderioModule.fragments.type.CompetitionTypeFragment;
import com.renbevia.velderioModule.fragments.type.GameDefaultTypeFragment;
import com.renbevia.velderioModule.fragments.type.GameListTypeFragment;
import com.renbevia.velderioModule.fragments.type.QuickBetTypeFragment;
import com.renbevia.velderioModule.fragments.type.RegionTypeFragment;
import com.renbevia.velderioModule.fragments.type.SportsTypeFragment;
import com.renbevia.velderioModule.utils.DialogUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that holds the screens that registered with it, swaps the list fragments inside
 * MainActivity and moves every view change to the UI thread.
 */
public class ViewController {
    /**
     * Created eagerly when the class loads, so getViewController returns this same instance on
     * every call and never null.
     */
    private static ViewController viewController = new ViewController();

    /**
     * Bound to the main looper, so runnables posted from any thread, such as a network callback,
     * run on the UI thread in the order they were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The screen currently in front, used for dialogs, keyboard hiding and starting new screens.
     * Nothing in this class clears it, so it can point at a finishing activity; that is why the
     * isFinishing checks exist.
     */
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
    /**
     * Sport type to return to after leaving search. It starts as prematch and is overwritten by
     * saveSportType from AppData.activeType.
     */
    private int savedSportType = AppData.TYPE_PREMATCH_ID;
    private BetSlipSwipe betSlipSwipe;
    private BetSlipView betSlipView;
    private CircularProgress loader;
    private int selectedCurrentMenuItem;
    private LoginActivity loginActivity;
    private PersonalFragment personalFragment;
    private ChangePasswordActivity changePasswordActivity;
    private BonusesActivityTabs bonusesActivityTabs;
    private CircularProgress bonusesLoaderView;
    private AvailableBonusesFragment availableBonusesFragment;
    private UsedBonusesFragment usedBonusesFragment;
    private BonusesDetailsFragment bonusesDetailsFragment;
    /**
     * Index into AppData's bonus list of the details being shown. updateBonuses redraws the
     * details only while this is below the list size.
     */
    private int bonusDetailsPosition;
    private MessagesActivity messagesActivity;
    private WalletActivity walletActivity;
    private TransferFragment transferFragment;
    private DepositWithdrawActivityTabs depositWithdrawActivity;
    private WithdrawFromBranchesActivity withdrawFromBranchesActivity;

    /**
     * Private, so the static instance is the only one.
     */
    private ViewController() {
    }

    public static ViewController getViewController() {
        return viewController;
    }

    /**
     * Posts even when called on the main thread, so the runnable runs later rather than inline,
     * after every runnable posted before it.
     */
    public void runOnUi(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Also makes the main screen the current context, so dialogs and new activities start from it
     * until another screen calls setContext.
     */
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
        // Posted so that network threads can report errors. The target screen is chosen when the
        // runnable runs, not at call time.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // a screen that just closed leaves the main screen under it
                Activity screen = context != null && context.isFinishing() ? mainActivity : context;
                // If the chosen screen is null or finishing, the message is dropped instead of
                // being shown on a closing window.
                if (screen != null && !screen.isFinishing()) {
                    DialogUtils.showErrorDialog(screen, message, true);
                }
            }
        });
    }

    public void closeKeyboard() {
        // Runs directly rather than through runOnUi. With no context or no focused view it does
        // nothing.
        if (context == null) {
            return;
        }
        View focus = context.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard for the window that holds the focused view.
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Replaces whatever fragment is in main_fragment_container; every caller runs it inside
     * runOnUi. Nothing is added to the back stack, so going back between lists rebuilds them
     * through the backFragment methods. commitAllowingStateLoss lets the swap proceed after
     * MainActivity saved its state, where a plain commit would throw.
     */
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
        // The swap is posted before the request goes out, so a reply posted later finds the new
        // fragment already stored in sportTypeFragment.
        backFragmentSportList();
        // Any type other than live, prematch included, asks for prematch sports.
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
                // A new fragment on every call, stored so that updateSportList refreshes the one
                // now on screen.
                sportTypeFragment = new SportsTypeFragment();
                showFragment(sportTypeFragment);
            }
        });
    }

    public void updateSportList(final boolean fromUpdate) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Null until backFragmentSportList's runnable has run, and a refresh arriving
                // before that is dropped. The fromUpdate argument is not passed on.
                if (sportTypeFragment != null) {
                    // initInfo(true) keeps the list it copied, so a push is shown by reading it again.
                    sportTypeFragment.initInfo(false);
                }
            }
        });
    }

    /**
     * Records AppData.activeType so that getLastSportTypeView can restore it. updateSearch calls
     * this just before the search results replace the list.
     */
    public void saveSportType() {
        savedSportType = AppData.activeType;
    }

    /**
     * Clears the search flag, restores AppData.activeType and rebuilds the sport list with a new
     * request. Example: live was saved before a search, so going back calls
     * changeSportType(TYPE_LIVE_ID), which asks for live sports.
     */
    public void getLastSportTypeView() {
        AppData.isFromSearch = false;
        AppData.activeType = savedSportType;
        changeSportType(savedSportType);
    }

    /**
     * The badge of the bet slip; it may come from the network thread.
     */
    public void setBetSlipCount(final int count) {
        // Stored at once on the calling thread, while the badge is set later on the UI thread.
        // DataController.betSlipCount can therefore lead the badge for a moment.
        DataController.betSlipCount = count;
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

    /**
     * Like the other setFragment methods, this posts the swap and stores a new instance. Asking
     * for the data is left to the caller.
     */
    public void setFragmentRegionList() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                regionTypeFragment = new RegionTypeFragment();
                showFragment(regionTypeFragment);
            }
        });
    }

    /**
     * Going back rebuilds the region list as a new fragment; no earlier instance is restored. The
     * other backFragment methods work the same way.
     */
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
                // Stored so that updateGameList refreshes this instance; the fromUpdate argument
                // is not passed on there either.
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

    /**
     * fromUpdate is handed to the fragment unchanged, unlike in updateSportList and
     * updateGameList.
     */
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

    /**
     * Passes fromUpdate through, as updateRegionList and updateCompetitionList do.
     */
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
        // The placeholder has an empty but non-null sports list. notifyViewUpdate's isEmpty check
        // therefore runs without a null error and skips drawing.
        Sport noGame = new Sport();
        noGame.setSports(new ArrayList<SportsTypes>());
        // Set synchronously on the calling thread. In startActiveGameActivity this happens before
        // the request, so the reply's game is stored after the placeholder and is not overwritten
        // by it.
        DataController.getInstance().getAppData().setActiveGame(noGame);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Starts from the current screen, or from the main screen when no context was set.
                Activity from = context != null ? context : mainActivity;
                from.startActivity(new Intent(from, GameActivity.class));
            }
        });
    }

    public void startActiveGameActivity(String gameId) {
        // The order matters. A reply stored before the placeholder would be replaced by the empty
        // game.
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
                // Drops the update in three cases: no game screen is registered, its manager is
                // not built yet, or the active game is still the empty placeholder.
                if (gameFragment != null && gameFragment.getManager() != null && game != null
                        && !game.getSports().isEmpty()) {
                    gameFragment.notifyViewUpdate(fromUpdate);
                }
            }
        });
    }

    /**
     * Registers the game activity and its fragment together. notifyViewUpdate and
     * setCurrencyTextView rely on these fields.
     */
    public void setGameActivity(GameActivity gameActivity, GameDefaultTypeFragment gameFragment) {
        this.gameActivity = gameActivity;
        this.gameFragment = gameFragment;
    }

    public GameActivity getGameActivity() {
        return gameActivity;
    }

    /**
     * Runs on the caller's thread, not through runOnUi, and does nothing while no game screen is
     * registered.
     */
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

    /**
     * Shows the search results; back from them returns to the sports of the type saved here.
     */
    public void updateSearch() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Runs inside the posted runnable, so it records AppData.activeType as it is when
                // the swap happens, not when updateSearch was called.
                saveSportType();
                // The search fragment is not stored, so no update method here refreshes it.
                showFragment(new SearchFragment());
            }
        });
    }

    // ---------------------------------------------------------------- account

    public void setLoginActivity(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    public void setPersonalFragment(PersonalFragment personalFragment) {
        this.personalFragment = personalFragment;
    }

    public void setChangePasswordActivity(ChangePasswordActivity changePasswordActivity) {
        this.changePasswordActivity = changePasswordActivity;
    }

    /**
     * Shows the same dialog as showError.
     */
    public void showMessage(String message) {
        showError(message);
    }

    /**
     * Asks a guest to sign in before the bet; signing in brings them back to the bet slip.
     */
    public void openLoginMessageForBet() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, because the screen may have closed since the
                // call.
                if (context == null || context.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(context).setMessage(R.string.login_for_bet)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Set before LoginActivity starts, marking this login as one begun
                                // for a bet.
                                DataController.loginForPlaceBet = true;
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }
                        }).show();
            }
        });
    }

    public void onSignedIn() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Finished and cleared, so a later onSignedIn or onLoginFailed does not act on the
                // closed login screen.
                if (loginActivity != null) {
                    loginActivity.finish();
                    loginActivity = null;
                }
                if (mainActivity != null) {
                    mainActivity.updateDrawer();
                }
            }
        });
    }

    public void onLoginFailed(final String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Stopping the loader and showing the error are posted as two runnables. Because
                // runOnUi keeps posting order, the loader stops first.
                if (loginActivity != null) {
                    loginActivity.stopLoad();
                }
            }
        });
        showError(message);
    }

    public void onSignedOut() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mainActivity != null) {
                    mainActivity.updateDrawer();
                }
                // isAdded keeps the profile from being filled while the fragment is detached.
                if (personalFragment != null && personalFragment.isAdded()) {
                    personalFragment.setProfileInfo();
                }
                // Rebuilds the slip's rows, balance and badge with the current bet count, since
                // the slip's balance depends on the account.
                updateBetSlip(BetSlipController.getBetSlip().getBetList().size());
            }
        });
    }

    /**
     * Refreshes the attached personal page, then the slip, then the wallet balances when a wallet
     * screen is registered.
     */
    public void updateProfile() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (personalFragment != null && personalFragment.isAdded()) {
                    personalFragment.setProfileInfo();
                }
                updateBetSlip(BetSlipController.getBetSlip().getBetList().size());
                if (walletActivity != null) {
                    walletActivity.showBalances();
                }
            }
        });
    }

    public void onRegistered(final boolean needsVerification, String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The outcome reaches the login screen first, then the server's text appears
                // through showMessage, both on the UI thread in that order.
                if (loginActivity != null) {
                    loginActivity.onRegistered(needsVerification);
                }
            }
        });
        showMessage(message);
    }

    /**
     * Ends the change-password screen's wait with the server's message; a success closes it.
     */
    public void onPasswordChanged(final boolean changed, final String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Read once into a local so the calls below act on one screen.
                ChangePasswordActivity activity = changePasswordActivity;
                if (activity == null) {
                    return;
                }
                activity.endAnimation();
                // The button is enabled again on both outcomes, so a failed change can be tried
                // again.
                activity.enableChangePassword(true);
                activity.showToast(message);
                if (changed) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Registered by the document screens. updateDocuments refreshes each one that is non-null, so
     * either or both may be open.
     */
    private DocumentsActivity documentsActivity;
    private AddNewDocumentActivity addNewDocumentActivity;

    public void setDocumentsActivity(DocumentsActivity documentsActivity) {
        this.documentsActivity = documentsActivity;
    }

    public void setAddNewDocumentActivity(AddNewDocumentActivity addNewDocumentActivity) {
        this.addNewDocumentActivity = addNewDocumentActivity;
    }

    /**
     * Shows the account's documents on the open document screens.
     */
    public void updateDocuments() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (documentsActivity != null) {
                    documentsActivity.showDocuments();
                }
                if (addNewDocumentActivity != null) {
                    addNewDocumentActivity.showDocuments();
                }
            }
        });
    }

    // ---------------------------------------------------------------- bet slip

    /**
     * Binds the bet slip panel of a (new) main screen; the slip's content outlives the screen.
     */
    public void initBetSlip(SlidingUpPanelLayout layout) {
        // Created on the first call. Later calls rebind the same BetSlipSwipe to the new layout
        // through initAll instead of building another.
        if (betSlipSwipe == null) {
            betSlipSwipe = new BetSlipSwipe(layout);
        } else {
            betSlipSwipe.initAll(layout);
        }
        // Fills the newly bound panel with the slip's current bets, balance and count.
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
        // Touches the panel directly rather than through runOnUi. With no panel bound, only the
        // count and badge steps run.
        if (betSlipSwipe != null) {
            betSlipSwipe.updateBetList();
            betSlipSwipe.setBetSlipBalanceAndCurrency();
        }
        setBetSlipCount(count);
    }

    public void openBetSlip() {
        // Does nothing before initBetSlip has bound a panel.
        if (betSlipSwipe != null) {
            betSlipSwipe.setBetSlipSwipeState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    public void openSettingActivity(Context context) {
        // Starts from the passed context rather than the stored one.
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    public void setQuickBetCurrencyText(String currency) {
        setCurrencyTextView(currency);
    }

    public void setSelectedCurrentMenuItem(int item) {
        selectedCurrentMenuItem = item;
    }

    public void collapse(View view) {
        if (view != null) {
            // GONE hides the view and frees its layout space; a null view is ignored.
            view.setVisibility(View.GONE);
        }
    }

    public void showWarningDialog(String message) {
        showError(message);
    }

    public void openMessageForStakeValue() {
        // These dialogs all go through showError with a string resource, so each one shows on the
        // UI thread over the current screen.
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
        if (mainActivity != null && !mainActivity.isFinishing()) {
            // Looks the loader up in MainActivity's layout on every call and starts it on the
            // calling thread. stopLoaderGameView ends it through this field.
            loader = (CircularProgress) mainActivity.findViewById(R.id.loading_view);
            loader.start();
        }
    }

    public void stopLoaderGameView() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // isStarted skips a loader that is not running. The field is cleared either way,
                // so a second stop does nothing.
                if (loader != null && loader.isStarted()) {
                    loader.end();
                }
                loader = null;
            }
        });
    }

    // ---------------------------------------------------------------- wallet

    public void setWalletActivity(WalletActivity walletActivity) {
        this.walletActivity = walletActivity;
    }

    public CircularProgress getWalletActivityLoaderView() {
        // Reads the loader from the registered wallet screen on each call.
        return walletActivity.getLoaderView();
    }

    public void setTransferFragment(TransferFragment transferFragment) {
        this.transferFragment = transferFragment;
    }

    /**
     * Shows why a transfer was refused, on the screen or by the server, and lets the user try again.
     */
    public void transferUnSuccess(String message) {
        // Both outcomes end the wallet loader and enable the transfer button again. Only a success
        // also reloads the transactions.
        endTransfer(false);
        showError(message);
    }

    public void transferSuccess(String message) {
        endTransfer(true);
        showMessage(message);
    }

    private void endTransfer(final boolean done) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (walletActivity != null) {
                    walletActivity.getLoaderView().end();
                    // A successful transfer changes the history, so the transactions are asked for
                    // again.
                    if (done) {
                        walletActivity.loadTransactions();
                    }
                }
                // isAdded keeps the button from being touched on a detached fragment.
                if (transferFragment != null && transferFragment.isAdded()) {
                    transferFragment.enableTransferButton(true);
                }
            }
        });
    }

    public void updateTransactions(final List<Transaction> transactions) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The list goes to the wallet screen as received; nothing happens while no wallet
                // is registered.
                if (walletActivity != null) {
                    walletActivity.showTransactions(transactions);
                }
            }
        });
    }

    public void setDepositWithdrawActivity(DepositWithdrawActivityTabs depositWithdrawActivity) {
        this.depositWithdrawActivity = depositWithdrawActivity;
    }

    public void updatePaymentMethods(final List<PaymentMethod> methods) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Same pattern: the methods reach the deposit and withdraw screen only while it is
                // registered.
                if (depositWithdrawActivity != null) {
                    depositWithdrawActivity.showMethods(methods);
                }
            }
        });
    }

    public void setWithdrawFromBranchesActivity(WithdrawFromBranchesActivity withdrawFromBranchesActivity) {
        this.withdrawFromBranchesActivity = withdrawFromBranchesActivity;
    }

    public void updateBetshops(final BetshopCities cities) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The betshop cities reach the branches screen only while it is registered.
                if (withdrawFromBranchesActivity != null) {
                    withdrawFromBranchesActivity.showBetshops(cities);
                }
            }
        });
    }

    // ---------------------------------------------------------------- bonuses

    /**
     * The bonuses screen asks for the bonuses right after this, so its loader runs until they come.
     */
    public void setBonusesActivityLoaderView(CircularProgress loaderView) {
        bonusesLoaderView = loaderView;
        // Starts the loader at once on the calling thread. updateBonuses ends it later through the
        // stored reference.
        loaderView.start();
    }

    public void setBonusesActivityTabs(BonusesActivityTabs bonusesActivityTabs) {
        this.bonusesActivityTabs = bonusesActivityTabs;
    }

    public void setAvailableBonusesFragment(AvailableBonusesFragment availableBonusesFragment) {
        this.availableBonusesFragment = availableBonusesFragment;
    }

    public void setUsedBonusesFragment(UsedBonusesFragment usedBonusesFragment) {
        this.usedBonusesFragment = usedBonusesFragment;
    }

    public void setBonusesDetailsFragment(BonusesDetailsFragment bonusesDetailsFragment) {
        this.bonusesDetailsFragment = bonusesDetailsFragment;
    }

    public void goToBonusesDetailsFragment(int position) {
        // Stored before switching, so updateBonuses can redraw the same details when new data
        // arrives.
        bonusDetailsPosition = position;
        if (bonusesActivityTabs != null) {
            bonusesActivityTabs.goToBonusesDetailsFragment(position);
        }
    }

    /**
     * Redraws the bonus lists and the open details from AppData and ends the loader.
     */
    public void updateBonuses() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (availableBonusesFragment != null && availableBonusesFragment.isAdded()) {
                    availableBonusesFragment.initInfo();
                }
                if (usedBonusesFragment != null && usedBonusesFragment.isAdded()) {
                    usedBonusesFragment.initInfo();
                }
                List<BonuseItem> bonuses = DataController.getInstance().getAppData().getBonusesList();
                // The position check stops a shrunken list from being indexed past its end.
                // Example: position 3 with only two bonuses left skips the redraw.
                if (bonusesDetailsFragment != null && bonusesDetailsFragment.isAdded() && bonuses != null
                        && bonusDetailsPosition < bonuses.size()) {
                    bonusesDetailsFragment.drawInfoView(bonusDetailsPosition);
                }
                // The loader ends even when no list was attached to redraw.
                if (bonusesLoaderView != null) {
                    bonusesLoaderView.end();
                }
            }
        });
    }

    /**
     * Shows the server's answer to a claim or cancel; a cancelled bonus's details close.
     */
    public void onBonusAnswer(String message, boolean closeDetails) {
        // Captured once so the posted runnable checks the same screen that showed the message.
        final BonusesActivityTabs tabs = bonusesActivityTabs;
        if (tabs == null || tabs.isFinishing()) {
            return;
        }
        // Shown on the calling thread, ahead of the posted pop.
        tabs.showToast(message);
        if (closeDetails) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (bonusesDetailsFragment != null && bonusesDetailsFragment.isAdded() && !tabs.isFinishing()) {
                        // Pops the bonuses screen's back stack, and only while the details
                        // fragment is attached and the screen is still open.
                        tabs.getSupportFragmentManager().popBackStack();
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------- messages

    public void setMessagesActivity(MessagesActivity messagesActivity) {
        this.messagesActivity = messagesActivity;
    }

    public void updateMessages() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // isFinishing keeps messages from being drawn on a closing screen.
                if (messagesActivity != null && !messagesActivity.isFinishing()) {
                    messagesActivity.showMessages();
                }
            }
        });
    }

    public void onMessageSent() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (messagesActivity != null && !messagesActivity.isFinishing()) {
                    // Ends the sending state on the open messages screen; a closed or finishing
                    // screen is skipped.
                    messagesActivity.onMessageSent();
                }
            }
        });
    }

    // ---------------------------------------------------------------- my bets and cash-out

    /** Set while a bets request of the My Bets screen is pending: its reply ends the loader. */
    public static boolean isFirstHistoryCall;
    /** Whether the cash-out screen was opened from the bet details (BetEventsActivity). */
    public static boolean isCashOutFromDetails;
    private CircularProgress myBetsLoaderView;
    private RecentBetsFragment recentBetsFragment;
    /**
     * Weak references let the fragment and the details activity be collected once closed. They
     * start as empty references, so get() returns null instead of the field itself being null.
     */
    private WeakReference<BetHistoryFragment> allBetsFragment = new WeakReference<>(null);
    private WeakReference<BetEventsActivity> betEventsActivity = new WeakReference<>(null);
    private CircularProgress cashOutLoaderView;
    private CashOutActivity cashOutActivity;

    public void setMyBetsActivityTabs(CircularProgress loaderView, BetHistoryFragment betHistoryFragment) {
        // The loader is held strongly and the history fragment weakly.
        myBetsLoaderView = loaderView;
        allBetsFragment = new WeakReference<>(betHistoryFragment);
    }

    public CircularProgress getMyBetsActivityTabsLoaderView() {
        return myBetsLoaderView;
    }

    public WeakReference<? extends Fragment> getAllBetsFragment() {
        return allBetsFragment;
    }

    public void setRecentBetsFragment(RecentBetsFragment recentBetsFragment) {
        this.recentBetsFragment = recentBetsFragment;
    }

    public void setBetEventsActivity(BetEventsActivity activity) {
        betEventsActivity = new WeakReference<>(activity);
    }

    public WeakReference<BetEventsActivity> getBetEventsActivity() {
        return betEventsActivity;
    }

    public void setCashOutLoaderView(CircularProgress loaderView) {
        cashOutLoaderView = loaderView;
    }

    public void setCashOutActivity(CashOutActivity activity) {
        cashOutActivity = activity;
    }

    public void startCashOutActivity(String betId) {
        Activity from = context != null ? context : mainActivity;
        // The bet id goes into the intent extra keyed by the text of CASH_OUT_ITEM_ID. If no
        // context was set, the screen starts from MainActivity.
        from.startActivity(new Intent(from, CashOutActivity.class).putExtra(CashOutEnum.CASH_OUT_ITEM_ID.toString(), betId));
    }

    private CashOutActivity openCashOutActivity() {
        // Returns the registered cash-out screen only while it is open, otherwise null, so callers
        // skip a closing screen.
        return cashOutActivity != null && !cashOutActivity.isFinishing() ? cashOutActivity : null;
    }

    /**
     * The recent bets arrived (again, e.g. after a cash-out): the list and an open cash-out screen
     * show them.
     */
    public void updateRecentBets() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A non-null getView means the fragment's views exist, so initInfo is not called
                // before they are created or after they are destroyed.
                if (recentBetsFragment != null && recentBetsFragment.getView() != null) {
                    recentBetsFragment.initInfo();
                }
                if (openCashOutActivity() != null) {
                    // Passes true, where updateCashOutValues passes false; that flag is the only
                    // difference between the two methods.
                    cashOutActivity.changeCashOutPossibleAmount(true);
                }
            }
        });
    }

    public void updateBetHistory() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Dereferenced once so the null check and the call use the same object.
                BetHistoryFragment fragment = allBetsFragment.get();
                if (fragment != null && fragment.getView() != null) {
                    fragment.initInfo();
                }
            }
        });
    }

    /**
     * New cash-out amounts of the recent bets.
     */
    public void updateCashOutValues() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (recentBetsFragment != null && recentBetsFragment.getView() != null) {
                    recentBetsFragment.initInfo();
                }
                if (openCashOutActivity() != null) {
                    cashOutActivity.changeCashOutPossibleAmount(false);
                }
            }
        });
    }

    /**
     * A cash-out was paid: a full one closes the bet (also on the details screen it came from), a
     * partial one leaves the rest of it, whose amounts are asked again.
     */
    public void onCashedOut(final String amount, final boolean full) {
        // Fetched on the calling thread. The amount and currency in the message are read from it
        // when the runnable runs.
        final DataController data = DataController.getInstance();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                CashOutActivity activity = openCashOutActivity();
                if (activity != null) {
                    activity.stopLoad();
                    activity.setAfterFullCashOut(full);
                }
                // Only a full cash-out started from the bet details marks the bet there, and only
                // while that screen has not been collected.
                if (full && isCashOutFromDetails && betEventsActivity.get() != null) {
                    betEventsActivity.get().makeItemCashouted(amount);
                }
                // The message formats DataController's stored cash-out amount and currency; the
                // amount argument only goes to the details screen.
                showMessage(String.format(DataController.getResources().getString(R.string.cash_out_done),
                        data.getCashOutAmountSize(), data.getCurrencyName()));
            }
        });
        if (!full) {
            // Asks for the recent bets again with the stored date and type filter, so the part of
            // the bet that remains is shown with new amounts.
            NetworkController.getNetworkController().getRecentBetsByFilter(data.getRecentBetHistoryDateS(), data.getRecentBetTypeString());
        }
    }

    public void onCashOutFailed(final String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                CashOutActivity activity = openCashOutActivity();
                // With no open cash-out screen, the error falls back to the general dialog.
                if (activity == null) {
                    showError(message);
                    return;
                }
                activity.stopLoad();
                ManualCashOut.showFailureDialog(activity, message);
            }
        });
    }

    /**
     * The auto cash-out rule of a bet (minAmount 0: none).
     */
    public void onAutoCashOut(final String betId, final double minAmount, final int partialPercent) {
        List<Bets> bets = DataController.getInstance().getAppData().getRecentBetHistory();
        // A null history becomes an empty list, so the loop does nothing. Every bet with a
        // matching id gets the amount on the calling thread, before any screen is touched.
        for (Bets bet : bets == null ? new ArrayList<Bets>() : bets) {
            if (bet.getId().equals(betId)) {
                bet.setAutoCashOutAmount(minAmount);
            }
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                CashOutActivity activity = openCashOutActivity();
                // Ignores the answer when the open screen shows a different bet, such as one
                // opened after the request was sent.
                if (activity == null || !betId.equals(activity.getBetId())) {
                    return;
                }
                activity.stopLoad();
                // A minAmount of 0 marks the bet as having no rule and hides the rule's view. Any
                // other value, such as 12.5, shows the rule together with the given partial
                // percent.
                activity.setAutoCashOutExist(minAmount != 0);
                activity.updateAutoCashOutView(minAmount != 0);
                activity.updateAutoPartialCashOutSize(partialPercent);
                activity.updateAutoInfo(false);
            }
        });
    }
}
