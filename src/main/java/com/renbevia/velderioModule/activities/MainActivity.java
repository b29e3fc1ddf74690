package com.renbevia.velderioModule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.ToolbarSpinnerAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.VelderioController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.entities.CmsItemTypes;
import com.renbevia.velderioModule.ourApps.activities.OurAppsActivity;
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_content, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_about_us) {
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
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
