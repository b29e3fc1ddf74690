/*
 * Drives the main screen under Robolectric as a user would: it starts the app, taps list rows
 * found by their visible text, presses back, types searches and sends actions to the test server,
 * then waits until the expected texts appear or vanish. find walks the view tree for a visible
 * TextView, rowOf climbs from it to the row an AdapterView holds, and tap clicks that row the way
 * a touch would reach it. Adapter tick state is static, so clearTicks empties it after every test.
 * The tests cover the sport, region, competition and game drill-down, live lists, search, the
 * period filter, favourites and pushed changes.
 */
package com.renbevia.velderioModule.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.StandInTestCase;
import com.renbevia.velderioModule.activities.GameActivity;
import com.renbevia.velderioModule.activities.MainActivity;
import com.renbevia.velderioModule.adapters.types.CompetitionTypeAdapter;
import com.renbevia.velderioModule.adapters.types.RegionTypeAdapter;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.rey.material.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

// tall enough for every row of the lists used here
@Config(qualifiers = "h800dp")
public class NavigationTest extends StandInTestCase {

    /**
     * Polls through waitFor until the text's presence matches shown, so lists that fill or empty
     * later are given time; the wait is labelled like "Liverpool shown" or "Liverpool gone".
     */
    private void waitText(final MainActivity main, final String text, final boolean shown) throws Exception {
        waitFor(text + (shown ? " shown" : " gone"), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads as (find(...) != null) == shown, since != and == bind equally and group
                // left to right.
                return find(main.getWindow().getDecorView(), text) != null == shown;
            }
        });
    }

    /** The visible TextView whose text is or starts a line with the text. */
    private static TextView find(View view, String text) {
        // Stops at a hidden view, so nothing in its subtree can match, since the user cannot see
        // it.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The newline on both sides makes the text match only a whole first line: "Liverpool -
        // Everton\n" does not start with "Liverpool\n", so looking for "Liverpool" skips that row,
        // while "Arsenal - Chelsea\nPremier League" is found by "Arsenal - Chelsea".
        if (view instanceof TextView && (((TextView) view).getText().toString() + "\n").startsWith(text + "\n")) {
            return (TextView) view;
        }
        // Depth first, in child order; the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The text must be on screen inside a list row; tap makes sure of the first by waiting for it.
     */
    private static View rowOf(MainActivity main, String text) {
        View row = find(main.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        return row;
    }

    /** Taps the list row showing the text, as a finger would. */
    private void tap(MainActivity main, String text) throws Exception {
        waitText(main, text, true);
        View row = rowOf(main, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The list's own position and id for the row are what performItemClick needs below.
        int position = list.getPositionForView(row);
        // A row with a ripple_tv view takes its click there, and a row with its own click listener
        // is clicked directly, because such a row takes the touch before the list's item click
        // could run; only plain rows go through the list's item click.
        if (row.findViewById(R.id.ripple_tv) != null) row.findViewById(R.id.ripple_tv).performClick();
        else if (row.hasOnClickListeners()) row.performClick();
        else list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The ticks are static (they outlast the screen), so one test's ticks would reach the next. */
    @After
    public void clearTicks() {
        RegionTypeAdapter.mCheckBoxStateChecker.clear();
        CompetitionTypeAdapter.mChildChecker.clear();
    }

    private MainActivity openGames(String... path) throws Exception {
        // Each tap waits for its text first, so the path items can be successive levels, each
        // shown only after the previous tap.
        MainActivity main = startApp();
        for (String item : path) tap(main, item);
        return main;
    }

    /** Football's regions England and Europe, picked together with the multi-select switch. */
    private MainActivity openEnglandAndEurope() throws Exception {
        MainActivity main = openGames("Football");
        // Waits for the region list before flipping the switch, so the switch acts on that screen.
        waitText(main, "England", true);
        main.findViewById(R.id.switch_multiselection).performClick();
        tap(main, "England");
        tap(main, "Europe");
        // The floating button opens the competitions of both picked regions, as
        // severalRegionsAtOnce expects.
        main.findViewById(R.id.floating_button_region_layout).performClick();
        return main;
    }

    private void search(MainActivity main, String text) {
        EditText field = (EditText) main.findViewById(R.id.main_toolbar_search);
        field.setText(text);
        // Setting the text is followed by the keyboard's search action, which is what the tests
        // rely on to run the search.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void sportRegionCompetitionGamesAndBackToSports() throws Exception {
        MainActivity main = openGames("Football", "England", "Premier League");
        waitText(main, "Liverpool", true);
        assertTrue(find(main.getWindow().getDecorView(), "Tottenham") != null);
        // The pushed game must appear in the already open list without reopening it.
        server.control("{\"action\":\"add_game\",\"competition_id\":\"101\",\"game\":{\"id\":\"990002\","
                + "\"team1_name\":\"Fulham\",\"team2_name\":\"Brentford\",\"type\":0,\"start_in_hours\":1}}");
        waitText(main, "Fulham", true);
        tap(main, "Liverpool");
        // Tapping a game records its id in AppData; the expected id is Liverpool's game in the
        // server's data.
        assertEquals("900002", AppData.activeGameId);

        // Each back press goes one level up: games to competitions, then regions, then sports, and
        // from sports the activity finishes.
        main.onBackPressed();
        waitText(main, "Championship", true);
        waitText(main, "Liverpool", false);
        main.onBackPressed();
        waitText(main, "Spain", true);
        main.onBackPressed();
        waitText(main, "Ice Hockey", true);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void gameListRowsTakeTheNewScreenAfterARotation() throws Exception {
        MainActivity main = openGames("Football", "England", "Premier League");
        waitText(main, "Liverpool", true);
        main.recreate();
        // Runs the posted recreation so the new activity exists before ViewController is asked for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        final MainActivity turned = ViewController.getViewController().getMainActivity();
        waitText(turned, "Liverpool", true);
        // The row's context must be the new activity, so the list was rebuilt for it rather than
        // keeping views tied to the old screen.
        assertSame(turned, find(turned.getWindow().getDecorView(), "Liverpool").getContext());
    }

    @Test
    public void severalRegionsAtOnce() throws Exception {
        MainActivity main = openEnglandAndEurope();
        waitText(main, "Champions League", true);
        waitText(main, "Premier League", true);
        // Only the two picked regions' competitions are listed.
        assertTrue(find(main.getWindow().getDecorView(), "La Liga") == null);
    }

    @Test
    public void favouriteIsKeptAfterARestart() throws Exception {
        MainActivity main = openGames("Football", "England", "Premier League");
        waitText(main, "Liverpool", true);
        SwipeMenuLayout row = (SwipeMenuLayout) rowOf(main, "Liverpool");
        // Opens the swipe menu without a drag and clicks its first item, which marks the game as a
        // favourite.
        row.openMenu();
        row.getMenu().getTitleTextView(0).performClick();

        // startApp runs again, so the mark has to survive a fresh start.
        main = openGames("Football", "England", "Premier League");
        waitText(main, "Liverpool", true);
        int yellow = ContextCompat.getColor(main, R.color.list_item_cold_text_color);
        // Only the marked game's first menu item takes this colour; Tottenham was never marked and
        // must differ.
        assertEquals(yellow, ((SwipeMenuLayout) rowOf(main, "Liverpool")).getMenu().getTitleTextView(0).getCurrentTextColor());
        assertFalse(yellow == ((SwipeMenuLayout) rowOf(main, "Tottenham")).getMenu().getTitleTextView(0).getCurrentTextColor());
    }

    @Test
    public void liveSportShowsItsQuickBetList() throws Exception {
        final MainActivity main = startApp();
        // Position 1 of mSpinner is the live mode; Ice Hockey leaving the sports list shows the
        // switch took effect.
        main.mSpinner.setSelection(1);
        waitText(main, "Ice Hockey", false);
        tap(main, "Football");
        waitText(main, "Leeds - Sunderland", true);
        waitText(main, "Benfica - Ajax", true);
        // Liverpool - Everton is not live, so it stays out of the live quick bet list.
        assertTrue(find(main.getWindow().getDecorView(), "Liverpool - Everton") == null);
        tap(main, "Arsenal - Chelsea");
        assertEquals("900001", AppData.activeGameIdLive);

        // Back from the live games returns to the live sports list, where Tennis is shown.
        main.onBackPressed();
        waitText(main, "Tennis", true);
        waitText(main, "Leeds - Sunderland", false);
    }

    @Test
    public void searchFindsGamesByTeamAndCompetitionName() throws Exception {
        MainActivity main = startApp();
        waitText(main, "Ice Hockey", true);
        // "ch": Chelsea, Munich and Norwich by team; Leeds - Sunderland only by its competition
        search(main, "ch");
        waitText(main, "Leeds - Sunderland", true);
        List<String> texts = screenTexts(main);
        assertTrue(texts.contains("Arsenal - Chelsea\nPremier League"));
        assertTrue(texts.contains("Bayern Munich - Inter\nChampions League"));
        // Bayern Munich - Inter matches "ch" twice, by Munich and by Champions League, yet must be
        // listed once.
        assertEquals(texts.indexOf("Bayern Munich - Inter\nChampions League"),
                texts.lastIndexOf("Bayern Munich - Inter\nChampions League"));
        // Neither its teams nor Premier League contain "ch".
        assertFalse(texts.contains("Liverpool - Everton\nPremier League"));

        tap(main, "Arsenal - Chelsea");
        // A game opened from the results sets isFromSearch, and going back to the sports list
        // clears it.
        assertTrue(AppData.isFromSearch);
        main.onBackPressed();
        waitText(main, "Ice Hockey", true);
        assertFalse(AppData.isFromSearch);
    }

    @Test
    public void searchWithoutMatchesShowsNoEvents() throws Exception {
        final MainActivity main = startApp();
        waitText(main, "Ice Hockey", true);
        search(main, "Zzyzx");
        // No match shows "No events" in place of the sports list.
        waitText(main, "No events", true);
        waitText(main, "Ice Hockey", false);
    }

    private void remove(String gameId) throws Exception {
        server.control("{\"action\":\"remove_game\",\"game_id\":\"" + gameId + "\"}");
    }

    @Test
    public void pushedRemovalsLeaveTheLiveList() throws Exception {
        MainActivity main = startApp();
        main.mSpinner.setSelection(1);
        tap(main, "Football");
        // the last live game of its competition, then of its region, then of the sport
        remove("900005");
        waitText(main, "Leeds - Sunderland", false);
        remove("900010");
        waitText(main, "Benfica - Ajax", false);
        remove("900001");
        waitText(main, "Arsenal - Chelsea", false);
    }

    @Test
    public void pushedRemovalsLeaveTheGameList() throws Exception {
        MainActivity main = openEnglandAndEurope();
        tap(main, "Premier League");
        tap(main, "Championship");
        tap(main, "Champions League");
        // The competition floating button opens the games of all three ticked competitions at
        // once.
        main.findViewById(R.id.floating_button_competition_layout).performClick();
        waitText(main, "Bayern Munich", true);
        // the last prematch game of its competition, then of its region
        remove("900006");
        waitText(main, "Norwich", false);
        remove("900009");
        waitText(main, "Bayern Munich", false);
        // Removing those two games leaves other games such as Liverpool's in place.
        assertTrue(find(main.getWindow().getDecorView(), "Liverpool") != null);
    }

    @Test
    public void pushedSportsJoinAndLeaveTheLiveSports() throws Exception {
        MainActivity main = startApp();
        main.mSpinner.setSelection(1);
        waitText(main, "Ice Hockey", false);
        // Making 900011 live must bring Ice Hockey into the live sports, which it was absent from
        // a moment earlier.
        server.control("{\"action\":\"set_live\",\"game_id\":\"900011\"}");
        waitText(main, "Ice Hockey", true);
        // Removing 900018 must leave Tennis without live games, so the sport leaves the list.
        remove("900018");
        waitText(main, "Tennis", false);
    }

    @Test
    public void periodFilterNarrowsRegionsAndCompetitions() throws Exception {
        MainActivity main = startApp();
        waitText(main, "Ice Hockey", true);
        ((Spinner) main.findViewById(R.id.sportslist_time_period)).setSelection(3);
        // next 3 hours: Liverpool (Premier League, England), not Norwich (Championship) or Bayern (Europe)
        tap(main, "Football");
        waitText(main, "England", true);
        assertTrue(find(main.getWindow().getDecorView(), "Europe") == null);
        tap(main, "England");
        waitText(main, "Premier League", true);
        assertTrue(find(main.getWindow().getDecorView(), "Championship") == null);
    }

    @Test
    public void searchResultOpensItsOwnGame() throws Exception {
        MainActivity main = startApp();
        waitText(main, "Ice Hockey", true);
        search(main, "real");
        tap(main, "Real Madrid - Sevilla");
        // The game screen is built from the intent the main screen started, so it must show the
        // game the search result named.
        final GameActivity game = Robolectric.buildActivity(GameActivity.class, nextStarted(main, "the game screen")).setup().get();
        waitFor("Sevilla", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenTexts(game).contains("Sevilla");
            }
        });
    }

    @Test
    public void eachSportIconHasItsColour() throws Exception {
        MainActivity main = startApp();
        waitText(main, "Ice Hockey", true);
        assertEquals(ContextCompat.getColor(main, R.color.sport_type_icon_background_color_football), iconColour(main, "Football"));
        assertEquals(ContextCompat.getColor(main, R.color.sport_type_icon_background_color_ice_hockey), iconColour(main, "Ice Hockey"));
    }

    private static int iconColour(MainActivity main, String sport) {
        // Reads the fill colour of the icon's GradientDrawable background, which the test compares
        // with each sport's colour resource.
        return ((GradientDrawable) rowOf(main, sport).findViewById(R.id.icon).getBackground()).getColor().getDefaultColor();
    }
}
