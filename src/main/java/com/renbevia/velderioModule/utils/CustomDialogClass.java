/*
 * Shows a title-less dialog where the user types the quick-bet stake, prefilled from the stake
 * held in DataController. Save stores the typed amount through DataController and reports the
 * resulting quick-bet flag to the QuickBetModeInterface callback; a zero or blank amount is stored
 * as "0.0" and turns quick-bet mode off. Cancel closes the dialog and keyboard, then runs
 * quickBetChecker. The dialog reads and writes the static DataController.isQuickBetChecked and
 * quickBetStakeAmount fields, so its result depends on their values when it opens.
 */
package com.renbevia.velderioModule.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.interfaces.QuickBetModeInterface;
import com.rey.material.widget.EditText;

public class CustomDialogClass extends Dialog implements android.view.View.OnClickListener {

    public Context context;
    /**
     * Receives the final quick-bet flag after Save, and after Cancel when quickBetChecker turns
     * the mode off.
     */
    private final QuickBetModeInterface dialogInterface;
    private EditText stakeAmountEditText;
    private Animation shakeAnimation;
    private TextView stakeCurrencyTextView;
    private DataController dataController;
    private String currencyName;
    public TextView save, cancelBet;
    /**
     * Matches a zero stake typed with up to three decimal zeros: "0", "0.", "0.0" and "0.000"
     * match, while "0.0000" and "00" do not.
     */
    private String zeroStakePattern = "0(\\.0{0,3})?";
    /**
     * Stored value meaning no stake; onCreate shows it as an empty field rather than as text.
     */
    private static String defaultStakeValue = "0.0";
    private String stakeAmount;

    public CustomDialogClass(Context context, QuickBetModeInterface quickBetModeInterface) {
        super(context);
        this.context = context;
        dialogInterface = quickBetModeInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_quickbet);
        dataController = DataController.getInstance();
        currencyName = dataController.getCurrencyName();
        save = (TextView) findViewById(R.id.dialog_quickbet_save);
        cancelBet = (TextView) findViewById(R.id.dialog_quickbet_cancel);
        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_shake);
        save.setOnClickListener(this);
        cancelBet.setOnClickListener(this);
        stakeAmountEditText = (EditText) findViewById(R.id.dialog_quickbet_stack_amount);
        stakeCurrencyTextView = (TextView) findViewById(R.id.dialog_quickbet_stake_currency);
        if (currencyName != null) {
            stakeCurrencyTextView.setText(currencyName);
        }
        stakeAmountEditText.setFilters(new InputFilter[]{UtilsDevice.CURRENCY_FORMAT_INPUT_FILTER});
        if (defaultStakeValue.equals(DataController.quickBetStakeAmount)) {
            stakeAmountEditText.setText("");
        } else {
            stakeAmountEditText.setText(DataController.quickBetStakeAmount);
        }
        // Puts the cursor after any prefilled amount so typing appends to it.
        stakeAmountEditText.setSelection(stakeAmountEditText.getText().length());
    }

    @Override
    public void onClick(View v) {
        stakeAmount = stakeAmountEditText.getText().toString();
        int id = v.getId();
        if (id == R.id.dialog_quickbet_save) {
            // With quick bet on, an empty field is refused: the field shakes and the dialog stays
            // open.
            if (DataController.isQuickBetChecked && stakeAmount.length() == 0) {
                stakeAmountEditText.startAnimation(shakeAnimation);
            } else {
                if (stakeAmount.matches(zeroStakePattern) || stakeAmount.equals("")) {
                    stakeAmount = defaultStakeValue;
                    DataController.isQuickBetChecked = false;
                }
                // Detaching the listener keeps a second tap on this button from saving and
                // notifying again.
                v.setOnClickListener(null);
                dataController.saveQuickBetStakeInfo(stakeAmount);
                dialogInterface.onQuickBetModeChange(DataController.isQuickBetChecked);
                dismiss();
                closeKeyboard();
            }
        } else if (id == R.id.dialog_quickbet_cancel) {
            v.setOnClickListener(null);
            dismiss();
            closeKeyboard();
            quickBetChecker();
        }
    }

    public void quickBetChecker() {
        if (stakeAmount == null) {
            stakeAmount = stakeAmountEditText.getText().toString();
        }

        // The first clause needs the flag off while the outer test needs it on, so only a stored
        // stake of "0.0" with quick bet on turns the mode off and notifies the listener.
        if (((stakeAmount.equals("") && !DataController.isQuickBetChecked) || DataController.quickBetStakeAmount.equals(defaultStakeValue)) && DataController.isQuickBetChecked) {
            DataController.isQuickBetChecked = false;
            dialogInterface.onQuickBetModeChange(DataController.isQuickBetChecked);
        }
    }

    private void closeKeyboard() {
        ViewController.getViewController().closeKeyboard();
    }
}
