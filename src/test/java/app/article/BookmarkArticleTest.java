package app.article;

import static app.article.ReadArticleTest.openFirstStory;
import static app.article.ReadArticleTest.shows;
import static app.article.ReadArticleTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.NetworkClient;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.translation.EditBookmarkDialog;
import stubs.server.AppServer;
import stubs.server.LoopbackNetworkClient;
import stubs.server.Store;

/** Bookmarking the open article: the tools' bookmark button files it under the collection the reader ticks. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkArticleTest {

    private AppServer server;
    private NetworkClient client;

    @Before
    public void pointAppAtStandIn() throws Exception {
        server = new AppServer().start(0);
        ApiRequest.servers.put("Productive", server.url());
        ApiRequest.serverMode = "Productive";
        client = ApiRequest.client;
        ApiRequest.client = new LoopbackNetworkClient(server, client);
    }

    @After
    public void stop() {
        ApiRequest.client = client;
        server.stop();
    }

    @Test
    public void bookmarkButtonFilesArticleInTickedCollection() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        Main main = openFirstStory(server);
        View root = main.getWindow().getDecorView();
        waitFor(() -> shows(root, article.paragraphs.get(1)));
        Store.Account reader = server.store.deviceAccounts.values().iterator().next();
        Store.Collection weekend = server.store.addCollection(reader, "Weekend reads");

        ShareArticleTest.toolsBlock(root).getChildAt(2).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof EditBookmarkDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog.getWindow().getDecorView();
        waitFor(() -> shows(dialogRoot, "Weekend reads"));
        View row = ReadArticleTest.find(dialogRoot, "Weekend reads");
        while (!row.isClickable() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
        View done = dialogRoot.findViewById(com.evsanor.arkansas.android.R.id.dialog_done);
        assertTrue("save enabled once a collection is ticked", done.isEnabled());
        done.performClick();

        waitFor(() -> !weekend.items.isEmpty());
        assertEquals(1, weekend.items.size());
        assertEquals(article.id, weekend.items.get(0).articleId);
    }
}
