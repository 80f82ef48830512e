package app.signin;

import static testing.Ui.build;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.waitFor;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.di.providers.AppConfiguration;
import app.di2.AppContainer;
import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * Sign-in with an external identity (slice-6 J10) in a build that signs in through Auth0: a reader
 * signed in to an account that has not moved to Auth0 starts the app; with no Auth0 credentials on
 * the device the launcher opens the sign-in screen, which hands the reader to Auth0's login page in
 * the browser. The SDK is served and used as it is; the test's browser is only registered, so the
 * page never loads.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends Ui.StandInTest {

    @Before
    public void start() throws Exception {
        AppConfiguration config = AppContainer.getInstance().getAppConfiguration();
        build(config.integrations(), "auth0Enabled", true);
        build(config.integrations(), "auth0Client", "arkansas-app");
        build(config.integrations(), "auth0Host", "login.example.com");
        build(config.auth, "clientId", "arkansas-app");
        build(config.auth, "domain", "login.example.com");
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @After
    public void stop() throws Exception {
        AppConfiguration config = AppContainer.getInstance().getAppConfiguration();
        build(config.integrations(), "auth0Enabled", false);
        build(config.integrations(), "auth0Client", "");
        build(config.integrations(), "auth0Host", "");
        build(config.auth, "clientId", "");
        build(config.auth, "domain", "");
    }

    @Test
    public void anAccountNotYetOnAuth0IsSentToTheAuth0LoginPage() throws Exception {
        // A first start registers the device; the reader then signs in to the stand-in's account.
        Robolectric.buildActivity(Main.class).setup();
        waitFor(() -> CurrentSession.current() != null && CurrentSession.current().isAuthorized());
        Store.Account reader = server.store.accounts.get("reader@example.com");
        Service service = CurrentSession.current();
        service.token = server.store.newSession(reader, "sign-in-test").token;
        service.accountId = reader.id;
        service.anonymous = false;
        // The next start.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && started[0].getComponent() != null && started[0].getComponent().getClassName().endsWith("AuthenticationActivity"));
        assertTrue(main.getDialogRouter().getTopFragment() instanceof SignInFragment);
        Uri page = Uri.parse(String.valueOf(started[0].getExtras().get("com.auth0.android.EXTRA_AUTHORIZE_URI")));
        assertEquals("login.example.com", page.getHost());
        assertEquals("/authorize", page.getPath());
        assertEquals("arkansas-app", page.getQueryParameter("client_id"));
        assertEquals("arkansas://login.example.com/android/" + main.getPackageName() + "/callback", page.getQueryParameter("redirect_uri"));
    }
}
