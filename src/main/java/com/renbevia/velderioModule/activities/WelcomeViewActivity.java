/*
 * Starts the app: on creation it shows a loading animation, gives ViewController this activity as
 * context, initialises DataController and requests config.json from a host that a system property
 * can override. A successful, non-empty response is stored in DataController before openSession
 * reads the network constants and the current language through it, so the session can only open
 * after the config has arrived. When the session is open, partner config and login are requested,
 * and the switch to MainActivity is posted through ViewController.runOnUi, where the animation
 * ends and this activity finishes. Any config failure shows an error and ends the chain on this
 * screen.
 */
package com.renbevia.velderioModule.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.entities.AppConfig;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.entities.constants.NetworkConstants;
import com.renbevia.velderioModule.interfaces.IConfigGetter;
import com.renbevia.velderioModule.utils.LoadAnimation;

import retrofit.Callback;
import retrofit.JacksonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The launcher: sets up DataController, fetches the config from the config host, opens the
 * server session and then shows MainActivity.
 */
public class WelcomeViewActivity extends AppCompatActivity {
    /**
     * When this system property is set it replaces the host from the config_host string resource,
     * so a run can point at another config server without a rebuild.
     */
    public static final String CONFIG_HOST_PROPERTY = "velderio.config.host";
    private static final String CONFIG_PATH = "config.json";

    /**
     * Runs the start chain again, e.g. when the app's state was lost.
     */
    public static void startActivity(Activity activity, boolean clearTask) {
        Intent intent = new Intent(activity, WelcomeViewActivity.class);
        // With clearTask the restarted welcome screen replaces every activity in the current task,
        // so no screen built on the lost state stays on the back stack.
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        new LoadAnimation((ViewGroup) findViewById(R.id.welcome_loader));
        // ViewController gets this activity as its context before the config request is sent, so
        // the error callbacks below have a screen to show errors on.
        ViewController.getViewController().setContext(this);
        DataController.getInstance().init(this);
        fetchConfig();
    }

    private void fetchConfig() {
        String host = System.getProperty(CONFIG_HOST_PROPERTY, getString(R.string.config_host));
        // The Jackson converter turns the JSON body into an AppConfig; the host string is used as
        // the base URL and CONFIG_PATH is resolved against it.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(host)
                .addConverterFactory(JacksonConverterFactory.create()).build();
        retrofit.create(IConfigGetter.class).getConfigJson(CONFIG_PATH).enqueue(new Callback<AppConfig>() {
            @Override
            public void onResponse(Response<AppConfig> response, Retrofit retrofit) {
                // A non-success status and a success with no body are both treated like a network
                // failure: the same error is shown and the chain stops here.
                if (!response.isSuccess() || response.body() == null) {
                    ViewController.getViewController().showError(getString(R.string.config_failed));
                    return;
                }
                // The config must be stored before openSession, which reads the swarm URL and site
                // id from DataController's network constants.
                DataController.getInstance().setAppConfig(response.body());
                openSession();
            }

            @Override
            public void onFailure(Throwable t) {
                ViewController.getViewController().showError(getString(R.string.config_failed));
            }
        });
    }

    private void openSession() {
        NetworkConstants constants = DataController.getInstance().getNetworkConstants();
        NetworkController.getNetworkController().openSession(constants.getSwarmUrl(),
                LanguageTypes.getSwarmByLanguageType(DataController.appSettings.getCurrentLanguageType()),
                constants.getSiteId(), new Runnable() {
                    @Override
                    public void run() {
                        // These requests go out only once the session callback has run, so they
                        // always use the opened session.
                        NetworkController.getNetworkController().getPartnerConfig();
                        NetworkController.getNetworkController().updateLoginCall();
                        ViewController.getViewController().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                LoadAnimation.endAnimation();
                                // finish removes the welcome screen, so pressing back in
                                // MainActivity does not return to the loader.
                                startActivity(new Intent(WelcomeViewActivity.this, MainActivity.class));
                                finish();
                            }
                        });
                    }
                });
    }
}
