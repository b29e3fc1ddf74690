/*
 * Lets the user cash out a bet in full or in part. The spinner chooses the mode, and position 0
 * means full. The host CashOutActivity supplies the bet id and rounding digits, and pushes amounts
 * and bounds through updateInfo, which redraws via updateViews. A button tap, throttled to one per
 * second, goes to checkCashAmountSize. That method validates the amount, stores it in
 * DataController, sends the request through NetworkController and tells the activity to show its
 * loader. updateViews uses views found in init and initSpinner, so updateInfo must only run after
 * onCreateView.
 */
package com.renbevia.velderioModule.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.CashOutActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Spinner;

import java.math.BigDecimal;

public class ManualCashOut extends Fragment {

    private TextView possibleCashOutAmountText;
    private android.support.design.widget.TextInputLayout cashOutLayout;
    private EditText cashOutAmount;
    private Button cashOutButton;
    /**
     * Amount for a full cash-out as text from the activity; a blank value is turned into "0"
     * before it is parsed.
     */
    private String possibleCashOutAmount;
    private String currency;
    /**
     * Scale used by roundNumber and roundNumberDouble; it stays 0 until initSpinner reads it from
     * the activity.
     */
    private int numberOfDigits;
    /**
     * Starts true to match spinner position 0, which is the full cash-out item.
     */
    private boolean isFullCashOut = true;
    private TextView cashOutRangeText;
    private TextView partialMinTextDesc;
    /**
     * Bounds for a partial amount; when max is below min, no partial amount is accepted and the
     * input is disabled.
     */
    private double minCashOut, maxCashOut;
    private String betId;
    private LinearLayout partialCashOutLayout;
    /**
     * Time of the last accepted button tap, in elapsedRealtime milliseconds, used to drop repeated
     * taps.
     */
    private long lastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual_cash_out, container, false);
        // init runs first because it finds the amount views that updateViews touches once
        // initSpinner asks the activity to refresh.
        init(view);
        initSpinner(view);
        return view;
    }


    private void initSpinner(View view) {

        // The casts assume the host is a CashOutActivity; any other host throws ClassCastException
        // here.
        betId = ((CashOutActivity) getActivity()).getBetId();
        numberOfDigits = ((CashOutActivity) getActivity()).getNumberOfDigits();

        final String[] manualTypesArray = getContext().getResources().getStringArray(R.array.manual_cash_out_types);
        Spinner manualTypesSpinner = view.findViewById(R.id.transactions_spinner);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.row_spn_large,
                manualTypesArray);

        // Found before the first updateManualInfo call below, because updateViews shows and hides
        // these views.
        cashOutRangeText = view.findViewById(R.id.partial_cash_out_range_text);
        partialMinTextDesc = view.findViewById(R.id.partial_text_info_text);
        arrayAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        manualTypesSpinner.setAdapter(arrayAdapter);
        manualTypesSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                // Any position other than 0 switches to partial mode; the activity is then asked
                // to refresh so updateViews redraws for the new mode.
                isFullCashOut = (position == 0);
                ((CashOutActivity) getActivity()).updateManualInfo();
                return true;
            }
        });

        ((CashOutActivity) getActivity()).updateManualInfo();

    }


    private void setPossibleCashOutAmountText(double possibleCashOutAmount) {
        // The amount is rounded to numberOfDigits and paired with the currency name in the format
        // string.
        possibleCashOutAmountText.setText(String.format(getString(R.string.possible_cash_out_amount_count), roundNumber(possibleCashOutAmount), currency));

    }

    private void updateViews() {

        // A blank amount becomes "0" so the Double.valueOf calls here and in checkCashAmountSize
        // do not throw NumberFormatException.
        if(possibleCashOutAmount.trim().length()==0){
            possibleCashOutAmount="0";
        }

        if (isFullCashOut) {
            partialMinTextDesc.setVisibility(View.GONE);
            partialCashOutLayout.setVisibility(View.GONE);
            setPossibleCashOutAmountText(Double.valueOf(possibleCashOutAmount));
        } else {
            partialMinTextDesc.setVisibility(View.VISIBLE);

            // For example min 5 and max 3: there is no valid amount, so the field is locked and 0
            // is shown as possible.
            if (maxCashOut < minCashOut) {
                cashOutAmount.setEnabled(false);
                cashOutAmount.setClickable(false);
                cashOutAmount.setFocusable(false);
                setPossibleCashOutAmountText(0);
            } else {
                cashOutAmount.setEnabled(true);
                cashOutAmount.setClickable(true);
                cashOutAmount.setFocusable(true);
                cashOutAmount.setFocusableInTouchMode(true);
                // With min 1.5, max 20 and 2 digits, the range text ends in "(1.50 - 20.00 " plus
                // the currency.
                setPossibleCashOutAmountText(maxCashOut);
                cashOutRangeText.setText(getString(R.string.partial_cash_out_range_text) + " (" + roundNumber(minCashOut) + " - " + roundNumber(maxCashOut) + " " + currency + ") ");
            }

            partialCashOutLayout.setVisibility(View.VISIBLE);
        }
    }

    private void init(View view) {

        currency = DataController.getInstance().getCurrencyName();
        partialCashOutLayout = view.findViewById(R.id.partial_cash_out_layout);
        cashOutLayout = view.findViewById(R.id.cash_out_layout);
        cashOutAmount = view.findViewById(R.id.cash_out_text);

        // Unlike updateViews, this check allows a null amount, which is the case before updateInfo
        // has ever run.
        if(possibleCashOutAmount!=null && possibleCashOutAmount.trim().length()==0) {
            possibleCashOutAmount = "0";
        }
        possibleCashOutAmountText = (TextView) view.findViewById(R.id.possible_cash_out_amount);
        cashOutAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String cashOut = cashOutAmount.getText().toString();
                // A "." typed as the first character is removed, so the field never starts with a
                // bare point.
                if (start == 0 && cashOut.equals(".")) {
                    cashOutAmount.setText("");
                }

                // a leading zero followed by a digit becomes "0."
                if (cashOut.length() == 2 && start == 1 && cashOut.charAt(0) == '0' && cashOut.charAt(start) != '.') {
                    cashOut = cashOut.substring(0, 1) + ".";
                    cashOutAmount.setText(cashOut);
                    // setText moves the cursor to the start, so it is put back at the end for
                    // further typing.
                    cashOutAmount.setSelection(cashOutAmount.getText().length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the error left by a failed min or max check.
                if (cashOutLayout.isErrorEnabled()) {
                    cashOutLayout.setError(null);
                }
            }
        });

        cashOutButton = view.findViewById(R.id.cash_out_button);
        cashOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 1000 ms of the last accepted tap are ignored; elapsedRealtime is
                // used because it is not changed by clock adjustments.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                checkCashAmountSize();
            }
        });

    }

    private void checkCashAmountSize() {

        // When the activity reports an automatic cash-out, only a failure dialog is shown and no
        // request is sent.
        if(((CashOutActivity)getActivity()).isAutoCashOutExist()){
            showFailureDialog(getActivity(), getActivity().getString(R.string.manual_cash_out_not_available));
            return ;
        }
        if (isFullCashOut) {
            // Full mode sends the whole possible amount and then starts the activity's loader.
            DataController.getInstance().setCashOutAmountSize(possibleCashOutAmount);
            NetworkController.getNetworkController().getBetCashout(betId, Double.valueOf(possibleCashOutAmount));
            ((CashOutActivity) getActivity()).startLoad();
        } else {

            // The bounds are rounded before comparing. With min 1.234 and 2 digits the limit is
            // 1.23, so 1.23 passes. An empty field counts as 0.
            if (Double.valueOf(getCashOutAmount()) < roundNumberDouble(minCashOut)) {
                // Resets the possible-amount text to the maximum while the error is shown.
                setPossibleCashOutAmountText(maxCashOut);
                cashOutLayout.setError(getString(R.string.cash_out_minimal_count_error_more)
                        + " " + roundNumberDouble(minCashOut) + " "
                        + DataController.getInstance().getCurrencyName());
                cashOutLayout.requestFocus();

                return;
            }

            if (Double.valueOf(getCashOutAmount()) > roundNumberDouble(maxCashOut)) {
                cashOutLayout.setError(getString(R.string.cash_out_minimal_count_error_less)
                        + " "
                        + roundNumberDouble(maxCashOut)
                        + " "
                        + DataController.getInstance().getCurrencyName());
                cashOutLayout.requestFocus();

                return;
            }
            DataController.getInstance().setCashOutAmountSize(getCashOutAmount());
            // The partial request carries both the full possible amount as text and the amount the
            // user entered.
            NetworkController.getNetworkController().getPartialCashOut(betId, String.valueOf(possibleCashOutAmount), Double.valueOf(getCashOutAmount()));
            ((CashOutActivity) getActivity()).startLoad();

        }
    }


    /**
     * Entry point for the host: stores the amount and bounds and redraws at once, so the views
     * must already exist.
     */
    public void updateInfo(String possibleAmount, double minCashout, double maxCashout) {
        possibleCashOutAmount = possibleAmount;
        minCashOut = minCashout;
        maxCashOut = maxCashout;
        updateViews();
    }

    /**
     * Builds a one-button SimpleDialog with the message as its title; when the activity is null
     * nothing is shown.
     */
    public static void showFailureDialog(final FragmentActivity activity,final String message) {
        DialogFragment fragment = DialogFragment.newInstance(new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected Dialog onBuild(Context context, int defStyleAttr) {

                final Dialog dialog = new SimpleDialog(context, R.style.SimpleDialogLight);
                dialog.setContentView(R.layout.dialog_failure);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                TextView title = (TextView) dialog.findViewById(android.R.id.title);
                title.setText(message);
                dialog.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is removed before dismissing, so a second quick tap does
                        // nothing more.
                        v.setOnClickListener(null);
                        dialog.dismiss();
                    }
                });

                return dialog;
            }
        });
        if (activity != null) {
            // commitAllowingStateLoss lets the dialog be added even after the activity saved its
            // state, though it may then be lost on restore.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
        }

    }

    public String roundNumber(double number) {
        // Rounds with half-even at numberOfDigits. With 0 digits, 2.5 gives "2" and 3.5 gives "4".
        // toPlainString keeps the result out of exponent form.
        BigDecimal bigDecimal = new BigDecimal(number).setScale(numberOfDigits, BigDecimal.ROUND_HALF_EVEN);
        return bigDecimal.toPlainString();
    }

    public double roundNumberDouble(double number) {
        // Same rounding as roundNumber, returned as a double for the bound checks.
        BigDecimal bigDecimal = new BigDecimal(number).setScale(numberOfDigits, BigDecimal.ROUND_HALF_EVEN);
        return bigDecimal.doubleValue();
    }

    private String getCashOutAmount() {
        // A blank or space-only field counts as "0", so partial mode then fails the minimum check
        // whenever min is above 0.
        return cashOutAmount.getText().toString().trim().length() == 0 ? "0" : cashOutAmount.getText().toString().trim();

    }
}
