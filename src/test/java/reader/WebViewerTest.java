/*
 * Robolectric tests that open the web page with HANDLE_AUTH and drive its WebViewClient directly
 * with link strings. Setup builds Main, waits for the current service to get a token, then
 * registers a counting key provider and waits until the session provider lists it. One test idles
 * until the service has signed in and the page has left the router's top. The other checks that
 * links which do not match leave the service anonymous. The signIns counter is shared between the
 * provider and the assertions.
 */
package reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.idle;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.TaskExecutor;
import app.di2.AppContainer;
import testing.Ui;

/**
 * The web page in the app, opened through the navigator with HANDLE_AUTH: the page's provider
 * link ("arkansas://deeplink?provider=social") signs the device's service in with the key the
 * provider hands back, through the server, and the page closes; other links load in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewerTest extends Ui.StandInTest {

    private Main main;
    private int signIns;

    @Before
    public void startApp() throws Exception {
        server.store.signInSystems.put("social", false);
        main = Robolectric.buildActivity(Main.class).setup().get();
        // At most 200 turns; if no token ever arrives the loop ends quietly and a later assertion
        // fails instead.
        for (int i = 0; i < 200 && (current() == null || current().token == null || current().token.isEmpty()); i++) {
            idle();
        }
        AppContainer.getInstance().getSessionProvider().addProvider(new Ui.KeyProvider("social", "Social", "social-key-1") {
            @Override
            public TaskExecutor.CancellableTask signIn(Activity activity, Service service, boolean needRefreshToken, String referrerUrl, AuthKeyCallback callback) {
                signIns++;
                server.store.providerKeys.put("social-key-1", "reader@example.com");
                return super.signIn(activity, service, needRefreshToken, referrerUrl, callback);
            }
        });
        // The provider is only reachable once the session provider lists it under "manageAccount".
        for (int i = 0; i < 200 && !AppContainer.getInstance().getSessionProvider().providers("manageAccount").containsKey("social"); i++) {
            idle();
        }
    }

    @Test
    public void providerLinkSignsInAndClosesThePage() throws Exception {
        WebViewerFragment page = open();
        // True means the page handles the link itself instead of loading it.
        assertTrue(client(page).shouldOverrideUrlLoading(page.getWebViewerLayout().getWebView(), "arkansas://deeplink?provider=social"));
        // Keeps idling while either the sign-in or the page's closing is still pending.
        for (int i = 0; i < 200 && (current().isAnonymous() || main.routerFragment.getTopFragment() == page); i++) {
            idle();
        }
        assertEquals(1, signIns);
        assertEquals("reader@example.com", current().userName);
        assertFalse("page closed", main.routerFragment.getTopFragment() == page);
    }

    @Test
    public void otherLinksLoadInThePage() throws Exception {
        WebViewerFragment page = open();
        WebView web = page.getWebViewerLayout().getWebView();
        // The scheme alone, without provider, is not enough.
        assertFalse(client(page).shouldOverrideUrlLoading(web, "arkansas://deeplink?other=1"));
        // The provider parameter on another scheme is not enough either.
        assertFalse(client(page).shouldOverrideUrlLoading(web, "https://example.com/?provider=social"));
        assertEquals(0, signIns);
        assertTrue(current().isAnonymous());
    }

    private WebViewerFragment open() throws Exception {
        Bundle params = new Bundle();
        params.putString("WEB_URL", server.url() + "/signin");
        params.putBoolean("HANDLE_AUTH", true);
        AppContainer.getInstance().getNavigationController().openWebViewer(main.routerFragment, params);
        // Opening goes through a fragment transaction, so the page appears only after the looper
        // runs.
        for (int i = 0; i < 50 && !(main.routerFragment.getTopFragment() instanceof WebViewerFragment); i++) {
            idle();
        }
        WebViewerFragment page = (WebViewerFragment) main.routerFragment.getTopFragment();
        assertEquals(server.url() + "/signin", page.getWebViewerLayout().getUrl());
        return page;
    }

    private static WebViewClient client(WebViewerFragment page) {
        // Robolectric's shadow returns the client the page installed, so no real page load is
        // needed.
        return shadowOf(page.getWebViewerLayout().getWebView()).getWebViewClient();
    }

    private static Service current() {
        return AppContainer.getInstance().getAppProvider().getCurrentService();
    }
}
