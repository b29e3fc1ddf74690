/*
 * Shows one spinner per setting. Each is bound through bind with its enum's values and the current
 * value's ordinal as the selection. A selection writes the enum constant at that position into
 * DataController.appSettings and saves it. A change of odds format also recomputes each bet slip
 * item's odds and refreshes the bet slip views. Without appSettings the screen closes before any
 * view is set.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.betSlip.BetPriceType;
import com.renbevia.velderioModule.controllers.BetSlipController;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.BetItem;
import com.renbevia.velderioModule.entities.FormatTypes;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.entities.OddTypes;
import com.renbevia.velderioModule.entities.settings.ProfileSettings;

import java.util.ArrayList;

/**
 * The settings the app reads from DataController.appSettings: odds format, what to do with price
 * changes in the bet slip, language and time format. Each choice is saved at once.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DataController.appSettings == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_settings);
        final ProfileSettings settings = DataController.appSettings;
        // Each adapter lists values() in declaration order, so ordinal() is the matching position;
        // for example, the third constant is position 2.
        bind(R.id.settings_odd_type, OddTypes.values(), settings.getCurrentOddType().ordinal());
        bind(R.id.settings_price_type, BetPriceType.values(), settings.getCurrentPriceType().ordinal());
        bind(R.id.settings_language, LanguageTypes.values(), settings.getCurrentLanguageType().ordinal());
        bind(R.id.settings_time_format, FormatTypes.values(), settings.getCurrentFormatType().ordinal());
    }

    /**
     * One listener type serves all four spinners and tells them apart by spinnerId. Any id other
     * than the first three is treated as the time format.
     */
    private void bind(final int spinnerId, Object[] values, int selected) {
        Spinner spinner = (Spinner) findViewById(spinnerId);
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The initial selection is set before the listener is attached.
        spinner.setSelection(selected, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ProfileSettings settings = DataController.appSettings;
                if (spinnerId == R.id.settings_odd_type) {
                    // values()[position] matches the choice because the adapter was built from the
                    // same values() array.
                    settings.setCurrentOddType(OddTypes.values()[position]);
                    // The loop walks a copy of the bet list, so changes to the slip's list during
                    // updateOdd do not affect the iteration.
                    for (BetItem item : new ArrayList<>(BetSlipController.getBetSlip().getBetList())) {
                        item.updateOdd();
                    }
                    BetSlipController.getBetSlip().updatebetSlipViews();
                } else if (spinnerId == R.id.settings_price_type) {
                    settings.setCurrentPriceType(BetPriceType.values()[position]);
                } else if (spinnerId == R.id.settings_language) {
                    settings.setCurrentLanguageType(LanguageTypes.values()[position]);
                } else {
                    settings.setCurrentFormatType(FormatTypes.values()[position]);
                }
                DataController.getInstance().saveSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
