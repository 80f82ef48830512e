/*
 * Checks the home feed's paging and its offline cache. The Before step deletes both cache files
 * and the saved feed token so the feed starts at its first page, and the After step sets
 * NetworkUtils.checking back to false. The test loads the first twenty ids, scrolls to the last
 * row to load the next twenty, then destroys the activity, sets the checking flag and starts a new
 * Main that must show those forty from the cache. homeFeed searches fragments depth-first for the
 * flow backed by HomeFeedProvider, and ids and idsOf turn both sides into string ids.
 */
package app.homefeed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.common.NetworkUtils;
import app.di2.AppContainer;
import app.homefeed.HomeFeedAdapter;
import stubs.server.Store;
import testing.Ui;

/**
 * The home "top news" feed of the main screen: the first page, the page after it once the reader
 * scrolls to the end, and, offline, the pages kept in the feed cache.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedPagingTest extends Ui.StandInTest {

    @Before
    public void start() throws Exception {
        Context context = AppContainer.getInstance().context;
        context.deleteFile("homefeed_cache");
        context.deleteFile("related_stories_cache");
        AppContainer.getInstance().getAppSettings().preferences.edit().remove("last_home_feed_token").commit();
    }

    @After
    public void stop() {
        // The flag is static, so it is reset after every test, even a failing one, before the next
        // test runs.
        NetworkUtils.checking = false;
    }

    @Test
    public void pagesFollowTheFeedAndOfflineComeFromCache() throws Exception {
        List<Store.Article> feed = server.store.feedOrder();
        // Over forty articles guarantees the second page is full, so the forty-id comparisons
        // hold.
        assertTrue("the stand-in's feed has more than one page", feed.size() > 40);
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        FlowFragment[] home = new FlowFragment[1];
        waitFor(() -> (home[0] = homeFeed(main.get().getSupportFragmentManager())) != null && ids(home[0]).size() >= 20);
        assertEquals(idsOf(feed.subList(0, 20)), ids(home[0]).subList(0, 20));

        // Scrolled to its end, the feed asks for the page after the last token.
        home[0].getRecyclerView().scrollToPosition(home[0].getAdapter().getItemCount() - 1);
        // Scrolling to the last row triggers the next page, which takes the list from twenty to at
        // least forty.
        waitFor(() -> ids(home[0]).size() >= 40);
        assertEquals(idsOf(feed.subList(0, 40)), ids(home[0]).subList(0, 40));

        // Offline, the home feed started anew shows what was loaded before, from the cache files.
        main.pause().stop().destroy();
        NetworkUtils.checking = true;
        Main offline = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> (home[0] = homeFeed(offline.getSupportFragmentManager())) != null && ids(home[0]).size() >= 40);
        // containsAll requires all forty loaded ids but allows another order and extra rows.
        assertTrue("offline rows " + ids(home[0]), ids(home[0]).containsAll(idsOf(feed.subList(0, 40))));
    }

    // The shown flow whose rows come from the home feed.
    private static FlowFragment homeFeed(FragmentManager manager) {
        // Depth-first: a fragment's children are searched before its next sibling, and the first
        // match wins.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof FlowFragment && fragment.getView() != null && ((FlowFragment) fragment).getRecyclerView() != null
                    && ((FlowFragment) fragment).getRecyclerView().getAdapter() instanceof HomeFeedAdapter
                    && ((FlowFragment) fragment).getAdapter().getDataSource() instanceof HomeFeedProvider) {
                return (FlowFragment) fragment;
            }
            FlowFragment inner = homeFeed(fragment.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static List<String> ids(FlowFragment flow) {
        List<String> out = new ArrayList<>();
        // Assumes the flow's adapter is set; it is only called after homeFeed has checked that.
        for (app.issue.Article article : flow.getAdapter().getDataSource().getArticles()) {
            out.add(article.id);
        }
        return out;
    }

    /**
     * Converts the store's numeric ids to strings so they compare with the app's ids.
     */
    private static List<String> idsOf(List<Store.Article> articles) {
        List<String> out = new ArrayList<>();
        for (Store.Article article : articles) {
            out.add(String.valueOf(article.id));
        }
        return out;
    }
}
