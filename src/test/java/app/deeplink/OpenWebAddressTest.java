/*
 * Drives a started Main with VIEW intents carrying web addresses and checks what each one opens.
 * Most tests go through open, which waits until the current service's catalogue in the local store
 * matches the inherited server store's publication count. Only then does it deliver the address
 * with newIntent, so title and issue addresses resolve against loaded data. Each test then polls
 * with idle or waitFor for the expected fragment, article text, toast or popup. The
 * failing-article test swaps the static ApiRequest.client and puts it back in a finally block.
 */
package app.deeplink;

import static testing.Ui.idle;
import static testing.Ui.shows;
import static testing.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.NetworkClient;
import com.evsanor.pressreader.android.oem.Main;

import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.di2.AppContainer;
import app.onboarding.NewspaperFragment;
import publications.CatalogFragment;
import stubs.server.Store;
import testing.Ui;

/**
 * A web address handed to the launcher (a VIEW intent) is turned into the app's link through the
 * server stand-in and opened: a catalogue address whose title the server does not know opens the
 * catalogue, a title's address the title, a publication's address with a date that issue, an
 * article's address the article, the hot-spot map's address the hot-spot popup.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenWebAddressTest extends Ui.StandInTest {

    @Test
    public void catalogueWebAddressOpensTheCatalogue() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // Unlike open, this test sends the address without waiting for the catalogue to reach the
        // local store.
        idle(20);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/catalog/nothing")));
        // Polls for at most 100 rounds of idle(1) and stops early once a CatalogFragment is on top
        // of the router.
        for (int i = 0; i < 100 && !(main.routerFragment.getTopFragment() instanceof CatalogFragment); i++) {
            idle(1);
        }
        // The failure message is the top fragment itself; String.valueOf prints "null" when
        // nothing is on top.
        assertTrue(String.valueOf(main.routerFragment.getTopFragment()),
                main.routerFragment.getTopFragment() instanceof CatalogFragment);
    }

    @Test
    public void titleWebAddressOpensThatTitle() throws Exception {
        Store.Publication title = server.store.publications.get("cl02");
        // The extra ref query must not keep the catalog/cl02 address from opening that title.
        Main main = open("https://www.example.com/catalog/cl02?ref=newsletter");
        Fragment details = titleShown(main, title.name);
        assertEquals("cl02", details.getArguments().getString("cid"));
        // A plain title address carries no issue_date argument, unlike the dated address in the
        // next test.
        assertEquals(null, details.getArguments().getString("issue_date"));
    }

    @Test
    public void issueWebAddressOpensThatIssue() throws Exception {
        Store.Issue issue = server.store.publications.get("cl02").issues.get(1);
        // BASIC_ISO_DATE gives yyyyMMdd, for example a date of 2024-01-02 becomes "20240102". This
        // is the form used both in the address path and in the expected issue_date argument.
        String date = issue.date.format(DateTimeFormatter.BASIC_ISO_DATE);
        Main main = open("https://www.example.com/ca/le-courrier-local/" + date);
        Fragment details = titleShown(main, issue.publication.name);
        assertEquals("cl02", details.getArguments().getString("cid"));
        assertEquals(date, details.getArguments().getString("issue_date"));
    }

    @Test
    public void articleWebAddressOpensTheArticle() throws Exception {
        // Uses the first article of the first page of lt01's first issue in the server store.
        Store.Article article = server.store.publications.get("lt01").issues.get(0).pages.get(0).articles.get(0);
        Main main = open("https://www.example.com/us/the-loopback-times/1/" + article.id);
        View root = main.getWindow().getDecorView();
        // Succeeds once the article's second paragraph (index 1) is shown anywhere under the
        // window's root view.
        waitFor(() -> shows(root, article.paragraphs.get(1)));
    }

    @Test
    public void articleWebAddressWhoseArticleFailsToLoadSaysSo() throws Exception {
        Store.Article article = server.store.publications.get("lt01").issues.get(0).pages.get(0).articles.get(0);
        // Keeps the current client so the wrapper can delegate to it and the finally block can put
        // it back.
        NetworkClient client = ApiRequest.client;
        // Only URLs containing articles/GetItems throw an IOException; every other request goes
        // through, so the app starts and resolves the address normally.
        ApiRequest.client = url -> {
            if (url.contains("articles/GetItems")) throw new IOException("connection dropped");
            return client.open(url);
        };
        try {
            Main main = open("https://www.example.com/us/the-loopback-times/1/" + article.id);
            // String.valueOf turns a missing toast into "null", so the check returns false instead
            // of throwing while it waits.
            waitFor(() -> main.getString(R.string.error_contacting_server).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        } finally {
            // ApiRequest.client is static, so leaving the failing wrapper in place would affect
            // every later test.
            ApiRequest.client = client;
        }
    }

    @Test
    public void hotSpotMapAddressShowsTheHotSpotPopup() throws Exception {
        Main main = open("https://www.example.com/hotspot/map");
        // No hot spot around: the popup names the hot spots in general.
        waitFor(() -> {
            // Reads the latest popup window the application's shadow recorded, which may be null
            // before one is shown.
            PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
            // The popup must be showing, and its content must be a TextView whose text equals the
            // hotspots string.
            return popup != null && popup.isShowing() && popup.getContentView() instanceof TextView
                    && main.getString(R.string.hotspots).equals(((TextView) popup.getContentView()).getText().toString());
        });
    }

    /** Starts the app, waits for the catalogue in the local store, then hands Main the address. */
    private Main open(String address) throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // Polls until the app has a current service and the local store holds as many of its
        // publications as the server store has.
        waitFor(() -> {
            Service service = AppContainer.getInstance().getAppProvider().getCurrentService();
            return service != null
                    && AppContainer.getInstance().getCatalog().countPublications(Collections.singletonList(service))
                    == server.store.publications.size();
        });
        // Delivers the address to the already running activity, just as a launcher VIEW intent
        // would.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
        return controller.get();
    }

    /** The title's page on top of the main router, once its name shows. */
    private static Fragment titleShown(Main main, String name) throws Exception {
        // Waits for three things: a NewspaperFragment on top, a title view present, and that view
        // showing the expected name. The null check comes before the cast.
        waitFor(() -> main.routerFragment.getTopFragment() instanceof NewspaperFragment
                && main.findViewById(R.id.newspaper_title) != null
                && name.equals(((TextView) main.findViewById(R.id.newspaper_title)).getText().toString()));
        // Returned so that callers can read the arguments the page was opened with.
        return main.routerFragment.getTopFragment();
    }
}
