package com.renbevia.velderioModule.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.StandInTestCase;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.ourApps.activities.OurAppsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class ContentPagesTest extends StandInTestCase {

    /** Clicks the menu item on the main screen and sets up the screen it starts. */
    private <T extends Activity> T openFromMenu(int itemId, Class<T> screen) throws Exception {
        // Each call starts the app again, so every screen is opened from a new main screen.
        return openFromDrawer(startApp(), itemId, screen);
    }

    private void waitForTexts(final Activity activity, final String... texts) throws Exception {
        // The wait's label is the list of texts as printed by Arrays.toString.
        waitFor(Arrays.toString(texts), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenTexts(activity).containsAll(Arrays.asList(texts));
            }
        });
    }

    /** Taps the row showing the text and sets up the screen the tap starts. */
    private <T extends Activity> T tap(Activity activity, String text, Class<T> screen) {
        // Only touchable views are searched, and the first TextView whose whole text equals the
        // given text is clicked.
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                Intent next = shadowOf(activity).getNextStartedActivity();
                // The started intent must name the expected screen before that screen is built
                // from it, so a tap that opens a different screen fails here.
                assertEquals(screen.getName(), next.getComponent().getClassName());
                return Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        // The failure lists the screen's texts to show what was there instead.
        throw new AssertionError("no row " + text + " in " + screenTexts(activity));
    }

    private static String contentOf(CmsItemDetailsActivity details) {
        return ((TextView) details.findViewById(R.id.cms_item_details_content_tv)).getText().toString().trim();
    }

    @Test
    public void aboutUsShowsThePageWithItsLinks() throws Exception {
        AboutUsActivity about = openFromMenu(R.id.menu_about_us, AboutUsActivity.class);
        final TextView content = (TextView) about.findViewById(R.id.activity_about_us_content_tv);
        waitFor("the page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getText().toString().contains("Velderio is a sports betting site");
            }
        });
        // The links in the loaded page are read as URLSpan spans over the whole text, and the
        // first must point to the rules page.
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals("http://velderio.example/rules", links[0].getURL());
        // The progress bar is hidden once the page is shown.
        assertEquals(View.GONE, about.findViewById(R.id.activity_about_us_progressbar).getVisibility());
    }

    @Test
    public void aboutUsWithTheCmsDownShowsTheWarning() throws Exception {
        MainActivity main = startApp();
        // The CMS host is switched to a local address after the app has started and before About
        // us opens. The page request must then end in the unavailable warning.
        DataController.getInstance().getNetworkConstants().setCmsHost("http://127.0.0.1:1/");
        openFromDrawer(main, R.id.menu_about_us, AboutUsActivity.class);
        waitForDialog(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The service is not available. Please try again later.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aboutUsWithoutThePageOrItsContentShowsTheWarning() throws Exception {
        MainActivity main = startApp();
        for (String slug : new String[] {"no-such-page", "coming-soon"}) {
            // Resetting the shadow dialogs each round keeps waitForDialog from accepting the
            // dialog left over from the round before.
            ShadowAlertDialog.reset();
            // Each slug must end in the same warning, with the progress bar hidden.
            DataController.getInstance().getNetworkConstants().setCmsSlugAboutUs(slug);
            AboutUsActivity about = openFromDrawer(main, R.id.menu_about_us, AboutUsActivity.class);
            waitForDialog("The service is not available. Please try again later.");
            assertEquals(View.GONE, about.findViewById(R.id.activity_about_us_progressbar).getVisibility());
        }
    }

    @Test
    public void faqGoesDownTwoLevelsToTheContentOfALeaf() throws Exception {
        FaqAndRulesActivity faq = openFromMenu(R.id.menu_faq, FaqAndRulesActivity.class);
        waitForTexts(faq, "FAQ", "Account", "Betting", "Payments");
        // A node with several children opens another FaqAndRulesActivity for the next level. A
        // leaf opens CmsItemDetailsActivity with its title and content.
        FaqAndRulesActivity account = tap(faq, "Account", FaqAndRulesActivity.class);
        waitForTexts(account, "Account", "How do I register?", "How do I change my password?");
        CmsItemDetailsActivity details = tap(account, "How do I change my password?", CmsItemDetailsActivity.class);
        assertTrue(screenTexts(details).contains("How do I change my password?"));
        assertEquals("Open Change password in the menu.", contentOf(details));
    }

    @Test
    public void faqNodeWithOneChildOpensThatChildAtOnce() throws Exception {
        FaqAndRulesActivity faq = openFromMenu(R.id.menu_faq, FaqAndRulesActivity.class);
        waitForTexts(faq, "Payments");
        // Payments has a single child, so tapping it skips the list level and opens the details
        // directly.
        CmsItemDetailsActivity details = tap(faq, "Payments", CmsItemDetailsActivity.class);
        assertEquals("Up to three working days.", contentOf(details));
    }

    @Test
    public void rulesAndCopyrightListTheirPages() throws Exception {
        FaqAndRulesActivity rules = openFromMenu(R.id.menu_rules, FaqAndRulesActivity.class);
        waitForTexts(rules, "Rules", "General rules", "Football rules", "Tennis rules");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity copyright = openFromDrawer(main, R.id.menu_copyright, FaqAndRulesActivity.class);
        waitForTexts(copyright, "Copyright", "Trademarks", "Site content");
    }

    /** The image loaded into the card of the app's row, or null. */
    private static Bitmap image(RecyclerView list, int row) {
        Object image = ((ImageView) list.getChildAt(row).findViewById(R.id.background)).getDrawable();
        // Null until the ImageView holds a BitmapDrawable.
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
    }

    @Test
    public void ourAppsListsTheConfigsAppsAndSendsOneNotInstalledToTheStore() throws Exception {
        // Marking the casino package as installed makes its row offer Open, while the poker app's
        // row offers Install.
        PackageInfo casino = new PackageInfo();
        casino.packageName = "com.velderio.casino";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(casino);
        final OurAppsActivity apps = openFromMenu(R.id.menu_our_apps, OurAppsActivity.class);
        final RecyclerView list = (RecyclerView) apps.findViewById(R.id.our_apps_list);
        waitFor("two apps", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        // Screen texts 1 and 2 are the two rows' buttons, in list order.
        assertEquals(Arrays.asList("Open", "Install"), screenTexts(apps).subList(1, 3));
        list.getChildAt(0).findViewById(R.id.install_or_open).performClick();
        // Opening the installed app starts no activity through this screen.
        assertNull(shadowOf(apps).getNextStartedActivity());
        waitFor("the apps' images", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picasso hands the decoded images over after a delay on the looper clock
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return image(list, 0) != null && image(list, 1) != null;
            }
        });
        // The first pixels differ, which shows each row got its own image rather than the same one
        // twice.
        assertNotEquals(image(list, 0).getPixel(0, 0), image(list, 1).getPixel(0, 0));
        list.getChildAt(1).findViewById(R.id.install_or_open).performClick();
        // The button of the app that is not installed sends an ACTION_VIEW intent for the store
        // details page of its package.
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.velderio.poker", store.getDataString());
    }
}
