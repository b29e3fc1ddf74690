/*
 * Starts the app against the test server and checks the main screen's sports list: prematch sports
 * with their game counts, the live switch, a game added on the server, the time-period filter, a
 * server error shown as readable text, and the launcher opened a second time while loading.
 * startAtSports waits for Ice Hockey, which the live check shows only the prematch list contains.
 * countOf reads a sport's count by its position in the screen's texts.
 */
package com.renbevia.velderioModule.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.StandInTestCase;
import com.rey.material.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

public class StartTest extends StandInTestCase {

    private MainActivity startAtSports() throws Exception {
        final MainActivity main = startApp();
        // Ice Hockey only appears in the prematch list, so waiting for it means that list has
        // loaded.
        waitForTexts(main, "Ice Hockey");
        return main;
    }

    private void waitForTexts(final MainActivity main, final String text) throws Exception {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenTexts(main).contains(text);
            }
        });
    }

    /** The game count shown in the row of the sport. */
    private static String countOf(MainActivity main, String sport) {
        List<String> texts = screenTexts(main);
        // Assumes the count text comes just before the sport's name. If the sport is missing,
        // indexOf gives -1 and get(-2) throws.
        return texts.get(texts.indexOf(sport) - 1);
    }

    @Test
    public void startShowsThePrematchSportsWithTheirCounts() throws Exception {
        MainActivity main = startAtSports();
        assertTrue(screenTexts(main).containsAll(java.util.Arrays.asList("Football", "Basketball", "Tennis")));
        assertEquals("7", countOf(main, "Football"));
        // The time-period spinner shows for prematch, and the live test below expects it to be
        // GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.sportslist_time_period).getVisibility());
    }

    @Test
    public void liveSwitchShowsOnlyLiveSports() throws Exception {
        final MainActivity main = startAtSports();
        // Position 1 switches the list to live: Ice Hockey drops out, Tennis stays, and the
        // Football count falls from 7 to 3.
        main.mSpinner.setSelection(1);
        waitFor("live sports", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !screenTexts(main).contains("Ice Hockey") && screenTexts(main).contains("Tennis");
            }
        });
        assertEquals("3", countOf(main, "Football"));
        assertEquals(View.GONE, main.findViewById(R.id.sportslist_time_period).getVisibility());
    }

    @Test
    public void gameAddedOnTheServerUpdatesTheOpenList() throws Exception {
        final MainActivity main = startAtSports();
        // Adds one game to competition 201, starting in ten hours. The Ice Hockey count reaching 4
        // shows that the open list follows the push without being reopened.
        server.control("{\"action\":\"add_game\",\"competition_id\":\"201\",\"game\":{\"id\":\"990001\","
                + "\"team1_name\":\"Toronto\",\"team2_name\":\"Ottawa\",\"type\":0,\"start_in_hours\":10}}");
        waitFor("the pushed count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return countOf(main, "Ice Hockey").equals("4");
            }
        });
    }

    @Test
    public void periodFilterAsksAgainForThatPeriod() throws Exception {
        final MainActivity main = startAtSports();
        ((Spinner) main.findViewById(R.id.sportslist_time_period)).setSelection(5);
        waitFor("the sports of the next 12 hours", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return countOf(main, "Ice Hockey").equals("2");
            }
        });
        assertEquals("1", countOf(main, "Basketball"));
        assertEquals("3", countOf(main, "Football"));
    }

    @Test
    public void launcherOpenedAgainWhileLoadingShowsItsLoadingText() throws Exception {
        // The property is set before both launcher instances below are built, pointing the config
        // host at port 1 on the loopback address.
        System.setProperty(WelcomeViewActivity.CONFIG_HOST_PROPERTY, "http://127.0.0.1:1/");
        Robolectric.buildActivity(WelcomeViewActivity.class).setup();
        // The first instance is left as it is; only the second, built while the first is still
        // loading, is checked for a non-empty loading text.
        final WelcomeViewActivity again = Robolectric.buildActivity(WelcomeViewActivity.class).setup().get();
        waitFor("the loading text", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) again.findViewById(R.id.loading_text_view)).getText().length() > 0;
            }
        });
    }

    @Test
    public void serverErrorIsShownAsItsText() throws Exception {
        final MainActivity main = startAtSports();
        // Makes the server fail the next get command with code 1 and msg GameNotFound. The live
        // switch then sends that command.
        server.control("{\"action\":\"fail_next\",\"command\":\"get\",\"code\":1,\"msg\":\"GameNotFound\"}");
        main.mSpinner.setSelection(1);
        waitForDialog(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows readable text for the server's msg rather than the raw GameNotFound.
        assertEquals("The game is no longer available", shadowOf(dialog).getMessage().toString());
    }
}
