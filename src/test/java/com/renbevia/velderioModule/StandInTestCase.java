package com.renbevia.velderioModule;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevia.velderioModule.activities.LoginActivity;
import com.renbevia.velderioModule.activities.MainActivity;
import com.renbevia.velderioModule.activities.WelcomeViewActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/**
 * Starts the stand-in server on a free port, points the app's config host at it and drives the
 * app from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestCase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = StandInServer.start(0);
        // Set before any test launches the app.
        System.setProperty(WelcomeViewActivity.CONFIG_HOST_PROPERTY, server.getConfigHost());
    }

    @After
    public void stopServer() {
        // Runs after every test, passed or failed.
        NetworkController.getNetworkController().closeSession();
        server.stop();
    }

    /** Idles the main looper until the condition holds, while replies arrive on other threads. */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Gives up after 30 s. The 20 ms sleep lets network threads deliver replies between
        // checks.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper so far, including callbacks posted from
            // other threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Throws an AssertionError that names what was awaited.
        fail("timed out waiting for " + what);
    }

    /** Launches WelcomeViewActivity and returns MainActivity once the start chain opened it. */
    protected MainActivity startApp() throws Exception {
        // setup() takes the activity through create, start and resume.
        Activity welcome = Robolectric.buildActivity(WelcomeViewActivity.class).setup().get();
        // Built from the captured intent, so MainActivity gets the extras the welcome screen put
        // in it.
        return Robolectric.buildActivity(MainActivity.class, nextStarted(welcome, "MainActivity to be started")).setup().get();
    }

    /** Waits until the activity has started another screen, and returns that screen's intent. */
    protected Intent nextStarted(final Activity from, String what) throws Exception {
        waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place. getNextStartedActivity below takes it off, so
                // the next call sees the following one.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the drawer entry and returns the screen it started. */
    protected <T extends Activity> T openFromDrawer(MainActivity main, int item, Class<T> screen) {
        ((NavigationView) main.findViewById(R.id.main_navigation)).getMenu().performIdentifierAction(item, 0);
        // Does not wait: the entry must start its screen during performIdentifierAction.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    protected static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Opens the sign-in screen from the drawer and sends the login and password. */
    protected LoginActivity signIn(MainActivity main, String login, String password) {
        LoginActivity screen = openFromDrawer(main, R.id.nav_sign_in, LoginActivity.class);
        type(screen, R.id.login_username, login);
        type(screen, R.id.login_password, password);
        // The click only sends. The reply arrives later, hence the wait in signedIn.
        screen.findViewById(R.id.login_button).performClick();
        return screen;
    }

    /** Starts the app and signs in, once the profile is loaded. */
    protected MainActivity signedIn(String login, String password) throws Exception {
        MainActivity main = startApp();
        signIn(main, login, password);
        waitFor("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A loaded profile marks the sign-in as done.
                return DataController.getInstance().getProfileData().getUserProfileGlobal() != null;
            }
        });
        return main;
    }

    /** The demo account signed in. */
    protected MainActivity signedIn() throws Exception {
        return signedIn("demo", "Demo1234");
    }

    /** Waits for an alert with the message (any alert for null) and returns it. */
    protected AlertDialog waitForDialog(final String message) throws Exception {
        waitFor("the dialog " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest alert is checked. String.valueOf makes a null message compare as
                // "null".
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && (message == null || message.equals(String.valueOf(shadowOf(dialog).getMessage())));
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor("the toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is checked. text must not be null.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The texts of every visible TextView under the view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth first, children in index order, so the list follows the view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static List<String> screenTexts(Activity activity) {
        // Only the activity's window. Dialogs live in their own windows and are not included.
        return texts(activity.getWindow().getDecorView());
    }
}
