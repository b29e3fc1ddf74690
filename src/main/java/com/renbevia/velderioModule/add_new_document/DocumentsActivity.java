/*
 * Shows the signed-in user's documents as one list row per document type. onCreate builds the
 * toolbar and the list, registers the activity with ViewController and asks NetworkController for
 * the documents. showDocuments groups whatever DataController holds by type id and hands the
 * groups to the adapter. A tapped group opens AddNewDocumentActivity for its type, and onDestroy
 * drops the registration.
 */
package com.renbevia.velderioModule.add_new_document;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The account's documents grouped by type; a type opens AddNewDocumentActivity.
 */
public class DocumentsActivity extends AppCompatActivity {
    /**
     * Created in onCreate; showDocuments writes to it, so it must not run before onCreate.
     */
    private DocumentListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.documents_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter = new DocumentListAdapter(this);
        adapter.setDocumentClickListener(new DocumentListAdapter.DocumentClickListener() {
            @Override
            public void onDocumentClick(int typeId) {
                AddNewDocumentActivity.startActivity(DocumentsActivity.this, typeId);
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.documents_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Registered before the request goes out, so the controller can already reach this
        // activity while the request is pending.
        ViewController.getViewController().setDocumentsActivity(this);
        NetworkController.getNetworkController().getUserDocuments();
    }

    public void showDocuments() {
        // A LinkedHashMap keeps the groups in the order each type id first appears: documents of
        // types 3, 1, 3 give the groups [3: two documents] and [1: one document].
        LinkedHashMap<Integer, List<UserDocument>> types = new LinkedHashMap<>();
        for (UserDocument document : DataController.getInstance().getUserDocuments()) {
            if (!types.containsKey(document.getTypeId())) {
                types.put(document.getTypeId(), new ArrayList<UserDocument>());
            }
            types.get(document.getTypeId()).add(document);
        }
        adapter.setDocumentList(new ArrayList<>(types.values()));
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the controller keeps no reference to a finished
        // activity.
        ViewController.getViewController().setDocumentsActivity(null);
        super.onDestroy();
    }
}
