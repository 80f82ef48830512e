package app.deeplink;

import static testing.Ui.idle;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.evsanor.pressreader.android.oem.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import publications.CatalogFragment;
import testing.Ui;

/**
 * A web address handed to the launcher (a VIEW intent) is turned into the app's link through the
 * server stand-in and opened: a catalogue address whose title the server does not know opens the
 * catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenWebAddressTest extends Ui.StandInTest {

    @Test
    public void catalogueWebAddressOpensTheCatalogue() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        idle(20);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/catalog/nothing")));
        for (int i = 0; i < 100 && !(main.routerFragment.getTopFragment() instanceof CatalogFragment); i++) {
            idle(1);
        }
        assertTrue(String.valueOf(main.routerFragment.getTopFragment()),
                main.routerFragment.getTopFragment() instanceof CatalogFragment);
    }
}
