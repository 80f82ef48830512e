package app.homefeed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.NetworkClient;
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
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import lq.ArticleItem;
import session.CurrentSession;
import stubs.server.AppServer;
import stubs.server.StandIn;
import stubs.server.LoopbackNetworkClient;
import stubs.server.Store;

/**
 * The home "top news" feed as the home screen's adapter pages it: the first page, the page after
 * it by the last token, and, offline, the pages kept in the feed cache.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedPagingTest {

    private AppServer server;

    @Before
    public void startApp() throws Exception {
        server = StandIn.start();
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        for (int i = 0; i < 200 && CurrentSession.getService() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The start's own feed stops, and what it kept is dropped, so the test's loads are the only ones.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        Context context = AppContainer.getInstance().context;
        context.deleteFile("homefeed_cache");
        context.deleteFile("related_stories_cache");
        AppContainer.getInstance().getAppSettings().preferences.edit().remove("last_home_feed_token").commit();
    }

    @After
    public void stop() {
        NetworkUtils.checking = false;
        StandIn.stop(server);
    }

    @Test
    public void pagesFollowTheFeedAndOfflineComeFromCache() throws Exception {
        List<Store.Article> feed = server.store.feedOrder();
        assertTrue("the stand-in's feed has more than one page", feed.size() > 40);

        // The feed adapter asks for every page the same way.
        HomeFeedProvider provider = new HomeFeedProvider(null);
        List<String> first = ids(await(provider.loadItems()));
        assertEquals(idsOf(feed.subList(0, 20)), first);
        List<String> next = ids(await(provider.loadItems()));
        assertEquals(idsOf(feed.subList(20, 40)), next);

        // Offline, a new home feed shows what was loaded before, from the cache files.
        NetworkUtils.checking = true;
        List<String> offline = ids(await(new HomeFeedProvider(null).loadItems()));
        assertTrue("offline rows " + offline, offline.containsAll(first) && offline.containsAll(next));
    }

    // Pages are delivered on the main thread, so its looper runs while waiting.
    private static List<lq.Article> await(Observable<List<lq.Article>> load) throws Exception {
        List<List<lq.Article>> pages = new ArrayList<>();
        Throwable[] error = new Throwable[1];
        Disposable subscription = load.subscribe(pages::add, e -> error[0] = e);
        for (int i = 0; i < 200 && pages.isEmpty() && error[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        subscription.dispose();
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        assertTrue("a page arrived", !pages.isEmpty());
        return pages.get(0);
    }

    private static List<String> ids(List<lq.Article> rows) {
        List<String> out = new ArrayList<>();
        for (lq.Article row : rows) {
            if (row instanceof ArticleItem && ((ArticleItem) row).article != null) {
                out.add(((ArticleItem) row).article.id);
            }
        }
        return out;
    }

    private static List<String> idsOf(List<Store.Article> articles) {
        List<String> out = new ArrayList<>();
        for (Store.Article article : articles) {
            out.add(String.valueOf(article.id));
        }
        return out;
    }
}
