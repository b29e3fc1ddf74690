/*
 * Shows a bonuses screen with two swipeable tabs, available and used, and lets a tapped bonus open
 * a details fragment layered over them. init locks the drawer, turns the toolbar navigation button
 * into a back button that closes the screen, binds the pager to the tab strip, hands this activity
 * and its loader to the shared ViewController, and then calls NetworkController.getFreeBetHistory.
 * goToBonusesDetailsFragment adds the details fragment on the back stack and retitles the toolbar.
 * Titles change only through changeToolbarName, which reads the resources field set at the start
 * of init.
 */
package com.renbevia.velderioModule.activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.customviews.CircularProgress;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.fragments.bonuses.AvailableBonusesFragment;
import com.renbevia.velderioModule.fragments.bonuses.BonusesDetailsFragment;
import com.renbevia.velderioModule.fragments.bonuses.UsedBonusesFragment;
import com.renbevia.velderioModule.thirdviews.CustomViewPager;
import com.renbevia.velderioModule.utils.UtilsDevice;
import com.rey.material.app.ToolbarManager;

public class BonusesActivityTabs extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {
    private ViewController viewController;
    private ToolbarManager mToolbarManager;
    /**
     * Set at the start of init; changeToolbarName reads it, so that method must not run before
     * init.
     */
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bonuses);

        viewController = ViewController.getViewController();

        init();
    }

    private void init() {
        resources = getResources();
        CircularProgress loaderView = (CircularProgress) findViewById(R.id.loading_view);

        // The order of this array fixes the tab order and the tab count, because the adapter sizes
        // its fragment cache from it and builds one fragment per entry.
        Tab[] tabValues = new Tab[]{Tab.AVAILABLE, Tab.USED};
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.main_dl);
        // Locked closed so the drawer cannot be swiped open here; the navigation button only acts
        // as back.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setLayoutParams(UtilsDevice.setStatusBar(toolbar,this));
        viewController = ViewController.getViewController();
        viewController.setBonusesActivityLoaderView(loaderView);
        setSupportActionBar(toolbar);

        // Runs after setSupportActionBar because changeToolbarName does nothing while
        // getSupportActionBar returns null.
        changeToolbarName(false);

        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.main_vp);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.main_tpi);


        mToolbarManager = new ToolbarManager(getDelegate(), toolbar, 0, R.style.ToolbarRippleStyle,
                R.anim.abc_fade_in,
                R.anim.abc_fade_out);

        // No drawer is passed, and the manager reports a back state without syncing drawer
        // progress, so a navigation click finishes the activity instead of toggling a drawer.
        mToolbarManager.setNavigationManager(new ToolbarManager.BaseNavigationManager(R.style.NavigationDrawerDrawable, getSupportFragmentManager(), toolbar, null) {
            @Override
            public void onNavigationClick() {
                finish();
            }

            @Override
            public boolean isBackState() {
                return true;
            }

            @Override
            protected boolean shouldSyncDrawerSlidingProgress() {
                return false;
            }
        });

        mToolbarManager.registerOnToolbarGroupChangedListener(this);
        // For the FAS language type the arrow points right; for any other type it points left.
        toolbar.setNavigationIcon(DataController.appSettings.getCurrentLanguageType() != LanguageTypes
                .FAS ? R.drawable.ic_action_arrow_left : R.drawable.ic_action_arrow_right);
        viewPager.setAdapter(new BonusesActivityTabs.PagerAdapter(this, tabValues));
        viewPager.setOffscreenPageLimit(0);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        ViewController.getViewController().setBonusesActivityTabs(this);
        // Sent only after the activity and its loader are registered with ViewController above.
        NetworkController.getNetworkController().getFreeBetHistory();
    }

    /**
     * Required by the listener interface; group changes need no handling on this screen.
     */
    @Override
    public void onToolbarGroupChanged(int oldGroup, int newGroup) {
    }

    /**
     * Adds the details fragment over the tabs and puts it on the back stack, so Back pops it. The
     * position travels under the string resource key that the fragment reads.
     */
    public void goToBonusesDetailsFragment(int position) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        BonusesDetailsFragment bonusesDetailsFragment = new BonusesDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(getString(R.string.bonus_details_id), position);
        bonusesDetailsFragment.setArguments(bundle);

        // add, not replace, keeps the tabs' views in place under the details fragment.
        fragmentTransaction.add(R.id.bonuses_container, bonusesDetailsFragment, null).addToBackStack(null).commit();
        changeToolbarName(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the fade pair for the activity transition that follows when Back finishes this
        // screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Picks the details title or the list title; with no action bar the title is left as it is.
     */
    private void changeToolbarName(boolean isDetails) {
        if (getSupportActionBar() != null) {
            String toolbarName = "";
            if (isDetails) {
                toolbarName = resources.getString(R.string.bonuses_details);
            } else {
                toolbarName = resources.getString(R.string.bonuses_account_view);
            }
            getSupportActionBar().setTitle(toolbarName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so ViewController's context is this screen again
        // after another activity set it.
        ViewController.getViewController().setContext(this);
    }

    /**
     * Posts to the UI thread with the application context, so callers on background threads can
     * use it.
     */
    public void showToast(final String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Each tab carries the string resource id of its label; getString resolves it against the
     * Resources passed in.
     */
    public enum Tab {
        AVAILABLE(R.string.available),
        USED(R.string.used);
        private final int resId;

        Tab(int resId) {
            this.resId = resId;
        }

        public String getString(Resources res) {
            return res.getString(resId);
        }
    }

    /**
     * Keeps its own per-position cache so getItem returns the same fragment object for a position
     * on every call.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        Context mContext;
        Tab[] mTabs;
        Fragment[] mFragments;

        public PagerAdapter(AppCompatActivity context, Tab[] tabs) {
            super(context.getSupportFragmentManager());
            mContext = context;
            mTabs = tabs;
            // One slot per tab, each null until that page is first requested.
            mFragments = new Fragment[mTabs.length];
        }

        @Override
        public Fragment getItem(int position) {
            // Built lazily on the first request; for example position 1 maps to Tab.USED and gets
            // a UsedBonusesFragment.
            if (mFragments[position] == null) {
                switch (mTabs[position]) {
                    case AVAILABLE:
                        mFragments[position] = AvailableBonusesFragment.newInstance();
                        break;
                    case USED:
                        mFragments[position] = UsedBonusesFragment.newInstance();
                        break;

                }
            }
            return mFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Labels are shown upper-cased, using the default locale of toUpperCase.
            return mTabs[position].getString(mContext.getResources()).toUpperCase();
        }

        @Override
        public int getCount() {
            // The cache length equals the tab count, here 2.
            return mFragments.length;
        }

    }
}
