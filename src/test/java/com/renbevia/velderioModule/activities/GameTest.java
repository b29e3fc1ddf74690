/*
 * Tests the live game screen under Robolectric. Each test selects a sport and a game on the main
 * screen, builds GameActivity from the intent that tap starts, and checks what the fragment tagged
 * game_fragment and its sport manager show. Meanwhile server.control pushes score, event and set
 * updates. Helpers find a row by its text and click the nearest view with click listeners.
 * pushLastEvent steps the paused Choreographer frame by frame, so started animations can be
 * inspected before they end. Further tests cover the events tab's paging, the card interpolators'
 * values, the horse race order and the video controls signed in and out.
 */
package com.renbevia.velderioModule.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.StandInTestCase;
import com.renbevia.velderioModule.animations.CustomInterpolators;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.LiveEvent;
import com.renbevia.velderioModule.fragments.type.GameDefaultTypeFragment;
import com.renbevia.velderioModule.interfaces.ManagerInterface;
import com.renbevia.velderioModule.managers.BasketballManager;
import com.renbevia.velderioModule.managers.SoccerManager;
import com.renbevia.velderioModule.managers.TennisManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@Config(qualifiers = "h1600dp")
public class GameTest extends StandInTestCase {

    private void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenTexts(activity).contains(text);
            }
        });
    }

    /** Clicks the row that shows the text (the row or its clickable overlay). */
    private void click(Activity activity, String text) throws Exception {
        // Waiting first matters because the row may still be loading, and find would not see it
        // yet.
        waitForText(activity, text);
        // The search starts at the TextView with exactly this text and climbs its parents until
        // one contains a view with click listeners. That view is clicked, and it may be the row
        // itself or an overlay beside the text.
        View view = find(activity.getWindow().getDecorView(), text, false);
        while (find(view, text, true) == null) {
            view = (View) view.getParent();
        }
        find(view, text, true).performClick();
    }

    /**
     * Depth-first search from view. In clickable mode the text is ignored and the first view with
     * click listeners is returned. Otherwise the first TextView whose text equals the given text
     * is returned. Null when nothing matches.
     */
    private static View find(View view, String text, boolean clickable) {
        if (clickable ? view.hasOnClickListeners()
                : view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, clickable);
            if (found != null) return found;
        }
        return null;
    }

    /** Live sports, the sport, the game's row: the game screen that tap starts, with the game shown. */
    private GameActivity openLiveGame(String sport, String row, String shown) throws Exception {
        return openLiveGame(startApp(), sport, row, shown);
    }

    private GameActivity openLiveGame(final MainActivity main, String sport, String row, String shown) throws Exception {
        // The spinner is set to its second entry before the sport and game rows are tapped.
        main.mSpinner.setSelection(1);
        click(main, sport);
        click(main, row);
        // The tap on the game row must start GameActivity. The activity is then built from that
        // intent and waited on until the expected text shows.
        Intent next = nextStarted(main, "the game screen");
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        waitForText(game, shown);
        return game;
    }

    private static GameDefaultTypeFragment fragment(GameActivity game) {
        // The game content sits in the fragment added under the tag game_fragment. Its manager and
        // current game are what the tests inspect.
        return (GameDefaultTypeFragment) game.getSupportFragmentManager().findFragmentByTag("game_fragment");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void liveSoccerGameOpensWithScoreAndMarkets() throws Exception {
        GameActivity game = openLiveGame("Football", "Arsenal - Chelsea", "1 : 0");
        // A football game gets a SoccerManager, and its markets list Match Result above Total
        // Goals.
        assertTrue(fragment(game).getManager() instanceof SoccerManager);
        List<String> texts = screenTexts(game);
        assertTrue(texts.containsAll(Arrays.asList("Arsenal", "Chelsea", "Premier League",
                "Match Result", "W1", "2.10", "Total Goals", "Over (2.5)", "Double Chance")));
        assertTrue(texts.indexOf("Match Result") < texts.indexOf("Total Goals"));
    }

    @Test
    public void pushedGoalChangesScoreAndLastEvent() throws Exception {
        final GameActivity game = openLiveGame("Football", "Arsenal - Chelsea", "1 : 0");
        // The push sets the first team's score to 2 in both the game info and the score_total
        // stats, and makes a goal by side 1 the last event.
        server.control("{\"action\":\"set_score\",\"game_id\":\"900001\",\"info\":{\"score1\":\"2\"},"
                + "\"stats\":{\"score_total\":{\"team1_value\":2}},\"last_event\":{\"type_id\":1,\"side\":1}}");
        waitForText(game, "2 : 0");
        waitFor("the goal on the pitch", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(game, R.id.soccer_center_text).contains("Goal");
            }
        });
        // Side 1 is the first team, Arsenal. The dangerous attacks figure is not part of the push,
        // yet it must still read 21 : 14 afterwards.
        assertEquals("Arsenal", text(game, R.id.soccer_goal_team_name));
        assertEquals("21 : 14", text(game, R.id.stats_main_dangerous_attacks));
        assertEquals(1, fragment(game).getCurrentGame().getLastEvent().getTypeId());
    }

    @Test
    public void soccerStatsShowWhenTheScreenOpens() throws Exception {
        // Corners come with the game's stats when the screen opens, without any push.
        final GameActivity game = openLiveGame("Football", "Leeds - Sunderland", "2 : 2");
        waitFor("the corners", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(game, R.id.stats_main_corners).equals("6 : 4");
            }
        });
    }

    @Test
    public void eventsTabListsTheGamesEventsAndAPushedOne() throws Exception {
        GameActivity game = openLiveGame("Football", "Arsenal - Chelsea", "1 : 0");
        click(game, "Events");
        final View list = game.findViewById(R.id.stats_soccer_secondary_lv);
        waitFor("the game's events", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The game starts with two events: a corner by Chelsea in minute 27 and a goal by
                // Arsenal in minute 12.
                return texts(list).containsAll(Arrays.asList("27", "Corner", "Chelsea", "12", "Goal", "Arsenal"));
            }
        });
        // A yellow card by side 2 in minute 36 is pushed both as the last event and as a live
        // event with a time_utc.
        server.control("{\"action\":\"set_score\",\"game_id\":\"900001\",\"last_event\":{\"type_id\":3,\"side\":2},"
                + "\"live_event\":{\"type_id\":3,\"side\":2,\"current_minute\":\"36\",\"time_utc\":\"13/12/2026 12:30:00\"}}");
        waitFor("the pushed event", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The new event must come first in the list, with its minute as the first text.
                return texts(list).indexOf("36") == 0 && texts(list).contains("Yellow card");
            }
        });
        List<LiveEvent> events = fragment(game).getCurrentGame().getLiveEvents();
        // Calendar months count from zero, so 11 is the month written as 12 in time_utc. Dividing
        // the milliseconds by 60000 gives minutes, the unit getTime must hold for the last live
        // event.
        assertEquals(new GregorianCalendar(2026, 11, 13, 12, 30).getTimeInMillis() / 60000,
                events.get(events.size() - 1).getTime());
    }

    @Test
    public void eventsTabPagesBackFromAShortLastPage() throws Exception {
        // 12 events, newest first: 49 ... 40, 27, 12; pages of five
        for (int minute = 40; minute < 50; minute++) {
            // Ten events, minutes 40 to 49, are pushed before the screen opens, so they are listed
            // along with the two the game already has.
            server.control("{\"action\":\"set_score\",\"game_id\":\"900001\",\"live_event\":{\"type_id\":3,\"side\":2,\"current_minute\":\"" + minute + "\"}}");
        }
        GameActivity game = openLiveGame("Football", "Arsenal - Chelsea", "1 : 0");
        click(game, "Events");
        final View list = game.findViewById(R.id.stats_soccer_secondary_lv);
        waitFor("the first page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).indexOf("49") == 0;
            }
        });
        // Two steps right reach the short third page, which holds only 27 and 12. One step left
        // returns to the second page, which begins at 44 because 49 to 45 fill the first page.
        game.findViewById(R.id.stats_soccer_arrow_to_right).performClick();
        game.findViewById(R.id.stats_soccer_arrow_to_right).performClick();
        game.findViewById(R.id.stats_soccer_arrow_to_left).performClick();
        // Idling runs the list updates posted by the arrow taps before the first text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("44", texts(list).get(0));
    }

    @Test
    public void gameScreenWithoutAGameGoesBackToTheStart() throws Exception {
        startApp();
        // With no current game set, GameActivity must finish while it is being set up.
        DataController.getInstance().setCurrentGame(null);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(game.isFinishing());
    }

    @Test
    public void basketballGameOpensWithItsManager() throws Exception {
        GameActivity game = openLiveGame("Basketball", "Boston Celtics - Miami Heat", "40 : 39");
        assertTrue(fragment(game).getManager() instanceof BasketballManager);
        assertTrue(screenTexts(game).containsAll(Arrays.asList("28", "24", "Match Winner")));
    }

    /**
     * Pushes the game's last event and waits until its screen has taken it, one frame at a time, so
     * that the animations it starts are still running afterwards.
     */
    private void pushLastEvent(GameActivity game, String gameId, int type, int side) throws Exception {
        // The push changes only the last event of the given game.
        server.control("{\"action\":\"set_score\",\"game_id\":\"" + gameId + "\",\"last_event\":{\"type_id\":"
                + type + ",\"side\":" + side + "}}");
        // With the Choreographer paused, frames advance only as far as the looper clock is idled.
        ShadowChoreographer.setPaused(true);
        // Each round sleeps 20 ms so the pushed update can arrive, then idles the looper for 15
        // ms. The loop runs at most 1500 rounds, about 30 s of sleeping, until the manager's
        // current last event type matches.
        for (int i = 0; i < 1500 && fragment(game).getManager().getCurrentLastEventTypeId() != type; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.MILLISECONDS);
        }
        // Fails if the type never arrived within the rounds.
        assertEquals(type, fragment(game).getManager().getCurrentLastEventTypeId());
    }

    /** Free throw, attack, free throw again: switching animations off still hides the free throw. */
    @Test
    public void basketballAnimationStartedAgainIsClearedWhenSwitchedOffAndAnotherScreenAnimatesItsOwn() throws Exception {
        GameActivity game = openLiveGame("Basketball", "Boston Celtics - Miami Heat", "40 : 39");
        // Types 4, 11 and 4 are pushed in turn for side 1, so the first animation is started a
        // second time after the other event.
        pushLastEvent(game, "900014", 4, 1);
        pushLastEvent(game, "900014", 11, 1);
        pushLastEvent(game, "900014", 4, 1);
        ((ManagerInterface) fragment(game).getManager()).setShowAnimations(false);
        // Switching animations off must leave the ball at zero alpha, even though its animation
        // was started again.
        assertEquals(0f, game.findViewById(R.id.basketball_ball).getAlpha(), 0);

        // The Choreographer runs again so the second screen's animations can finish.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.MILLISECONDS);
        // A second game screen built from the same intent must still run its own animation to the
        // end, a ball rotation of 360.
        final GameActivity again = Robolectric.buildActivity(GameActivity.class, game.getIntent()).setup().get();
        waitFor("the second screen's free throw", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.findViewById(R.id.basketball_ball).getRotation() == 360;
            }
        });
    }

    /** Ball in play, ace, ball in play again: switching animations off still hides the ball. */
    @Test
    public void tennisBallInPlayStartedAgainIsClearedWhenSwitchedOff() throws Exception {
        GameActivity game = openLiveGame("Tennis", "Novak Djokovic - Casper Ruud", "1 : 0");
        // Types 4, 2 and 4 are pushed in turn for side 1.
        pushLastEvent(game, "900018", 4, 1);
        pushLastEvent(game, "900018", 2, 1);
        pushLastEvent(game, "900018", 4, 1);
        // 300 ms of looper time lets the restarted animation run before animations are switched
        // off.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        ((ManagerInterface) fragment(game).getManager()).setShowAnimations(false);
        assertEquals(0f, game.findViewById(R.id.tennis_ball).getAlpha(), 0);
    }

    @Test
    public void cardInterpolatorsRiseTowardsTheirLastOvershoot() {
        // At the input 0.81, both card interpolators must give 1.1 within 0.001.
        assertEquals(1.1f, CustomInterpolators.SOCCER_SHOW_CARD_X_INTERPOLATOR.getInterpolation(0.81f), 0.001f);
        assertEquals(1.1f, CustomInterpolators.SOCCER_SHOW_CARD_Y_INTERPOLATOR.getInterpolation(0.81f), 0.001f);
    }

    @Test
    public void setsPushedOneByOneAreAllListed() throws Exception {
        // The game is made live before the screen opens, and its screen is awaited through the
        // Match Winner market.
        server.control("{\"action\":\"set_live\",\"game_id\":\"900015\"}");
        final GameActivity game = openLiveGame("Basketball", "Denver Nuggets - Phoenix Suns", "Match Winner");
        server.control("{\"action\":\"set_score\",\"game_id\":\"900015\",\"stats\":{\"score_set1\":{\"team1_value\":31,\"team2_value\":17}}}");
        waitFor("set 1", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first set must be stored on the game before the second is pushed, so the two
                // reach the screen as separate updates.
                return fragment(game).getCurrentGame().getScore().getSet1() != null;
            }
        });
        server.control("{\"action\":\"set_score\",\"game_id\":\"900015\",\"stats\":{\"score_set2\":{\"team1_value\":22,\"team2_value\":26}}}");
        waitFor("both sets on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both sets' scores must be on screen, so the second push adds to the first rather
                // than replacing it.
                return screenTexts(game).containsAll(Arrays.asList("31", "17", "22", "26"));
            }
        });
    }

    @Test
    public void tennisGameOpensWithItsManager() throws Exception {
        GameActivity game = openLiveGame("Tennis", "Novak Djokovic - Casper Ruud", "1 : 0");
        assertTrue(fragment(game).getManager() instanceof TennisManager);
        // The second scoreboard row shows 30 for the first side and 15 for the second, and the
        // first side's pass marker is visible.
        assertEquals("30", text(game, R.id.game_scoreboard2_team1));
        assertEquals("15", text(game, R.id.game_scoreboard2_team2));
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_scoreboard_team1_pass).getVisibility());
    }

    @Test
    public void horseRaceOrdersRunnersThenFavouritesThenNonRunners() throws Exception {
        final GameActivity game = openLiveGame("Horse Racing", "Ascot 14:30", "Silver Arrow");
        final List<String> expected = Arrays.asList("Blue Moon", "Silver Arrow", "Red Comet", "Favourite",
                "2nd Favourite", "Night Owl");
        waitFor("the race order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> runners = new ArrayList<>(screenTexts(game));
                // retainAll keeps only the expected names, in screen order, so equals checks their
                // order as well as their presence.
                runners.retainAll(expected);
                return runners.equals(expected);
            }
        });
        // The race's id 7001 becomes the current race id, and the time field shows the game's full
        // formatted date.
        assertEquals("7001", DataController.getInstance().getAppData().getCurrentRaceId());
        assertEquals(fragment(game).getCurrentGame().getFormattedDateFull(), text(game, R.id.game_time_or_score));
    }

    @Test
    public void videoIsRefusedWhenSignedOut() throws Exception {
        GameActivity game = openLiveGame("Football", "Arsenal - Chelsea", "1 : 0");
        // Signed out, the play button only shows a toast: the video layout stays hidden and the
        // pitch stays visible.
        game.findViewById(R.id.media_pause_play_icon).performClick();
        assertEquals("Sign in to watch the video", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, game.findViewById(R.id.video_view_layout).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.soccer).getVisibility());

        game.findViewById(R.id.media_fullscreen_icon).performClick();
        Intent fullscreen = shadowOf(game).getNextStartedActivity();
        // When signed out, the full-screen video screen finishes as soon as it is set up.
        Activity video = Robolectric.buildActivity(VideoStreamFullscreenActivity.class, fullscreen).setup().get();
        assertTrue(video.isFinishing());
    }

    @Test
    public void stoppingTheVideoBringsThePitchBack() throws Exception {
        GameActivity game = openLiveGame(signedIn(), "Football", "Arsenal - Chelsea", "1 : 0");
        View playPause = game.findViewById(R.id.media_pause_play_icon);
        // Signed in, play hides the pitch. A second tap stops the video, shows the pitch again and
        // hides the video layout.
        playPause.performClick();
        assertEquals(View.GONE, game.findViewById(R.id.soccer).getVisibility());
        playPause.performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.soccer).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.video_view_layout).getVisibility());
    }

    @Test
    public void fullScreenVideoFillsTheScreen() throws Exception {
        GameActivity game = openLiveGame(signedIn(), "Football", "Arsenal - Chelsea", "1 : 0");
        game.findViewById(R.id.media_fullscreen_icon).performClick();
        final Activity video = Robolectric.buildActivity(VideoStreamFullscreenActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        waitFor("the video to fill the screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The content height must be positive and equal to the video layout plus the media
                // controller bar, so that together the two fill the screen.
                int content = video.findViewById(android.R.id.content).getHeight();
                return content > 0 && content == video.findViewById(R.id.video_view_layout).getHeight()
                        + video.findViewById(R.id.media_controller_bar_layout).getHeight();
            }
        });
    }
}
