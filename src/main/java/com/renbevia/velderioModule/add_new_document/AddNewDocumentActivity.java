/*
 * Manages the files of one document type, whose id comes from the TYPE_ID extra. showDocuments
 * filters DataController's user documents to that type, passes them to DocumentImagesAdapter and
 * takes the title from the first one. A picked file is read through the content resolver,
 * Base64-encoded without line breaks and added to the adapter as a new UserDocument, and the
 * adapter's add and remove callbacks re-check the send button. The send button passes the type id
 * and the documents list to NetworkController. The activity registers with ViewController on
 * create and unregisters on destroy.
 */
package com.renbevia.velderioModule.add_new_document;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of one document type: the sent ones, and files picked on the device (images or PDFs)
 * that can be removed until they are sent.
 */
public class AddNewDocumentActivity extends AppCompatActivity {
    private static final String TAG = "AddNewDocumentActivity";
    public static final String TYPE_ID = "type_id";
    /**
     * Request code for the file picker, checked in onActivityResult so results of other requests
     * are ignored.
     */
    public static final int PICK_FILE = 1;

    private int typeId;
    /**
     * Rebuilt by every showDocuments call; the send button uploads this list and updateSendButton
     * scans it.
     */
    private List<UserDocument> documents;
    private DocumentImagesAdapter adapter;
    private View sendButton;

    public static void startActivity(Activity from, int typeId) {
        from.startActivity(new Intent(from, AddNewDocumentActivity.class).putExtra(TYPE_ID, typeId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_document);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing extra gives type 0, which selects only documents with type id 0.
        typeId = getIntent().getIntExtra(TYPE_ID, 0);

        adapter = new DocumentImagesAdapter();
        adapter.setOnNewDocumentAdapterListener(new DocumentImagesAdapter.OnNewDocumentAdapterListener() {
            @Override
            public void onAddNewItem() {
                updateSendButton();
            }

            @Override
            public void onRemove() {
                updateSendButton();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.document_images_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        findViewById(R.id.add_document_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wildcard type together with EXTRA_MIME_TYPES limits pickers that honour the
                // extra to images and PDFs; CATEGORY_OPENABLE asks for uris that openInputStream
                // can read.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});
                startActivityForResult(pick, PICK_FILE);
            }
        });
        sendButton = findViewById(R.id.send_documents_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkController.getNetworkController().uploadDocuments(typeId, documents);
            }
        });
        // ViewController keeps this activity until onDestroy sets it back to null.
        ViewController.getViewController().setAddNewDocumentActivity(this);
        showDocuments();
    }

    /**
     * Shows the sent files of the type; files not sent yet are dropped.
     */
    public void showDocuments() {
        documents = new ArrayList<>();
        for (UserDocument document : DataController.getInstance().getUserDocuments()) {
            if (document.getTypeId() == typeId) {
                documents.add(document);
            }
        }
        if (!documents.isEmpty()) {
            // With no document of this type the toolbar keeps its default title.
            getSupportActionBar().setTitle(documents.get(0).getImageType());
        }
        adapter.setDocumentList(documents);
        updateSendButton();
    }

    private void updateSendButton() {
        boolean anyNew = false;
        for (UserDocument document : documents) {
            // Any one new document enables sending; an empty list, or one with only sent files,
            // disables it.
            anyNew |= document.isNewUploaded();
        }
        sendButton.setEnabled(anyNew);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a uri changes nothing.
        if (requestCode != PICK_FILE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            // The whole file is read into memory and encoded before it is added; on an IOException
            // the error is logged and nothing is added.
            adapter.addItem(new UserDocument(fileName(uri), Base64.encodeToString(read(uri), Base64.NO_WRAP), typeId));
        } catch (IOException e) {
            LogUtils.e(TAG, "picked file: " + e);
        }
    }

    private String fileName(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            // Without a cursor the last path segment of the uri serves as the name.
            return uri.getLastPathSegment();
        }
        try {
            // A cursor with no row falls back to the last path segment as well.
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getLastPathSegment();
        } finally {
            // The cursor is closed in finally, so it is released even when getString throws.
            cursor.close();
        }
    }

    private byte[] read(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies 8 KB chunks and stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when reading fails part way.
            in.close();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy leaves ViewController without a reference to this
        // activity once it is destroyed.
        ViewController.getViewController().setAddNewDocumentActivity(null);
        super.onDestroy();
    }
}
