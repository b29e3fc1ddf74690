/*
 * Runs the app's account flows under Robolectric against a server that each test steers with JSON
 * commands sent through server.control. The flows are signing in with a wrong and then the right
 * password, restoring the session on a new start, the profile screen and a pushed balance,
 * changing the password, registering with a mailed verification code, registering through the
 * partner captcha form, deposit limits and self-exclusion. Requests go out either from taps on the
 * screens or straight through the NetworkController singleton, and their results arrive
 * asynchronously. Each step is therefore followed by waitFor with a condition, or by waitForDialog
 * or waitForToast with the expected text. Sign-in state is read from the DataController singleton,
 * which the screens also update.
 */
package com.renbevia.velderioModule.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.renbevia.loginregistration.entity.DepositLimits;
import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.StandInTestCase;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class AccountTest extends StandInTestCase {
    /**
     * The singleton from getInstance, so isSignIn, the profile and the auth token read here are
     * the same values the app's screens and requests work with.
     */
    private final DataController data = DataController.getInstance();

    @Test
    public void signInWithAWrongThenTheRightPasswordAndTheSessionIsRestoredAtStart() throws Exception {
        MainActivity main = startApp();
        // The login prompt for a bet opens as a dialog. Passing null lets waitForDialog accept it
        // whatever its text. Its positive button must start LoginActivity and set
        // loginForPlaceBet.
        ViewController.getViewController().openLoginMessageForBet();
        waitForDialog(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the tasks queued by the click, so the started LoginActivity
        // is recorded before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DataController.loginForPlaceBet);

        // A wrong password must show the error dialog, leave the user signed out and enable the
        // login button again for another try.
        LoginActivity login = signIn(main, "demo", "wrong1234");
        waitForDialog("Wrong login or password");
        assertFalse(data.isSignIn());
        assertTrue(login.findViewById(R.id.login_button).isEnabled());

        // Only the password is typed again. The same LoginActivity is reused, so the username
        // entered by signIn stays in its field.
        type(login, R.id.login_password, "Demo1234");
        login.findViewById(R.id.login_button).performClick();
        final LoginActivity screen = login;
        waitFor("the sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes only once the user is signed in and the login screen has also finished
                // itself.
                return data.isSignIn() && screen.isFinishing();
            }
        });
        // Once signed in, the drawer menu must show Sign out and hide Sign in.
        NavigationView drawer = (NavigationView) main.findViewById(R.id.main_navigation);
        assertTrue(drawer.getMenu().findItem(R.id.nav_sign_out).isVisible());
        assertFalse(drawer.getMenu().findItem(R.id.nav_sign_in).isVisible());

        // The session is closed and the app is started again. The condition passes only when the
        // new start has signed in without the form and loaded the global user profile.
        NetworkController.getNetworkController().closeSession();
        startApp();
        waitFor("the restored session", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data.isSignIn() && data.getProfileData().getUserProfileGlobal() != null;
            }
        });
    }

    @Test
    public void aRefusedSignInRequestGivesTheButtonBack() throws Exception {
        MainActivity main = startApp();
        // The server is told to fail the next login command with code 5. The app must show this as
        // No session and give the login button back.
        server.control("{\"action\":\"fail_next\",\"command\":\"login\",\"code\":5}");
        LoginActivity login = signIn(main, "demo", "Demo1234");
        waitForDialog("No session");
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
    }

    @Test
    public void profileShowsTheUserAndFollowsTheBalance() throws Exception {
        // Signs in with the e-mail address in place of the username, yet the rows must still show
        // the username demo.
        MainActivity main = signedIn("demo@example.com", "Demo1234");
        final ProfileActivity profile = openFromDrawer(main, R.id.nav_profile, ProfileActivity.class);
        waitFor("the profile rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The surname row shows the profile rows are filled in, so the other fields are
                // then checked at once.
                return screenTexts(profile).contains("Petrova");
            }
        });
        assertTrue(screenTexts(profile).containsAll(java.util.Arrays.asList("demo", "Anna", "Female")));
        assertEquals(2, data.getProfileData().getUserProfileGlobal().getCurrencyObject().getRounding());

        // The first name is changed on the profile object held by DataController and sent with
        // updateProfile under its unique id. The already open profile screen must then show the
        // new name.
        UserProfileGlobal changed = data.getProfileData().getUserProfileGlobal();
        changed.setFirstName("Anya");
        NetworkController.getNetworkController().updateProfile(changed, changed.getUniqueId());
        waitFor("the updated name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenTexts(profile).contains("Anya");
            }
        });

        // A balance pushed by the server must reach the stored profile. 99.5 is exact in binary
        // floating point, so comparing the float with == is reliable here.
        server.control("{\"action\":\"set_balance\",\"username\":\"demo\",\"balance\":99.5}");
        waitFor("the pushed balance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data.getProfileData().getUserProfileGlobal().getBalance() == 99.5f;
            }
        });

        ((NavigationView) main.findViewById(R.id.main_navigation)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        WeakReference<ProfileActivity> left = new WeakReference<>(Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy().get());
        // The main screen is resumed after the profile screen is destroyed, as on going back to
        // it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Up to 20 rounds of garbage collection with 50 ms pauses, about one second in all,
        // stopping early once the reference is cleared.
        for (int i = 0; i < 20 && left.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        // Fails if anything still holds the destroyed profile screen after the collections.
        assertNull("the profile screen left is let go", left.get());
    }

    @Test
    public void passwordChangeChecksTheFieldsAndTheOldPasswordThenSignsInWithTheNewOne() throws Exception {
        MainActivity main = signedIn("demo", "Demo1234");
        ChangePasswordActivity change = openFromDrawer(main, R.id.nav_change_password, ChangePasswordActivity.class);
        ((com.rey.material.widget.EditText) change.findViewById(R.id.current_password)).setText("Demo1234");
        ((com.rey.material.widget.EditText) change.findViewById(R.id.new_password)).setText("Fresh5678");
        ((com.rey.material.widget.EditText) change.findViewById(R.id.repeated_new_password)).setText("Fresh5679");
        View confirm = change.findViewById(R.id.change_password_button);
        confirm.performClick();
        waitForDialog("The new passwords do not match");

        ((com.rey.material.widget.EditText) change.findViewById(R.id.current_password)).setText("NotMine11");
        ((com.rey.material.widget.EditText) change.findViewById(R.id.repeated_new_password)).setText("Fresh5678");
        confirm.performClick();
        // The button is disabled while the request is pending and must be enabled again once the
        // wrong old password toast shows.
        assertFalse(confirm.isEnabled());
        waitForToast("The old password is wrong");
        assertTrue(confirm.isEnabled());

        ((com.rey.material.widget.EditText) change.findViewById(R.id.current_password)).setText("Demo1234");
        // The token from before the change is kept so the wait below can tell a new sign-in from
        // the old session.
        final String oldToken = data.getAuthToken();
        confirm.performClick();
        waitForToast("The password is changed");
        // A successful change closes the screen. The app then signs in again with the new
        // password, which yields a different auth token.
        assertTrue(change.isFinishing());
        waitFor("the sign-in again with the new password", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data.getAuthToken() != null && !data.getAuthToken().equals(oldToken);
            }
        });

        ((NavigationView) main.findViewById(R.id.main_navigation)).getMenu().performIdentifierAction(R.id.nav_sign_out, 0);
        assertFalse(data.isSignIn());
        signIn(main, "demo", "Demo1234");
        waitForDialog("Wrong login or password");
        signIn(main, "demo", "Fresh5678");
        waitFor("the sign-in with the new password", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data.isSignIn();
            }
        });
    }

    @Test
    public void registrationThenVerificationThenSignIn() throws Exception {
        MainActivity main = startApp();
        LoginActivity login = openFromDrawer(main, R.id.nav_sign_in, LoginActivity.class);
        type(login, R.id.login_username, "newbie");
        type(login, R.id.login_password, "Newbie123");
        type(login, R.id.login_email, "newbie@example.com");
        type(login, R.id.login_phone, "5550100");
        // Registering goes through the same LoginActivity as signing in. Afterwards the
        // verification code field becomes visible.
        login.findViewById(R.id.register_button).performClick();
        waitForDialog("The account is registered");
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_code).getVisibility());

        // Signing in before the code is entered must be refused as not verified.
        login.findViewById(R.id.login_button).performClick();
        waitForDialog("The account is not verified yet");

        // The server returns the verification mail it sent, with the recipient under to and the
        // code under code. The code is typed into the form and sent with the verify button.
        JsonNode mail = server.control("{\"action\":\"verification_mail\"}");
        assertEquals("newbie@example.com", mail.path("to").asText());
        type(login, R.id.login_code, mail.path("code").asText());
        login.findViewById(R.id.verify_button).performClick();
        waitForDialog("The account is verified");

        // The verified account then signs in, and its profile must carry the new username and the
        // currency name USD.
        login.findViewById(R.id.login_button).performClick();
        waitFor("the new user's profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data.getProfileData().getUserProfileGlobal() != null;
            }
        });
        assertEquals("newbie", data.getProfileData().getUserProfileGlobal().getUsername());
        assertEquals("USD", data.getCurrencyName());
        // no name or birth date yet: those rows are empty
        final ProfileActivity profile = openFromDrawer(main, R.id.nav_profile, ProfileActivity.class);
        waitFor("the new user's rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenTexts(profile).contains("Birth date");
            }
        });
        // Checks that the empty values are not written out as the text null.
        assertFalse(screenTexts(profile).contains("null"));
    }

    @Test
    public void customRegistrationGoesThroughThePartnersFormWithTheCaptcha() throws Exception {
        MainActivity main = startApp();
        // registrationCustom is called only after the partner config has loaded.
        waitFor("the partner config", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data.getPartnerConfig() != null;
            }
        });
        RegistrationUserProfile profile = new RegistrationUserProfile();
        profile.setUsername("partner1");
        profile.setPassword("Partner123");
        profile.setEmail("partner1@example.com");
        // The same captcha key k1 is sent first with the answer 8, which must be refused as Wrong
        // captcha. It is then sent with 7, which registers the account.
        NetworkController.getNetworkController().registrationCustom(profile, "k1", "8", "device", "");
        waitForDialog("Wrong captcha");
        NetworkController.getNetworkController().registrationCustom(profile, "k1", "7", "device", "");
        waitForDialog("The account is registered");
        // The account registered through the partner form must then sign in with its password.
        signIn(main, "partner1", "Partner123");
        waitFor("the sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data.isSignIn();
            }
        });
    }

    @Test
    public void depositLimitsAreSetAndReadBackAndABadAmountIsRefused() throws Exception {
        signedIn("demo", "Demo1234");
        DepositLimits limits = new DepositLimits();
        // A negative daily maximum must be refused as out of limits.
        limits.setMaxDayDeposit("-5");
        NetworkController.getNetworkController().setDepositLimits(limits);
        waitForDialog("The amount is out of limits");

        // The same object is sent again with valid daily and weekly maxima.
        limits.setMaxDayDeposit("100");
        limits.setMaxWeekDeposit("500");
        NetworkController.getNetworkController().setDepositLimits(limits);
        waitForDialog("The deposit limits are saved");
        // Clearing the stored limits makes the wait below pass only on the values read back by
        // getDepositLimits, not on the ones just sent.
        data.setDepositLimits(null);
        NetworkController.getNetworkController().getDepositLimits();
        waitFor("the limits read back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data.getDepositLimits() != null;
            }
        });
        // Both maxima must come back exactly as they were sent.
        assertEquals("100", data.getDepositLimits().getMaxDayDeposit());
        assertEquals("500", data.getDepositLimits().getMaxWeekDeposit());
    }

    @Test
    public void selfExclusionSignsOutAndRefusesTheNextSignIn() throws Exception {
        MainActivity main = signedIn("demo", "Demo1234");
        // A self-exclusion of 7 must sign the user out at once. The next sign-in with the right
        // password must then be refused as excluded.
        NetworkController.getNetworkController().setSelfExclusion("7");
        waitForDialog("The account is closed for the period");
        assertFalse(data.isSignIn());
        signIn(main, "demo", "Demo1234");
        waitForDialog("The account is excluded for now");
        assertFalse(data.isSignIn());
    }
}
