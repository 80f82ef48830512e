package app.homefeed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.NetworkClient;
import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.article.SectionFragment;
import app.callbacks.ArticleListFragment;
import app.di2.AppContainer;
import session.CurrentSession;
import stubs.server.AppServer;
import stubs.server.StandIn;
import stubs.server.LoopbackNetworkClient;
import stubs.server.Store;

/**
 * A section tapped in the home feed opens its category feed over the feed: the section screen
 * with its article list, paged from the category's feed on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFeedTest {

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
    public void sectionOpensItsCategoryFeed() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        for (int i = 0; i < 200 && CurrentSession.getService() == null; i++) {
            run(1);
        }
        String name = server.store.feedOrder().get(0).page.section;
        List<String> expected = new ArrayList<>();
        for (Store.Article article : server.store.feedOrder()) {
            if (article.page.section.equals(name) && expected.size() < 5) {
                expected.add(String.valueOf(article.id));
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", Store.slug(name));
        json.addProperty("title", name);
        // What the home feed's listener does with a tapped section.
        AppContainer.getInstance().getNavigationController().openSection(main.routerFragment, new HomeFeedSection(json));
        run(20);

        assertEquals(SectionFragment.class, main.routerFragment.getTopFragment().getClass());
        SectionFragment section = (SectionFragment) main.routerFragment.getTopFragment();
        FlowFragment list = null;
        for (int i = 0; i < 100 && (list == null || ids(list).size() < expected.size()); i++) {
            run(1);
            for (androidx.fragment.app.Fragment child : section.getChildFragmentManager().getFragments()) {
                if (child instanceof ArticleListFragment) {
                    list = (FlowFragment) child;
                }
            }
        }
        assertTrue("the category list opened", list != null);
        assertEquals(expected, ids(list).subList(0, Math.min(expected.size(), ids(list).size())));
    }

    @Test
    public void monitorSectionOpensTheMonitorsFeed() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        for (int i = 0; i < 200 && CurrentSession.getService() == null; i++) {
            run(1);
        }
        JsonObject category = new JsonObject();
        category.addProperty("id", Store.slug(server.store.feedOrder().get(0).page.section));
        AppContainer.getInstance().getNavigationController().openSection(main.routerFragment, new HomeFeedSection(category));
        run(20);
        SectionFragment router = (SectionFragment) main.routerFragment.getTopFragment();
        List<String> expected = new ArrayList<>();
        for (Store.Article article : server.store.feedOrder()) {
            if (article.title.contains(server.store.monitors.get(1L))) {
                expected.add(String.valueOf(article.id));
            }
        }
        assertTrue("the stand-in's monitor follows some stories", !expected.isEmpty());
        // A monitor section (type 7, "m_<id>") tapped in a flow opens the monitor's feed.
        JsonObject monitor = new JsonObject();
        monitor.addProperty("type", 7);
        monitor.addProperty("id", "m_1");
        monitor.addProperty("title", server.store.monitors.get(1L));
        router.getViewModel().getFlowListener().onSectionSelected(new HomeFeedSection(monitor));
        FlowFragment list = null;
        for (int i = 0; i < 100 && (list == null || ids(list).size() < Math.min(20, expected.size())); i++) {
            run(1);
            for (androidx.fragment.app.Fragment child : router.getChildFragmentManager().getFragments()) {
                if (child instanceof app.callbacks.NativeFlowFragment) {
                    list = (FlowFragment) child;
                }
            }
        }
        assertTrue("the monitor's flow opened", list != null);
        assertEquals(expected.subList(0, Math.min(20, expected.size())), ids(list));
    }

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

    private static void run(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
