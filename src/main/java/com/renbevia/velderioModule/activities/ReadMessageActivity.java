/*
 * The message list is read from AppData once in onCreate and shared by the pager adapter and
 * markRead, so a message marked checked here is changed in that same list. The intent chooses the
 * list and the starting page, and markRead runs for the starting page and for each page selected
 * afterwards.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.renbevia.loginregistration.entity.Message;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.FullScreenMessageAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;

import java.util.List;

/**
 * The inbox or sent messages one per page, from the tapped one on; an unread inbox message is
 * marked read on the server when its page is shown.
 */
public class ReadMessageActivity extends AppCompatActivity {
    private List<Message> messages;
    private boolean isFromInbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_message);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        // The title comes from the FragmentTitle extra. Without isFromInbox the inbox is assumed,
        // and without ItemPosition the first page is shown.
        getSupportActionBar().setTitle(getIntent().getStringExtra("FragmentTitle"));
        isFromInbox = getIntent().getBooleanExtra("isFromInbox", true);
        messages = isFromInbox ? DataController.getInstance().getAppData().getInboxMessages()
                : DataController.getInstance().getAppData().getSentMessages();
        ViewPager pager = (ViewPager) findViewById(R.id.read_message_pager);
        pager.setAdapter(new FullScreenMessageAdapter(this, messages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markRead(position);
            }
        });
        int position = getIntent().getIntExtra("ItemPosition", 0);
        pager.setCurrentItem(position);
        // The starting page is also marked directly. A repeated call for the same message does
        // nothing, because its checked flag is already set.
        markRead(position);
    }

    private void markRead(int position) {
        Message message = messages.get(position);
        // Only unread inbox messages that are not info messages are marked. The local flag is set
        // before the request, so showing the page again does not send a second one.
        if (isFromInbox && !message.isInfo() && !message.isChecked()) {
            message.setChecked(true);
            NetworkController.getNetworkController().readUserMessage(message.getId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewController.getViewController().setContext(this);
    }
}
