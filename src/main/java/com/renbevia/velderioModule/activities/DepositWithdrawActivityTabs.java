/*
 * Payment screen with a deposit tab and a withdraw tab. It asks NetworkController for the current
 * type's payment methods and shows their names through showMethods. Tapping a name opens that
 * method's form in showForm, with one EditText per field and an amount box. send reads the inputs
 * back, checks required fields and the amount limits, and calls makePayment. Switching tabs
 * changes type, hides any open form and requests the other type's methods. The methods list and
 * the names adapter must stay in the same order, because a tapped row index is used to pick the
 * method.
 */
package com.renbevia.velderioModule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.payment.entities.PaymentField;
import com.renbevia.payment.entities.PaymentMethod;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.utils.UtilsDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deposit and withdraw tabs: the payment methods the server offers, and the form of the chosen
 * one (its fields and an amount within its limits). The withdraw tab also leads to the bet shops.
 */
public class DepositWithdrawActivityTabs extends AppCompatActivity {
    /**
     * Starts as "deposit" to match the first tab. It is sent both when loading methods and when
     * paying.
     */
    private String type = "deposit";
    /**
     * Parallel to the names adapter: row i of the list shows methods.get(i).
     */
    private List<PaymentMethod> methods = new ArrayList<>();
    /**
     * Null until a method row is tapped. send is only reachable from the form, which showForm
     * makes visible after setting this.
     */
    private PaymentMethod method;
    private ArrayAdapter<String> names;
    private View form;
    private LinearLayout fields;
    private EditText amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_withdraw);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        getSupportActionBar().setTitle(R.string.deposit_withdraw_title);
        ViewController.getViewController().setDepositWithdrawActivity(this);
        form = findViewById(R.id.payment_form);
        fields = (LinearLayout) findViewById(R.id.payment_fields);
        amount = (EditText) findViewById(R.id.payment_amount);
        // Every character typed into the amount box goes through this shared input filter.
        amount.setFilters(new InputFilter[]{UtilsDevice.CURRENCY_FORMAT_INPUT_FILTER});
        names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.payment_methods_list);
        list.setAdapter(names);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index is valid here because showMethods adds names in the same order as
                // the list it stores.
                showForm(methods.get(position));
            }
        });
        TabLayout tabs = (TabLayout) findViewById(R.id.deposit_withdraw_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.deposit_tab));
        tabs.addTab(tabs.newTab().setText(R.string.withdraw_tab));
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is deposit and any other tab is withdraw. The bet-shop link is hidden for
                // deposit and shown for withdraw.
                type = tab.getPosition() == 0 ? "deposit" : "withdraw";
                findViewById(R.id.withdraw_from_branches).setVisibility(tab.getPosition() == 0 ? View.GONE : View.VISIBLE);
                // The open form belongs to the previous type's method, so it is hidden until a new
                // method is chosen.
                form.setVisibility(View.GONE);
                NetworkController.getNetworkController().getPaymentMethods(type);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        findViewById(R.id.withdraw_from_branches).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DepositWithdrawActivityTabs.this, WithdrawFromBranchesActivity.class));
            }
        });
        findViewById(R.id.payment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // The first tab is added, and so selected, before the listener is attached, so no tab
        // callback fires for it. This call loads the initial deposit list.
        NetworkController.getNetworkController().getPaymentMethods(type);
    }

    public void showMethods(List<PaymentMethod> methods) {
        // Replaces the list, then rebuilds the adapter in the same order.
        this.methods = methods;
        names.clear();
        for (PaymentMethod m : methods) {
            names.add(m.getName());
        }
    }

    private void showForm(PaymentMethod method) {
        this.method = method;
        ((TextView) findViewById(R.id.payment_method_name)).setText(method.getInfoText() == null
                ? method.getName() : method.getName() + ": " + method.getInfoText());
        fields.removeAllViews();
        // Old inputs are removed first. Each field then gets a fresh EditText, in the method's
        // field order.
        for (PaymentField field : method.getFields()) {
            EditText input = new EditText(this);
            input.setHint(field.getLabel());
            // The tag carries the PaymentField, so send can read the field's name and required
            // flag back from the view.
            input.setTag(field);
            fields.addView(input);
        }
        // Clears an amount left over from a previously chosen method.
        amount.setText("");
        // For a title "Amount" with limits "10" and "500", the hint reads "Amount (10 - 500)".
        amount.setHint(method.getAmountFieldTitle() + " (" + method.getMinAmount() + " - " + method.getMaxAmount() + ")");
        form.setVisibility(View.VISIBLE);
    }

    private void send() {
        Map<String, String> values = new HashMap<>();
        // Stops at the first required field left empty, shows an error and sends nothing. Optional
        // empty fields are still sent as "".
        for (int i = 0; i < fields.getChildCount(); i++) {
            EditText input = (EditText) fields.getChildAt(i);
            PaymentField field = (PaymentField) input.getTag();
            if (field.isRequired() && input.getText().length() == 0) {
                ViewController.getViewController().showError(getString(R.string.reset_msg_check_all_fields));
                return;
            }
            values.put(field.getName(), input.getText().toString());
        }
        // An empty amount counts as 0, so it fails whenever the minimum is above 0.
        float sum = amount.getText().length() == 0 ? 0 : Float.parseFloat(amount.getText().toString());
        // Both limits are inclusive and parsed from the method's text each time. With 10 and 500,
        // an amount of 5 is rejected, while 10 and 500 pass.
        if (sum < Float.parseFloat(method.getMinAmount()) || sum > Float.parseFloat(method.getMaxAmount())) {
            ViewController.getViewController().showError(getString(R.string.payment_amount_limits,
                    method.getMinAmount(), method.getMaxAmount()));
            return;
        }
        // The amount goes out as a float together with the field map and the current tab's type.
        NetworkController.getNetworkController().makePayment(type, method.getPaymentSystemId(), values, sum);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewController.getViewController().setContext(this);
    }
}
