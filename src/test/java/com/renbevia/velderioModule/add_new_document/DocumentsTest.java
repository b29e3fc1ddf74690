/*
 * Tests document upload: the documents list, the add screen for one document type, the device file
 * picker answered by the test, and the push token recorded after sign-in. Each screen the app
 * starts is built by Robolectric from the intent the previous screen recorded. Lists are compared
 * by their texts, polled with waitFor until they match.
 */
package com.renbevia.velderioModule.add_new_document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.StandInTestCase;
import com.renbevia.velderioModule.utils.PushTokenService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class DocumentsTest extends StandInTestCase {
    /**
     * Image bytes decoded once from base64 with flags 0. Both tests use them as picked file
     * content; the second test gives them a .gif name.
     */
    private static final byte[] PNG = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91Jpz"
            + "AAAAEElEQVR4nGNQSFgARAwQCgAdjgSBQe+XXgAAAABJRU5ErkJggg==", 0);

    private void waitForList(final Activity screen, int list, final String... texts) throws Exception {
        // The view is looked up once, and each poll then reads its texts again.
        final View view = screen.findViewById(list);
        waitFor(Arrays.toString(texts), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requires an exact, ordered match of every text in the view; with no expected
                // texts, the view must show none.
                return texts(view).equals(Arrays.asList(texts));
            }
        });
    }

    /** The documents screen from the drawer, then the add screen of the first type. */
    private AddNewDocumentActivity openPassport(DocumentsActivity documents) throws Exception {
        // Waiting for the full, ordered content makes sure the list has loaded before row 0 is
        // tapped.
        waitForList(documents, R.id.documents_list, "Passport", "passport.png", "Utility bill", "bill-2024-03.pdf");
        ((RecyclerView) documents.findViewById(R.id.documents_list)).getChildAt(0).performClick();
        // Under Robolectric the tap only records the intent, so the add screen is created and set
        // up from it here.
        return Robolectric.buildActivity(AddNewDocumentActivity.class, shadowOf(documents).getNextStartedActivity()).setup().get();
    }

    /** Picks a file in the device's picker, which the test stands in for. */
    private void pick(AddNewDocumentActivity add, String name, byte[] bytes) throws Exception {
        add.findViewById(R.id.add_document_button).performClick();
        // The add button must have started a picker for a result, with ACTION_GET_CONTENT.
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The file sits in the app's cache directory, and its name sets the extension the app
        // sees. It is written and closed before the result is delivered, so the whole content is
        // present when the app reads it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        // Answers the picker with RESULT_OK and the file's URI, as the device would after a
        // choice.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static View row(Activity screen, int list, int position) {
        // getChildAt covers only the rows the RecyclerView has laid out, so it returns null for a
        // position that is not yet drawn.
        return ((RecyclerView) screen.findViewById(list)).getChildAt(position);
    }

    @Test
    public void anAddedImageIsUploadedAndThenListedByType() throws Exception {
        DocumentsActivity documents = openFromDrawer(signedIn(), R.id.menu_documents, DocumentsActivity.class);
        AddNewDocumentActivity add = openPassport(documents);
        // Before any pick, the image list shows no text, its first row has an image and no remove
        // button, and sending is disabled.
        waitForList(add, R.id.document_images_list);
        assertEquals(View.VISIBLE, row(add, R.id.document_images_list, 0).findViewById(R.id.document_image).getVisibility());
        assertEquals(View.GONE, row(add, R.id.document_images_list, 0).findViewById(R.id.remove_img).getVisibility());
        assertFalse(add.findViewById(R.id.send_documents_button).isEnabled());

        pick(add, "id-card.png", PNG);
        pick(add, "scan.pdf", "%PDF-1.4".getBytes());
        // The PNG row shows no text, so after both picks the only text is the PDF's name.
        waitForList(add, R.id.document_images_list, "scan.pdf");
        // The rows are now 0 (the one checked above), 1 (the PNG) and 2 (the PDF). Removing row 2
        // leaves no texts, and the PNG alone enables sending.
        row(add, R.id.document_images_list, 2).findViewById(R.id.remove_img).performClick();
        waitForList(add, R.id.document_images_list);
        assertTrue(add.findViewById(R.id.send_documents_button).isEnabled());

        add.findViewById(R.id.send_documents_button).performClick();
        // After the upload, the new file is listed under Passport, after passport.png and before
        // the next type.
        waitForList(documents, R.id.documents_list, "Passport", "passport.png", "id-card.png", "Utility bill", "bill-2024-03.pdf");
        // The uploaded row loses its remove button, and sending is disabled again.
        assertEquals(View.GONE, row(add, R.id.document_images_list, 1).findViewById(R.id.remove_img).getVisibility());
        assertFalse(add.findViewById(R.id.send_documents_button).isEnabled());
    }

    @Test
    public void aGifIsRefusedAndStaysRemovable() throws Exception {
        final AddNewDocumentActivity add = openPassport(openFromDrawer(signedIn(), R.id.menu_documents, DocumentsActivity.class));
        pick(add, "photo.gif", PNG);
        waitFor("the picked file", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the picked file's row at position 1 is laid out.
                return row(add, R.id.document_images_list, 1) != null;
            }
        });
        add.findViewById(R.id.send_documents_button).performClick();
        // The same bytes were accepted as id-card.png, so this refusal follows from the .gif name
        // alone.
        waitForDialog("Only PNG, JPEG and PDF files are accepted");
        // A refused file keeps its remove button.
        assertEquals(View.VISIBLE, row(add, R.id.document_images_list, 1).findViewById(R.id.remove_img).getVisibility());
        View remove = row(add, R.id.document_images_list, 1).findViewById(R.id.remove_img);
        // The same remove view is tapped twice, and afterwards the send button must be disabled.
        remove.performClick();
        remove.performClick();
        assertFalse(add.findViewById(R.id.send_documents_button).isEnabled());
    }

    @Test
    public void thePushTokenIsRecordedAfterSignIn() throws Exception {
        signedIn();
        // The token is read before the wait, so the server must hold exactly this value.
        final String token = PushTokenService.getToken(RuntimeEnvironment.getApplication());
        waitFor("the recorded token", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The serialised reply must equal a one-element array holding the token, so a
                // second recorded copy would fail the check.
                return server.control("{\"action\":\"push_tokens\",\"username\":\"demo\"}").toString()
                        .equals("[\"" + token + "\"]");
            }
        });
    }
}
