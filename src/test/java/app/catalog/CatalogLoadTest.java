package app.catalog;

import static testing.Ui.idle;
import static testing.Ui.texts;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.di2.AppContainer;
import testing.Ui;

/**
 * The service's catalogue loaded from the server stand-in into the local store when the start's
 * registration adds the service (J4), then shown by
 * the navigation bar's Catalog tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogLoadTest extends Ui.StandInTest {

    @Test
    public void catalogueLoadsAndShowsInCatalogTab() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        idle(root, null, 20);
        // The registered service, once added, has its catalogue loaded (CatalogRefresher) into the local store.
        Service[] service = new Service[1];
        testing.Ui.waitFor(() -> (service[0] = AppContainer.getInstance().getAppProvider().getCurrentService()) != null
                && AppContainer.getInstance().getCatalog().countPublications(java.util.Collections.singletonList(service[0]))
                        == server.store.publications.size());

        String name = server.store.publications.values().iterator().next().name;
        root.findViewById(R.id.tab_local_store).performClick();
        idle(root, name, 60);
        assertTrue("catalogue tab shows " + name, texts(root).contains(name));

        // A tapped cover opens the title's page.
        View cover = testing.Ui.find(root, name);
        while (!cover.hasOnClickListeners()) cover = (View) cover.getParent();
        cover.performClick();
        testing.Ui.waitFor(() -> main.findViewById(R.id.newspaper_title) != null
                && name.equals(((TextView) main.findViewById(R.id.newspaper_title)).getText().toString()));
    }
}
