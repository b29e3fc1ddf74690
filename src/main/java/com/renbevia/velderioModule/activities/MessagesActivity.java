/*
 * Shows the user's inbox or sent messages and sends new ones. onCreate registers the activity with
 * ViewController and asks NetworkController for both lists. showMessages redraws from AppData
 * whenever a tab is newly selected or the activity resumes. onMessageSent clears the form and
 * selects the sent tab, which redraws through the tab listener.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renbevia.loginregistration.entity.Message;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.MessagesListAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's messages: the inbox and the sent ones under two tabs, and a form to write one.
 */
public class MessagesActivity extends AppCompatActivity {
    private TabLayout tabs;
    private ListView listView;
    private EditText subjectInput, bodyInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        getSupportActionBar().setTitle(R.string.messages_title);
        listView = (ListView) findViewById(R.id.messages_list);
        subjectInput = (EditText) findViewById(R.id.message_subject_input);
        bodyInput = (EditText) findViewById(R.id.message_body_input);
        tabs = (TabLayout) findViewById(R.id.messages_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.inbox));
        tabs.addTab(tabs.newTab().setText(R.string.sent));
        // Only a newly selected tab redraws the list; unselection and reselection do nothing.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showMessages();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        findViewById(R.id.message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject and body are sent exactly as typed, with no trimming or checks here.
                NetworkController.getNetworkController().sendNewMessage(subjectInput.getText().toString(),
                        bodyInput.getText().toString());
            }
        });
        ViewController.getViewController().setMessagesActivity(this);
        NetworkController.getNetworkController().getInboxMessages();
        NetworkController.getNetworkController().getSentMessages();
    }

    /**
     * Clears the form once the server took the message, and shows the sent ones.
     */
    public void onMessageSent() {
        subjectInput.setText("");
        bodyInput.setText("");
        // Selecting the sent tab fires onTabSelected, which redraws the list. If the sent tab is
        // already selected, this reaches onTabReselected instead, and nothing is redrawn from
        // here.
        tabs.getTabAt(1).select();
    }

    /**
     * Lists the messages of the chosen tab as AppData holds them.
     */
    public void showMessages() {
        // Any position other than 1 counts as inbox, including -1 when no tab is selected.
        boolean inbox = tabs.getSelectedTabPosition() != 1;
        List<Message> messages = inbox ? DataController.getInstance().getAppData().getInboxMessages()
                : DataController.getInstance().getAppData().getSentMessages();
        // A null list becomes an empty one, so the adapter always gets a list. A new adapter is
        // built on every call.
        listView.setAdapter(new MessagesListAdapter(messages == null ? new ArrayList<Message>() : messages, this, inbox));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewController.getViewController().setContext(this);
        showMessages();
    }
}
