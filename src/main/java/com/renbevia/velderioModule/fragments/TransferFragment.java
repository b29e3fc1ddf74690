/*
 * Moves money between the main ("Sport") balance and the casino balance, both read from the shared
 * DataController profile. onCreateView wires the views and ends by simulating a tap on the
 * main-to-casino row, so the from and to direction strings are set before the user can act.
 * Tapping a row runs onClick, which clears the amount, restyles the two labels and swaps from and
 * to. The transfer button checks the amount against the source balance in isValidTransfer, then
 * disables itself and hands the amount and direction to NetworkController. It stays disabled until
 * enableTransferButton is called.
 */
package com.renbevia.velderioModule.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.UserCasinoBalance;
import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.utils.UtilsDevice;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;
import com.rey.material.widget.RadioButton;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TransferFragment extends Fragment implements View.OnClickListener {

    private String currency;
    private UserProfileGlobal userProfile;
    private UserCasinoBalance userCasinoBalance;
    private EditText amount;
    private Button maxButton;
    private TextView mainToCasino, casinoToMain;
    private RelativeLayout casinoToMainRadioCont, mainToCasinoRadioCont;
    private Button transferButton;
    private TextView transferCurrency;
    private ArrayAdapter<String> toSpinnerAdapter;
    private RadioButton radioBtnCasinoMain, radioBtnMainToCasino;
    private RadioGroup radioGroup;
    public final int TRANSFER_NULL_ERROR = -11;
    private DecimalFormat df;
    private Context context;
    private View shadowView;


    public static TransferFragment newInstance() {
        return new TransferFragment();
    }

    public TransferFragment() {
    }

    private ViewController viewController;
    /**
     * Index 0 names the main balance and index 1 the casino balance. These exact strings are
     * compared in the click handlers and sent as the transfer direction.
     */
    private String[] transferData = new String[]{"Sport", "Casino"};
    private DataController dataController = DataController.getInstance();
    /**
     * Empty until a direction row is clicked. While empty, neither balance check in
     * isValidTransfer applies.
     */
    private String from = "";
    private String to = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer, container, false);
        viewController = ViewController.getViewController();
        // Registers this instance with the shared ViewController, through which other code can
        // reach it.
        viewController.setTransferFragment(this);
        // Truncates rather than rounds, to at most two decimals with a dot whatever the device
        // locale: 12.349 formats as "12.34".
        df = new DecimalFormat("#.##");
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        df.setRoundingMode(RoundingMode.DOWN);


        context = container.getContext();
        shadowView = view.findViewById(R.id.shadow);
        // The shadow is hidden for the FAS language type and shown for every other.
        shadowView.setVisibility(DataController.appSettings.getCurrentLanguageType() == LanguageTypes.FAS?View.GONE:View.VISIBLE);
        transferButton = (Button) view.findViewById(R.id.transfer_button);
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_transfer);
        mainToCasino = (TextView) view.findViewById(R.id.main_to_casino_text);
        casinoToMain = (TextView) view.findViewById(R.id.casino_to_main_text);
        transferCurrency = (TextView) view.findViewById(R.id.transfer_currency);

        mainToCasinoRadioCont = (RelativeLayout) view.findViewById(R.id.main_to_casino_radio_cont);
        casinoToMainRadioCont = (RelativeLayout) view.findViewById(R.id.casino_to_main_radio_cont);

        mainToCasinoRadioCont.setOnClickListener(this);
        casinoToMainRadioCont.setOnClickListener(this);
        radioBtnMainToCasino = (RadioButton) view.findViewById(R.id.main_to_casino_radio);
        radioBtnCasinoMain = (RadioButton) view.findViewById(R.id.casino_to_main_radio);
        // The radio buttons ignore direct taps. Selection goes through the container rows, so
        // onClick keeps the radios, label styles and from/to in step.
        radioBtnMainToCasino.setClickable(false);
        radioBtnCasinoMain.setClickable(false);

        // Both levels are checked; without profile data, currency stays null.
        if (dataController.getProfileData() != null && dataController.getProfileData().getUserProfileGlobal() != null) {
            currency = dataController.getProfileData().getUserProfileGlobal().getCurrencyName();
        }

        amount = (EditText) view.findViewById(R.id.transfer_amount);

        amount.setFilters(new InputFilter[]{UtilsDevice.CURRENCY_FORMAT_INPUT_FILTER});

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation shows its own error message, so a failed check just skips the
                // request.
                if(isValidTransfer(amount.getText().toString())){
                    viewController.getWalletActivityLoaderView().start();
                    // Disabled before the request so repeated taps cannot start a second transfer.
                    // It stays off until an enableTransferButton method runs.
                    enableTransferButton(false);
                    // The amount is parsed again from the same text, and from/to carry the
                    // transferData names for the chosen direction.
                    NetworkController.getNetworkController().initBalanceTransfer(Float.parseFloat(amount.getText().toString()), from, to);
                }
            }
        });
        transferCurrency.setText(currency);


        maxButton = (Button) view.findViewById(R.id.max_button);
        maxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The profile is fetched on each tap so the latest balance is used.
                    userProfile = DataController.getInstance().getProfileData().getUserProfileGlobal();

                    // With "Sport" as the source, the main balance is filled in. Any other value,
                    // including the empty string, fills in the casino balance.
                    if (from.equals(transferData[0])) {
                        float balance = userProfile.getBalance();
                        amount.setText("" + UtilsDevice.balanceWithFormat(balance));
                    } else {
                        float balance = userProfile.getCasinoBalance().getBalance();
                        amount.setText("" + UtilsDevice.balanceWithFormat(balance));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Selects main-to-casino as the default. Without it, from and to stay empty and
        // isValidTransfer would check the amount only against the minimum.
        mainToCasinoRadioCont.performClick();
        return view;
    }


    public void enableTransferButton(boolean enabled) {
        transferButton.setEnabled(enabled);
    }

    /**
     * Returns true when the amount is at least 1 and no more than the balance of the chosen
     * source. Each failure sends its message to ViewController.transferUnSuccess and returns
     * false. Profile data must be present, because getProfileData() is dereferenced without a
     * check.
     */
    private boolean isValidTransfer(String amountText) {
        // Empty text counts as 0, which then fails the minimum check.
        float amount = !amountText.equals("")? Float.parseFloat(amountText) : 0;
        userProfile = DataController.getInstance().getProfileData().getUserProfileGlobal();
        userCasinoBalance = userProfile.getCasinoBalance();
        float balance = userProfile.getBalance();
        // No casino balance object means a casino balance of 0, so any casino-to-main amount fails
        // with a shortage.
        float casinoBalance = (userCasinoBalance != null) ? userCasinoBalance.getBalance() : 0;

        // Amounts below one unit are rejected: 0.5 fails here, 1 passes.
        if (amount < 1) {
            ViewController.getViewController().transferUnSuccess(getResources().getString(R.string.amount_min_value));
            return false;
        }
        // Example: a main balance of 10 and an amount of 12 with "Sport" as the source gives the
        // shortage message.
        if (from.equals(transferData[0]) && balance < amount) {
            ViewController.getViewController().transferUnSuccess(getResources().getString(R.string.amount_shortage));
            return false;
        }
        if (from.equals(transferData[1]) && casinoBalance < amount) {
            ViewController.getViewController().transferUnSuccess(getResources().getString(R.string.amount_shortage));
            return false;
        }

        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    public void enableTransferButton() {
        transferButton.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Builds a new array of every element not equal to itemString, in the original order. All
     * duplicates are dropped, and with no match the result has the same contents as the input.
     * Example: {"Sport", "Casino"} with "Sport" gives {"Casino"}.
     */
    public String[] removeItemFromArray(String[] transferData, String itemString) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < transferData.length; i++) {
            if (!transferData[i].equals(itemString)) {
                list.add(transferData[i]);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    @Override
    public void onClick(View view) {
        // Cleared on every tap, so an amount typed or filled by the max button for one direction
        // is not carried over to the other, whose balance differs.
        amount.setText("");
        int id = view.getId();
        if (id == R.id.main_to_casino_radio_cont) {
            // setTextAppearance(int) exists only from API 23; older versions need the overload
            // that takes a Context.
            if (Build.VERSION.SDK_INT < 23) {
                // The chosen direction's label gets the light title style and the other label gets
                // the dark style.
                mainToCasino.setTextAppearance(context, R.style.TextViewLightTitleStyle);
                casinoToMain.setTextAppearance(context,R.style.TextDarkBig);
            } else {
                mainToCasino.setTextAppearance(R.style.TextViewLightTitleStyle);
                casinoToMain.setTextAppearance(R.style.TextDarkBig);
            }
            radioBtnMainToCasino.setChecked(true);
            radioBtnCasinoMain.setChecked(false);
            from = transferData[0];
            to = transferData[1];
        } else if (id == R.id.casino_to_main_radio_cont) {
            if (Build.VERSION.SDK_INT < 23) {
                mainToCasino.setTextAppearance(context, R.style.TextDarkBig);
                casinoToMain.setTextAppearance(context,R.style.TextViewLightTitleStyle);
            } else {
                mainToCasino.setTextAppearance(R.style.TextDarkBig);
                casinoToMain.setTextAppearance(R.style.TextViewLightTitleStyle);
            }
            radioBtnMainToCasino.setChecked(false);
            radioBtnCasinoMain.setChecked(true);
            from = transferData[1];
            to = transferData[0];
        }

    }
}
