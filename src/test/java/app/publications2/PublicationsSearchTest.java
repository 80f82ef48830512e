package app.publications2;

import static org.junit.Assert.assertEquals;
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

import java.util.ArrayList;
import java.util.List;

import stubs.server.AppServer;
import stubs.server.LoopbackNetworkClient;

/** The search screen's publications search (slice-8 J11): the current service's catalogue by name. */
@RunWith(RobolectricTestRunner.class)
public class PublicationsSearchTest {

    private AppServer server;
    private NetworkClient client;

    @Before
    public void startApp() throws Exception {
        server = new AppServer().start(0);
        ApiRequest.servers.put("Productive", server.url());
        ApiRequest.serverMode = "Productive";
        client = ApiRequest.client;
        ApiRequest.client = new LoopbackNetworkClient(server, client);
        Robolectric.buildActivity(Main.class).setup();
    }

    @After
    public void stop() {
        ApiRequest.client = client;
        server.stop();
    }

    @Test
    public void publicationsSearchFindsCatalogTitles() throws Exception {
        for (int i = 0; i < 300 && app.di2.AppContainer.getInstance().getAppProvider().getCurrentService() == null; i++) {
            idle();
        }
        PublicationsSearchManager search = new PublicationsSearchManager();
        search.getQueryRelay().onNext(new com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery("loopback"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 600 && names.isEmpty(); i++) {
            idle();
            Object value = search.getState().getValue() == null ? null : search.getState().getValue().getData();
            if (value != null) {
                app.common.Resource<List<com.evsanor.pressreader.android.core.catalog.CatalogEntry>> found =
                        ((com.evsanor.pressreader.android.publications.model.PublicationsSearchResult) value).getNewspapers();
                if (found.getData() != null) {
                    found.getData().forEach(e -> names.add(e.getTitle()));
                }
            }
        }
        assertEquals(List.of("The Loopback Times"), names);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(30);
    }
}
