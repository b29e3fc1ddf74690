/*
 * Shows one level of a CMS page tree as a list. The startActivity helper marks the intent as the
 * first level. That level is fetched from the CMS host with Retrofit and Jackson, and the page's
 * children go to a CmsItemListAdapter. When the intent says it is not the first level, the screen
 * shows DataController's stored child list for the type instead of calling the network. A missing
 * page or a failed request logs the cause, hides the spinner and shows a service-fault dialog.
 */
package com.renbevia.velderioModule.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.CmsItemListAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.CMSItem;
import com.renbevia.velderioModule.entities.CmsItemTypes;
import com.renbevia.velderioModule.entities.PageChildren;
import com.renbevia.velderioModule.entities.constants.NetworkConstants;
import com.renbevia.velderioModule.interfaces.HelpGetter;
import com.renbevia.velderioModule.interfaces.IAccountRulesGetter;
import com.renbevia.velderioModule.interfaces.ICopyRightGetter;
import com.renbevia.velderioModule.utils.DialogUtils;
import com.renbevia.velderioModule.utils.LogUtils;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.JacksonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Lists the children of a CMS page (FAQ, rules, copyright or help). The first level loads the page
 * from the CMS; a deeper level shows the children CmsItemListAdapter stored in DataController.
 */
public class FaqAndRulesActivity extends AppCompatActivity {

    /**
     * Log tag used for both load-failure messages.
     */
    public static final String TAG = "FaqAndRulesActivity";
    /** The CMS slug of each list, by CmsItemTypes order. */
    private static final String[] SLUGS = {"faq", "rules", "copyright", "help"};

    private ProgressBar mProgressBar;
    private ListView mListView;
    private CmsItemTypes itemType;

    /** Opens the first level of the list of that type. */
    public static void startActivity(Context context, CmsItemTypes type, String title) {
        Intent intent = new Intent(context, FaqAndRulesActivity.class);
        intent.putExtra("IS_FIRST_TIME", true);
        intent.putExtra("ITEM_TITLE", title);
        intent.putExtra("ITEM_TYPE", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_and_rules);
        // The type drives both the slug lookup and the getter choice, so it must be in the intent.
        itemType = (CmsItemTypes) getIntent().getSerializableExtra("ITEM_TYPE");
        mProgressBar = (ProgressBar) findViewById(R.id.faq_and_rules_progressbar);
        mListView = (ListView) findViewById(R.id.faq_and_rules_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("ITEM_TITLE"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A missing flag counts as true, so an intent without it loads from the network.
        if (getIntent().getBooleanExtra("IS_FIRST_TIME", true)) {
            loadPage();
        } else {
            // Deeper levels reuse the children the adapter stored, with no request.
            showList(DataController.getInstance().getCmsChildList(itemType));
        }
    }

    private void showList(List<PageChildren> children) {
        mListView.setAdapter(new CmsItemListAdapter(children, this, itemType));
    }

    private void loadPage() {
        NetworkConstants c = DataController.getInstance().getNetworkConstants();
        // A Retrofit client is built for each load, using the CMS host from the network constants
        // and Jackson for the body.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(c.getCmsHost())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
        // Indexed by the enum's ordinal, so SLUGS must keep the same order as CmsItemTypes and
        // have an entry for each constant. A fifth constant would throw here.
        String slug = SLUGS[itemType.ordinal()];
        Call<CMSItem> call;
        switch (itemType) {
            case RULES:
                call = retrofit.create(IAccountRulesGetter.class).getRulesJson(c.getCmsBaseHost(), c.getCmsSsl(),
                        c.getLanguage(), c.getCmsJson(), slug, "1", "date,modified");
                break;
            case COPYRIGHT:
                call = retrofit.create(ICopyRightGetter.class).getJson(c.getCmsBaseHost(), c.getCmsSsl(),
                        c.getLanguage(), c.getCmsJson(), slug);
                break;
            default:
                call = retrofit.create(HelpGetter.class).getInfoJson(c.getCmsBaseHost(), c.getCmsSsl(),
                        c.getLanguage(), c.getCmsJson(), slug);
        }
        // Shown before the request. Both callbacks hide it again.
        mProgressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<CMSItem>() {
            @Override
            public void onResponse(Response<CMSItem> response, Retrofit retrofit) {
                mProgressBar.setVisibility(View.GONE);
                // Any missing level counts as failure: no body, no page or no children. The HTTP
                // code is logged.
                if (response.body() != null && response.body().getPage() != null
                        && response.body().getPage().getChildren() != null) {
                    showList(response.body().getPage().getChildren());
                } else {
                    LogUtils.e(TAG, "no " + SLUGS[itemType.ordinal()] + " page: " + response.code());
                    showFault();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network or parsing errors arrive here instead of in onResponse.
                LogUtils.e(TAG, "Couldn't get the " + SLUGS[itemType.ordinal()] + " page: " + t.getMessage());
                mProgressBar.setVisibility(View.GONE);
                showFault();
            }
        });
    }

    private void showFault() {
        DialogUtils.showWarningDialog(getSupportFragmentManager(), getString(R.string.service_fault), false);
    }
}
