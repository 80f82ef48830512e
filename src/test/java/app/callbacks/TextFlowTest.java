package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.NewspaperView;

import stubs.server.Store;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.article.ArticleFragment;
import app.di2.AppContainer;
import app.issue.DownloadedIssue;
import app.issue.ShadowXml;
import app.issue.parse.Article2;
import stubs.server.AppServer;
import stubs.server.StandIn;

/**
 * A downloaded issue read as a text flow (slice-7 J7): the reader's text-view button opens the
 * issue's articles as text over the pages, from its library row and at the page shown; its
 * contents pick the page to read, its favourite button follows the publication, its listen button opens the first article shown;
 * a picked language shows the issue's articles translated by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class TextFlowTest {

    private AppServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stop() {
        StandIn.stop(server);
    }

    @Test
    public void textViewShowsTheIssueAsText() throws Exception {
        Article2 item = DownloadedIssue.install();
        Intent intent = AppContainer.getInstance().getActivityHelper().createArticleIntent(item);
        NewspaperView reader = Robolectric.buildActivity(NewspaperView.class, intent).setup().get();
        waitFor(() -> reader.renderView != null && reader.renderView.getCurrentPage() != null);

        reader.showTextView();
        TextFlowFragment[] flow = new TextFlowFragment[1];
        waitFor(() -> (flow[0] = textFlow(reader)) != null && flow[0].getView() != null
                && !flow[0].getState().getArticles().isEmpty());

        assertEquals(item.id, flow[0].requireArguments().getLong("my_library_item_id"));
        assertEquals("Harbour opens", flow[0].getState().getArticles().get(0).title());

        // Its contents list the issue's pages; picking page 2 makes it the issue's current page.
        flow[0].requireView().findViewById(R.id.toolbar_toc).performClick();
        PopupWindow contents = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView pages = (ListView) contents.getContentView();
        assertEquals(2, pages.getCount());
        pages.performItemClick(null, 1, 1);
        idle(2);
        assertEquals(2, AppContainer.getInstance().getStorageProvider().findItem(item.id).getCurrentPage());
        assertTrue(!contents.isShowing());

        // Its favourite button makes the publication a favourite, and the reader stores it.
        waitFor(() -> reader.catalogEntry != null);
        boolean before = reader.catalogEntry.favorite;
        flow[0].requireView().findViewById(R.id.tools_favorite).performClick();
        waitFor(() -> AppContainer.getInstance().getAccountProvider().findCatalogEntry(null, "hd01").favorite != before);
        idle(10);
        assertEquals(!before, AppContainer.getInstance().getAccountProvider().findCatalogEntry(null, "hd01").favorite);

        // Listen opens the first article shown, over the flow.
        flow[0].requireView().findViewById(R.id.iv_tools_listen).performClick();
        waitFor(() -> reader.router.getTopFragment() instanceof ArticleFragment);
        assertEquals("Harbour opens", ((ArticleFragment) reader.router.getTopFragment()).getInitialArticle().title());
    }

    @Test
    public void scrollingOnShowsThePagePreviewWhichOpensThePage() throws Exception {
        Article2 item = DownloadedIssue.install();
        Intent intent = AppContainer.getInstance().getActivityHelper().createArticleIntent(item);
        NewspaperView reader = Robolectric.buildActivity(NewspaperView.class, intent).setup().get();
        waitFor(() -> reader.renderView != null && reader.renderView.getCurrentPage() != null);
        reader.showTextView();
        TextFlowFragment[] flow = new TextFlowFragment[1];
        waitFor(() -> (flow[0] = textFlow(reader)) != null && flow[0].getView() != null
                && !flow[0].getState().getArticles().isEmpty());

        // Scrolling forward to the article shows its printed page over the flow.
        View preview = flow[0].requireView().findViewById(R.id.page_preview);
        RecyclerView list = flow[0].requireView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getHeight() > 0);
        // The issue's one article fits the screen: a short list makes the flow scroll.
        list.getLayoutParams().height = 10;
        list.requestLayout();
        idle(2);
        assertEquals(View.GONE, preview.getVisibility());
        list.smoothScrollBy(0, 1000);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return preview.getVisibility() == View.VISIBLE;
        });

        // Tapping the preview closes the flow and shows the article on its page.
        preview.performClick();
        waitFor(() -> !reader.router.hasFragments());
        assertEquals(1, reader.renderView.getCurrentPage().number);
    }

    @Test
    public void translationShowsTheTextInThePickedLanguage() throws Exception {
        Store.Article article = server.store.articles.values().stream()
                .filter(a -> !server.store.translate(a.title, "de").equals(a.title)).findFirst().get();
        Article2 item = DownloadedIssue.install(article.id);
        Intent intent = AppContainer.getInstance().getActivityHelper().createArticleIntent(item);
        NewspaperView reader = Robolectric.buildActivity(NewspaperView.class, intent).setup().get();
        waitFor(() -> reader.renderView != null && reader.renderView.getCurrentPage() != null);
        reader.showTextView();
        TextFlowFragment[] flow = new TextFlowFragment[1];
        waitFor(() -> (flow[0] = textFlow(reader)) != null && flow[0].getView() != null
                && !flow[0].getState().getArticles().isEmpty());

        // The reader picks once the flow has shown what it loaded: the translate button lists the
        // languages the issue's language translates into.
        waitFor(() -> !flow[0].getAdapter().enabled);
        flow[0].requireView().findViewById(R.id.tools_translate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int german = -1;
        for (int i = 0; i < languages.getCount(); i++) {
            if ("German".equals(languages.getItemAtPosition(i))) {
                german = i;
            }
        }
        assertTrue("German is offered", german >= 0);
        shadowOf(languages).performItemClick(german);
        String translated = server.store.translate(article.title, "de");
        waitFor(() -> !flow[0].getState().getArticles().isEmpty()
                && translated.equals(flow[0].getState().getArticles().get(0).title()));
        assertEquals(1, flow[0].getState().getArticles().get(0).page.number);
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static TextFlowFragment textFlow(NewspaperView reader) {
        for (Fragment child : reader.router.getChildFragmentManager().getFragments()) {
            if (child instanceof TextFlowFragment) {
                return (TextFlowFragment) child;
            }
        }
        return null;
    }
}
