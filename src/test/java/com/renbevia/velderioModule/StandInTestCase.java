package com.renbevia.velderioModule;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbevia.velderioModule.activities.MainActivity;
import com.renbevia.velderioModule.activities.WelcomeViewActivity;
import com.renbevia.velderioModule.controllers.NetworkController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        server = StandInServer.start(0);
        System.setProperty(WelcomeViewActivity.CONFIG_HOST_PROPERTY, server.getConfigHost());
    }

    @After
    public void stopServer() {
        NetworkController.getNetworkController().closeSession();
        server.stop();
    }

    /** Idles the main looper until the condition holds, while replies arrive on other threads. */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Launches WelcomeViewActivity and returns MainActivity once the start chain opened it. */
    protected MainActivity startApp() throws Exception {
        final Activity welcome = Robolectric.buildActivity(WelcomeViewActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor("MainActivity to be started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(welcome).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** The texts of every visible TextView under the view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static List<String> screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
