package ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.content.Context;
import android.content.SharedPreferences;

import com.evsanor.pressreader.android.oem.Main;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.server.Store;
import testing.Ui;

/**
 * Usage pings: with an analytics account set, App starts a ping session; opening an article makes
 * it the tracked page and the emitter posts an ingest ping to the address the setting names; the
 * next article the pager shows becomes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class UsagePingTest extends Ui.StandInTest {

    @BeforeClass
    public static void setAnalyticsAccount() {
        // Read when App builds its configuration, before each test's application starts.
        System.setProperty("analytics.accountId", "acct-7");
    }

    @Before
    public void pointAppAtStandIn() throws Exception {
        System.setProperty("analytics.pingServiceUrl", server.url());
    }

    @Test
    public void openingAnArticleSendsAnIngestPing() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        Main main = Ui.openFirstStory(server);
        waitFor(() -> !server.store.pings.isEmpty());

        assertFalse("a ping reached the stand-in", server.store.pings.isEmpty());
        Map<String, String> ping = server.store.pings.get(0);
        assertTrue(ping.get("url"), ping.get("url").contains(String.valueOf(article.id)));
        assertEquals("0", ping.get("pingCounter"));
        assertEquals("1", ping.get("sessionNumber"));
        // The send time is stored, so the next start can close this session with it.
        SharedPreferences stored = main.getSharedPreferences("FallbackStorage", Context.MODE_PRIVATE);
        waitFor(() -> stored.getLong("lastPingTimeStamp_key", 0L) != 0L);
        long sentAt = stored.getLong("lastPingTimeStamp_key", 0L);
        assertTrue(String.valueOf(sentAt), sentAt >= Long.parseLong(ping.get("timestamp")));

        // The next arrow's article becomes the pings' page.
        Store.Article second = server.store.feedOrder().get(1);
        android.view.View next = main.findViewById(com.evsanor.arkansas.android.R.id.b_next);
        waitFor(next::isEnabled);
        next.performClick();
        waitFor(() -> server.store.pings.stream().anyMatch(p -> p.get("url").contains("/" + second.id)));
    }
}
