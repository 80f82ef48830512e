/*
 * Opens the home feed with section headers, waits until its data source holds at least twenty
 * articles, then taps a header and checks the opened screen against the test server's feed order.
 * The Before step stores a layout for every section and keeps the home FlowFragment in a field
 * that tapHeader and header read. firstSection and monitorOf sort the first page's stories into
 * those whose title contains a monitor's name and plain category stories. ids reads the article
 * ids from a flow's data source for comparison with ids taken from feedOrder. One test swaps
 * ApiRequest.client to make category-feed requests fail and restores it in finally.
 */
package app.homefeed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.arkansas.android.R;

import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.article.SectionFragment;
import app.callbacks.ArticleListFragment;
import app.callbacks.NativeFlowFragment;
import app.homefeed.HomeFeedAdapter;
import cards.SectionHeaderCard;
import stubs.server.Store;
import testing.Ui;

/**
 * The home feed's section headers: a category's header opens its category feed (the section
 * screen with its article list, paged from the category's feed), a news monitor's header opens
 * the monitor's feed. A category's first page follows the card layout its section names.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFeedTest extends Ui.StandInTest {

    private Main main;
    /**
     * The home feed found in the Before step; tapHeader and header scroll and search its list.
     */
    private FlowFragment home;

    @Before
    public void startWithSections() throws Exception {
        // Set before the activity is built, so the feed's first request already sees it.
        server.store.feedSections = true;
        // Each category's first page opens with a four-article card (a br/ holder).
        for (Store.Article article : server.store.feedOrder()) {
            // Every feed article's section gets the same layout, so whichever section a test picks
            // is covered; repeated sections just overwrite the entry.
            server.store.sectionLayouts.put(article.page.section, List.of(403));
        }
        main = Robolectric.buildActivity(Main.class).setup().get();
        FlowFragment[] shown = new FlowFragment[1];
        // Twenty articles matches the first page that firstSection and the monitor test slice with
        // subList(0, 20).
        waitFor(() -> (shown[0] = Ui.flow(main.getSupportFragmentManager(), FlowFragment.class)) != null
                && shown[0].getRecyclerView() != null && shown[0].getRecyclerView().getAdapter() instanceof HomeFeedAdapter
                && shown[0].getAdapter().getDataSource().getArticles().size() >= 20);
        home = shown[0];
    }

    @Test
    public void sectionOpensItsCategoryFeed() throws Exception {
        String name = firstSection();
        List<String> expected = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Takes the section's first five ids and titles in feed order; assertEquals on the first
        // four titles needs the section to hold at least four stories.
        for (Store.Article article : server.store.feedOrder()) {
            if (article.page.section.equals(name) && expected.size() < 5) {
                expected.add(String.valueOf(article.id));
                titles.add(article.title);
            }
        }
        tapHeader(name);
        // The article list is a child fragment of the SectionFragment, so it is looked up in that
        // fragment's own child manager.
        waitFor(() -> main.routerFragment.getTopFragment() instanceof SectionFragment);
        SectionFragment section = (SectionFragment) main.routerFragment.getTopFragment();
        FlowFragment[] list = new FlowFragment[1];
        waitFor(() -> (list[0] = Ui.flow(section.getChildFragmentManager(), ArticleListFragment.class)) != null
                && ids(list[0]).size() >= expected.size());
        // Only the first expected.size() ids are compared, so the list may already hold more.
        assertEquals(expected, ids(list[0]).subList(0, expected.size()));
        // The section's layout sets the first four articles in one composite card.
        RecyclerView rows = list[0].getRecyclerView();
        List<String> card = new ArrayList<>();
        // card is cleared on each poll so a retry doesn't append twice; only a row with an
        // article4 slot contributes, and its four slots are read in order article1 to article4.
        waitFor(() -> {
            card.clear();
            for (int i = 0; i < rows.getChildCount(); i++) {
                View slot = rows.getChildAt(i).findViewById(R.id.article4);
                for (int id : new int[] {R.id.article1, R.id.article2, R.id.article3, R.id.article4}) {
                    if (slot != null) {
                        card.add(((TextView) rows.getChildAt(i).findViewById(id).findViewById(R.id.title)).getText().toString());
                    }
                }
            }
            return !card.isEmpty();
        });
        assertEquals(titles.subList(0, 4), card);
    }

    @Test
    public void monitorSectionOpensTheMonitorsFeed() throws Exception {
        Map.Entry<Long, String> monitor = null;
        // The loop keeps the first first-page story that monitorOf matches; once monitor is set
        // the later stories are skipped.
        for (Store.Article article : server.store.feedOrder().subList(0, 20)) {
            if (monitor == null) {
                monitor = monitorOf(article);
            }
        }
        assertTrue("a monitor's story is on the first page", monitor != null);
        List<String> expected = new ArrayList<>();
        String first = null;
        // Collects up to twenty ids of stories whose titles contain the monitor's name, and
        // remembers the first such title.
        for (Store.Article article : server.store.feedOrder()) {
            if (article.title.contains(monitor.getValue()) && expected.size() < 20) {
                expected.add(String.valueOf(article.id));
                first = first == null ? article.title : first;
            }
        }
        tapHeader(monitor.getValue());
        FlowFragment[] list = new FlowFragment[1];
        // The monitor's feed shows in the activity's own fragment manager, and its ids must equal
        // the expected list exactly, with no extra rows.
        waitFor(() -> (list[0] = Ui.flow(main.getSupportFragmentManager(), NativeFlowFragment.class)) != null
                && ids(list[0]).size() >= expected.size());
        assertEquals(expected, ids(list[0]));
        // Its rows show their stories, and they ask for the next page, which the stand-in ends.
        String title = first;
        waitFor(() -> Ui.find(list[0].getRecyclerView(), title) != null);
        waitFor(() -> list[0].getAdapter().getDataSource().isComplete());
    }

    @Test
    public void aFailedCategoryPageShowsItsRetryRowWhichLoadsThePage() throws Exception {
        String name = firstSection();
        List<String> expected = new ArrayList<>();
        for (Store.Article article : server.store.feedOrder()) {
            if (article.page.section.equals(name) && expected.size() < 5) {
                expected.add(String.valueOf(article.id));
            }
        }
        // The category's first page fails (the connection drops), then the network is back.
        boolean[] failing = {true};
        // The original client is kept so every request but the failing ones goes through it, and
        // so finally can restore it for later tests.
        com.evsanor.pressreader.android.core.net.NetworkClient client = com.evsanor.pressreader.android.core.net.ApiRequest.client;
        com.evsanor.pressreader.android.core.net.ApiRequest.client = url -> {
            // Only URLs containing both "v1/categories/" and "/feed/items" fail, and only while
            // the flag is set; the home feed's own requests still pass.
            if (failing[0] && url.contains("v1/categories/") && url.contains("/feed/items")) throw new java.io.IOException("connection dropped");
            return client.open(url);
        };
        try {
            tapHeader(name);
            waitFor(() -> main.routerFragment.getTopFragment() instanceof SectionFragment);
            SectionFragment section = (SectionFragment) main.routerFragment.getTopFragment();
            FlowFragment[] list = new FlowFragment[1];
            // The failed page leaves a retry row at the end of the list.
            waitFor(() -> (list[0] = Ui.flow(section.getChildFragmentManager(), ArticleListFragment.class)) != null
                    && list[0].getRecyclerView() != null && list[0].getRecyclerView().getAdapter() != null
                    && list[0].getRecyclerView().getAdapter().getItemCount() > 0
                    && list[0].getRecyclerView().getAdapter().getItemViewType(list[0].getRecyclerView().getAdapter().getItemCount() - 1) == -4
                    && list[0].getRecyclerView().findViewHolderForAdapterPosition(list[0].getRecyclerView().getAdapter().getItemCount() - 1) != null);
            // Cleared before the tap so the retried request reaches the server.
            failing[0] = false;
            RecyclerView rows = list[0].getRecyclerView();
            ((app.articlepreview.ShowMoreViewHolder) rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1))
                    .showMoreButton.performClick();
            waitFor(() -> ids(list[0]).size() >= expected.size());
            assertEquals(expected, ids(list[0]).subList(0, expected.size()));
        } finally {
            com.evsanor.pressreader.android.core.net.ApiRequest.client = client;
        }
    }

    // The stand-in's monitor that runs the article in its section, as it sends it.
    /** The section of the first story on the home feed's first page that no monitor holds. */
    private String firstSection() {
        // Returns the section of the first of the first twenty stories that no monitor matches, or
        // null if every one matches.
        for (Store.Article article : server.store.feedOrder().subList(0, 20)) {
            if (monitorOf(article) == null) {
                return article.page.section;
            }
        }
        return null;
    }

    private Map.Entry<Long, String> monitorOf(Store.Article article) {
        // Returns the first monitor whose name occurs in the title; if two names match, the map's
        // iteration order decides.
        for (Map.Entry<Long, String> monitor : server.store.monitors.entrySet()) {
            if (article.title.contains(monitor.getValue())) {
                return monitor;
            }
        }
        return null;
    }

    // Scrolls the home feed to the section's header, once the feed shows it, and taps it.
    private void tapHeader(String title) throws Exception {
        int[] position = {-1};
        waitFor(() -> (position[0] = header(title)) >= 0);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list is
        // scrolled first and the holder polled for before the click.
        home.getRecyclerView().scrollToPosition(position[0]);
        waitFor(() -> home.getRecyclerView().findViewHolderForAdapterPosition(position[0]) != null);
        home.getRecyclerView().findViewHolderForAdapterPosition(position[0]).itemView.performClick();
    }

    /**
     * Position of the first SectionHeaderCard with this title, or -1 while none is loaded.
     */
    private int header(String title) {
        HomeFeedAdapter adapter = (HomeFeedAdapter) home.getRecyclerView().getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object row = adapter.getItemAt(i).getListable();
            if (row instanceof SectionHeaderCard && title.equals(((SectionHeaderCard) row).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> ids(FlowFragment flow) {
        List<String> out = new ArrayList<>();
        // Returns an empty list until the list exists with a HomeFeedAdapter, so polls before then
        // don't throw.
        if (flow.getRecyclerView() == null || !(flow.getRecyclerView().getAdapter() instanceof HomeFeedAdapter)) {
            return out;
        }
        // The app's ids are strings, so tests compare them with String.valueOf of the store's ids.
        for (app.issue.Article article : flow.getAdapter().getDataSource().getArticles()) {
            out.add(article.id);
        }
        return out;
    }
}
