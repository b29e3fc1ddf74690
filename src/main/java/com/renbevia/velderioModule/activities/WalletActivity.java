/*
 * Shows the signed-in user's sport and casino balances from DataController's profile, hosts the
 * transfer fragment, and lists transactions. onCreate registers with ViewController, draws the
 * balances and requests the sport history. The two history buttons set the casino flag and request
 * again. showTransactions replaces the list with a response's rows, and showBalances redraws from
 * whatever profile DataController holds at the time it is called.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.customviews.CircularProgress;
import com.renbevia.velderioModule.entities.Transaction;
import com.renbevia.velderioModule.entities.WithdrawStatusTypes;
import com.renbevia.velderioModule.fragments.TransferFragment;
import com.renbevia.velderioModule.utils.UtilsDevice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The wallet of the signed-in user: both balances, the transfer between them and the transactions
 * of the sport or the casino balance.
 */
public class WalletActivity extends AppCompatActivity {
    private CircularProgress loaderView;
    private TextView balances;
    private ArrayAdapter<String> transactions;
    /**
     * false selects the sport history and true the casino history. It starts false, so the first
     * load in onCreate is always the sport history.
     */
    private boolean casino;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        getSupportActionBar().setTitle(R.string.wallet_title);
        ViewController.getViewController().setWalletActivity(this);
        loaderView = (CircularProgress) findViewById(R.id.loading_view);
        balances = (TextView) findViewById(R.id.wallet_balances);
        transactions = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.wallet_transactions)).setAdapter(transactions);
        findViewById(R.id.wallet_sport_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                casino = false;
                loadTransactions();
            }
        });
        findViewById(R.id.wallet_casino_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                casino = true;
                loadTransactions();
            }
        });
        // The transfer fragment is added only on a fresh start; after recreation the fragment
        // manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.wallet_transfer_container, TransferFragment.newInstance()).commit();
        }
        showBalances();
        loadTransactions();
    }

    public CircularProgress getLoaderView() {
        return loaderView;
    }

    public void showBalances() {
        UserProfileGlobal profile = DataController.getInstance().getProfileData().getUserProfileGlobal();
        if (profile != null) {
            // A missing casino balance counts as 0. The main balance, the casino balance and the
            // currency name fill the wallet_balances string in that order. With no profile, the
            // text is left as it was.
            float casinoBalance = profile.getCasinoBalance() == null ? 0 : profile.getCasinoBalance().getBalance();
            balances.setText(getString(R.string.wallet_balances, UtilsDevice.balanceWithFormat(profile.getBalance()),
                    UtilsDevice.balanceWithFormat(casinoBalance), profile.getCurrencyName()));
        }
    }

    public void loadTransactions() {
        UserProfileGlobal profile = DataController.getInstance().getProfileData().getUserProfileGlobal();
        // Without a profile the request is still made, with an empty balance id.
        String balanceId = profile == null ? "" : profile.getId();
        if (casino) {
            NetworkController.getNetworkController().getCasinoTransactionHistoryCall(balanceId);
        } else {
            NetworkController.getNetworkController().getTransactionHistoryCall(balanceId);
        }
    }

    /**
     * A withdrawal's status is a WithdrawStatusTypes code, shown as its text.
     */
    public void showTransactions(List<Transaction> list) {
        // Dates arrive in seconds and are multiplied by 1000 for Date's milliseconds; for example,
        // 90 becomes 90000. Locale.US fixes the digits and the decimal point in each row.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US);
        // Clearing first makes each response replace the old rows instead of adding to them.
        transactions.clear();
        for (Transaction t : list) {
            // Each row is date, type, amount and status, joined by two spaces, with the amount at
            // two decimals, so 12.5 shows as 12.50. For the type "withdrawal" the status string is
            // parsed as an int and looked up in WithdrawStatusTypes; other types show the status
            // string as given.
            transactions.add(format.format(new Date(t.getDate() * 1000)) + "  " + t.getType() + "  "
                    + String.format(Locale.US, "%.2f", t.getAmount()) + "  " + ("withdrawal".equals(t.getType())
                    ? WithdrawStatusTypes.getTypeById(Integer.parseInt(t.getStatus())) : t.getStatus()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewController.getViewController().setContext(this);
    }
}
