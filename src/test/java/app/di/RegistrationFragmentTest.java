/*
 * Tests the account-creation form against an AppServer that each test starts itself. start points
 * ApiRequest at that server, wraps the previous client in a LoopbackNetworkClient and waits for
 * Main's anonymous start-up to finish. open sets the paid-subscription flag by reflection and
 * orders lt01's latest issue. It then taps the Sign up button of the dialog that follows and looks
 * the RegistrationFragment up in the fragment tree. fill types the form and presses the create
 * button, and the assertions read the server's store. stop clears the paid flag and puts back the
 * static client.
 */
package app.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.Ui.idle;
import static testing.Ui.waitFor;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.NetworkClient;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.di2.AppContainer;
import stubs.server.AppServer;
import stubs.server.LoopbackNetworkClient;
import stubs.server.Store;

/**
 * Create an account (slice-6 J5): the registration screen, opened from the Sign up button of the
 * authorization dialog an anonymous reader's order of a paid issue shows (a build whose
 * subscriptions are paid: the test sets that fixed setting), sends the form to the server
 * stand-in, which keeps the new account on this device.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFragmentTest {

    /**
     * A new server is made in each start, so accounts created by one test are not seen by another.
     */
    private AppServer server;
    private NetworkClient client;
    private Main main;

    @Before
    public void start() throws Exception {
        // server.url() is read from this started instance.
        server = new AppServer().start(0);
        // No primary external sign-in in the client configuration: the app registers with its own form.
        server.store.signInSystems.put("email", false);
        // Registers this server under the Productive name and selects that mode, so the app's
        // requests are addressed to it.
        ApiRequest.servers.put("Productive", server.url());
        ApiRequest.serverMode = "Productive";
        // The previous client is kept both as the wrapper's fallback and for stop to put back.
        client = ApiRequest.client;
        ApiRequest.client = new LoopbackNetworkClient(server, client);
        // Main starts only after the network setup, so its start-up requests already reach this
        // server.
        main = Robolectric.buildActivity(Main.class).setup().get();
        // The anonymous start is complete once the server holds a device account and the app has a
        // current service.
        waitFor(() -> !server.store.deviceAccounts.isEmpty() && AppContainer.getInstance().serviceManager().getCurrentService() != null);
    }

    @After
    public void stop() throws Exception {
        // The configuration object lives on the AppContainer singleton, so paid would stay true
        // for later tests unless reset here.
        paid(false);
        ApiRequest.client = client;
        // Stops this test's server once the client has been put back.
        server.stop();
    }

    @Test
    public void createAccountKeepsTheNewAccountOnTheServer() throws Exception {
        RegistrationFragment registration = open();
        fill(registration, "new@example.com", "pass1234");
        waitFor(() -> server.store.accounts.containsKey("new@example.com"));
        Store.Account account = server.store.accounts.get("new@example.com");
        // The store keeps the password exactly as typed into the form.
        assertEquals("pass1234", account.password);
        // Exactly one device means the new account is attached to this device only.
        waitFor(() -> account.devices.size() == 1);
    }

    @Test
    public void theNewAccountIsSignedInAndAskedForItsEmailConsents() throws Exception {
        // Issues go to internal memory (answered before): the sign-in asks nothing in between.
        AppContainer.getInstance().getSubscriptionProvider().sharedPreferences.edit().putBoolean("PressReader.UseInternalMemory", true).commit();
        RegistrationFragment registration = open();
        fill(registration, "new@example.com", "pass1234");
        // The sign-up activates the new account here, then asks for its e-mail consents (slice-6 J7).
        waitFor(() -> "new@example.com".equals(AppContainer.getInstance().serviceManager().getCurrentService().userName));
        // A one-element array lets the lambda hand the found fragment out. The wait also requires
        // its view, because the switches are read from it.
        app.accounts.authorization.EmailConsentFragment[] consent = new app.accounts.authorization.EmailConsentFragment[1];
        waitFor(() -> (consent[0] = find(main.getSupportFragmentManager(), app.accounts.authorization.EmailConsentFragment.class)) != null
                && consent[0].getView() != null);
        ((android.widget.CompoundButton) consent[0].requireView().findViewById(R.id.email_consent_news_switch)).setChecked(true);
        // The same Account object is polled below while the server updates its settings.
        Store.Account account = server.store.accounts.get("new@example.com");
        waitFor(() -> account.settings.has("notificationSettings"));
        // The app holds the saved choice once the server's answer is in.
        waitFor(() -> consent[0].getViewModel().getNewsConsentEnabled());
        // After the news switch alone is turned on, newsdigest is true and promo is still false.
        assertTrue(account.settings.getAsJsonObject("notificationSettings").get("newsdigest").getAsBoolean());
        assertTrue(!account.settings.getAsJsonObject("notificationSettings").get("promo").getAsBoolean());
        // The other switch's update carries the news choice just saved along, not its old value.
        ((android.widget.CompoundButton) consent[0].requireView().findViewById(R.id.email_consent_offers_and_promo_switch)).setChecked(true);
        // Once promo turns true, newsdigest must still be true.
        waitFor(() -> account.settings.getAsJsonObject("notificationSettings").get("promo").getAsBoolean());
        assertTrue(account.settings.getAsJsonObject("notificationSettings").get("newsdigest").getAsBoolean());
        consent[0].requireView().findViewById(R.id.btn_yes).performClick();
        // Pressing the yes button must remove the consent fragment.
        waitFor(() -> !consent[0].isAdded());
    }

    @Test
    public void aFormWithoutItsRequiredPasswordIsNotSent() throws Exception {
        // The account count before the attempt, compared again after the idle rounds.
        int accounts = server.store.accounts.size();
        RegistrationFragment registration = open();
        fill(registration, "new@example.com", "");
        // Nothing is expected to happen, so there is no condition to wait for; forty idle rounds
        // give a send time to occur.
        for (int i = 0; i < 40; i++) idle();
        assertEquals(accounts, server.store.accounts.size());
        // The screen stays for the user to complete the form.
        assertTrue(registration.isAdded());
    }

    private RegistrationFragment open() throws Exception {
        // The flag must be set before ordering, since the order of a paid issue is what brings up
        // the sign-up dialog.
        paid(true);
        // The anonymous reader orders a paid issue, as the catalogue's issue buttons do.
        app.common.OrderHelper order = AppContainer.getInstance().createActivityRouter(main);
        // Targets the latest issue of lt01 under the current service.
        order.setIssue(AppContainer.getInstance().serviceManager().getCurrentService(), server.store.publications.get("lt01").latest().key());
        order.requestIssue();
        String signUp = main.getString(R.string.sign_up);
        androidx.appcompat.app.AlertDialog[] dialog = new androidx.appcompat.app.AlertDialog[1];
        // Polls until the latest dialog is a showing AlertDialog whose negative button reads
        // sign_up. contentEquals compares the string with the button's CharSequence text.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && (dialog[0] = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).isShowing()
                && dialog[0].getButton(android.content.DialogInterface.BUTTON_NEGATIVE) != null
                && signUp.contentEquals(dialog[0].getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getText()));
        dialog[0].getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        RegistrationFragment[] found = new RegistrationFragment[1];
        // Searches the whole fragment tree and waits for the fragment's view, which fill needs.
        waitFor(() -> (found[0] = find(main.getSupportFragmentManager())) != null && found[0].getView() != null);
        return found[0];
    }

    private static void paid(boolean paid) throws Exception {
        // getField finds only public fields. The value is written on the subscriptions object held
        // by the container's configuration.
        java.lang.reflect.Field field = app.di.providers.AppConfiguration.Subscriptions.class.getField("paid");
        field.setAccessible(true);
        field.set(AppContainer.getInstance().getAppConfiguration().subscriptions, paid);
    }

    private static void fill(RegistrationFragment registration, String email, String password) throws InterruptedException {
        android.view.View root = registration.requireView();
        ((TextView) root.findViewById(R.id.user_email)).setText(email);
        ((TextView) root.findViewById(R.id.user_pwd)).setText(password);
        // The confirm field is optional and is filled only when the layout has it as a TextView.
        android.view.View confirm = root.findViewById(R.id.user_confrim_pwd);
        if (confirm instanceof TextView) ((TextView) confirm).setText(password);
        // Makes a missing create button fail as an assertion rather than with a
        // NullPointerException on the next line.
        assertNotNull(root.findViewById(R.id.create_account_process_button));
        root.findViewById(R.id.create_account_process_button).performClick();
        idle();
    }

    private static RegistrationFragment find(FragmentManager manager) {
        return find(manager, RegistrationFragment.class);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Searches depth-first: each fragment is tested before its child fragments, and the first
        // match wins.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        // Returns null when no fragment at any depth matches, which keeps the callers' waitFor
        // polling.
        return null;
    }
}
