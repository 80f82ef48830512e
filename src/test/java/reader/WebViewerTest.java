package reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.providers.AuthAccount;
import app.common.TaskExecutor;
import app.di2.AppContainer;
import externalauth.ExternalAuthProvider;
import io.reactivex.disposables.Disposable;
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
        for (int i = 0; i < 200 && (current() == null || current().token == null || current().token.isEmpty()); i++) {
            idle();
        }
        AppContainer.getInstance().getSessionProvider().addProvider(new SocialProvider());
        for (int i = 0; i < 200 && !AppContainer.getInstance().getSessionProvider().providers("manageAccount").containsKey("social"); i++) {
            idle();
        }
    }

    @Test
    public void providerLinkSignsInAndClosesThePage() throws Exception {
        WebViewerFragment page = open();
        assertTrue(client(page).shouldOverrideUrlLoading(page.getWebViewerLayout().getWebView(), "arkansas://deeplink?provider=social"));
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
        assertFalse(client(page).shouldOverrideUrlLoading(web, "arkansas://deeplink?other=1"));
        assertFalse(client(page).shouldOverrideUrlLoading(web, "https://example.com/?provider=social"));
        assertEquals(0, signIns);
        assertTrue(current().isAnonymous());
    }

    private WebViewerFragment open() throws Exception {
        Bundle params = new Bundle();
        params.putString("WEB_URL", server.url() + "/signin");
        params.putBoolean("HANDLE_AUTH", true);
        AppContainer.getInstance().getNavigationController().openWebViewer(main.routerFragment, params);
        for (int i = 0; i < 50 && !(main.routerFragment.getTopFragment() instanceof WebViewerFragment); i++) {
            idle();
        }
        WebViewerFragment page = (WebViewerFragment) main.routerFragment.getTopFragment();
        assertEquals(server.url() + "/signin", page.getWebViewerLayout().getUrl());
        return page;
    }

    private static WebViewClient client(WebViewerFragment page) {
        return shadowOf(page.getWebViewerLayout().getWebView()).getWebViewClient();
    }

    private static Service current() {
        return AppContainer.getInstance().getAppProvider().getCurrentService();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /** A social network's sign-in: the key it issues is known to the server for the demo account. */
    private final class SocialProvider implements AuthAccount {
        private boolean primary;
        private boolean selected;

        @Override public String getId() { return "social"; }
        @Override public String getTitle() { return "Social"; }
        @Override public String getSubtitle() { return "Social"; }
        @Override public int getIconRes() { return 0; }
        @Override public int getTintRes() { return 0; }
        @Override public int getActiveIconRes() { return 0; }
        @Override public int getActiveTintRes() { return 0; }
        @Override public int getLabelColorRes() { return 0; }
        @Override public int getBackgroundRes() { return 0; }
        @Override public boolean isSelected() { return selected; }
        @Override public void setSelected(boolean selected) { this.selected = selected; }
        @Override public boolean isPrimary() { return primary; }
        @Override public void setPrimary(boolean primary) { this.primary = primary; }
        @Override public String getContentDescription(Context context) { return null; }
        @Override public TaskExecutor.CancellableTask signInSilently(Activity activity, Service service, AuthKeyCallback callback) { return null; }

        @Override
        public TaskExecutor.CancellableTask signIn(Activity activity, Service service, boolean needRefreshToken, String referrerUrl, AuthKeyCallback callback) {
            signIns++;
            server.store.providerKeys.put("social-key-1", "reader@example.com");
            callback.onAuthKeyReceived("social-key-1", false);
            return null;
        }

        @Override public Disposable signUp(Activity activity, Service service, boolean needRefreshToken, String referrerUrl, ExternalAuthProvider.Callback callback) { return null; }
        @Override public Disposable signIn(Activity activity, Service service, ExternalAuthProvider.Callback callback) { return null; }
        @Override public void signOut() { }
        @Override public void cancel() { }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent execData) { }
    }
}
