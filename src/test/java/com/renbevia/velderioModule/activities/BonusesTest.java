/*
 * Checks the bonuses screen, with its available and used tabs, against the bonuses served for the
 * signed-in user. It covers the rows and details shown, claiming and cancelling, and a deposit
 * that credits a claimed bonus. openBonuses signs in, opens the screen from the drawer and stores
 * it in screen, which the list and row helpers then read, so they work only after it. Claims and
 * cancels are tapped on rows, and their results are awaited through toasts and through the lists
 * changing.
 */
package com.renbevia.velderioModule.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.StandInTestCase;
import com.renbevia.velderioModule.controllers.NetworkController;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** A tall screen, so every bonus row is laid out. */
@Config(qualifiers = "h1400dp")
public class BonusesTest extends StandInTestCase {
    /**
     * Set by openBonuses, and read by list and row when they look up views.
     */
    private BonusesActivityTabs screen;

    private BonusesActivityTabs openBonuses() throws Exception {
        screen = openFromDrawer(signedIn(), R.id.nav_bonuses, BonusesActivityTabs.class);
        // Waiting for Welcome bonus makes sure the server's list has arrived before any test reads
        // the rows.
        waitForList(R.id.recycler_view_bonuses, "Welcome bonus", true);
        return screen;
    }

    private List<String> list(int list) {
        return texts(screen.findViewById(list));
    }

    private void waitForList(final int list, final String name, final boolean shown) throws Exception {
        waitFor(name + " shown " + shown, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Comparing with shown lets the same wait cover a bonus appearing in a list and
                // one leaving it.
                return list(list).contains(name) == shown;
            }
        });
    }

    /** The row of the bonus in the available tab. */
    private View row(String name) {
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.recycler_view_bonuses);
        // Only rows the RecyclerView has laid out as children are searched. The first one whose
        // texts include the name is returned.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(name)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void tabsShowTheServersBonusesAndTheDetailsOfOne() throws Exception {
        openBonuses();
        assertTrue(list(R.id.recycler_view_bonuses).containsAll(Arrays.asList("Free bet Friday", "Spring reload", "Winter cashback")));
        assertTrue(list(R.id.recycler_view_used_bonuses).contains("Spring reload"));
        assertFalse(list(R.id.recycler_view_used_bonuses).contains("Welcome bonus"));
        // The row of an unclaimed bonus shows its amount, the x5 wager, its validity and a Claim
        // button. Spring reload, which is used, has no Claim button.
        assertTrue(texts(row("Welcome bonus")).containsAll(Arrays.asList("50 USD", "x5", "30 days", "Claim")));
        assertFalse(texts(row("Spring reload")).contains("Claim"));

        // The default locale is switched before the details open. The expected date is formatted
        // with the same dd.MM.yy pattern under that same default locale.
        Locale.setDefault(Locale.GERMANY);
        row("Welcome bonus").performClick();
        waitFor("the details", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(screen.findViewById(R.id.bonuses_container)).contains("Welcome bonus");
            }
        });
        // The details show the amount as 50USD, without the space the row uses, and the wager as
        // 5, without the x.
        assertTrue(texts(screen.findViewById(R.id.bonuses_container)).containsAll(Arrays.asList(
                "50USD", "5", "30 days", "100% of the first deposit, up to 50",
                new SimpleDateFormat("dd.MM.yy").format(new Date(1735689600000L)))));
        assertEquals("Bonus details", screen.getSupportActionBar().getTitle());
        // An unclaimed bonus offers Claim in its details and hides the deposit button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bonus_details_claim).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bonus_details_btn_deposit).getVisibility());
    }

    @Test
    public void aClaimMovesABonusToUsedAndACancelRemovesAClaimedOne() throws Exception {
        openBonuses();
        // Free bet Friday is credited on claim and moves into the used tab.
        row("Free bet Friday").findViewById(R.id.tv_bonus_claim).performClick();
        waitForToast("The bonus is credited");
        waitForList(R.id.recycler_view_used_bonuses, "Free bet Friday", true);

        // Claiming Winter cashback is answered with the expired toast.
        row("Winter cashback").findViewById(R.id.tv_bonus_claim).performClick();
        waitForToast("The bonus has expired");

        // After its claim, Welcome bonus waits for a deposit. Its row shows a deposit button that
        // starts the deposit screen, and the bonus stays out of the used tab.
        row("Welcome bonus").findViewById(R.id.tv_bonus_claim).performClick();
        waitForToast("The bonus is claimed: make a deposit to get it");
        waitFor("the deposit button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row("Welcome bonus").findViewById(R.id.tv_bonus_deposit).getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(list(R.id.recycler_view_used_bonuses).contains("Welcome bonus"));
        row("Welcome bonus").findViewById(R.id.tv_bonus_deposit).performClick();
        assertEquals(DepositWithdrawActivityTabs.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Cancelling the claimed Welcome bonus removes it from the available tab, while Free bet
        // Friday stays listed there.
        row("Welcome bonus").findViewById(R.id.tv_bonus_cancel).performClick();
        waitForToast("The bonus is cancelled");
        waitForList(R.id.recycler_view_bonuses, "Welcome bonus", false);
        assertTrue(list(R.id.recycler_view_bonuses).contains("Free bet Friday"));
    }

    @Test
    public void aDepositMeetingAWaitingBonusesMinimumCreditsIt() throws Exception {
        openBonuses();
        row("Welcome bonus").findViewById(R.id.tv_bonus_claim).performClick();
        waitForToast("The bonus is claimed: make a deposit to get it");
        // A deposit of 20 is made with 1 and a card number after Welcome bonus was claimed. The
        // server's record of demo must then hold acceptance_type 2 on its first bonus and a
        // balance of 320.5.
        NetworkController.getNetworkController().makePayment("deposit", 1, Collections.singletonMap("card_number", "4111"), 20);
        waitForDialog("The deposit is done");
        JsonNode demo = server.control("{\"action\":\"user\",\"username\":\"demo\"}");
        assertEquals(2, demo.path("bonuses").get(0).path("acceptance_type").asInt());
        assertEquals(320.5, demo.path("balance").asDouble(), 0);
    }
}
