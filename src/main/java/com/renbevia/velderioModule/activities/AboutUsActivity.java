/*
 * Shows the "about us" page fetched from the CMS as formatted text. onCreate binds the views,
 * reads the network constants, sets up the toolbar and then starts the request. The request goes
 * through Retrofit on an OkHttp client with a disk cache and a network interceptor that rewrites
 * Cache-Control on responses. The HTML content of a successful body is converted with
 * Html.fromHtml in an Rx chain observed on the main thread and set on the text view. A failure at
 * any step ends in onFailure, which hides the progress bar and shows a warning dialog.
 */
package com.renbevia.velderioModule.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.entities.CMSItem;
import com.renbevia.velderioModule.entities.constants.NetworkConstants;
import com.renbevia.velderioModule.interfaces.ITermsAndConditionsGetter;
import com.renbevia.velderioModule.utils.DialogUtils;
import com.renbevia.velderioModule.utils.LogUtils;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import retrofit.JacksonConverterFactory;
import retrofit.Retrofit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AboutUsActivity extends AppCompatActivity {

    /**
     * Log tag passed to every LogUtils call here.
     */
    public static final String TAG = "AboutUsActivity";
    private ProgressBar mProgressBar;
    private TextView mContentTextView;
    private NetworkConstants constants;

    /**
     * Registered as a network interceptor, so it runs on responses fetched over the network and
     * replaces their Cache-Control before the cache stores them. With connectivity, the page may
     * be served from cache for 604800 seconds (7 days). Otherwise the header asks for the cache
     * only and accepts entries up to 2419200 seconds (28 days) stale.
     */
    private final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            if (NetworkController.isConnected(getApplicationContext())) {
                int maxAge = 60 * 60 * 24 * 7; // read from cache for 1 week

                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        mContentTextView = (TextView) findViewById(R.id.activity_about_us_content_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_about_us_progressbar);
        // Makes links in the converted HTML respond to taps.
        mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Must come before loadAboutUsPage, which reads the hosts and slugs from constants.
        constants = DataController.getInstance().getNetworkConstants();
        initToolbar();
        loadAboutUsPage();


    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        // The cast requires the toolbar's parent to be a RelativeLayout; the params are written
        // back after the version checks.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();

        // From KitKat on, the status bar is translucent so content can draw under it; on older
        // versions the toolbar margins are zeroed instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            params.setMargins(0, 0, 0, 0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }

        mToolbar.setLayoutParams(params);
        // The navigation arrow closes this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDefaultDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.about_us_account_view));
        }
    }

    private void loadAboutUsPage() {
        // A new client and cache object are built on each call, which happens each time the
        // activity is created.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.networkInterceptors().add(REWRITE_CACHE_CONTROL_INTERCEPTOR);
        // 1024 * 1024 = 1048576 bytes (1 MiB) of cached responses, kept in a "responses" folder
        // under the app cache directory.
        int cacheSize = 1024 * 1024;
        Cache cache = new Cache(new File(getCacheDir(), "responses"), cacheSize);
        okHttpClient.setCache(cache);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(constants.getCmsHost())
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // Hidden again in onCompleted or onFailure.
        mProgressBar.setVisibility(View.VISIBLE);
        // Only the base URL comes from getCmsHost. The base host, SSL flag, language, JSON path
        // and about-us slug are passed as call arguments, and the interface's Retrofit annotations
        // decide where each goes in the request.
        retrofit.create(ITermsAndConditionsGetter.class)
                .getTermsJson(constants.getCmsBaseHost(),
                        constants.getCmsSsl(),
                        constants.getLanguage(),
                        constants.getCmsJson(),
                        constants.getCmsSlugAboutUs()
                ).enqueue(new retrofit.Callback<CMSItem>() {

            @Override
            public void onResponse(retrofit.Response<CMSItem> response, Retrofit retrofit) {
                if (response != null) {
                    LogUtils.v(TAG, "about us response received");
                    try {
                        // Throws if the body or page is null, e.g. on an error status; the catch below
                        // then handles it as a failure. A null content fails in map, and onError does
                        // the same.
                        Observable.just(response.body().getPage().getContent())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(new Func1<String,Spanned>(){
                                    @Override
                                    public Spanned call(String s){
                                        // Runs on the main thread because observeOn comes before
                                        // map, so the converted text can be set on the view
                                        // directly.
                                        return Html.fromHtml(s);
                                    }
                                })
                                .subscribe(new Observer<Spanned>() {
                                    @Override
                                    public void onCompleted() {
                                        // Called after onNext has set the text, so the bar hides
                                        // only once the content is shown.
                                        mProgressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtils.e(TAG, "Error while converting \"about us\" to java.text.Spanned: " + e.getMessage());
                                        // Calls the enclosing Callback's onFailure, so a
                                        // conversion error gets the same dialog as a network
                                        // error.
                                        onFailure(e);
                                    }

                                    @Override
                                    public void onNext(Spanned o) {
                                        mContentTextView.setText(o);
                                    }

                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(e);
                    }

                } else {
                    // In this branch the progress bar stays visible and no dialog is shown.
                    LogUtils.e(TAG, "about us response is null");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.e(TAG, "Couldn't get about us JSON:" + t.getMessage());
                mProgressBar.setVisibility(View.GONE);
                DialogUtils.showWarningDialog(getSupportFragmentManager(), getString(R.string.service_fault), false);
            }
        });
    }
}
