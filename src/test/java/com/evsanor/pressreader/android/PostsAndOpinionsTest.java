/*
 * Drives CreatePostActivity through three cases against the server's store: a new post, an edit of
 * an existing post, and a post with a picture. Each test first calls signIn. signIn starts Main,
 * waits for the feed and the current session, then points that session at a fresh session of the
 * reader account, so the editor's calls run as that reader. Each test then builds the editor from
 * an Intent, fills the text fields in blockContainer, and clicks btn_post. Waiting for isFinishing
 * marks the end of the publish, after which the stored post JSON is checked.
 */
package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.find;
import static testing.Ui.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.Main;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * A signed-in reader writes a post (with a picture) and edits a post of theirs in CreatePostActivity,
 * declared in the manifest and started by intent: nothing in the first commit opens it (the native
 * flow's openNewPost runs only on a sign-in answer carrying back_command 0, which nothing sends, and
 * its edit hook onNewPost has no caller).
 */
@RunWith(RobolectricTestRunner.class)
public class PostsAndOpinionsTest extends Ui.StandInTest {

    /**
     * Set by signIn; main is the Context for the editor intents, and reader's id is what the
     * stored posts and drafts are checked against.
     */
    private Main main;
    private Store.Account reader;

    @Test
    public void newPostIsKeptAsDraftThenPublished() throws Exception {
        // Must run before the editor is built, because the editor's requests take their token from
        // CurrentSession.
        signIn();
        // The controller is kept, not only the activity, so the test can pause and resume the
        // editor later.
        org.robolectric.android.controller.ActivityController<CreatePostActivity> editor =
                Robolectric.buildActivity(CreatePostActivity.class, new Intent(main, CreatePostActivity.class)).setup();
        CreatePostActivity activity = editor.get();
        // The editor opens with two fields, the title at index 0 and the body at index 1, and the
        // casts below rely on that order.
        waitFor(() -> activity.blockContainer.getChildCount() == 2);
        ((EditText) activity.blockContainer.getChildAt(0)).setText("Night trams");
        EditText body = (EditText) activity.blockContainer.getChildAt(1);
        body.setText("They would help shift workers.");
        body.requestFocus();
        activity.findViewById(R.id.toolbar_fmt_header).performClick();

        // Leaving the editor keeps what is written as the account's draft.
        editor.pause();
        // Drafts are keyed by account id, and waitFor polls until the reader's entry appears.
        waitFor(() -> server.store.postDrafts.containsKey(reader.id));
        // Resuming brings the editor back so that btn_post can be clicked.
        editor.resume();

        activity.findViewById(R.id.btn_post).performClick();
        waitFor(activity::isFinishing);
        // Exactly one post means the kept draft did not become a second post.
        assertEquals(1, server.store.posts.size());
        Store.Post post = server.store.posts.values().iterator().next();
        assertEquals(reader.id, post.accountId);
        JsonObject postContent = post.json.getAsJsonObject("content");
        assertEquals("Night trams", postContent.getAsJsonObject("title").get("text").getAsString());
        JsonObject block = postContent.getAsJsonArray("blocks").get(0).getAsJsonObject();
        assertEquals("They would help shift workers.", block.get("text").getAsString());
        assertEquals("a heading now", "title", block.get("type").getAsString());
        // After publishing, the draft map holds no entries at all, not only none for this reader.
        assertTrue("published drops the draft", server.store.postDrafts.isEmpty());
    }

    @Test
    public void publishedPostIsEditedInPlace() throws Exception {
        signIn();
        long articleId = server.store.nextId();
        // Seeds a post owned by reader under a new id, with the title "Old title" and a single
        // text block "Body".
        server.store.posts.put(articleId, new Store.Post(articleId, reader.id, JsonParser.parseString(
                "{\"content\":{\"title\":{\"type\":\"title\",\"style\":1,\"text\":\"Old title\"},"
                        + "\"blocks\":[{\"type\":\"text\",\"style\":0,\"text\":\"Body\"}]}}").getAsJsonObject()));
        // The id is passed as a String extra, and with it the editor fills its fields from the
        // stored post instead of starting blank.
        Intent intent = new Intent(main, CreatePostActivity.class).putExtra("article_id", String.valueOf(articleId));
        CreatePostActivity activity = Robolectric.buildActivity(CreatePostActivity.class, intent).setup().get();
        waitFor(() -> activity.blockContainer.getChildCount() == 2);
        EditText title = (EditText) activity.blockContainer.getChildAt(0);
        assertEquals("Old title", title.getText().toString());
        title.setText("New title");

        activity.findViewById(R.id.btn_post).performClick();
        waitFor(activity::isFinishing);
        // The count is still one, so the edit replaced the post under the same id and did not add
        // another.
        assertEquals(1, server.store.posts.size());
        JsonObject postContent = server.store.posts.get(articleId).json.getAsJsonObject("content");
        assertEquals("New title", postContent.getAsJsonObject("title").get("text").getAsString());
        // The body block, which the test never touched, keeps its text through the edit.
        assertEquals("Body", postContent.getAsJsonArray("blocks").get(0).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void pickedPictureIsUploadedIntoThePost() throws Exception {
        signIn();
        CreatePostActivity activity = Robolectric.buildActivity(CreatePostActivity.class, new Intent(main, CreatePostActivity.class)).setup().get();
        waitFor(() -> activity.blockContainer.getChildCount() == 2);
        ((EditText) activity.blockContainer.getChildAt(0)).setText("The new depot");
        // The image button starts an activity for result, and the shadow records its intent so the
        // test can answer it.
        activity.findViewById(R.id.toolbar_add_image).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://gallery.test/pictures/3");
        // Registers a 4096-byte zero stream under the URI so the editor can open the picture
        // through its ContentResolver.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[4096]));
        // Delivers RESULT_OK with the URI as data, the way a gallery picker would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> server.store.postImages.size() == 1);
        // The progress view returning to INVISIBLE marks the end of the upload, so posting before
        // this could miss the image.
        waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.INVISIBLE);

        activity.findViewById(R.id.btn_post).performClick();
        waitFor(activity::isFinishing);
        // Nothing had focus: the picture goes after the body field, with a new field after it.
        com.google.gson.JsonArray blocks = server.store.posts.values().iterator().next().json.getAsJsonObject("content")
                .getAsJsonArray("blocks");
        assertEquals(3, blocks.size());
        JsonObject image = blocks.get(1).getAsJsonObject();
        assertEquals("image", image.get("type").getAsString());
        // imagePath is "post-images/" followed by the key the store kept the upload under; with
        // one upload, the first key is that one.
        assertEquals("post-images/" + server.store.postImages.keySet().iterator().next(), image.get("imagePath").getAsString());
    }

    /** Main up to the feed, then the demo reader signed in on its service. */
    private void signIn() throws InterruptedException {
        // The first feed article's title serves as the sign that Main has shown its feed.
        Store.Article article = server.store.feedOrder().get(0);
        main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        // Both conditions are awaited so that the fields set below go onto the service Main has
        // already registered.
        waitFor(() -> CurrentSession.current() != null && find(root, article.title) != null);
        reader = server.store.accounts.get("reader@example.com");
        Service service = CurrentSession.current();
        // newSession opens a session for reader labelled "posts-test", and its token makes the
        // editor's requests count as reader's.
        service.token = server.store.newSession(reader, "posts-test").token;
        service.accountId = reader.id;
        service.anonymous = false;
    }
}
