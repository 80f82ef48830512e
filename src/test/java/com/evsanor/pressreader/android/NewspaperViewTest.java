package com.evsanor.pressreader.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.NetworkClient;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.DoublePageNewspaperView;
import com.evsanor.pressreader.android.newspaperview.SinglePageNewspaperView;
import com.evsanor.pressreader.android.radio.provider.IssueRadioProvider;
import com.evsanor.pressreader.android.radio.service.RadioService;

import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.evsanor.arkansas.android.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.di2.AppContainer;
import app.issue.DownloadedIssue;
import app.issue.Page;
import app.issue.ShadowXml;
import app.issue.parse.LibraryIssue;
import radio.RadioFragment;
import stubs.server.AppServer;
import stubs.server.StandIn;
import stubs.server.Store;
import stubs.server.LoopbackNetworkClient;

/**
 * A downloaded issue opened the way the app opens it (the router's reader intent), read page by
 * page: the reader shows page 1 once the layout is parsed, a swipe to the left turns to page 2, and
 * page 2 shows the redaction box stored for it; the toolbar follows the page and its back button
 * closes the reader. Then the reader's other ways in: taps on links and articles, comment bubbles, the page strip, the
 * navigation panel, spreads in landscape with the page-mode button, the width fit a double tap
 * switches, and the toolbar's share, bookmark and listen buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowXml.class)
public class NewspaperViewTest {

    private AppServer server;
    private org.robolectric.android.controller.ServiceController<RadioService> radioService;
    private org.robolectric.android.controller.ActivityController<com.evsanor.pressreader.android.oem.Main> main;

    @Before
    public void pointAppAtStandIn() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stop() {
        // The app container outlives the test: a service registered by a started Main keeps this
        // stand-in's address, and the next test's requests would go to the stopped server.
        if (radioService != null) {
            radioService.destroy();
        }
        if (main != null) {
            main.destroy();
            for (com.evsanor.pressreader.android.core.Service service : AppContainer.getInstance().getAppProvider().getAll()) {
                AppContainer.getInstance().getAppProvider().remove(service);
            }
        }
        StandIn.stop(server);
    }

    @Test
    public void opensDownloadedIssueAndSwipesToNextPage() throws Exception {
        LibraryIssue item = DownloadedIssue.install();
        Intent intent = AppContainer.getInstance().getActivityHelper().createArticleIntent(item);

        NewspaperView reader = Robolectric.buildActivity(NewspaperView.class, intent).setup().get();
        for (int i = 0; i < 100 && (reader.renderView == null || reader.renderView.getCurrentPage() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("layout shown", reader.renderView.getCurrentPage());
        assertEquals(1, reader.renderView.getCurrentPage().number);
        assertEquals("Dec 15, 2026 \u00b7 Page 1 of 2", reader.toolbar.positionView.getText().toString());

        swipeLeft(reader);
        assertEquals(2, reader.renderView.getCurrentPage().number);
        assertEquals("Dec 15, 2026 \u00b7 Page 2 of 2", reader.toolbar.positionView.getText().toString());

        // Page 2 is wholly withdrawn: its stored red redaction box covers it on screen.
        Bitmap screen = Bitmap.createBitmap(reader.renderView.getWidth(), reader.renderView.getHeight(), Bitmap.Config.ARGB_8888);
        reader.renderView.draw(new Canvas(screen));
        assertEquals(Color.RED, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));

        // The toolbar's back button leaves the reader.
        reader.toolbar.findViewById(com.evsanor.arkansas.android.R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void tapsOpenLinksPagesAndArticles() throws Exception {
        NewspaperView reader = open(DownloadedIssue.install());

        // The web link under the article opens in the browser.
        tapPage(reader, 300, 1050);
        Intent web = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://example.org/harbour", web.getDataString());

        // The link beside it leads to page 2.
        tapPage(reader, 750, 1050);
        assertEquals(2, reader.renderView.getCurrentPage().number);

        // The article's text opens the article as text over the pages.
        reader.showPage(1);
        tapPage(reader, 300, 250);
        assertTrue(reader.router.hasFragments());
        assertEquals("a1", reader.router.getTopFragment().getArguments().getString("issue_article_id"));
        assertEquals("a1", reader.articleHighlighter.article.id);
    }

    @Test
    public void articleWithCommentsShowsItsBubble() throws Exception {
        // The page's article is the server's, with three comments there: the reader asks for its count.
        long id = server.store.articles.keySet().iterator().next();
        for (int i = 0; i < 3; i++) {
            server.store.addComment(id, "Reader", "Comment " + i);
        }
        NewspaperView reader = open(DownloadedIssue.install(id));
        BaseRenderView view = reader.renderView;
        for (int i = 0; i < 50 && view.getCurrentPage().articles.get(0).commentCount == 0; i++) {
            Thread.sleep(50);
            idle(1);
        }
        assertEquals(3, view.getCurrentPage().articles.get(0).commentCount);

        // The bubble sits on the article's top right corner (page units 500, 100).
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        int x = Math.round(500 * view.scale + view.offsetX);
        int y = Math.round(100 * view.scale + view.offsetY + view.getPaddingTop() + view.getPageTopOffset(view.getCurrentPage(), view.scale)) - 7;
        int pixel = screen.getPixel(x, y);
        assertTrue(Integer.toHexString(pixel), pixel == widget.Bubble.Companion.getHighlightPaint().getColor()
                || pixel == widget.Bubble.Companion.getDefaultPaint().getColor());
    }

    @Test
    public void pageStripAndNavigationPanel() throws Exception {
        NewspaperView reader = open(DownloadedIssue.install());

        // A tap shows the controls; the page strip's second cell opens page 2.
        reader.setToolbarVisible(true);
        idle(5);
        RecyclerView strip = (RecyclerView) reader.pageStrip.getChildAt(0);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(2, reader.renderView.getCurrentPage().number);

        // The panel's text view opens the issue as text from the page shown; page view closes it.
        reader.navigationPanel.findViewById(R.id.nav_panel_text_view).performClick();
        idle(5);
        assertTrue(reader.router.hasFragments());
        assertEquals(2, reader.router.getTopFragment().getArguments().getInt("issue_page"));
        reader.navigationPanel.findViewById(R.id.nav_panel_page_view).performClick();
        idle(5);
        assertFalse(reader.router.hasFragments());

        // The panel's favourite button makes the publication a favourite in the catalogue.
        for (int i = 0; i < 100 && reader.catalogEntry == null; i++) {
            idle(1);
            Thread.sleep(50);
        }
        boolean before = reader.catalogEntry.favorite;
        reader.navigationPanel.findViewById(R.id.nav_panel_favorites).performClick();
        for (int i = 0; i < 100 && AppContainer.getInstance().getAccountProvider()
                .findCatalogEntry(reader.serviceManager.getService(reader.newspaper.getServiceName()), "hd01").favorite == before; i++) {
            idle(1);
            Thread.sleep(50);
        }
        assertEquals(!before, AppContainer.getInstance().getAccountProvider()
                .findCatalogEntry(reader.serviceManager.getService(reader.newspaper.getServiceName()), "hd01").favorite);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void landscapeShowsSpreadsUntilThePageModeButton() throws Exception {
        NewspaperView reader = open(DownloadedIssue.installFourPages());
        assertTrue(reader.renderView instanceof DoublePageNewspaperView);
        reader.showPage(2);
        idle(5);
        assertEquals("Dec 15, 2026 \u00b7 Pages 2-3 of 4", reader.toolbar.positionView.getText().toString());

        reader.toolbar.findViewById(R.id.icPageMode).performClick();
        idle(5);
        assertTrue(reader.renderView instanceof SinglePageNewspaperView);
        assertEquals(2, reader.renderView.getCurrentPage().number);
    }

    @Test
    @Config(qualifiers = "w400dp-h480dp-port")
    public void doubleTapSwitchesBetweenWidthAndPageFitAndKeepsIt() throws Exception {
        NewspaperView reader = open(DownloadedIssue.install());
        BaseRenderView view = reader.renderView;
        // Single pages open fitted to the width by default.
        float widthFit = view.scale;
        assertTrue(view.fitWidth);

        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int tap = 0; tap < 2; tap++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down + tap * 100, down + tap * 100, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(down + tap * 100, down + tap * 100 + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle(5);
        assertFalse(view.fitWidth);
        assertTrue(view.scale < widthFit);

        // The other pages of the publication open in the same fit.
        reader.showPage(2);
        assertTrue(view.scale < widthFit);
        view.saveFitWidth(true);
    }

    @Test
    public void toolbarShareOffersTheShownPageLink() throws Exception {
        // With no article picked, the share is of the issue's page shown: the server makes it a page set.
        startApp();
        NewspaperView reader = open(DownloadedIssue.install());
        reader.toolbar.shareIcon.performClick();
        Intent chooser = null;
        for (int i = 0; i < 100 && (chooser = shadowOf(reader).getNextStartedActivity()) == null; i++) {
            idle(1);
            Thread.sleep(50);
        }
        assertNotNull("share chooser started", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The readers of earlier tests take the toolbar's action too; the link names this one's set.
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("\n\n" + server.url() + "/pagesets/"));
        // The text begins with the issue's title and date.
        assertTrue(text, text.startsWith("Harbour Daily Dec 15, 2026\n\n"));
        Store.SharedPages shared = server.store.feedPageSets.get(Integer.parseInt(text.substring(text.lastIndexOf('/') + 1)));
        assertEquals("hd01", shared.cid);
        assertArrayEquals(new int[]{1}, shared.pages);
    }

    @Test
    public void toolbarBookmarkOpensTheBookmarkDialog() throws Exception {
        startApp();
        NewspaperView reader = open(DownloadedIssue.install());
        reader.toolbar.bookmarkIcon.performClick();
        idle(5);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof app.translation.EditBookmarkDialog);
    }

    @Test
    public void toolbarListenReadsTheIssueAloudFromThePageShown() throws Exception {
        // The reader asks the issue's service for the radio preview of an issue with radio.
        startApp();
        // Without radio support from the server's activation an issue has no listen button.
        NewspaperView reader = open(DownloadedIssue.installFourPages());
        assertEquals(android.view.View.GONE, reader.toolbar.listenIcon.getVisibility());
        reader.toolbar.listenIcon.performClick();
        idle(2);
        assertFalse(reader.router.hasFragments());

        LibraryIssue item = DownloadedIssue.install();
        item.radioSupported = true;
        reader = open(item);
        assertEquals(android.view.View.VISIBLE, reader.toolbar.listenIcon.getVisibility());
        // The system binds the player's media browser to the radio service of the manifest.
        radioService = Robolectric.buildService(RadioService.class).create();
        shadowOf(reader.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(reader, RadioService.class),
                radioService.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));

        reader.toolbar.listenIcon.performClick();
        idle(5);
        RadioFragment player = (RadioFragment) reader.router.getTopFragment();
        assertTrue("linked to the radio service", player.getViewModel().getServiceConnection().getBrowser().isConnected());

        // Robolectric's platform controller drops the player's init; the service's session gets it.
        radioService.get().new SessionCallback().onCommand("COMMAND_INIT_RADIO_PROVIDER", player.getArguments(), null);
        IssueRadioProvider issue = (IssueRadioProvider) radioService.get().issueProvider;
        for (int i = 0; i < 50 && issue.getContentId() == null; i++) {
            idle(1);
            Thread.sleep(50);
        }
        assertEquals(item, issue.issue);
        assertEquals(AppContainer.getInstance().getAppProvider().getService(null), issue.service);
        assertEquals("a1", issue.getContentId());
    }

    /** The app's start, until it has registered this device's service (share and bookmark need one). */
    private void startApp() throws Exception {
        main = Robolectric.buildActivity(com.evsanor.pressreader.android.oem.Main.class).setup();
        for (int i = 0; i < 100 && AppContainer.getInstance().getAppProvider().getService(null) == null; i++) {
            idle(1);
            Thread.sleep(50);
        }
        assertNotNull("service registered", AppContainer.getInstance().getAppProvider().getService(null));
    }

    /** Opens the item in the reader at page 1 and waits until the page is shown. */
    private static NewspaperView open(LibraryIssue item) throws Exception {
        Intent intent = AppContainer.getInstance().getActivityHelper().createArticleIntent(item);
        intent.putExtra("page_number", 1);
        NewspaperView reader = Robolectric.buildActivity(NewspaperView.class, intent).setup().get();
        for (int i = 0; i < 100 && (reader.renderView == null || reader.renderView.getCurrentPage() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("layout shown", reader.renderView.getCurrentPage());
        return reader;
    }

    /** A single tap on the shown single page at page units (px, py). */
    private static void tapPage(NewspaperView reader, float px, float py) {
        BaseRenderView view = reader.renderView;
        Page page = view.getCurrentPage();
        Rect frame = new Rect();
        reader.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        float x = px * view.scale + view.offsetX;
        float y = py * view.scale + view.offsetY + view.getPaddingTop() + view.getPageTopOffset(page, view.scale) + frame.top;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(5);
    }

    private static void idle(int tenthsOfASecond) {
        for (int i = 0; i < tenthsOfASecond; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    private static void swipeLeft(NewspaperView reader) {
        int width = reader.renderView.getWidth();
        float y = reader.renderView.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        reader.renderView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
        for (int step = 1; step <= 8; step++) {
            reader.renderView.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, width * (0.9f - step * 0.1f), y, 0));
        }
        reader.renderView.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, width * 0.1f, y, 0));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}

