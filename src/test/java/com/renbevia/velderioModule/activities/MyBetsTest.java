/*
 * Exercises My bets and the cash-out screen against the test server: recent bets filtered by date
 * and bet type, history filtered by outcome, full, partial and automatic cash-out, and the amounts
 * shown after price pushes and a recreate. openMyBets sets myBets and waits for bets 7001 to 7004,
 * and tab, firstRecentBet and waitForBets read that field, so each test calls it first. Screens
 * started by a click are built by hand from the intent the shadow recorded. openCashOut keeps the
 * controller in cashOutScreen so tests can destroy or recreate that activity. Prices and
 * settlements are pushed with server.control, and balances are read from the shared
 * DataController, which the numbers below trace from a starting balance of 250.50.
 */
package com.renbevia.velderioModule.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.StandInTestCase;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.fragments.BetHistoryFragment;
import com.renbevia.velderioModule.fragments.RecentBetsFragment;
import com.renbevia.velderioModule.thirdviews.CustomCalendar;
import com.rey.material.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

public class MyBetsTest extends StandInTestCase {
    /**
     * The singleton shared with the app. waitForBalance reads the profile balance from it.
     */
    private final DataController data = DataController.getInstance();
    private MyBetsActivityTabs myBets;
    /**
     * Set by openCashOut so a test can later pause, stop, destroy or recreate the same cash-out
     * activity.
     */
    private ActivityController<CashOutActivity> cashOutScreen;

    /** Signs the demo user in and opens My bets from the drawer, once the recent bets are listed. */
    private void openMyBets() throws Exception {
        myBets = openFromDrawer(signedIn(), R.id.nav_my_bets, MyBetsActivityTabs.class);
        waitForBets(tab(RecentBetsFragment.class), "7001", "7002", "7003", "7004");
    }

    /**
     * Returns the first fragment in the activity's manager that is an instance of the class. If
     * none is attached, it fails with the class's simple name.
     */
    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment fragment : myBets.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static ListView list(Fragment tab) {
        return (ListView) tab.getView().findViewById(R.id.bets_list_view);
    }

    /**
     * Requires the adapter's Bets ids to equal the given ids in exact order, so an extra, missing
     * or reordered bet keeps the condition false. Adapter items of other types are skipped.
     */
    private void waitForBets(final Fragment tab, final String... ids) throws Exception {
        waitFor("the bets " + Arrays.toString(ids), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> shown = new ArrayList<>();
                // The adapter is checked on every pass because it may not be set before the bets
                // load.
                for (int i = 0; list(tab).getAdapter() != null && i < list(tab).getAdapter().getCount(); i++) {
                    Object item = list(tab).getAdapter().getItem(i);
                    if (item instanceof Bets) {
                        shown.add(((Bets) item).getId());
                    }
                }
                // More than one child view means the row at index 1, which firstRecentBet reads,
                // is laid out and not just present in the adapter.
                return shown.equals(Arrays.asList(ids)) && list(tab).getChildCount() > 1;
            }
        });
    }

    /** The row of the first recent bet, 7001 (a single on Arsenal, 10 at 2.50, cash-out 10.71 at 2.10 now). */
    private View firstRecentBet() {
        // Index 1 rather than 0, because another item comes before the first bet row; the id
        // assertion guards that position.
        View row = list(tab(RecentBetsFragment.class)).getChildAt(1);
        assertEquals("7001", ((TextView) row.findViewById(R.id.bet_id_text)).getText().toString());
        return row;
    }

    private CashOutActivity openCashOut(Activity from) throws Exception {
        cashOutScreen = Robolectric.buildActivity(CashOutActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        // the cash-out button ignores taps within a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return cashOutScreen.get();
    }

    private void waitForBalance(final float balance) throws Exception {
        waitFor("the balance " + balance, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses exact float equality, so the expected value must be the very float the app
                // stores, such as 261.21f.
                return data.getProfileData().getUserProfileGlobal().getBalance() == balance;
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recentBetsAreFilteredByDatesAndBetType() throws Exception {
        openMyBets();
        RecentBetsFragment recent = tab(RecentBetsFragment.class);
        shadowOf(myBets).clickMenuItem(R.id.menu_bets_dates);
        // Runs the pending work on the main looper so the calendar dialog fragment is attached
        // before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View calendar = ((CustomCalendar) myBets.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        Calendar from = Calendar.getInstance();
        // Moving the start date fourteen days back widens the range enough to bring in 7005, which
        // the default range leaves out.
        from.add(Calendar.DAY_OF_MONTH, -14);
        ((DatePicker) calendar.findViewById(R.id.calendar_from)).updateDate(from.get(Calendar.YEAR),
                from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        calendar.findViewById(R.id.calendar_done).performClick();
        waitForBets(recent, "7001", "7002", "7003", "7004", "7005");

        ((Spinner) recent.getView().findViewById(R.id.bet_type_spinner)).setSelection(2);
        // Position 2 of the bet type spinner narrows the list to 7002 alone.
        waitForBets(recent, "7002");
    }

    @Test
    public void betHistoryIsFilteredByOutcomeAndFollowsASettledBet() throws Exception {
        openMyBets();
        BetHistoryFragment history = tab(BetHistoryFragment.class);
        waitForBets(history, "7001", "7002", "7003", "7004");
        // Settles 7002 on the server with outcome 3. The status filter at position 4 then lists
        // 7002 and 7004, and the balance becomes 264.
        server.control("{\"action\":\"settle_bet\",\"username\":\"demo\",\"bet_id\":\"7002\",\"outcome\":3}");
        ((Spinner) history.getView().findViewById(R.id.bet_status_spinner)).setSelection(4);
        waitForBets(history, "7002", "7004");
        waitForBalance(264f);
    }

    @Test
    public void fullCashOutFromTheBetDetailsPaysTheBalanceAndClosesTheBet() throws Exception {
        openMyBets();
        firstRecentBet().findViewById(R.id.bet_item_layout).performClick();
        final BetEventsActivity details = Robolectric.buildActivity(BetEventsActivity.class,
                shadowOf(myBets).getNextStartedActivity()).setup().get();
        waitFor("the bet's events", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenTexts(details).containsAll(Arrays.asList("Arsenal", "Chelsea", "Match Result", "W1"));
            }
        });
        details.findViewById(R.id.cashout_view).performClick();
        CashOutActivity cashOut = openCashOut(details);
        // 10 x 2.50 / 2.10 x 0.9 = 10.714, shown with two digits as 10.71.
        assertEquals("10.71 USD", text(cashOut, R.id.possible_cash_out_amount));

        cashOut.findViewById(R.id.cash_out_button).performClick();
        waitForDialog("Cashed out 10.71 USD");
        // 250.50 + 10.71 = 261.21.
        waitForBalance(261.21f);
        waitFor("the bet shown cashed out", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenTexts(details).contains("Cashed out");
            }
        });
        cashOutScreen.pause().stop().destroy();
        waitFor("the recent bet closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // firstRecentBet also asserts that the row at index 1 is still 7001 on each check.
                return "Cashed out".equals(((TextView) firstRecentBet().findViewById(R.id.bet_status_text)).getText().toString());
            }
        });
    }

    @Test
    public void partialCashOutOverTheMaximumIsRefusedAndOneWithinIsPaid() throws Exception {
        openMyBets();
        firstRecentBet().findViewById(R.id.cashout_view).performClick();
        final CashOutActivity cashOut = openCashOut(myBets);
        ((Spinner) cashOut.findViewById(R.id.transactions_spinner)).performItemClick(null, 1, 1);
        assertTrue(text(cashOut, R.id.partial_cash_out_range_text).endsWith("(0.01 - 9.71 USD) "));

        ((EditText) cashOut.findViewById(R.id.cash_out_text)).setText("9.72");
        cashOut.findViewById(R.id.cash_out_button).performClick();
        // 9.72 is one cent over the maximum, so the layout shows this error.
        assertEquals("The amount must be at most 9.71 USD",
                String.valueOf(((TextInputLayout) cashOut.findViewById(R.id.cash_out_layout)).getError()));

        ((EditText) cashOut.findViewById(R.id.cash_out_text)).setText("5");
        // The first tap has just used up the button's one-second window, so the clock is moved on
        // again before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        cashOut.findViewById(R.id.cash_out_button).performClick();
        // 250.50 + 5 = 255.50.
        waitForBalance(255.5f);
        // the rest: stake 5.33, worth 5.71, of which 4.71 can go
        waitFor("the rest of the bet", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The rest works out as follows: the stake is 10 x (10.71 - 5) / 10.71 = 5.33 and
                // the value is 10.71 - 5 = 5.71, so the partial maximum becomes 5.71 - 1 = 4.71.
                return text(cashOut, R.id.partial_cash_out_range_text).endsWith("(0.01 - 4.71 USD) ");
            }
        });
    }

    @Test
    public void bothCashOutTabsShowTheAmountWithTheCurrencysDigits() throws Exception {
        // 10 x 2.50 / 2.50 x 0.9 = 9
        server.control("{\"action\":\"set_price\",\"event_id\":\"10001\",\"price\":2.5}");
        openMyBets();
        firstRecentBet().findViewById(R.id.cashout_view).performClick();
        CashOutActivity cashOut = openCashOut(myBets);
        // The value is shown with the currency's two digits, 9.00 rather than 9.
        assertEquals("9.00 USD", text(cashOut, R.id.possible_cash_out_amount));
        assertEquals("9.00 USD", text(cashOut, R.id.auto_cash_out_value));

        // recreated (e.g. turned), both tabs still follow the prices: 10 x 2.50 / 1.80 x 0.9 = 12.50
        final CashOutActivity turned = cashOutScreen.recreate().get();
        server.control("{\"action\":\"set_price\",\"event_id\":\"10001\",\"price\":1.8}");
        waitFor("12.50 USD on both tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(turned, R.id.possible_cash_out_amount).equals("12.50 USD")
                        && text(turned, R.id.auto_cash_out_value).equals("12.50 USD");
            }
        });
    }

    @Test
    public void autoCashOutRuleFiresWhenAPricePushReachesIt() throws Exception {
        openMyBets();
        firstRecentBet().findViewById(R.id.cashout_view).performClick();
        final CashOutActivity cashOut = openCashOut(myBets);
        ((EditText) cashOut.findViewById(R.id.auto_cash_out_amount)).setText("8");
        cashOut.findViewById(R.id.auto_cash_out_save).performClick();
        // 8 is below the current value of 10.71, so the rule is refused. The upper bound 25.00
        // matches 10 x 2.50.
        assertEquals("Enter an amount above 10.71 and at most 25.00",
                String.valueOf(((TextInputLayout) cashOut.findViewById(R.id.auto_cash_out_layout)).getError()));
        ((EditText) cashOut.findViewById(R.id.auto_cash_out_amount)).setText("12");
        cashOut.findViewById(R.id.auto_cash_out_save).performClick();
        waitFor("the rule", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cashOut.findViewById(R.id.auto_cash_out_rule).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Cashes out when the value reaches 12.00 USD", text(cashOut, R.id.auto_cash_out_rule));

        // 10 x 2.50 / 1.80 x 0.9 = 12.50
        server.control("{\"action\":\"set_price\",\"event_id\":\"10001\",\"price\":1.8}");
        // The push makes the value 12.50, which reaches the 12.00 rule: 250.50 + 12.50 = 263.
        waitForBalance(263f);
        waitFor("the cash-out screen closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing turns true once the screen has called finish after the automatic
                // payout.
                return cashOut.isFinishing();
            }
        });
    }
}
