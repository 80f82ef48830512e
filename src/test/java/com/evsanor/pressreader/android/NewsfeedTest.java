/*
 * Each test starts the main activity and waits for a service with a non-empty token, then builds
 * the news feed activity from an explicit intent with chosen extras. The feed's web flow is driven
 * entirely through the shadow web view: the test finishes the page load by hand, calls the page's
 * script bridge by reflection, and reads back the scripts the activity evaluated by stepping the
 * main looper. The service's token links the app to a server account for the campaign check. An
 * after-step removes the start-screen preferences so that no test's choice carries into the next
 * one.
 */
package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.idle;
import static testing.Ui.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.di2.AppContainer;
import app.reader.client.core.newsfeed.flow.FlowController;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import stubs.server.Store;
import testing.Ui;

/**
 * The older news feed (slice-1 J12), started by intent from its manifest host: it opens its web
 * flow in the mode asked for, a profile link opens the profile and applies its campaign on the
 * server, it offers itself as the start screen, and back goes through the flow's pages first.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsfeedTest extends Ui.StandInTest {

    /**
     * Assigned inside the startup wait and later used to find the server session, and from it the
     * account, by token.
     */
    private Service service;

    @Before
    public void startApp() throws Exception {
        Robolectric.buildActivity(Main.class).setup();
        waitFor(() -> (service = AppContainer.getInstance().getAppProvider().getCurrentService()) != null
                && service.token != null && !service.token.isEmpty());
    }

    @After
    public void stop() {
        // commit writes synchronously, so the preferences are cleared before the next test starts.
        AppContainer.getInstance().getUserSettings().preferences.edit()
                .remove("user_start_activity").remove("user_start_activity_ask").commit();
    }

    @Test
    public void opensTheFlowInTheModeAskedFor() throws Exception {
        Newsfeed feed = start(new Intent().putExtra("mode", "Bookmarks"));
        ArticleHtmlWebViewRoot flow = (ArticleHtmlWebViewRoot) feed.webView;
        assertEquals(FlowController.Mode.Bookmarks, flow.getMode());
        assertEquals(feed.getString(R.string.bookmarks), flow.getTitleView().getText().toString());
        ShadowWebView web = shadowOf(flow.webView);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("ftvhtmlmain.html?systemName=Android"));

        // The page loads: the scripts held back go to it; its content shows and the progress goes.
        web.getWebViewClient().onPageFinished(flow.webView, web.getLastLoadedUrl());
        // The first script after the load opens the flow in the mode taken from the intent extra.
        List<String> scripts = loadedScripts(flow.webView);
        assertTrue(scripts.toString(), scripts.get(0).startsWith("TextViewAPI.Open(\"Bookmarks\""));
        View progress = feed.findViewById(R.id.progress_bar);
        // The page reporting ready content posts work to the UI; idle runs it so the progress
        // visibility has been updated.
        page(flow, "contentReady");
        idle();
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void profileLinkOpensTheProfileAndAppliesItsCampaign() throws Exception {
        // The server links the campaign id to the title lt01; applying it should order that
        // title's latest issue for the signed-in account.
        server.store.campaigns.put("spring-gift", "lt01");
        Newsfeed feed = start(new Intent().putExtra("profileId", "ann").putExtra("bookmarkId", "b7")
                .putExtra("campaignId", "spring-gift").putExtra("cid", "lt01"));
        assertEquals(FlowController.Mode.Profile, feed.getMode());
        ArticleHtmlWebViewRoot flow = (ArticleHtmlWebViewRoot) feed.webView;
        shadowOf(flow.webView).getWebViewClient().onPageFinished(flow.webView, "file:///feed");
        // Only the profile and bookmark ids go to the page as JSON; the campaign and the cid are
        // handled by the app, not passed in this call.
        assertTrue(loadedScripts(flow.webView).contains(
                "TextViewAPI.Open(\"Profile\", {\"profileId\":\"ann\",\"bookmarkId\":\"b7\"})"));

        Store.Account account = server.store.session(service.token).account;
        long gift = server.store.publications.get("lt01").latest().id;
        // The campaign is applied asynchronously, so the test waits until the account's orders
        // contain the latest issue's id.
        waitFor(() -> server.store.orders.get(account.id) != null && server.store.orders.get(account.id).contains(gift));
    }

    @Test
    public void offersItselfAsTheStartScreen() throws Exception {
        // With this ask value the offer stays hidden on open and shows only after a flow is
        // closed; after the yes button it is stored as 0.
        AppContainer.getInstance().getUserSettings().setStartActivityAsk(1);
        Newsfeed feed = start(new Intent());
        View popup = feed.findViewById(R.id.popup);
        assertFalse(popup.isShown());

        // The reader closes an article flow: back on the feed, the offer shows.
        ((ArticleHtmlWebViewRoot) feed.webView).hideSmartFlow();
        // Advancing the main looper clock by two seconds runs any UI tasks posted with delays up
        // to that point before the popup is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, popup.getVisibility());
        feed.findViewById(R.id.btn_yes).performClick();
        assertEquals(Newsfeed.class.getName(), AppContainer.getInstance().getUserSettings().getStartActivity());
        // The default of -1 tells a missing key apart from a stored 0.
        assertEquals(0, AppContainer.getInstance().getUserSettings().preferences.getInt("user_start_activity_ask", -1));
    }

    @Test
    public void backGoesThroughTheFlowsPagesThenLeaves() throws Exception {
        Newsfeed feed = start(new Intent());
        ArticleHtmlWebViewRoot flow = (ArticleHtmlWebViewRoot) feed.webView;
        shadowOf(flow.webView).getWebViewClient().onPageFinished(flow.webView, "file:///feed");
        // The page reports two history entries, so back is sent to the page as a script and the
        // activity stays open.
        page(flow, "historyChanged", 2);
        feed.onBackPressed();
        idle();
        assertEquals("TextViewAPI.Back()", shadowOf(flow.webView).getLastEvaluatedJavascript());
        assertFalse(feed.isFinishing());

        // With a single entry left there is nothing to go back to in the flow, so back leaves the
        // activity.
        page(flow, "historyChanged", 1);
        feed.onBackPressed();
        idle();
        assertTrue(feed.isFinishing());
    }

    @Test
    public void pausingTheFeedStopsItsPageAndResumingStartsItAgain() throws Exception {
        Intent intent = new Intent(AppContainer.getInstance().getContext(), Newsfeed.class);
        org.robolectric.android.controller.ActivityController<Newsfeed> controller = Robolectric.buildActivity(Newsfeed.class, intent).setup();
        ArticleHtmlWebViewRoot flow = (ArticleHtmlWebViewRoot) controller.get().webView;
        shadowOf(flow.webView).getWebViewClient().onPageFinished(flow.webView, "file:///feed");
        // Draining the scripts from the load first means the pause check below sees only what
        // pause sent.
        loadedScripts(flow.webView);

        controller.pause();
        List<String> paused = loadedScripts(flow.webView);
        assertTrue(paused.toString(), paused.contains("TextViewAPI.SetActive(false)"));
        // Pause must only deactivate the page; a SetActive(true) among the drained scripts would
        // mean the page was reactivated.
        assertFalse(paused.toString(), paused.contains("TextViewAPI.SetActive(true)"));

        controller.resume();
        List<String> resumed = loadedScripts(flow.webView);
        assertTrue(resumed.toString(), resumed.contains("TextViewAPI.SetActive(true)"));
    }

    private static Newsfeed start(Intent extras) {
        // The extras are merged into an explicit intent, so every test reaches the same activity
        // whatever it passes.
        Intent intent = new Intent(AppContainer.getInstance().getContext(), Newsfeed.class).putExtras(extras);
        Newsfeed feed = Robolectric.buildActivity(Newsfeed.class, intent).setup().get();
        assertNotNull(feed.webView);
        return feed;
    }

    /** The page calling its "jwindow" object, as the flow's script does. */
    private static void page(ArticleHtmlWebViewRoot flow, String call, Object... args) throws Exception {
        // The bridge is looked up by its registered name and its methods are found by reflection,
        // because its class is not referenced here; the first public method with a matching name
        // is used, so args must fit that method.
        Object bridge = shadowOf(flow.webView).getJavascriptInterface("jwindow");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(call)) {
                method.setAccessible(true);
                method.invoke(bridge, args);
                return;
            }
        }
        // An unknown call name fails the test rather than being ignored.
        throw new AssertionError("no page call " + call);
    }

    /** The scripts sent to the page, oldest first: the main looper's tasks are run one at a time. */
    private static List<String> loadedScripts(WebView webView) {
        List<String> scripts = new java.util.ArrayList<>();
        // At most 50 tasks run, so a looper that keeps posting work cannot hang the test; any
        // tasks beyond that stay queued.
        for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            String last = shadowOf(webView).getLastEvaluatedJavascript();
            // Only the last evaluated script is visible after each task, so a script is recorded
            // when it differs from the previous record; repeats in a row collapse, so A, A, B
            // gives [A, B].
            if (last != null && (scripts.isEmpty() || !scripts.get(scripts.size() - 1).equals(last))) {
                scripts.add(last);
            }
        }
        return scripts;
    }
}
