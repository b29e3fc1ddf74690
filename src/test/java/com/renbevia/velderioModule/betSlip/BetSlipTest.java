/*
 * Tests the bet slip on the main screen: adding and removing selections by tapping prices, singles
 * and multiples, stake limits, quick bets, free bets, price changes pushed by the server, the odds
 * format, counter offers and the superbet switch. Views are found by walking the view tree for an
 * exact text, then clicking the nearest clickable view or the list item that holds that text, with
 * each step polled by waitFor. The main field holds the current main screen, and most helpers read
 * the slip, badge and balance from it, so a test must set it first. The slip state is then checked
 * through BetSlipController and DataController.
 */
package com.renbevia.velderioModule.betSlip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.StandInTestCase;
import com.renbevia.velderioModule.activities.MainActivity;
import com.renbevia.velderioModule.controllers.BetSlipController;

import android.app.Dialog;

import com.fasterxml.jackson.databind.JsonNode;
import com.renbevia.velderioModule.activities.GameActivity;
import com.renbevia.velderioModule.activities.SettingsActivity;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.entities.OddTypes;
import org.robolectric.shadows.ShadowDialog;
import android.widget.EditText;
import android.widget.RadioButton;

import com.renbevia.velderioModule.controllers.DataController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * A 1600dp tall screen lets the lists lay out more rows, which matters because the row lookups
 * here scan only laid-out children.
 */
@Config(qualifiers = "h1600dp")
public class BetSlipTest extends StandInTestCase {
    /**
     * Set by the open helpers or by the test itself, and read by click, row, badge, the balance
     * wait and startedGame.
     */
    private MainActivity main;

    /** Live football's quick-bet list, with the price of Arsenal's win tapped into the slip. */
    private void openSlipWithArsenalWin() throws Exception {
        // Starts the app without signing in, unlike the callers that pass signedIn() to the
        // overload.
        main = startApp();
        openSlipWithArsenalWin(main);
    }

    private void openSlipWithArsenalWin(MainActivity main) throws Exception {
        this.main = main;
        main.mSpinner.setSelection(1);
        click("Football");
        // Matches the exact text of one price view and clicks it; the row waited for next appears
        // once the slip holds the selection.
        click("W1 2.10");
        waitForRow("Arsenal");
    }

    /** Signed in, Liverpool's win from the prematch Premier League in the slip, with its counter offer on. */
    private void openSlipWithLiverpoolCounterOffer() throws Exception {
        main = signedIn();
        click("Football");
        click("England");
        click("Premier League");
        tapRow(main, "Liverpool");
        // The tap on a game row starts the game screen, which is built here, and tapping its W1
        // row adds that outcome to the slip.
        tapRow(startedGame(), "W1");
        ((com.rey.material.widget.Switch) waitForRow("Liverpool").findViewById(R.id.counter_offer_switch)).setChecked(true);
    }

    private void click(final String text) throws Exception {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(main.getWindow().getDecorView(), text) != null;
            }
        });
        View view = find(main.getWindow().getDecorView(), text);
        // Climbs from the text view until its subtree holds a view with a click listener, then
        // clicks the first such view, depth first. A text view with its own listener is clicked
        // directly.
        while (find(view, null) == null) {
            view = (View) view.getParent();
        }
        find(view, null).performClick();
    }

    /** The view showing the text, or with no text the first clickable one. */
    private static View find(View view, String text) {
        // With a text, matches only a TextView whose whole text is equal. With null, matches any
        // view that has click listeners. The search goes depth first with children in order, so
        // the first match in layout order wins.
        if (text == null ? view.hasOnClickListeners()
                : view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the list row that shows the text, as a finger would. */
    private void tapRow(final Activity screen, final String text) throws Exception {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(screen.getWindow().getDecorView(), text) != null;
            }
        });
        View row = find(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** The game screen that a tap on a game started. */
    private GameActivity startedGame() throws Exception {
        // Built from the intent main started most recently, so main must be the screen that tapped
        // the game.
        return Robolectric.buildActivity(GameActivity.class, nextStarted(main, "the game screen")).setup().get();
    }

    /** The slip's row that shows the text. */
    private View row(String text) {
        // Checks only the rows currently laid out and returns null when none matches. Callers look
        // rows up again rather than holding a view, so a redrawn row is always read afresh.
        ListView list = (ListView) main.findViewById(R.id.bet_slip_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private View waitForRow(final String text) throws Exception {
        waitFor("the slip's row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(text) != null;
            }
        });
        // The row is looked up again after the wait instead of being kept from the poll.
        return row(text);
    }

    private String badge() {
        TextView badge = (TextView) main.findViewById(R.id.badge_contests);
        // A hidden badge reads as an empty string, so an empty slip gives "" and a single
        // selection gives "1".
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private void waitForBalance(final String balance) throws Exception {
        waitFor("the balance " + balance, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exact match, including two decimals and the currency code.
                return ((TextView) main.findViewById(R.id.bet_slip_balance)).getText().toString().equals(balance);
            }
        });
    }

    /**
     * Sets the single-bet stake field inside a slip row.
     */
    private void typeStake(View row, String stake) {
        ((com.rey.material.widget.EditText) row.findViewById(R.id.stake_ed_text_single)).setText(stake);
    }

    @Test
    public void twoSelectionsPlacedAsAMultiple() throws Exception {
        openSlipWithArsenalWin(signedIn());
        waitForBalance("250.50 USD");
        // Adds a second price: 2.10 × 1.70 = 3.57 total odds, and a stake of 10 then gives 35.70.
        click("W1 1.70");
        waitForRow("Leeds");
        ((RadioButton) main.findViewById(R.id.bet_type_multiple)).performClick();
        waitFor("the rows of a multiple", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // In a multiple, each row's own placing layout is hidden.
                return row("Leeds").findViewById(R.id.place_bet_main_layout).getVisibility() == View.GONE;
            }
        });
        ((EditText) main.findViewById(R.id.bet_slip_stake)).setText("10");
        assertEquals("3.57", ((TextView) main.findViewById(R.id.bet_slip_total_odds)).getText().toString());
        assertEquals("35.70", ((TextView) main.findViewById(R.id.bet_slip_possible_win)).getText().toString());
        main.findViewById(R.id.bet_slip_place).performClick();
        waitForDialog("Your bet is accepted").dismiss();
        // The 10 is taken from 250.50, and the badge empties as the placed bet leaves the slip.
        waitForBalance("240.50 USD");
        assertEquals("", badge());
    }

    @Test
    public void singleOverTheBalanceOrTheHighestStakeIsRefused() throws Exception {
        openSlipWithArsenalWin(signedIn());
        View row = row("Arsenal");
        typeStake(row, "300");
        // 300 × 2.10 = 630.00 is shown before any check, although 300 is over the 250.50 balance.
        assertEquals("630.00", ((TextView) row.findViewById(R.id.poss_win_value)).getText().toString());
        row.findViewById(R.id.place_single_button).performClick();
        waitForDialog("Not enough money on the balance").dismiss();
        typeStake(row, "240");
        row.findViewById(R.id.place_single_button).performClick();
        // 240 fits the balance but is over the highest stake of 238.09. After both refusals the
        // balance in DataController is still 250.5.
        waitForDialog("The highest stake is 238.09").dismiss();
        assertEquals(250.5f, DataController.getInstance().getProfileData().getUserProfileGlobal().getBalance(), 0.001);
    }

    @Test
    public void maxFillsTheStake() throws Exception {
        signedIn();
        // The network session is closed and the app started again. The balance must still show on
        // the new main screen before the slip is used.
        NetworkController.getNetworkController().closeSession();
        main = startApp();
        waitForBalance("250.50 USD");
        openSlipWithArsenalWin(main);
        row("Arsenal").findViewById(R.id.max_stake_button).performClick();
        waitFor("the highest stake", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = row("Arsenal");
                return row != null && ((com.rey.material.widget.EditText) row.findViewById(R.id.stake_ed_text_single))
                        .getText().toString().equals("238.09");
            }
        });
        // 238.09 × 2.10 = 499.989, shown as 499.99.
        assertEquals("499.99", ((TextView) row("Arsenal").findViewById(R.id.poss_win_value)).getText().toString());
    }

    @Test
    public void quickBetPlacesATappedPriceAtOnce() throws Exception {
        main = signedIn();
        main.mSpinner.setSelection(1);
        click("Football");
        click("Arsenal - Chelsea");
        GameActivity game = startedGame();
        // Quick bet is turned on with a stake of 5 in its dialog. After that, one tap on a price
        // places the bet without the slip: 250.5 - 5 = 245.5.
        game.findViewById(R.id.game_quick_bet).performClick();
        Dialog quickBet = ShadowDialog.getLatestDialog();
        ((com.rey.material.widget.EditText) quickBet.findViewById(R.id.dialog_quickbet_stack_amount)).setText("5");
        quickBet.findViewById(R.id.dialog_quickbet_save).performClick();
        // The saved choice is a static flag in DataController, so it applies across screens.
        assertTrue(DataController.isQuickBetChecked);
        tapRow(game, "W1");
        waitForDialog("Your bet is accepted").dismiss();
        assertEquals(245.5f, DataController.getInstance().getProfileData().getUserProfileGlobal().getBalance(), 0.001);
        assertEquals("", badge());
    }

    @Test
    public void signedOutPlacingAsksToSignIn() throws Exception {
        // Signed out, an attempt to place gives the sign-in dialog instead of a bet.
        openSlipWithArsenalWin();
        typeStake(row("Arsenal"), "5");
        row("Arsenal").findViewById(R.id.place_single_button).performClick();
        waitForDialog("Sign in to place a bet").dismiss();
    }

    @Test
    public void priceTappedTwiceJoinsAndLeavesTheSlip() throws Exception {
        openSlipWithArsenalWin();
        assertEquals("1", badge());
        // The row shows the opponent, the market name, the outcome and the price as separate
        // texts.
        assertTrue(texts(row("Arsenal")).containsAll(java.util.Arrays.asList("Chelsea", "Match Result", "W1", "2.10")));
        // A second tap on the same price removes the selection, so the badge, the slip list and
        // the controller's bet list must all end empty.
        click("W1 2.10");
        waitFor("the empty slip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge().isEmpty() && row("Arsenal") == null;
            }
        });
        assertTrue(BetSlipController.getBetSlip().getBetList().isEmpty());
    }

    @Test
    public void pushedPriceDropIsHeldUntilAccepted() throws Exception {
        openSlipWithArsenalWin();
        // Pushes a lower price for event 10001, the event in the slip: 2.10 drops to 1.8.
        server.control("{\"action\":\"set_price\",\"event_id\":\"10001\",\"price\":1.8}");
        waitFor("the held price", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row keeps the old price and shows the new one beside it until the change is
                // accepted.
                return texts(row("Arsenal")).containsAll(java.util.Arrays.asList("2.10", "1.80"));
            }
        });
        row("Arsenal").findViewById(R.id.place_single_button).performClick();
        // Placing is refused while a price change is pending.
        waitForDialog("The price has changed; accept the new price first").dismiss();

        row("Arsenal").findViewById(R.id.accept_button).performClick();
        waitFor("the accepted price", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = row("Arsenal");
                // Accepting drops the old price and hides the accept button, after which the
                // controller holds 1.8.
                return row != null && !texts(row).contains("2.10")
                        && row.findViewById(R.id.accept_button).getVisibility() == View.GONE;
            }
        });
        assertEquals(1.8f, BetSlipController.getBetSlip().getBetList().get(0).getCurrentPrice(), 0.001);
    }

    @Test
    public void freeBetPlacedLeavesTheBalance() throws Exception {
        openSlipWithArsenalWin(signedIn());
        // The row must show its free bet box before the check below can be tapped.
        waitFor("the free bet box", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = row("Arsenal");
                return row != null && row.findViewById(R.id.free_bet_main_layout).getVisibility() == View.VISIBLE;
            }
        });
        typeStake(row("Arsenal"), "3");
        row("Arsenal").findViewById(R.id.free_bet_check).performClick();
        // With a stake of 3, the free bet checked gives 5.50 and unchecked gives 3 × 2.10 = 6.30.
        // A third tap checks it again before placing.
        assertEquals("5.50", ((TextView) row("Arsenal").findViewById(R.id.poss_win_value)).getText().toString());
        row("Arsenal").findViewById(R.id.free_bet_check).performClick();
        assertEquals("6.30", ((TextView) row("Arsenal").findViewById(R.id.poss_win_value)).getText().toString());
        row("Arsenal").findViewById(R.id.free_bet_check).performClick();
        row("Arsenal").findViewById(R.id.place_single_button).performClick();
        waitForDialog("Your bet is accepted");
        // A further selection is added. The free events list must then hold one entry, and the
        // cash balance must stay at 250.5.
        click("W1 1.70");
        waitFor("the one free bet left", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataController.getInstance().getAppData().getFreeEventsList().size() == 1;
            }
        });
        assertEquals(250.5f, DataController.getInstance().getProfileData().getUserProfileGlobal().getBalance(), 0.001);
    }

    @Test
    public void stakeAndHeldPriceSurviveAddingASelection() throws Exception {
        openSlipWithArsenalWin();
        typeStake(row("Arsenal"), "5");
        // After the stake is typed, a pushed drop to 1.8 must appear in the row.
        server.control("{\"action\":\"set_price\",\"event_id\":\"10001\",\"price\":1.8}");
        waitFor("the held price", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(row("Arsenal")).contains("1.80");
            }
        });
        click("W1 1.70");
        waitForRow("Leeds");
        // Adding a selection redraws the slip, yet the row keeps both prices and the stake of 5,
        // which is shown as 5.0.
        assertTrue(texts(row("Arsenal")).containsAll(Arrays.asList("2.10", "1.80", "5.0")));
        // Pushing 2.1 back clears the held change, so only 2.10 remains.
        server.control("{\"action\":\"set_price\",\"event_id\":\"10001\",\"price\":2.1}");
        waitFor("the price back at 2.10", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(row("Arsenal")).contains("2.10") && !texts(row("Arsenal")).contains("1.80");
            }
        });
    }

    @Test
    public void pricesFollowTheOddsFormat() throws Exception {
        main = startApp();
        main.findViewById(R.id.settings_betslip_icon).performClick();
        main.findViewById(R.id.settings_betslip_icon).performClick();
        // The settings screen is built from main's started intent, and the odds type is set to
        // FRACTIONAL by its enum ordinal.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((Spinner) settings.findViewById(R.id.settings_odd_type)).setSelection(OddTypes.FRACTIONAL.ordinal());
        main.mSpinner.setSelection(1);
        click("Football");
        // In fractional format, 2.10 shows as 11/10.
        click("W1 11/10");
        waitForRow("Arsenal");
        click("W2 19/5");
        waitForRow("Leeds");
        assertTrue(texts(row("Arsenal")).contains("11/10"));
        assertTrue(texts(row("Leeds")).contains("19/5"));
        // 19/5 stands for 4.80 decimal. The total is 2.10 × 4.80 = 10.08, and minus the stake that
        // is 9.08, written as 227/25.
        assertEquals("227/25", ((TextView) main.findViewById(R.id.bet_slip_total_odds)).getText().toString());
        click("Arsenal - Chelsea");
        final GameActivity game = startedGame();
        waitFor("the game's prices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The game screen must follow the same format.
                return screenTexts(game).containsAll(Arrays.asList("W1", "11/10"));
            }
        });
    }

    @Test
    public void counterOfferIsBookedAtItsPrice() throws Exception {
        openSlipWithLiverpoolCounterOffer();
        ((com.rey.material.widget.EditText) row("Liverpool").findViewById(R.id.prefer_odd_edit_text)).setText("1.60");
        // The possible win uses the offered price: 8 × 1.60 = 12.80.
        typeStake(row("Liverpool"), "8");
        assertEquals("12.80", ((TextView) row("Liverpool").findViewById(R.id.poss_win_value)).getText().toString());
        row("Liverpool").findViewById(R.id.place_single_button).performClick();
        waitForDialog("Your bet is accepted").dismiss();
        JsonNode bets = server.control("{\"action\":\"user\",\"username\":\"demo\"}").path("bets");
        // The server lists the newest bet last, with the offered price in both k and offer_price.
        assertEquals("1.60", bets.get(bets.size() - 1).path("k").asText());
        assertEquals(1.6, bets.get(bets.size() - 1).path("offer_price").asDouble(), 0);
    }

    @Test
    public void superbetStaysOnWhenARowWithACounterOfferIsRedrawn() throws Exception {
        openSlipWithLiverpoolCounterOffer();
        // A second game's home win joins the slip, and its superbet switch is turned on.
        tapRow(main, "Tottenham");
        GameActivity game = startedGame();
        tapRow(game, "W1");
        ((com.rey.material.widget.Switch) waitForRow("Tottenham").findViewById(R.id.super_bet_switch)).setChecked(true);
        // Tapping the same W1 again removes that selection, leaving only the row with the counter
        // offer.
        tapRow(game, "W1");
        waitFor("the slip without Tottenham", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row("Tottenham") == null && row("Liverpool") != null;
            }
        });
        // The slip's superbet flag must stay on after the removal.
        assertTrue(BetSlipController.getBetSlip().isSuperBetEnabled());
        ((com.rey.material.widget.Switch) row("Liverpool").findViewById(R.id.super_bet_switch)).setChecked(false);
    }
}
