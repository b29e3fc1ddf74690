package com.renbevia.velderioModule.betSlip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.StandInTestCase;
import com.renbevia.velderioModule.activities.MainActivity;
import com.renbevia.velderioModule.controllers.BetSlipController;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@Config(qualifiers = "h1600dp")
public class BetSlipTest extends StandInTestCase {
    private MainActivity main;

    /** Live football's quick-bet list, with the price of Arsenal's win tapped into the slip. */
    private void openSlipWithArsenalWin() throws Exception {
        main = startApp();
        main.mSpinner.setSelection(1);
        click("Football");
        click("P1 2.1");
        waitForRow("Arsenal");
    }

    private void click(final String text) throws Exception {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(main.getWindow().getDecorView(), text) != null;
            }
        });
        View view = find(main.getWindow().getDecorView(), text);
        while (find(view, null) == null) {
            view = (View) view.getParent();
        }
        find(view, null).performClick();
    }

    /** The view showing the text, or with no text the first clickable one. */
    private static View find(View view, String text) {
        if (text == null ? view.hasOnClickListeners()
                : view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The slip's row that shows the text. */
    private View row(String text) {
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
        return row(text);
    }

    private String badge() {
        TextView badge = (TextView) main.findViewById(R.id.badge_contests);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private void waitForDialog(final String text) throws Exception {
        waitFor("the dialog " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && text.equals(shadowOf(dialog).getMessage().toString());
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    @Test
    public void priceTappedTwiceJoinsAndLeavesTheSlip() throws Exception {
        openSlipWithArsenalWin();
        assertEquals("1", badge());
        assertTrue(texts(row("Arsenal")).containsAll(java.util.Arrays.asList("Chelsea", "Match Result", "W1", "2.10")));
        click("P1 2.1");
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
        server.control("{\"action\":\"set_price\",\"event_id\":\"10001\",\"price\":1.8}");
        waitFor("the held price", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(row("Arsenal")).containsAll(java.util.Arrays.asList("2.10", "1.80"));
            }
        });
        row("Arsenal").findViewById(R.id.place_single_button).performClick();
        waitForDialog("The price has changed; accept the new price first");

        row("Arsenal").findViewById(R.id.accept_button).performClick();
        waitFor("the accepted price", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = row("Arsenal");
                return row != null && !texts(row).contains("2.10")
                        && row.findViewById(R.id.accept_button).getVisibility() == View.GONE;
            }
        });
        assertEquals(1.8f, BetSlipController.getBetSlip().getBetList().get(0).getCurrentPrice(), 0.001);
    }
}
