/*
 * Checks that DeepLinkResolver turns web addresses into app link Uris. Each test passes an address
 * through resolve and reads the path and query parameters of the Uri that comes back. The
 * addresses cover a dated publication, known and unknown catalogue ids, an unknown publication, a
 * channel handle and the hot-spot map.
 */
package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.NetworkClient;
import com.evsanor.pressreader.android.deeplinking.DeepLinking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Single;
import stubs.server.LoopbackNetworkClient;
import testing.Ui;

/**
 * A web address turned into the app's deep link: the publication route asks the server stand-in,
 * the other forms are matched locally.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkResolverTest extends Ui.StandInTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own resolver
     * and DeepLinking.
     */
    private final DeepLinkResolver resolver = new DeepLinkResolver(new DeepLinking());

    @SuppressWarnings("unchecked")
    private Uri resolve(String url) {
        // invoke's declared result is cast to Single<Uri>, which is why the unchecked warning is
        // suppressed. blockingGet waits for the value and rethrows an error, so a failed
        // resolution fails the test.
        return ((Single<Uri>) resolver.invoke(Uri.parse(url))).blockingGet();
    }

    @Test
    public void publicationAddressOpensItsIssue() {
        // The slug resolves to cid lt01, and the date segment 20240102 is passed on as the date
        // parameter. The utm query is carried over unchanged.
        Uri link = resolve("https://www.example.com/us/the-loopback-times/20240102?utm=x");
        assertEquals("open", link.getPath());
        assertEquals("lt01", link.getQueryParameter("cid"));
        assertEquals("20240102", link.getQueryParameter("date"));
        assertEquals("x", link.getQueryParameter("utm"));
    }

    @Test
    public void catalogAddressOpensTheOrderOfItsPublication() {
        Uri link = resolve("https://www.example.com/catalog/lt01");
        assertEquals("order", link.getPath());
        assertEquals("lt01", link.getQueryParameter("cid"));
        assertEquals("News", link.getQueryParameter("category"));
        // An unknown catalogue id still yields a link, falling back to the general publications
        // path.
        Uri unknown = resolve("https://www.example.com/catalog/nothing");
        assertEquals("publications", unknown.getPath());
    }

    @Test
    public void unknownPublicationKeepsOnlyTheQuery() {
        Uri link = resolve("https://www.example.com/us/no-such-paper?utm=x");
        // An unknown publication gives an empty path, so only the original query survives.
        assertTrue(TextUtils.isEmpty(link.getPath()));
        assertEquals("x", link.getQueryParameter("utm"));
    }

    @Test
    public void localFormsNeedNoServer() {
        Uri channel = resolve("https://www.example.com/@abc");
        assertEquals("channel", channel.getPath());
        assertEquals("abc", channel.getQueryParameter("profileId"));
        // The handle after "@" becomes profileId, and bookmarkId is present but empty.
        assertEquals("", channel.getQueryParameter("bookmarkId"));
        // The upper-case HOTSPOT segment still maps to the lower-case hotspot_map path.
        assertEquals("hotspot_map", resolve("https://www.example.com/HOTSPOT/map").getPath());
    }
}
