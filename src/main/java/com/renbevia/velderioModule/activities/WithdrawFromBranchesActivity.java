/*
 * Lets the user withdraw cash at a bet shop. On creation it registers itself with ViewController,
 * limits the amount field with the currency input filter and asks NetworkController for the bet
 * shops, which arrive later in showBetshops. The list calls makeSelection when a branch is tapped;
 * the chosen branch is kept and its name and address are shown through the adapter. The withdraw
 * button checks that a branch is chosen and that the amount is at least 1 before sending the
 * branch id and the amount.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.BetShopListAdapter;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.entities.BetshopChild;
import com.renbevia.velderioModule.entities.BetshopCities;
import com.renbevia.velderioModule.utils.UtilsDevice;

/**
 * Withdrawal in cash at a bet shop: the user picks a branch of a city and the amount.
 */
public class WithdrawFromBranchesActivity extends AppCompatActivity {
    private RecyclerView list;
    private BetShopListAdapter adapter;
    /**
     * Null while no branch is chosen; the withdraw button shows an error instead of sending in
     * that case.
     */
    private BetshopChild selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_from_branches);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        getSupportActionBar().setTitle(R.string.withdraw_at_betshop);
        ViewController.getViewController().setWithdrawFromBranchesActivity(this);
        list = (RecyclerView) findViewById(R.id.betshops_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        ((EditText) findViewById(R.id.branch_amount)).setFilters(new InputFilter[]{UtilsDevice.CURRENCY_FORMAT_INPUT_FILTER});
        findViewById(R.id.branch_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = ((EditText) findViewById(R.id.branch_amount)).getText().toString();
                if (selected == null) {
                    ViewController.getViewController().showError(getString(R.string.choose_betshop));
                } else if (amount.isEmpty() || Float.parseFloat(amount) < 1) {
                    ViewController.getViewController().showError(getString(R.string.amount_min_value));
                } else {
                    NetworkController.getNetworkController().withdrawToBetshop(selected.getId(), Float.parseFloat(amount));
                }
            }
        });
        // Until the answer reaches showBetshops the list has no adapter.
        NetworkController.getNetworkController().getBetshops();
    }

    public void showBetshops(BetshopCities cities) {
        // The adapter gets both the city list and the whole BetshopCities object it came from.
        adapter = new BetShopListAdapter(this, cities.getCities(), cities);
        list.setAdapter(adapter);
    }

    /**
     * Called by the list on a tap; a second tap on the same branch clears the choice.
     */
    public void makeSelection(BetshopChild branch) {
        // The branch's own selected flag decides the outcome: a selected branch becomes the
        // choice, an unselected one clears it.
        selected = branch.isSelected() ? branch : null;
        // An empty string clears the shown branch info; otherwise it reads as "name, address".
        adapter.setBranchInformation(selected == null ? "" : selected.getName() + ", " + selected.getAddress());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The context is set again on every resume, so errors raised through ViewController appear
        // on this screen after returning from another one.
        ViewController.getViewController().setContext(this);
    }
}
