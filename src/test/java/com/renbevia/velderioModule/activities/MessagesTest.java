/*
 * Drives the messages screen through Robolectric against the test server: the signed-in user opens
 * it from the drawer, then the tests check the inbox and sent tabs, each row's status dot colour,
 * reading a message and sending one. openMessages sets the screen field that waitForList, row and
 * dot all read, so every test calls it first. Rows are found by matching a subject among the texts
 * of the list's laid-out child views. The app's own state is then checked through the shared
 * DataController.
 */
package com.renbevia.velderioModule.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renbevia.loginregistration.entity.Message;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.StandInTestCase;
import com.renbevia.velderioModule.controllers.DataController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The 1400dp height gives the list room to lay out more rows as child views, and row() can only
 * find rows that exist as children.
 */
@Config(qualifiers = "h1400dp")
public class MessagesTest extends StandInTestCase {
    /**
     * Assigned by openMessages and read by every helper below.
     */
    private MessagesActivity screen;

    private void openMessages() throws Exception {
        screen = openFromDrawer(signedIn(), R.id.nav_messages, MessagesActivity.class);
        // The wait on this subject ensures the inbox has arrived from the server before any test
        // inspects rows.
        waitForList("Your withdrawal is paid");
    }

    private void waitForList(final String subject) throws Exception {
        waitFor(subject, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the screen field on each call and matches against the texts of the whole
                // list, not a single row.
                return texts(screen.findViewById(R.id.messages_list)).contains(subject);
            }
        });
    }

    /**
     * Walks only the list's current child views and returns the first whose texts include the
     * subject. A subject with no laid-out row fails the test with an AssertionError instead of
     * returning null.
     */
    private View row(String subject) {
        ListView list = (ListView) screen.findViewById(R.id.messages_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(subject)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + subject);
    }

    private int dot(String subject) {
        // The status_image_view background must be a GradientDrawable, or the cast throws
        // ClassCastException. getDefaultColor takes the fill colour for the default state.
        return ((GradientDrawable) row(subject).findViewById(R.id.status_image_view).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void inboxAndSentListsAndReadingMarksAMessageReadOnTheServer() throws Exception {
        openMessages();
        List<String> inbox = texts(screen.findViewById(R.id.messages_list));
        assertTrue(inbox.containsAll(Arrays.asList("Weekend offer", "Welcome to Velderio")));
        // Document check belongs to the sent tab, so it must not show in the inbox list.
        assertFalse(inbox.contains("Document check"));
        // The withdrawal message, which this test then reads, carries the accent dot, while the
        // other message carries the passive colour.
        assertEquals(screen.getResources().getColor(R.color.accent), dot("Your withdrawal is paid"));
        assertEquals(screen.getResources().getColor(R.color.message_passive_color), dot("Welcome to Velderio"));

        // Captured so the wait below can tell a list freshly set from the server (a different
        // object, compared by identity) from this one.
        final List<Message> before = DataController.getInstance().getAppData().getInboxMessages();
        row("Your withdrawal is paid").findViewById(R.id.main_view).performClick();
        // The click only records an intent on the shadow; the read screen is built from that
        // intent by hand.
        ReadMessageActivity read = Robolectric.buildActivity(ReadMessageActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Inbox", read.getSupportActionBar().getTitle());
        assertTrue(screenTexts(read).contains("Your withdrawal is paid"));
        waitFor("the inbox from the server with the message read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Message> now = DataController.getInstance().getAppData().getInboxMessages();
                // Needs both a new list instance and its first message checked, so it relies on
                // the read message being first in the inbox.
                return now != before && now.get(0).isChecked();
            }
        });

        ((TabLayout) screen.findViewById(R.id.messages_tabs)).getTabAt(1).select();
        // Once tab 1 is selected, Document check appearing shows the sent list has loaded, and
        // Weekend offer missing shows the inbox rows were replaced.
        waitForList("Document check");
        assertFalse(texts(screen.findViewById(R.id.messages_list)).contains("Weekend offer"));
    }

    @Test
    public void aRefusedMessageStaysInTheFormAndASentOneAppearsInSent() throws Exception {
        openMessages();
        EditText body = (EditText) screen.findViewById(R.id.message_body_input);
        body.setText("How do I lower my limit?");
        screen.findViewById(R.id.message_send).performClick();
        // With only the body filled in and the subject empty, sending is refused with this dialog.
        waitForDialog("Fill in all the fields");
        // A refused send keeps the typed body and leaves the first tab selected.
        assertEquals("How do I lower my limit?", body.getText().toString());
        assertEquals(0, ((TabLayout) screen.findViewById(R.id.messages_tabs)).getSelectedTabPosition());

        ((EditText) screen.findViewById(R.id.message_subject_input)).setText("Deposit limits");
        screen.findViewById(R.id.message_send).performClick();
        // With the subject filled in the send goes through: the screen switches to the sent tab
        // (position 1), clears the body and lists the new message alongside the older Document
        // check.
        waitForList("Deposit limits");
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.messages_tabs)).getSelectedTabPosition());
        assertEquals("", body.getText().toString());
        assertTrue(texts(screen.findViewById(R.id.messages_list)).containsAll(Arrays.asList("How do I lower my limit?", "Document check")));
    }
}
