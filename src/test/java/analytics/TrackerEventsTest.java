package analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.di2.AppContainer;
import stubs.server.AppServer;
import stubs.server.StandIn;
import stubs.server.LoopbackNetworkClient;

/**
 * The app's tracker registry (AppContainer.adsFramework) hands the screens' events to every
 * tracker registered with it: here a recording tracker, as the stand-in configuration turns every
 * third-party tracker off. The search screen is opened as the navigator opens it from Main.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerEventsTest {

    private AppServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stop() {
        StandIn.stop(server);
    }

    @Test
    public void openingSearchReachesRegisteredTracker() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        List<String> events = new CopyOnWriteArrayList<>();
        AnalyticsTracker recorder = (AnalyticsTracker) Proxy.newProxyInstance(
                AnalyticsTracker.class.getClassLoader(), new Class<?>[]{AnalyticsTracker.class},
                (proxy, method, args) -> {
                    events.add(method.getName() + (args != null && args.length == 1 ? ":" + args[0] : ""));
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        AppContainer.getInstance().adsFramework.addTracker(recorder);

        AppContainer.getInstance().getNavigationController().openSearch(main.routerFragment);
        for (int i = 0; i < 40 && !events.contains("trackSectionView:search"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(events.toString(), events.contains("trackSectionView:search"));
    }
}
