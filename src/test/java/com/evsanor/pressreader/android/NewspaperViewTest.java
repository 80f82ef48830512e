package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.NetworkClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.di2.AppContainer;
import app.issue.DownloadedIssue;
import app.issue.ShadowXml;
import app.issue.parse.Article2;
import stubs.server.AppServer;
import stubs.server.StandIn;
import stubs.server.LoopbackNetworkClient;

/**
 * A downloaded issue opened the way the app opens it (the router's reader intent), read page by
 * page: the reader shows page 1 once the layout is parsed, a swipe to the left turns to page 2, and
 * page 2 shows the redaction box stored for it; the toolbar follows the page and its back button
 * closes the reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowXml.class)
public class NewspaperViewTest {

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
    public void opensDownloadedIssueAndSwipesToNextPage() throws Exception {
        Article2 item = DownloadedIssue.install();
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
