/*
 * Game screen. Before building anything it checks that app settings and config are loaded, and
 * otherwise restarts from the welcome screen. It reuses the game fragment the FragmentManager
 * restored after a recreation, or adds a new one. It registers the screen and fragment with
 * ViewController and opens the quick-bet dialog with the fragment as its listener. On destroy it
 * clears that registration only if it still belongs to this instance.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.VelderioController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.fragments.type.GameDefaultTypeFragment;
import com.renbevia.velderioModule.utils.CustomDialogClass;

/**
 * The game screen: hosts GameDefaultTypeFragment under the tag "game_fragment" and the stake
 * currency of quick bets.
 */
public class GameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without settings or config the screen cannot work, so it hands over to
        // WelcomeViewActivity and finishes. The return keeps the rest of onCreate from running.
        if (DataController.appSettings == null || DataController.getInstance().getAppConfig() == null) {
            WelcomeViewActivity.startActivity(this, true);
            finish();
            return;
        }
        setContentView(R.layout.activity_game);
        // After a recreation the FragmentManager has already restored the fragment under this tag.
        // Looking it up first avoids adding a second copy.
        GameDefaultTypeFragment fragment = (GameDefaultTypeFragment) getSupportFragmentManager().findFragmentByTag("game_fragment");
        if (fragment == null) {
            fragment = new GameDefaultTypeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.game_fragment_container, fragment, "game_fragment").commit();
        }
        ViewController.getViewController().setGameActivity(this, fragment);
        // The anonymous listener needs a final variable, and fragment itself is reassigned above.
        final GameDefaultTypeFragment quickBetListener = fragment;
        findViewById(R.id.game_quick_bet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialogClass(GameActivity.this, quickBetListener).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the game may have come before this screen
        ViewController.getViewController().notifyViewUpdate(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewController.getViewController().setContext(this);
    }

    @Override
    public void onBackPressed() {
        // Called before super, because super.onBackPressed finishes the activity.
        VelderioController.getInstance().backFromGameView();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A newer GameActivity may already have registered itself. Clearing only when this
        // instance is still registered leaves the newer one in place.
        if (ViewController.getViewController().getGameActivity() == this) {
            ViewController.getViewController().setGameActivity(null, null);
        }
        super.onDestroy();
    }

    public void setCurrency(String currency) {
        ((TextView) findViewById(R.id.game_currency)).setText(currency);
    }
}
