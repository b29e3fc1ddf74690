package com.renbevia.velderioModule.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.ToolbarSpinnerAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.VelderioController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.rey.material.widget.Spinner;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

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
        ViewController.getViewController().initBetSlip((SlidingUpPanelLayout) findViewById(R.id.sliding_layout));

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
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewController.getViewController().getBetSlipSwipe().onConfigurationChanged(newConfig);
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
