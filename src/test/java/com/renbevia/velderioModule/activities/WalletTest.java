/*
 * Tests the wallet and the deposit/withdraw screens under Robolectric, checking both the views and
 * the demo user's record on the test server, which server.control reads and changes. Each test
 * signs in, opens a screen from the drawer, fills fields and clicks, then polls with waitFor until
 * the server or the views reach the expected state. The expected sums assume a starting sport
 * balance of 250.5 and a casino balance of 40, as the traced amounts below show.
 */
package com.renbevia.velderioModule.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.StandInTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class WalletTest extends StandInTestCase {

    /**
     * Fetches the demo user's account as JSON from the server on every call, so each poll sees
     * current values rather than a cached copy.
     */
    private JsonNode user() throws Exception {
        return server.control("{\"action\":\"user\",\"username\":\"demo\"}");
    }

    private void waitForBalances(final double sport, final double casino) throws Exception {
        waitFor("balances " + sport + "/" + casino, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Compares exactly with ==, which works because the expected amounts are whole
                // numbers or halves, and doubles hold those exactly. A missing field gives a
                // missing node whose asDouble() is 0, so an absent field only fails the poll. Each
                // poll makes two server requests.
                return user().path("balance").asDouble() == sport && user().path("casino_balance").path("balance").asDouble() == casino;
            }
        });
    }

    private void waitForRow(final ListView list, final String part) throws Exception {
        waitFor("a row with " + part, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = list.getAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Matches on the adapter item's toString() as a substring, so the expected
                    // text must follow that formatting exactly, including the double spaces in the
                    // history rows.
                    if (String.valueOf(adapter.getItem(i)).contains(part)) return true;
                }
                return false;
            }
        });
    }

    /**
     * Types the amount and presses transfer. The direction is whatever radio choice is current:
     * main to casino until a test clicks the other choice.
     */
    private void transfer(WalletActivity wallet, String amount) {
        ((com.rey.material.widget.EditText) wallet.findViewById(R.id.transfer_amount)).setText(amount);
        wallet.findViewById(R.id.transfer_button).performClick();
    }

    @Test
    public void transferMovesMoneyBothWaysAndTheHistoryShowsIt() throws Exception {
        final WalletActivity wallet = openFromDrawer(signedIn(), R.id.nav_wallet, WalletActivity.class);
        transfer(wallet, "50");
        // Main to casino by default: sport 250.5 - 50 = 200.5, casino 40 + 50 = 90.
        waitForBalances(200.5, 90);
        waitForDialog("The transfer is done");
        waitFor("the new balances", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The balance line shows both amounts with two decimals and the currency code.
                return screenTexts(wallet).contains("Sport: 200.50 Casino: 90.00 USD");
            }
        });
        // The button is expected to be enabled again once the transfer has finished.
        assertTrue(wallet.findViewById(R.id.transfer_button).isEnabled());

        // Switches the direction to casino to main. The 30 moved back gives sport 200.5 + 30 =
        // 230.5 and casino 90 - 30 = 60.
        wallet.findViewById(R.id.casino_to_main_radio_cont).performClick();
        transfer(wallet, "30");
        waitForBalances(230.5, 60);
        // Shows the casino history, where the outgoing transfer appears as -30.00.
        wallet.findViewById(R.id.wallet_casino_history).performClick();
        waitForRow((ListView) wallet.findViewById(R.id.wallet_transactions), "transfer  -30.00");
    }

    @Test
    public void anAmountUnderOneIsRefusedOnTheScreen() throws Exception {
        WalletActivity wallet = openFromDrawer(signedIn(), R.id.nav_wallet, WalletActivity.class);
        // 0.5 is under the minimum of 1, so the server balance must stay at 250.5.
        transfer(wallet, "0.5");
        waitForDialog("The amount must be at least 1");
        assertEquals(250.5, user().path("balance").asDouble(), 0);
        assertTrue(wallet.findViewById(R.id.transfer_button).isEnabled());
    }

    @Test
    public void aLoneDotIsNoAmount() throws Exception {
        // A lone dot has no digits. It must be treated like an amount under 1 and give the same
        // dialog.
        transfer(openFromDrawer(signedIn(), R.id.nav_wallet, WalletActivity.class), ".");
        waitForDialog("The amount must be at least 1");
    }

    @Test
    public void theTransactionListShowsABet() throws Exception {
        MainActivity main = signedIn();
        // The bet is added on the server before the wallet opens, so the first load of the list
        // must include it with status done.
        server.control("{\"action\":\"add_transaction\",\"username\":\"demo\",\"type\":\"bet\",\"amount\":-10}");
        WalletActivity wallet = openFromDrawer(main, R.id.nav_wallet, WalletActivity.class);
        waitForRow((ListView) wallet.findViewById(R.id.wallet_transactions), "bet  -10.00  done");
    }

    @Test
    public void aDepositWithinTheLimitsRaisesTheBalanceAndOneOutsideIsRefused() throws Exception {
        DepositWithdrawActivityTabs tabs = openFromDrawer(signedIn(), R.id.nav_deposit_withdraw, DepositWithdrawActivityTabs.class);
        ListView methods = (ListView) tabs.findViewById(R.id.payment_methods_list);
        // Waits until the payment methods have loaded, then clicks position 0 with a null view;
        // this runs the list's item click listener.
        waitForRow(methods, "Card");
        methods.performItemClick(null, 0, 0);
        ((EditText) ((LinearLayout) tabs.findViewById(R.id.payment_fields)).getChildAt(0)).setText("4111111111111111");
        EditText amount = (EditText) tabs.findViewById(R.id.payment_amount);
        amount.setText("2");
        tabs.findViewById(R.id.payment_send).performClick();
        // 2 is under the lower limit of 5 named in the dialog.
        waitForDialog("The amount must be between 5 and 1000");

        amount.setText("100");
        tabs.findViewById(R.id.payment_send).performClick();
        waitForDialog("The deposit is done");
        // 100 goes to the sport balance: 250.5 + 100 = 350.5, with the casino balance unchanged at
        // 40.
        waitForBalances(350.5, 40);
    }

    @Test
    public void aWithdrawalAtABetShopIsHeldAsPending() throws Exception {
        MainActivity main = signedIn();
        DepositWithdrawActivityTabs tabs = openFromDrawer(main, R.id.nav_deposit_withdraw, DepositWithdrawActivityTabs.class);
        ((TabLayout) tabs.findViewById(R.id.deposit_withdraw_tabs)).getTabAt(1).select();
        // Tab index 1 is the withdraw side. This button starts the branch picker, which
        // Robolectric only records as an intent, so the screen is built and set up from that
        // intent.
        tabs.findViewById(R.id.withdraw_from_branches).performClick();
        final WithdrawFromBranchesActivity shops = Robolectric.buildActivity(WithdrawFromBranchesActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) shops.findViewById(R.id.betshops_list);
        waitFor("the cities", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A view holder exists only once the RecyclerView has laid out that position, so
                // this waits for at least two rows.
                return list.findViewHolderForAdapterPosition(1) != null;
            }
        });
        // Taps the row at position 1, after which a branch address must appear on screen.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor("the branches", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenTexts(shops).contains("1 Abovyan St");
            }
        });
        // The tap goes to the selection view inside the row at position 2, and the screen must
        // then show the branch name together with its address.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.selection_text_view).performClick();
        waitFor("the chosen branch", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenTexts(shops).contains("Yerevan Center, 1 Abovyan St");
            }
        });
        ((EditText) shops.findViewById(R.id.branch_amount)).setText("40");
        shops.findViewById(R.id.branch_withdraw).performClick();
        waitForDialog("The withdrawal waits at Yerevan Center");
        // The newest transaction is the last element of the array and records the chosen branch as
        // id 11. user() is fetched twice here, so both reads must see the same list.
        JsonNode last = user().path("transactions").get(user().path("transactions").size() - 1);
        assertEquals("11", last.path("betshop_id").asText());
        // The 40 leaves the sport balance even while the withdrawal is pending: 250.5 - 40 =
        // 210.5.
        assertEquals(210.5, user().path("balance").asDouble(), 0);
        WalletActivity wallet = openFromDrawer(main, R.id.nav_wallet, WalletActivity.class);
        // The wallet history lists the withdrawal with status Pending.
        waitForRow((ListView) wallet.findViewById(R.id.wallet_transactions), "withdrawal  -40.00  Pending");
    }
}
