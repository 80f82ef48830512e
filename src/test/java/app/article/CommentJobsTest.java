/*
 * Tests drive the comments thread under the first story through its views and check the results in
 * the server store. openComments is the common start: it seeds one comment by another reader,
 * launches Main, signs the session in as the registered account, opens the story and returns the
 * thread view once it holds exactly that comment. post types the text, clicks the enabled post
 * button and checks that the store gained exactly one comment, so a test's own comments sit at
 * store indexes 1 and 2. The fields other and main are set by openComments and read by the
 * helpers, so every test calls openComments first.
 */
package app.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.find;
import static testing.Ui.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.Collections;

import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * The comments under an open article: a signed-in reader opens the editor from the thread's
 * "new comment" row, posts a comment with a picture or a video link (none once its still is taken
 * off), and replies to (a tap on the row), quotes and reports another reader's comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest extends Ui.StandInTest {

    /**
     * The other reader's comment: its id is the parent expected for replies and quotes, and its
     * text finds its row in the thread.
     */
    private Store.Comment other;
    /**
     * The activity launched by openComments; pickPicture and the delivery of the picked result go
     * through its shadow.
     */
    private Main main;

    @Test
    public void replyAndQuoteAnswerTheComment() throws Exception {
        RawCommentsThreadView comments = openComments();
        // The only row in the container is the other reader's comment, and tapping it starts a
        // reply to it.
        comments.commentsContainer.getChildAt(0).performClick();
        post(comments, "I disagree.");
        // Index 0 is the seeded comment, so the reply is index 1 and must record the other
        // comment's id as its parent.
        Store.Comment reply = server.store.comments.get(1);
        assertEquals(Long.valueOf(other.id), server.store.commentParents.get(reply.id));

        // Waiting until the thread shows both comments means the quote button is looked up in the
        // refreshed rows.
        waitFor(() -> comments.thread.comments.size() == 2);
        button(comments, other.text, R.string.comments_quote).performClick();
        assertTrue("the editor starts with the quote", comments.addCommentView.editor.getText().toString().contains(other.text));
        // The editor already holds the quoted text, and "Quite." is appended to it, so the stored
        // text starts with an opening quote mark followed by the other comment's text.
        post(comments, comments.addCommentView.editor.getText() + "Quite.");
        Store.Comment quote = server.store.comments.get(2);
        assertTrue(quote.text.startsWith("\u201C" + other.text));
        assertEquals(Long.valueOf(other.id), server.store.commentParents.get(quote.id));
    }

    @Test
    public void reportSendsThePickedReason() throws Exception {
        RawCommentsThreadView comments = openComments();
        button(comments, other.text, R.string.comments_report).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The report button opens a list of reasons; item 0 picks the first, and the server then
        // records the reporting account in reportedBy.
        shadowOf(dialog.getListView()).performItemClick(0);
        waitFor(() -> !other.reportedBy.isEmpty());
        assertEquals(server.store.accounts.get("reader@example.com").id, (long) other.reportedBy.iterator().next());
    }

    @Test
    public void pickedPictureIsUploadedAndPostedWithTheComment() throws Exception {
        RawCommentsThreadView comments = openComments();
        comments.addButton.performClick();
        // With an empty editor and no attachment, the post button stays disabled.
        assertFalse("nothing to post yet", comments.postButton.isEnabled());
        Intent pick = pickPicture(comments);
        Uri picture = Uri.parse("content://gallery.test/pictures/7");
        // 2048 zero bytes are registered behind the content address so that the upload can read
        // the picture; receiveResult then answers the editor's pick request as a successful
        // gallery choice.
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[2048]));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // Once the editor lists one attachment, the server holds one uploaded image and the
        // attachment strip shows one view for it.
        waitFor(() -> comments.addCommentView.attachments.size() == 1);
        assertEquals(1, server.store.commentImages.size());
        assertEquals(1, comments.addCommentView.attachmentsView.getChildCount());

        post(comments, "The council's photo.");
        Store.Comment posted = server.store.comments.get(1);
        assertEquals("The council's photo.", posted.text);
        assertEquals(server.store.accounts.get("reader@example.com").id, posted.accountId);
        assertEquals(other.articleId, posted.articleId);
        // The posted comment's first attachment must be the same object as the single uploaded
        // image, which links the upload to this comment.
        assertEquals(server.store.commentImages.values().iterator().next(), server.store.commentAttachments.get(posted.id).get(0));
        waitFor(() -> comments.thread.comments.size() == 2);
    }

    @Test
    public void videoLinkIsSentAndPostedWithTheComment() throws Exception {
        RawCommentsThreadView comments = openComments();
        addVideo(comments, "https://youtu.be/abc123");
        // The server parses the typed link into a video id and a preview image address, and the
        // editor's attachment carries the artifact id the server gave that video.
        Store.CommentVideo video = server.store.commentVideos.get(0);
        assertEquals("abc123", video.videoId);
        assertEquals("https://img.youtube.com/vi/abc123/hqdefault.jpg", video.previewUrl);
        assertEquals(video.artifactId, comments.addCommentView.attachments.get(0).artifactId);

        post(comments, "The vote, filmed.");
        // The comment's attachment list must be exactly the one video.
        assertEquals(Collections.singletonList(video), server.store.commentAttachments.get(server.store.comments.get(1).id));
    }

    @Test
    public void videoStillTakenOffLeavesTheCommentWithoutIt() throws Exception {
        RawCommentsThreadView comments = openComments();
        addVideo(comments, "https://youtu.be/abc123");
        // Tapping the still in the attachment strip takes it off, leaving the editor with no
        // attachments.
        comments.addCommentView.attachmentsView.getChildAt(0).performClick();
        assertTrue(comments.addCommentView.attachments.isEmpty());
        post(comments, "No video after all.");
        // Without attachments, the store keeps no attachment entry for the posted comment at all.
        assertNull(server.store.commentAttachments.get(server.store.comments.get(1).id));
    }

    @Test
    public void unreadablePictureAttachesNothing() throws Exception {
        RawCommentsThreadView comments = openComments();
        comments.addButton.performClick();
        // No content behind the address: the upload fails before anything reaches the server.
        Intent pick = pickPicture(comments);
        // No stream is registered for this address, so reading the picture fails.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/pictures/gone")));
        // The progress view going GONE marks the end of the attempt; only after it are the empty
        // lists checked.
        waitFor(() -> comments.addCommentView.progressView.getVisibility() == View.GONE);
        assertTrue(comments.addCommentView.attachments.isEmpty());
        assertTrue(server.store.commentImages.isEmpty());
    }

    /** The editor opened, a video link typed into the "Add a video" dialog; its still shows in the editor. */
    private void addVideo(RawCommentsThreadView comments, String url) throws InterruptedException {
        comments.addButton.performClick();
        comments.addCommentView.findViewById(R.id.comments_add_video).performClick();
        // Shown dialogs may include earlier ones, so the link is typed only into a dialog that is
        // still showing and has the video address field, and its positive button is pressed.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.comments_video_url) != null) {
                ((android.widget.EditText) dialog.findViewById(R.id.comments_video_url)).setText(url);
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        // The still appears in the strip only after the server has answered, so this wait also
        // covers the round trip.
        waitFor(() -> comments.addCommentView.attachmentsView.getChildCount() == 1);
    }

    /** The editor's attach button asks the gallery for a picture. */
    private Intent pickPicture(RawCommentsThreadView comments) {
        comments.addCommentView.findViewById(R.id.comments_attach_image).performClick();
        // The request the attach button started is returned so that receiveResult can answer that
        // same request.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }

    /** Main up, the reader signed in, the first story open with one comment of another reader under it. */
    private RawCommentsThreadView openComments() throws InterruptedException {
        Store.Article article = server.store.feedOrder().get(0);
        other = server.store.addComment(article.id, "Ann", "The vote was close.");
        main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        // Waits for a session and for the story's title in the feed before the session is changed.
        waitFor(() -> CurrentSession.current() != null && find(root, article.title) != null);
        Store.Account reader = server.store.accounts.get("reader@example.com");
        Service service = CurrentSession.current();
        // The session is signed in by writing a fresh server session token, the account id and the
        // anonymous flag straight into the current Service.
        service.token = server.store.newSession(reader, "comment-jobs-test").token;
        service.accountId = reader.id;
        service.anonymous = false;
        View story = find(root, article.title);
        // The title view may not take clicks itself, so the loop climbs to the clickable story
        // card.
        while (!story.isClickable() && story.getParent() instanceof View) {
            story = (View) story.getParent();
        }
        story.performClick();
        // The thread view exists before its thread is loaded, so both are waited for.
        waitFor(() -> first(root, RawCommentsThreadView.class) != null && first(root, RawCommentsThreadView.class).thread != null);
        RawCommentsThreadView comments = first(root, RawCommentsThreadView.class);
        assertEquals(1, comments.thread.comments.size());
        return comments;
    }

    private void post(RawCommentsThreadView comments, String text) throws InterruptedException {
        int before = server.store.comments.size();
        comments.addCommentView.editor.setText(text);
        waitFor(comments.postButton::isEnabled);
        comments.postButton.performClick();
        // Besides the new comment in the store, the wait needs the view's viewSwitcher to be null
        // again before the next step; the assertion then rules out a double post.
        waitFor(() -> server.store.comments.size() > before && comments.viewSwitcher == null);
        assertEquals(before + 1, server.store.comments.size());
    }

    /**
     * Searches depth first: returns the view itself if it is of the type, otherwise the first
     * match among its children in child order, and null when nothing matches.
     */
    static <T> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button of the comment row that shows text. */
    private static View button(RawCommentsThreadView comments, String text, int label) {
        // Only the first row showing the text is searched; the result is null if no row shows the
        // text or if that row has no view with the label.
        for (int i = 0; i < comments.commentsContainer.getChildCount(); i++) {
            View row = comments.commentsContainer.getChildAt(i);
            if (find(row, text) != null) {
                return find(row, comments.getResources().getString(label));
            }
        }
        return null;
    }
}
