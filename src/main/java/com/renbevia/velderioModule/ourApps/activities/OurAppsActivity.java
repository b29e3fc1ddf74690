/*
 * Lists the apps from the app config and opens their store pages. onCreate sets up the toolbar
 * with an up arrow that finishes the activity. It reads the app list once into apps and hands that
 * same list to the adapter, which also receives this activity. downloadSelectedApplication looks
 * an app up by position in that list, so adapter rows and apps must stay in the same order.
 */
package com.renbevia.velderioModule.ourApps.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.AppConfig;
import com.renbevia.velderioModule.ourApps.adapter.OurAppsAdapter;

import java.util.List;

/**
 * The operator's other apps (AppConfig "available_apps"): open an installed one, or its page in
 * the app store.
 */
public class OurAppsActivity extends AppCompatActivity {

    private List<AppConfig.AvailableAppsConfig> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_apps);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // Not null here, because setSupportActionBar was just called with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.our_apps_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Kept in a field so positions reported by the adapter can be resolved later.
        apps = DataController.getInstance().getAppConfig().getAvailableApps();
        OurAppsAdapter adapter = new OurAppsAdapter(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.our_apps_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        adapter.setAppsItemList(apps);
    }

    /** Opens the store page of the app; the web page of the store when no store app is installed. */
    public void downloadSelectedApplication(int position) {
        // The position must be a valid index into apps, or get throws.
        String packageName = apps.get(position).getPackageName();
        try {
            // The package name is appended unencoded as the id; if no app handles the market
            // scheme, ActivityNotFoundException sends control to the catch.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // The web page uses the same package id as the market link.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
