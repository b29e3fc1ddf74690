/*
 * Shows cash-out options for one bet from the recent bet history, on a manual tab and an auto tab.
 * The bet is found by the id passed in the intent; if it is absent the activity finishes at once,
 * and later refreshes finish it too once the bet is gone. init hands the activity and its loader
 * to ViewController, and the public update methods recompute amounts in calculateInfo from the
 * current bet before passing them to the fragments. startLoad and stopLoad show a delayed spinner
 * with a touch-blocking ghost view, and onPause asks NetworkController to reload recent bets and
 * bet history with the filters DataController holds.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.customviews.CircularProgress;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.entities.CashOutEnum;
import com.renbevia.velderioModule.fragments.AutoCashOut;
import com.renbevia.velderioModule.fragments.ManualCashOut;
import com.renbevia.velderioModule.thirdviews.CustomViewPager;
import com.renbevia.velderioModule.utils.Constants;

public class CashOutActivity extends AppCompatActivity {
    private View mGhostView;
    private CircularProgress loaderView;
    /**
     * Holds the pending delayed start of the loader, so stopLoad can cancel it before it fires.
     */
    private final Handler loaderHandler = new Handler();
    private ManualCashOut manualCashOut;
    private AutoCashOut autoCashOut;
    private String cashOutPossibleAmount;
    private String itemId;
    private Bets currentBet;
    private String possibleWin;
    /**
     * Lower and upper bounds handed to the manual tab, both set in calculateInfo.
     */
    private double minCashOut;
    private double maxCashOut;
    private boolean isAutoCashOutExist;
    private DataController dataController;
    /**
     * Currency rounding digits; the 1 holds only until init reads the profile's rounding.
     */
    private int numberOfDigits = 1;
    /**
     * Once true, changeCashOutPossibleAmount ignores refreshes, so the screen is neither updated
     * nor closed by them.
     */
    private boolean afterFullCashOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        getExtras();
        // Nothing can be shown without the bet, so return before any view setup.
        if (currentBet == null) {
            finish();
            return;
        }
        initToolbar();
        initLoader();
        initGhostView();
        init();
        // The screen opens with the loader hidden, even though init may already have sent the auto
        // cash-out request.
        stopLoad();
    }

    private void getExtras() {
        // The extra key is the enum constant's string form, which the starting code must use too.
        itemId = getIntent().getStringExtra(CashOutEnum.CASH_OUT_ITEM_ID.toString());

        // Null when the bet is no longer in the recent history; the screen then closes.
        currentBet = getCurrentBet(itemId);

        if (currentBet != null) {
            // Kept as the raw string; calculateInfo parses it later.
            cashOutPossibleAmount = currentBet.getCashOut();
        }
    }

    public String getBetId() {
        return itemId;
    }

    private void init() {
        dataController = DataController.getInstance();
        // Requires the profile with its currency object to be loaded before this screen opens.
        numberOfDigits = DataController.getInstance().getProfileData().getUserProfileGlobal().
                getCurrencyObject().getRounding();

        // Fresh fragments come first and are swapped below for any instances the fragment manager
        // restored.
        manualCashOut = new ManualCashOut();
        autoCashOut = new AutoCashOut();
        // After a recreation the pager shows the tabs restored by the fragment manager, so the
        // updates go to those.
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment tab : getSupportFragmentManager().getFragments()) {
                if (tab instanceof ManualCashOut) manualCashOut = (ManualCashOut) tab;
                if (tab instanceof AutoCashOut) autoCashOut = (AutoCashOut) tab;
            }
        }

        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        ViewController.getViewController().setCashOutLoaderView(loaderView);
        ViewController.getViewController().setCashOutActivity(this);

        // A non-zero amount means an auto cash-out is already set for this bet, so its details are
        // requested.
        if ((currentBet.getAutoCashOutAmount()!=0.0)) {
            getAutoCashOut();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setTitle(getString(R.string.cashout_title_text));
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar ran just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow closes the screen rather than navigating to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    private void initLoader() {
        loaderView = (CircularProgress) findViewById(R.id.loading_view);
        // Marked started and ended at once, which leaves the loader stopped when the screen opens.
        loaderView.setIsStarted(true);
        loaderView.end();
    }

    private void initGhostView() {
        mGhostView = findViewById(R.id.ghost_view);
        // setOnClickListener makes the view clickable even with a null listener, so while visible
        // the ghost view swallows touches meant for the views below.
        mGhostView.setOnClickListener(null);
    }

    public void startLoad() {

        // Delayed by CIRCULAR_PROGRESS_FIRE_TIME, so work that calls stopLoad before then never
        // shows the spinner or blocks touches.
        loaderHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                loaderView.start();
                mGhostView.setVisibility(View.VISIBLE);
            }
        }, Constants.CIRCULAR_PROGRESS_FIRE_TIME);
    }

    public void stopLoad() {

        // Cancelling first stops a start queued by startLoad from showing the loader after the
        // stop; a null token clears every message on this handler.
        loaderHandler.removeCallbacksAndMessages(null);
        if (loaderView.isStarted()) {
            loaderView.end();
        }

        mGhostView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewController.getViewController().setContext(this);
    }

    /**
     * Refetches the bet on each call and closes the screen when the bet is gone, its cash-out
     * amount is null or blank, or the app config turns cash-out display off. A tab whose fragment
     * is not attached, with getActivity null, is skipped.
     */
    public void changeCashOutPossibleAmount(boolean isPartialCashout) {
            if (!afterFullCashOut){
                currentBet = getCurrentBet(itemId);

                if (currentBet == null || currentBet.getCashOut() == null
                        || currentBet.getCashOut().trim().equals("") || !DataController.getInstance().getAppConfig().getMain().isShowCashout()){
                    finish();
                }else {
                    if (manualCashOut.getActivity() != null) {
                        updateManualInfo();
                    }
                    if (autoCashOut.getActivity() != null) {
                        updateAutoInfo(isPartialCashout);
                    }
                }

            }
    }

    public void updateAutoPartialCashOutSize(int size){
        // Updates the auto tab only while its fragment is attached.
        if (autoCashOut.getActivity() != null) {
           autoCashOut.setPartialText(size);
        }
    }

    public void updateAutoCashOutView(boolean isActiveForCurrentBet) {
        autoCashOut.updateAutoViews(isActiveForCurrentBet);
    }

    public void setAfterFullCashOut(boolean isAfterFullCashOut) {
        afterFullCashOut = isAfterFullCashOut;
    }

    public void updateManualInfo() {
        calculateInfo();
        manualCashOut.updateInfo(cashOutPossibleAmount, minCashOut, maxCashOut);

    }

    /**
     * Unlike changeCashOutPossibleAmount, only a missing bet closes the screen here; a null amount
     * reaches the fragment as an empty string.
     */
    public void updateAutoInfo(boolean isPartialCashout) {
        currentBet = getCurrentBet(itemId);

        if (currentBet == null){
            finish();
            return;
        }

        calculateInfo();
        if (cashOutPossibleAmount == null){
            cashOutPossibleAmount = "";
        }

        // Recomputed from the refreshed bet, so a zero amount clears a flag set earlier through
        // setAutoCashOutExist.
        isAutoCashOutExist = (currentBet.getAutoCashOutAmount() != 0.0);

        autoCashOut.updateInfo(isPartialCashout, cashOutPossibleAmount, possibleWin, currentBet.getAutoCashOutAmount());

    }

    /**
     * Requires currentBet to be non-null.
     */
    private void calculateInfo() {
        cashOutPossibleAmount = currentBet.getCashOut();
        possibleWin = currentBet.getPossibleWin();
        // The smallest amount of the currency, e.g. 0.01 with two digits.
        minCashOut = 1 / Math.pow(10, numberOfDigits);
        // Stays 0.0 when the bet has no amount.
        maxCashOut = 0.0;
        if (cashOutPossibleAmount != null && !cashOutPossibleAmount.isEmpty()) {
            // The amount less the user's minimum stake; for example "10.00" and "1" give 9.0. Both
            // strings must parse as doubles, or parseDouble throws NumberFormatException.
            maxCashOut = Double.parseDouble(cashOutPossibleAmount)
                    - Double.parseDouble(DataController.getInstance().getUserMinStakeCurrency());
        }
    }

    private void getAutoCashOut() {
        // Only sends the request for this bet; nothing here waits for the reply.
        NetworkController.getNetworkController().getAutoCashOut(itemId);
    }

    public void setAutoCashOutExist(boolean exist) {
        isAutoCashOutExist = exist;
    }

    public boolean isAutoCashOutExist() {
        return isAutoCashOutExist;
    }

    @Override
    public void onPause() {
        // Both lists are reloaded before super.onPause each time the screen pauses, including when
        // it finishes after a cash-out.
        NetworkController.getNetworkController().getRecentBetsByFilter(dataController.getRecentBetHistoryDateS(), dataController.getRecentBetTypeString());
        NetworkController.getNetworkController().getBetHistory(dataController.getBetHistoryDateS(), dataController.getBetHistoryOutcomeS(), dataController.getBetHistoryPoolBetsS());
        super.onPause();
    }

    public int getNumberOfDigits() {
        return numberOfDigits;
    }

    /**
     * Linear search that returns the first bet with this id, or null when none matches; a null
     * itemId matches nothing.
     */
    private Bets getCurrentBet(String itemId) {
        for (Bets bet : DataController.getInstance().getAppData().getRecentBetHistory()) {
            if (bet.getId().equals(itemId)) {
                return bet;
            }
        }

        return null;
    }

    /**
     * FragmentPagerAdapter keeps the fragments it gets in the fragment manager and reuses them by
     * position.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 return the fragments that init holds, so updates reach the same
            // instances.
            switch (position) {
                case 0:
                    return manualCashOut;
                case 1:
                    return autoCashOut;
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.cash_out_manual);
                case 1:
                    return getString(R.string.cash_out_auto);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Fixed at two to match the cases in getItem and getPageTitle.
            return 2;
        }
    }
}
