package com.renbevia.velderioModule.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.StandInTestCase;
import com.renbevia.velderioModule.controllers.DataController;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Starts the app signed in as demo and opens the drawer's screens. */
public abstract class SignedInTestCase extends StandInTestCase {

    protected MainActivity signedIn() throws Exception {
        MainActivity main = startApp();
        LoginActivity login = openFromDrawer(main, R.id.nav_sign_in, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_username)).setText("demo");
        ((EditText) login.findViewById(R.id.login_password)).setText("Demo1234");
        login.findViewById(R.id.login_button).performClick();
        waitFor("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataController.getInstance().getProfileData().getUserProfileGlobal() != null;
            }
        });
        return main;
    }

    protected <T extends Activity> T openFromDrawer(MainActivity main, int item, Class<T> screen) {
        ((NavigationView) main.findViewById(R.id.main_navigation)).getMenu().performIdentifierAction(item, 0);
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor("the toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
