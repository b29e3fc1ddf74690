package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.ToolbarSpinnerAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.VelderioController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.fragments.SearchFragment;
import com.renbevia.velderioModule.fragments.type.CompetitionTypeFragment;
import com.renbevia.velderioModule.fragments.type.GameListTypeFragment;
import com.renbevia.velderioModule.fragments.type.QuickBetTypeFragment;
import com.renbevia.velderioModule.fragments.type.RegionTypeFragment;
import com.rey.material.widget.Spinner;

/**
 * The main screen: the prematch/live spinner in the toolbar and the container in which
 * ViewController swaps the list fragments.
 */
public class MainActivity extends AppCompatActivity {
    public Spinner mSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DataController.appSettings == null || DataController.getInstance().getAppConfig() == null) {
            WelcomeViewActivity.startActivity(this, true);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        ViewController.getViewController().setMainActivity(this);

        mSpinner = (Spinner) findViewById(R.id.main_toolbar_spinner);
        mSpinner.setAdapter(new ToolbarSpinnerAdapter(this));
        mSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                VelderioController.getInstance().setSportType(position);
                if (ViewController.getViewController().getSportTypeFragment() != null
                        && ViewController.getViewController().getSportTypeFragment().isResumed()) {
                    ViewController.getViewController().getSportTypeFragment().isSpinnerNeededToShow(position == 0);
                }
            }
        });
        VelderioController.getInstance().setSportType(mSpinner.getSelectedItemPosition());

        ((EditText) findViewById(R.id.main_toolbar_search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH || view.getText().toString().trim().isEmpty()) {
                    return false;
                }
                ViewController.getViewController().closeKeyboard();
                VelderioController.getInstance().makeSearch(view.getText().toString().trim());
                return true;
            }
        });
    }

    /**
     * Back steps up the list screens through VelderioController; at the sports list it leaves.
     */
    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        VelderioController controller = VelderioController.getInstance();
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

    @Override
    protected void onPause() {
        super.onPause();
        DataController.getInstance().saveSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewController.getViewController().setContext(this);
    }
}
