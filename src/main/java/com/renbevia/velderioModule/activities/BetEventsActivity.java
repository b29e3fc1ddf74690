/*
 * Shows the bets from DataController's shared list in a pager, one page per bet. It opens at the
 * position passed in the intent, or the first page when none is passed. The screen registers
 * itself with ViewController, so cash-out results can reach it through makeItemCashouted and
 * stopLoad.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.FullScreenEventsAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.customviews.CircularProgress;
import com.renbevia.velderioModule.thirdviews.CustomViewPager;

/**
 * The details of a list's bets, one bet a page with its events, opened at the bet tapped; swiping
 * shows the others.
 */
public class BetEventsActivity extends AppCompatActivity {
    private CircularProgress loaderView;
    private FullScreenEventsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bet_events);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        // The extra's key is the text of the R.string.title resource, so the sender must put the
        // title under that same string.
        getSupportActionBar().setTitle(getIntent().getStringExtra(getString(R.string.title)));
        loaderView = (CircularProgress) findViewById(R.id.loading_view);

        // The adapter is given DataController's current bets list, so pages follow whatever that
        // list holds at creation time.
        adapter = new FullScreenEventsAdapter(this, DataController.getInstance().getBetsList());
        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // A missing position extra gives 0, the first bet.
        viewPager.setCurrentItem(getIntent().getIntExtra(getString(R.string.bet_item_position_str), 0));
        ViewController.getViewController().setBetEventsActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time this screen comes to the front it becomes ViewController's current context
        // again, replacing whichever screen set it before.
        ViewController.getViewController().setContext(this);
        ViewController.isCashOutFromDetails = true;
    }

    /**
     * Shows the current bet cashed out for payout.
     */
    public void makeItemCashouted(String payout) {
        // Starts the spinner before the adapter updates. Only stopLoad ends it, so a caller must
        // follow with stopLoad or the spinner keeps running.
        loaderView.start();
        adapter.makeItemCashouted(payout);
    }

    public void stopLoad() {
        loaderView.end();
    }
}
