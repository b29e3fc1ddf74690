/*
 * Builds the main screen and routes its input to the shared controllers. onCreate first checks
 * that settings and app config are loaded, and hands over to the welcome screen if they are not.
 * It then registers itself and the bet slip panel with ViewController, wires the toolbar spinner
 * and search field to VelderioController, and sets up the navigation drawer. Back presses are
 * resolved from the fragment currently in the main container, so each list level asks
 * VelderioController to step back instead of using the fragment back stack. Settings are saved on
 * every pause, and ViewController's context is pointed back at this activity on every resume.
 */
package com.renbevia.velderioModule.activities;

import android.content.res.Configuration;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;


import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.add_new_document.DocumentsActivity;
import com.renbevia.velderioModule.adapters.ToolbarSpinnerAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.VelderioController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.entities.CmsItemTypes;
import com.renbevia.velderioModule.fragments.SearchFragment;
import com.renbevia.velderioModule.fragments.type.CompetitionTypeFragment;
import com.renbevia.velderioModule.fragments.type.GameListTypeFragment;
import com.renbevia.velderioModule.fragments.type.QuickBetTypeFragment;
import com.renbevia.velderioModule.fragments.type.RegionTypeFragment;
import com.renbevia.velderioModule.ourApps.activities.OurAppsActivity;
import com.rey.material.widget.Spinner;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The main screen: the prematch/live spinner in the toolbar and the container in which
 * ViewController swaps the list fragments.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Toolbar spinner whose selected position is passed unchanged to VelderioController as the
     * sport type; position 0 is the only one for which the sport type fragment is told to show its
     * spinner.
     */
    public Spinner mSpinner;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both appSettings and the app config must exist before any view is built. Otherwise the
        // welcome screen is started and this activity finishes, and the return keeps the rest of
        // onCreate from reading the missing data.
        if (DataController.appSettings == null || DataController.getInstance().getAppConfig() == null) {
            WelcomeViewActivity.startActivity(this, true);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        // ViewController keeps a reference to this activity and to the bet slip's sliding panel.
        // The panel can only be found after setContentView, so this must stay below it.
        ViewController.getViewController().setMainActivity(this);
        ViewController.getViewController().initBetSlip((SlidingUpPanelLayout) findViewById(R.id.sliding_layout));

        mSpinner = (Spinner) findViewById(R.id.main_toolbar_spinner);
        mSpinner.setAdapter(new ToolbarSpinnerAdapter(this));
        mSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                // Every selection sets the sport type first. The fragment is told only when it
                // exists and is resumed, and it gets true only for position 0.
                VelderioController.getInstance().setSportType(position);
                if (ViewController.getViewController().getSportTypeFragment() != null
                        && ViewController.getViewController().getSportTypeFragment().isResumed()) {
                    ViewController.getViewController().getSportTypeFragment().isSpinnerNeededToShow(position == 0);
                }
            }
        });
        // Sets the sport type from the spinner's starting position directly, so VelderioController
        // agrees with the toolbar before the user makes any choice.
        VelderioController.getInstance().setSportType(mSpinner.getSelectedItemPosition());

        ((EditText) findViewById(R.id.main_toolbar_search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-blank text is handled; for example, "
                // " trims to empty and is ignored. Returning false for anything else leaves the
                // event to the default editor handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || view.getText().toString().trim().isEmpty()) {
                    return false;
                }
                // The keyboard is closed before the search starts, and the trimmed text is what
                // gets searched.
                ViewController.getViewController().closeKeyboard();
                VelderioController.getInstance().makeSearch(view.getText().toString().trim());
                return true;
            }
        });
        initDrawer();
    }

    /**
     * Back steps up the list screens through VelderioController; at the sports list it leaves.
     */
    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        VelderioController controller = VelderioController.getInstance();
        // AppData.isFromSearch is checked before the fragment type, so while it is set every back
        // press goes to backFromSearchedGameView, whatever fragment is shown. Any fragment not
        // listed falls through to the default Back behaviour of the activity.
        if (AppData.isFromSearch || shown instanceof SearchFragment) {
            controller.backFromSearchedGameView();
        } else if (shown instanceof RegionTypeFragment) {
            controller.backFromRegion();
        } else if (shown instanceof CompetitionTypeFragment) {
            controller.backFromCompetition();
        } else if (shown instanceof GameListTypeFragment) {
            controller.backFromGameListView();
        } else if (shown instanceof QuickBetTypeFragment) {
            controller.backFromQuickBet();
        } else {
            super.onBackPressed();
        }
    }

    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
                (Toolbar) findViewById(R.id.main_toolbar), R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.main_navigation);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The drawer closes before the item is acted on, and returning true marks the item
                // as handled.
                drawerLayout.closeDrawers();
                onDrawerItem(item.getItemId());
                return true;
            }
        });
        // Sets the entries for the current sign-in state. updateDrawer reads navigationView, so it
        // must run after navigationView is assigned.
        updateDrawer();
    }

    /**
     * Maps each drawer item id to its screen; an id not listed does nothing. Sign-out only starts
     * the logout request and does not refresh the drawer here. The four CMS entries share
     * FaqAndRulesActivity and differ only in item type and title.
     */
    private void onDrawerItem(int id) {
        if (id == R.id.nav_sign_in) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (id == R.id.nav_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (id == R.id.nav_change_password) {
            startActivity(new Intent(this, ChangePasswordActivity.class));
        } else if (id == R.id.menu_documents) {
            startActivity(new Intent(this, DocumentsActivity.class));
        } else if (id == R.id.nav_wallet) {
            startActivity(new Intent(this, WalletActivity.class));
        } else if (id == R.id.nav_deposit_withdraw) {
            startActivity(new Intent(this, DepositWithdrawActivityTabs.class));
        } else if (id == R.id.nav_bonuses) {
            startActivity(new Intent(this, BonusesActivityTabs.class));
        } else if (id == R.id.nav_messages) {
            startActivity(new Intent(this, MessagesActivity.class));
        } else if (id == R.id.nav_my_bets) {
            startActivity(new Intent(this, MyBetsActivityTabs.class));
        } else if (id == R.id.nav_sign_out) {
            NetworkController.getNetworkController().getUserLogoutCall();
        } else if (id == R.id.menu_about_us) {
            startActivity(new Intent(this, AboutUsActivity.class));
        } else if (id == R.id.menu_our_apps) {
            startActivity(new Intent(this, OurAppsActivity.class));
        } else if (id == R.id.menu_faq) {
            FaqAndRulesActivity.startActivity(this, CmsItemTypes.FAQ, getString(R.string.faq_title));
        } else if (id == R.id.menu_rules) {
            FaqAndRulesActivity.startActivity(this, CmsItemTypes.RULES, getString(R.string.rules_title));
        } else if (id == R.id.menu_copyright) {
            FaqAndRulesActivity.startActivity(this, CmsItemTypes.COPYRIGHT, getString(R.string.copyright_title));
        } else if (id == R.id.menu_help) {
            FaqAndRulesActivity.startActivity(this, CmsItemTypes.HELP, getString(R.string.help_title));
        }
    }

    /**
     * Shows the entries of a guest or of a signed-in user.
     */
    public void updateDrawer() {
        boolean signedIn = DataController.getInstance().isSignIn();
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.nav_sign_in).setVisible(!signedIn);
        menu.findItem(R.id.nav_profile).setVisible(signedIn);
        menu.findItem(R.id.nav_change_password).setVisible(signedIn);
        menu.findItem(R.id.nav_sign_out).setVisible(signedIn);
        menu.findItem(R.id.menu_documents).setVisible(signedIn);
        menu.findItem(R.id.nav_wallet).setVisible(signedIn);
        menu.findItem(R.id.nav_deposit_withdraw).setVisible(signedIn);
        menu.findItem(R.id.nav_bonuses).setVisible(signedIn);
        menu.findItem(R.id.nav_messages).setVisible(signedIn);
        menu.findItem(R.id.nav_my_bets).setVisible(signedIn);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the configuration change to the bet slip swipe view held by ViewController.
        ViewController.getViewController().getBetSlipSwipe().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Settings are written on each pause, so changes made anywhere in the app are stored
        // whenever this screen leaves the foreground.
        DataController.getInstance().saveSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The other activities here set ViewController's context to themselves on resume, so this
        // resets it each time the main screen returns.
        ViewController.getViewController().setContext(this);
    }
}
