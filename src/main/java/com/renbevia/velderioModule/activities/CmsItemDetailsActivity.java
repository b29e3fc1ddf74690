/*
 * Looks up one CMS item by type and position in DataController's stored lists. It shows the item's
 * title in the toolbar and its HTML body as styled text with tappable links. The toolbar arrow
 * closes the screen.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.CmsItemTypes;
import com.renbevia.velderioModule.entities.PageChildren;

/**
 * Shows the HTML content of one CMS item: ITEM_POSITION in the list of ITEM_TYPE that
 * CmsItemListAdapter stored in DataController.
 */
public class CmsItemDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms_item_details);
        CmsItemTypes type = (CmsItemTypes) getIntent().getSerializableExtra("ITEM_TYPE");
        // The position defaults to 0. The stored list must still hold that index, or List.get
        // throws and the screen fails to open.
        PageChildren item = DataController.getInstance().getCmsItemList(type)
                .get(getIntent().getIntExtra("ITEM_POSITION", 0));

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(item.getTitle());
        // The arrow simply finishes this activity, returning to whatever screen started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView content = (TextView) findViewById(R.id.cms_item_details_content_tv);
        // Without a movement method, links from the HTML would be drawn but would not respond to
        // taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml turns the markup into styled spans for the TextView.
        content.setText(Html.fromHtml(item.getContent()));
    }
}
