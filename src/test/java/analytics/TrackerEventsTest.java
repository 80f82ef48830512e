/*
 * Checks that screen events reach a tracker added to the app's tracker registry. Each test
 * installs a recording proxy, drives a screen into view, then waits until an event with the
 * expected name appears in the recorded list. Each event is kept as its method name followed by
 * its arguments, joined with colons, so a check can match by prefix or by one argument. The flow
 * test climbs from a feed row's title to its RecyclerView to find the article that row opens.
 */
package analytics;

import static org.junit.Assert.assertTrue;
import static testing.Ui.find;
import static testing.Ui.waitFor;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.di2.AppContainer;
import app.homefeed.HomeFeedAdapter;
import app.issue.DownloadedIssue;
import app.issue.ShadowXml;
import stubs.server.Store;
import lq.ArticleItem;
import testing.Ui;

/**
 * The app's tracker registry (AppContainer.adsFramework) hands the screens' events to every
 * tracker registered with it: here a recording tracker, as the stand-in configuration turns every
 * third-party tracker off. The search screen is opened as the navigator opens it from Main, a
 * story from the home feed, an issue in the page reader, a search submitted in a story's flow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class TrackerEventsTest extends Ui.StandInTest {

    @Test
    public void openingSearchReachesRegisteredTracker() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The recorder is added after Main is set up, so events raised while Main starts are not
        // in the list; only events from opening search onward are.
        List<String> events = record();

        AppContainer.getInstance().getNavigationController().openSearch(main.routerFragment);
        waitFor(() -> events.contains("trackSectionView:search"));
        // The list's text is the failure message, so a failed check prints every event recorded.
        assertTrue(events.toString(), events.contains("trackSectionView:search"));
    }

    @Test
    public void openingStoryAndIssueReachRegisteredTracker() throws Exception {
        List<String> events = record();
        Ui.openFirstStory(server);
        // A prefix match, because the recorded string carries the article's arguments after the
        // method name.
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("trackArticleOpened")));
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("trackArticleOpened")));

        // An issue opened in the page reader, as the router's reader intent opens it.
        Intent intent = AppContainer.getInstance().getActivityHelper().createArticleIntent(DownloadedIssue.install());
        Robolectric.buildActivity(NewspaperView.class, intent).setup();
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("trackIssueOpened")));
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("trackIssueOpened")));
    }

    @Test
    public void searchSubmittedInAFlowReachesRegisteredTracker() throws Exception {
        List<String> events = record();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        // The first story of the feed order is the row whose title is looked for on screen.
        Store.Article first = server.store.feedOrder().get(0);
        waitFor(() -> find(root, first.title) != null);
        // A story opened into its flow, as the navigator opens it.
        View row = find(root, first.title);
        // Climbs from the title's view to the direct child of the RecyclerView, the row whose
        // parent holds the adapter.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        HomeFeedAdapter adapter = (HomeFeedAdapter) ((RecyclerView) row.getParent()).getAdapter();
        app.issue.Article article = null;
        // Stops at the first ArticleItem whose article id equals the feed story's id as a string.
        for (int i = 0; article == null && i < adapter.getItemCount(); i++) {
            Object item = adapter.getItemAt(i).getListable();
            if (item instanceof ArticleItem && String.valueOf(first.id).equals(((ArticleItem) item).article.id)) {
                article = ((ArticleItem) item).article;
            }
        }
        AppContainer.getInstance().getNavigationController().openArticle(main.routerFragment, article);
        FlowFragment[] flow = {null};
        // Polls until the flow fragment exists and has its view, since the search view is read
        // from it.
        waitFor(() -> (flow[0] = flowOf(main)) != null && flow[0].getView() != null);

        // Passing true submits the query. The colons on both sides require "harbour" to be one
        // whole argument with another after it, as in "trackSearch:a:harbour:b".
        flow[0].searchView.setQuery("harbour", true);
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("trackSearch:") && e.contains(":harbour:")));
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("trackSearch:") && e.contains(":harbour:")));
    }

    private static FlowFragment flowOf(Main main) {
        // The flow is looked for among the top fragment's children; null until it exists keeps
        // waitFor polling.
        Fragment top = main.routerFragment.getTopFragment();
        if (top == null) {
            return null;
        }
        for (Fragment child : top.getChildFragmentManager().getFragments()) {
            if (child instanceof FlowFragment) {
                return (FlowFragment) child;
            }
        }
        return null;
    }

    /** A tracker registered as App registers its trackers, recording each event with its arguments. */
    private static List<String> record() {
        // Lets the test thread stream over the list while events are added, possibly from other
        // threads, without a ConcurrentModificationException.
        List<String> events = new CopyOnWriteArrayList<>();
        AnalyticsTracker recorder = (AnalyticsTracker) Proxy.newProxyInstance(
                AnalyticsTracker.class.getClassLoader(), new Class<?>[]{AnalyticsTracker.class},
                (proxy, method, args) -> {
                    // A call trackSectionView("search") records "trackSectionView:search"; a call
                    // without arguments records only the method name.
                    events.add(method.getName() + (args == null ? "" : ":" + java.util.Arrays.stream(args).map(String::valueOf).collect(java.util.stream.Collectors.joining(":"))));
                    // Methods returning boolean answer false, because a null return for a
                    // primitive boolean would fail on unboxing; all other methods get null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        // Added to the registry the app itself uses, so the screens' own calls reach the recorder.
        AppContainer.getInstance().adsFramework.addTracker(recorder);
        return events;
    }
}
