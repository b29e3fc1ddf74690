/*
 * Shows the user's bets in two pager tabs, recent bets and bet history. Both fragments are created
 * once in onCreate and returned by the pager adapter for positions 0 and 1. The loading view and
 * the history fragment are handed to ViewController, and only the recent bets fragment gets this
 * activity as context. The toolbar's single dates action opens the date picker of whichever
 * fragment the pager shows, and Up closes the screen.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.customviews.CircularProgress;
import com.renbevia.velderioModule.fragments.BetHistoryFragment;
import com.renbevia.velderioModule.fragments.RecentBetsFragment;
import com.renbevia.velderioModule.thirdviews.CustomViewPager;

/**
 * My bets: the recent bets and the bet history tabs; the toolbar's dates action chooses the date
 * range of the tab shown.
 */
public class MyBetsActivityTabs extends AppCompatActivity {
    private CustomViewPager viewPager;
    private RecentBetsFragment recentBetsFragment;
    private BetHistoryFragment betHistoryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bets);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        getSupportActionBar().setTitle(R.string.my_bets_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CircularProgress loaderView = (CircularProgress) findViewById(R.id.loading_view);
        // The loader is marked started and then ended at once, before ViewController receives it,
        // so it starts out in its ended state.
        loaderView.setIsStarted(true);
        loaderView.end();
        recentBetsFragment = new RecentBetsFragment();
        recentBetsFragment.setContext(this);
        betHistoryFragment = new BetHistoryFragment();
        ViewController.getViewController().setMyBetsActivityTabs(loaderView, betHistoryFragment);

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        // The adapter returns the same two fragment objects on every call. Position 0 is recent
        // bets, and any other position is history; the count is fixed at 2.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? recentBetsFragment : betHistoryFragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.recent_bets_title : R.string.bet_history_title);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The dates action is added in code with its id and is always shown in the toolbar.
        menu.add(0, R.id.menu_bets_dates, 0, R.string.bets_dates).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than Up is treated as the dates action and sent to the fragment on the
        // current page. Returning true marks every item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (viewPager.getCurrentItem() == 0) {
            recentBetsFragment.openCalendarView();
        } else {
            betHistoryFragment.openCalendarView();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewController.getViewController().setContext(this);
    }
}
