/*
 * Starts Main, waits for the home feed to show the first article's title, and finds that article
 * in the HomeFeedAdapter. The test then asks the navigation controller to open the article in the
 * router. It checks the new top fragment and finds a FlowFragment among that fragment's children.
 * It polls until the flow's article ids include a story from the same section of another issue,
 * with the tapped story first. The second test opens the flow's menu, picks the last tool and then
 * a size in the dialog, and reads the stored font size offset.
 */
package com.evsanor.pressreader.android.flow.base;

import static testing.Ui.idle;
import static testing.Ui.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evsanor.pressreader.android.oem.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.article.SimilarArticlesFragment;
import stubs.server.Store;
import testing.Ui;

/**
 * An article tapped in the home feed opens its flow over the feed: a flow router whose flow shows
 * the article, then its similar stories, which the stand-in picks from the same section of other
 * issues. The flow's menu sets the text size.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleFlowTest extends Ui.StandInTest {

    @Test
    public void feedArticleOpensItsFlow() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Store.Article first = server.store.feedOrder().get(0);
        View root = main.getWindow().getDecorView();
        TextView title = null;
        // The assignment inside the condition keeps the last lookup, so title is the found view
        // when the loop ends early.
        for (int i = 0; i < 200 && (title = find(root, first.title)) == null; i++) {
            idle(1);
        }
        assertTrue("feed shows " + first.title, title != null);
        // What the home feed's listener does with a tapped story.
        View parent = title;
        // Walks up from the title until the parent is the RecyclerView, which leaves parent as the
        // row view.
        while (!(parent.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            parent = (View) parent.getParent();
        }
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) parent.getParent();
        app.issue.Article article = null;
        app.homefeed.HomeFeedAdapter adapter = (app.homefeed.HomeFeedAdapter) list.getAdapter();
        for (int i = 0; article == null && i < adapter.getItemCount(); i++) {
            Object row = adapter.getItemAt(i).getListable();
            // Store ids are numbers and Article ids are strings, so the match compares
            // String.valueOf of the store id.
            if (row instanceof lq.ArticleItem && String.valueOf(first.id).equals(((lq.ArticleItem) row).article.id)) {
                article = ((lq.ArticleItem) row).article;
            }
        }
        app.di2.AppContainer.getInstance().getNavigationController().openArticle(main.routerFragment, article);
        idle(40);

        assertEquals(SimilarArticlesFragment.class, main.routerFragment.getTopFragment().getClass());
        Store.Article similar = null;
        for (Store.Article other : server.store.feedOrder()) {
            // The expected similar story is the first one in feed order that comes from a
            // different issue and the same section.
            if (other.issue != first.issue && other.page.section.equals(first.page.section)) {
                similar = other;
                break;
            }
        }
        // The flow router shows the article's flow: its feed pages the similar stories.
        FlowRouterFragment router = (FlowRouterFragment) main.routerFragment.getTopFragment();
        FlowFragment flow = null;
        // Re-reads the router's children on every round, keeping the last FlowFragment, until its
        // ids include the similar story.
        for (int i = 0; i < 100 && (flow == null || !ids(flow).contains(String.valueOf(similar.id))); i++) {
            idle(1);
            for (androidx.fragment.app.Fragment child : router.getChildFragmentManager().getFragments()) {
                if (child instanceof FlowFragment) {
                    flow = (FlowFragment) child;
                }
            }
        }
        assertTrue("a flow opened", flow != null);
        assertTrue("flow pages the similar story " + similar.id + ": " + ids(flow), ids(flow).contains(String.valueOf(similar.id)));
        assertEquals("the tapped story leads its flow", String.valueOf(first.id), ids(flow).get(0));
    }

    @Test
    public void flowMenuSetsTheFontSize() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        FlowFragment home = null;
        // At start the router's top fragment is the home flow, which is cast to FlowFragment.
        for (int i = 0; i < 200 && (home = (FlowFragment) main.routerFragment.getTopFragment()) == null; i++) {
            idle(1);
        }
        // The flow's menu lists its tools; the last opens the font size dialog.
        home.requireView().findViewById(com.evsanor.arkansas.android.R.id.menu).performClick();
        android.widget.ListAdapter tools = home.getActionWindow().getListView().getAdapter();
        View fontSize = tools.getView(tools.getCount() - 1, null, home.getActionWindow().getListView());
        fontSize.performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Clicks position 3 of the size dialog, for which the stored offset is expected to be 4.
        dialog.getListView().performItemClick(null, 3, 3);
        assertEquals(4, app.di2.AppContainer.getInstance().getAppSettings().preferences.getInt("article_font_size_offset", 0));
    }

    /**
     * Returns an empty list while the flow has no RecyclerView or no HomeFeedAdapter, so the
     * polling loop keeps waiting instead of failing on a cast.
     */
    private static List<String> ids(FlowFragment flow) {
        List<String> out = new ArrayList<>();
        if (flow.getRecyclerView() == null || !(flow.getRecyclerView().getAdapter() instanceof app.homefeed.HomeFeedAdapter)) {
            return out;
        }
        for (app.issue.Article article : flow.getAdapter().getDataSource().getArticles()) {
            out.add(article.id);
        }
        return out;
    }
}
