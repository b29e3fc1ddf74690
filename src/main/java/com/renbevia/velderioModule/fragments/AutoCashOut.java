/*
 * Shows the bet's current cash-out value and any active auto cash-out rule, and lets the user save
 * or remove a rule. Saving parses the typed amount and percent, checks that the amount lies above
 * the current value and at most the possible win, then sends both with the bet id taken from
 * CashOutActivity. Removing sends zero for both. Values arrive from the activity through
 * updateInfo, updateAutoViews and setPartialText, which store them and redraw through showInfo
 * once the views exist.
 */
package com.renbevia.velderioModule.fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.CashOutActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;

import java.math.BigDecimal;

/**
 * Auto cash-out tab of CashOutActivity: a rule, kept and run by the server, that cashes the bet out
 * (all of it, or a percent of its value) once its cash-out value reaches the amount typed, which
 * lies above the value now and at most the possible win.
 */
public class AutoCashOut extends Fragment {
    private TextView valueText;
    private TextView ruleText;
    private TextView partialText;
    private TextInputLayout amountLayout;
    private EditText amountText;
    private EditText percentText;
    private View removeButton;
    /**
     * Kept as the server's text and parsed on use through number, so a blank or malformed value
     * counts as 0.
     */
    private String cashOutAmount = "";
    private String possibleWin = "";
    private double ruleAmount;
    /**
     * Whether the current bet has a rule; this drives the rule line, the partial line and the
     * remove button.
     */
    private boolean isActive;
    /**
     * Percent of a partial rule; 0 hides the partial line even when a rule is active.
     */
    private int partialPercent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_cash_out, container, false);
        valueText = (TextView) view.findViewById(R.id.auto_cash_out_value);
        ruleText = (TextView) view.findViewById(R.id.auto_cash_out_rule);
        partialText = (TextView) view.findViewById(R.id.auto_cash_out_partial);
        amountLayout = (TextInputLayout) view.findViewById(R.id.auto_cash_out_layout);
        amountText = (EditText) view.findViewById(R.id.auto_cash_out_amount);
        percentText = (EditText) view.findViewById(R.id.auto_cash_out_percent);
        removeButton = view.findViewById(R.id.auto_cash_out_remove);
        view.findViewById(R.id.auto_cash_out_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An amount and percent of zero ask the server to drop the rule.
                send(0, 0);
            }
        });
        ((CashOutActivity) getActivity()).updateAutoInfo(false);
        return view;
    }

    private void save() {
        double amount = number(amountText.getText().toString());
        // The cast truncates, so "12.9" becomes 12, and an empty field gives 0.
        int percent = (int) number(percentText.getText().toString());
        // With a value of "50" and a possible win of "200", an amount of 50 is rejected, 50.01 up
        // to 200 pass, and 200.01 fails, as does a percent of 101. An empty amount parses to 0, so
        // it fails whenever the value is not negative.
        if (amount <= number(cashOutAmount) || amount > number(possibleWin) || percent > 100) {
            amountLayout.setError(String.format(getString(R.string.auto_cash_out_range_error), money(number(cashOutAmount)), money(number(possibleWin))));
            return;
        }
        // Clears an earlier range error once the input passes.
        amountLayout.setError(null);
        send(amount, percent);
    }

    private void send(double amount, int percent) {
        CashOutActivity activity = (CashOutActivity) getActivity();
        NetworkController.getNetworkController().setAutoCashOut(activity.getBetId(), amount, percent);
        activity.startLoad();
    }

    /** The amount with the currency's digits, as the manual tab shows it. */
    private String money(double amount) {
        // new BigDecimal(double) keeps the double's exact binary value before rounding half-even
        // to the currency's digits. For example, 2.675 with two digits gives "2.67", because that
        // double is stored just below 2.675.
        return new BigDecimal(amount).setScale(((CashOutActivity) getActivity()).getNumberOfDigits(), BigDecimal.ROUND_HALF_EVEN).toPlainString();
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            // Unparsable text yields 0 instead of an exception, and for an amount the range check
            // in save then rejects it.
            return 0;
        }
    }

    /**
     * After a partial cash-out (isPartialCashout) the bet is smaller, so a typed amount is cleared.
     */
    public void updateInfo(boolean isPartialCashout, String cashOutAmount, String possibleWin, double autoCashOutAmount) {
        this.cashOutAmount = cashOutAmount;
        this.possibleWin = possibleWin;
        ruleAmount = autoCashOutAmount;
        // amountText is null until onCreateView runs, so the clearing is skipped before then.
        if (isPartialCashout && amountText != null) {
            amountText.setText("");
        }
        showInfo();
    }

    public void updateAutoViews(boolean isActiveForCurrentBet) {
        isActive = isActiveForCurrentBet;
        showInfo();
    }

    public void setPartialText(int size) {
        partialPercent = size;
        showInfo();
    }

    private void showInfo() {
        // Before onCreateView no view exists, so nothing is drawn. The values stay stored and are
        // shown by the next call made after the views are built.
        if (valueText == null) {
            return;
        }
        String currency = DataController.getInstance().getCurrencyName();
        valueText.setText(String.format(getString(R.string.possible_cash_out_amount_count), money(number(cashOutAmount)), currency));
        ruleText.setText(String.format(getString(R.string.auto_cash_out_rule_text), money(ruleAmount), currency));
        partialText.setText(String.format(getString(R.string.auto_cash_out_partial_text), partialPercent));
        ruleText.setVisibility(isActive ? View.VISIBLE : View.GONE);
        // The partial line needs both an active rule and a percent above 0.
        partialText.setVisibility(isActive && partialPercent > 0 ? View.VISIBLE : View.GONE);
        removeButton.setVisibility(isActive ? View.VISIBLE : View.GONE);
    }
}
