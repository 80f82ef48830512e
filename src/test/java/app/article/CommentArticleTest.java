package app.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Ui.find;
import static testing.Ui.waitFor;

import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.NetworkClient;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import session.CurrentSession;
import stubs.server.AppServer;
import stubs.server.StandIn;
import stubs.server.LoopbackNetworkClient;
import stubs.server.Store;

/** A signed-in reader comments on the open article: the post button sends the editor's text to the server. */
@RunWith(RobolectricTestRunner.class)
public class CommentArticleTest {

    private AppServer server;

    @Before
    public void pointAppAtStandIn() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stop() {
        StandIn.stop(server);
    }

    @Test
    public void signedInReaderPostsCommentThatServerHolds() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor(() -> CurrentSession.current() != null && find(root, article.title) != null);
        // The reader is signed in to the stand-in's registered account.
        Store.Account reader = server.store.accounts.get("reader@example.com");
        Service service = CurrentSession.current();
        service.token = server.store.newSession(reader, "comments-test").token;
        service.accountId = reader.id;
        service.anonymous = false;
        View story = find(root, article.title);
        while (!story.isClickable() && story.getParent() instanceof View) {
            story = (View) story.getParent();
        }
        story.performClick();
        waitFor(() -> first(root, RawCommentsThreadView.class) != null && first(root, RawCommentsThreadView.class).thread != null);
        RawCommentsThreadView comments = first(root, RawCommentsThreadView.class);

        comments.listener.showAddCommentView(null, 0);
        assertFalse("nothing to post yet", comments.postButton.isEnabled());
        comments.addCommentView.editor.setText("A fair account of the council vote.");
        waitFor(comments.postButton::isEnabled);
        assertTrue("text enables posting", comments.postButton.isEnabled());
        comments.postButton.performClick();
        waitFor(() -> !server.store.comments.isEmpty() && comments.viewSwitcher == null);

        assertEquals(1, server.store.comments.size());
        Store.Comment posted = server.store.comments.get(0);
        assertEquals("A fair account of the council vote.", posted.text);
        assertEquals(reader.id, posted.accountId);
        assertEquals(article.id, posted.articleId);
        waitFor(() -> comments.thread.comments.size() == 1);
        assertEquals("thread reloaded with the comment", 1, comments.thread.comments.size());
    }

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
}
