package app.publications;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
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

import app.catalog.CatalogManager;
import app.catalog.CatalogManager2;
import app.di2.AppContainer;
import navigation.ActivityHelper;
import stubs.server.AppServer;
import stubs.server.LoopbackNetworkClient;

/**
 * The publications hub (J1), shown by Main's router as the placeholder home builds it, lists the
 * titles of the catalogue the server stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicationsHubTest {

    private AppServer server;
    private NetworkClient client;
    private Main main;

    @Before
    public void pointAppAtStandIn() throws Exception {
        server = new AppServer().start(0);
        ApiRequest.servers.put("Productive", server.url());
        ApiRequest.serverMode = "Productive";
        client = ApiRequest.client;
        ApiRequest.client = new LoopbackNetworkClient(server, client);
        main = Robolectric.buildActivity(Main.class).setup().get();
        idle(null, 20);
        Service service = AppContainer.getInstance().getAppProvider().getCurrentService();
        CatalogManager manager = CatalogManager2.getOrUpdate(service, false);
        for (int i = 0; i < 100 && manager.getCatalogs().isEmpty(); i++) {
            idle(null, 1);
        }
    }

    @After
    public void stop() {
        ApiRequest.client = client;
        server.stop();
    }

    @Test
    public void hubListsTheCatalogueTitles() throws Exception {
        Bundle args = new Bundle();
        args.putBoolean(PublicationsFragment.ARGS_IS_HOME, true);
        PublicationsFragment hub = new PublicationsFragment();
        hub.setArguments(args);
        RouterFragment router = ActivityHelper.getMainRouter(main);
        RouterFragment.showFragment(router, hub);
        String name = server.store.publications.values().iterator().next().name;
        idle(name, 100);
        assertTrue("hub lists " + name, texts(hub.getView()).contains(name));
    }

    private void idle(String text, int rounds) throws InterruptedException {
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < rounds && (text == null || !texts(root).contains(text)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
