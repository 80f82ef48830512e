package app.onboarding2;

import static testing.Ui.build;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.view.View;

import app.api.ResultChain;
import app.article.SimilarArticlesFragment;
import app.di2.AppContainer;
import app.onboarding.OnboardingFragment;
import app.ralraro.RalraRoFragment;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.oem.Main;
import com.google.android.material.tabs.TabLayout;

import app.di.providers.AppConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * The homes of a build with publication tabs (tabMode set). The multi-RSS home (slice-7 J9) of a
 * build whose home layout is MULTIPLE_RSS: the home tab opens it; the account's collections are
 * its tabs; while the account follows no publication the choose-publications prompt covers the
 * pages, its button opens the publications picker, and once a title is followed and the picker
 * closes the prompt goes. With the default layout the home is the single home feed, whose tapped
 * story opens its similar stories (slice-8 J3).
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleRssHomeTest extends Ui.StandInTest {

    private Main main;

    @Before
    public void start() throws Exception {
        // The build's setting: publication tabs.
        build("tabMode", AppConfiguration.TabMode.PublicationsRSSFeed);
    }

    @After
    public void stop() throws Exception {
        build("tabMode", AppConfiguration.TabMode.None);
        build("homeLayout", AppConfiguration.HomeLayout.DEFAULT);
    }

    @Test
    public void tabsAndChoosePublicationsPrompt() throws Exception {
        build("homeLayout", AppConfiguration.HomeLayout.MULTIPLE_RSS);
        main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> CurrentSession.current() != null && server.store.session(CurrentSession.current().token) != null
                && !AppContainer.getInstance().getAccountProvider().entries(null).isEmpty());
        Store.Account account = server.store.session(CurrentSession.current().token).account;
        server.store.addCollection(account, "Morning");
        server.store.addCollection(account, "Evening");
        // Away and back: the home tab builds the home anew, with the account's collections.
        main.findViewById(R.id.tab_more).performClick();
        main.findViewById(R.id.tab_home).performClick();
        waitFor(() -> main.routerFragment.getTopFragment() instanceof MultipleRssHomeFragment
                && main.routerFragment.getTopFragment().getView() != null
                && ((TabLayout) main.routerFragment.getTopFragment().requireView().findViewById(R.id.tab_layout)).getTabCount() == 2);
        MultipleRssHomeFragment home = (MultipleRssHomeFragment) main.routerFragment.getTopFragment();

        TabLayout tabs = home.requireView().findViewById(R.id.tab_layout);
        assertEquals("Morning", tabs.getTabAt(0).getText().toString());
        assertEquals("Evening", tabs.getTabAt(1).getText().toString());

        View prompt = home.requireView().findViewById(R.id.home_open_onboarding_container);
        waitFor(() -> prompt.getVisibility() == View.VISIBLE && prompt.findViewById(R.id.choose_publication) != null);
        prompt.findViewById(R.id.choose_publication).performClick();
        OnboardingFragment[] picker = new OnboardingFragment[1];
        waitFor(() -> (picker[0] = Ui.flow(main.getSupportFragmentManager(), OnboardingFragment.class)) != null);
        assertSame(home, picker[0].getTargetBaseFragment());

        // A title followed while the picker is open; closing it reloads the home without the prompt.
        String cid = AppContainer.getInstance().getAccountProvider().entries(null).get(0).cid;
        new ResultChain().updatePublication(null, cid, true).blockingAwait();
        picker[0].requireView().findViewById(R.id.launch_onboarding_skip).performClick();
        waitFor(() -> prompt.getVisibility() == View.GONE);
    }

    @Test
    public void homeFeedStoryOpensSimilarStories() throws Exception {
        main = Robolectric.buildActivity(Main.class).setup().get();
        Store.Article first = server.store.feedOrder().get(0);
        View[] title = new View[1];
        waitFor(() -> main.routerFragment.getTopFragment() instanceof HomeFeedFragment
                && (title[0] = Ui.find(main.routerFragment.getTopFragment().requireView(), first.title)) != null);
        View story = title[0];
        while (!story.hasOnClickListeners()) {
            story = (View) story.getParent();
        }
        story.performClick();
        waitFor(() -> main.routerFragment.getTopFragment() instanceof SimilarArticlesFragment);
        // The stand-in picks similar stories from the same section of other issues.
        Store.Article similar = null;
        for (Store.Article other : server.store.feedOrder()) {
            if (similar == null && other.issue != first.issue && other.page.section.equals(first.page.section)) {
                similar = other;
            }
        }
        String expected = similar.title;
        RalraRoFragment[] flow = new RalraRoFragment[1];
        waitFor(() -> (flow[0] = Ui.flow(main.routerFragment.getTopFragment().getChildFragmentManager(), RalraRoFragment.class)) != null
                && Ui.texts(flow[0].requireView()).contains(expected));
        assertTrue(Ui.texts(flow[0].requireView()).contains(first.title));
    }
}
