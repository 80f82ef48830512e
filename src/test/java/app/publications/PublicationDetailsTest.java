package app.publications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.NetworkClient;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.catalog.CatalogManager;
import app.catalog.CatalogManager2;
import app.catalog.hub.PublicationDetailsViewModel;
import app.di2.AppContainer;
import app.di2.ComponentHolder2;
import app.di2.DaggerAppComponent;
import stubs.server.AppServer;
import stubs.server.StandIn;
import stubs.server.LoopbackNetworkClient;

/** A title's details (slice-4 J7): its auto-download switch sends the order the stand-in keeps. */
@RunWith(RobolectricTestRunner.class)
public class PublicationDetailsTest {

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
    public void autoDownloadSwitchStoresTheOrder() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Service service = AppContainer.getInstance().getAppProvider().getCurrentService();
        CatalogManager manager = CatalogManager2.getOrUpdate(service, false);
        for (int i = 0; i < 100 && manager.getCatalogs().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        CatalogEntry entry = (CatalogEntry) manager.getCatalogs().get(0);
        DaggerAppComponent.AppComponentImpl component = (DaggerAppComponent.AppComponentImpl) ComponentHolder2.getComponent();
        PublicationDetailsViewModel viewModel = new ViewModelProvider(main, component.viewModelFactoryProvider.get())
                .get(PublicationDetailsViewModel.class);
        viewModel.getCurrentCatalog().setValue(entry);

        for (int i = 0; i < 100 && !(viewModel.getCatalogsLiveData().getValue() instanceof app.common.Resource.ResourceSuccess); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(entry.cid, viewModel.getCatalogsLiveData().getValue().getData().get(0).cid);

        View cell = LayoutInflater.from(main).inflate(R.layout.publication_details_autodownload, null);
        new PublicationDetailsViewHolder(cell).bindAutoDownload(main, viewModel);
        SwitchCompat toggle = cell.findViewById(R.id.auto_download_switch);
        toggle.setChecked(!toggle.isChecked());
        for (int i = 0; i < 100 && viewModel.getQuery().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(server.store.autoDeliveries.stream().anyMatch(k -> k.endsWith("/" + entry.cid)));
        assertEquals("New issues of " + server.store.publications.get(entry.cid).name, viewModel.getQuery().getValue());
    }
}
