package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.di2.AppContainer;
import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * The older account windows, started by intent as the system starts them, against the server
 * stand-in: sign-in (slice-6 J3), sign-up (J5), profile completion (J6), the device's own
 * authorization (J3).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWindowsTest extends Ui.StandInTest {

    @Test
    public void authorizationSignsInForThePaymentWindow() throws Exception {
        Ui.startRegistered(server);
        AppContainer.getInstance().getSubscriptionProvider().sharedPreferences.edit().putBoolean("PressReader.UseInternalMemory", true).commit();
        Intent intent = AppContainer.getInstance().getActivityHelper().getAuthorizationIntent(null);
        // The intent comes from the activity helper, so the window starts the way the app itself
        // would start it.
        Activity window = Robolectric.buildActivity(Authorization.class, intent).setup().get();
        // Waits for the submit button before typing, since the window's views may not be in place
        // as soon as setup returns.
        waitFor(() -> window.findViewById(R.id.authorization_submit) != null);
        ((TextView) window.findViewById(R.id.authorization_user_name)).setText("reader@example.com");
        ((TextView) window.findViewById(R.id.authorization_password)).setText("secret");
        window.findViewById(R.id.authorization_submit).performClick();
        // Finishing signals that sign-in has completed; only after that are the result code and
        // the session checked.
        waitFor(window::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(window).getResultCode());
        assertEquals("reader@example.com", CurrentSession.currentService().userName);
    }

    @Test
    public void createAccountMakesTheAccountAndSignsItIn() throws Exception {
        Ui.startRegistered(server);
        // Issues go to internal memory (answered before): the sign-in asks nothing in between.
        AppContainer.getInstance().getSubscriptionProvider().sharedPreferences.edit().putBoolean("PressReader.UseInternalMemory", true).commit();
        // As the payment options open it for an account on another service.
        Intent intent = AppContainer.getInstance().getActivityHelper().getServiceAuthorizationIntent(null)
                .putExtra("return_to_payment", true);
        // The return_to_payment extra marks the form as opened from the payment options, and the
        // created service comes back in the result under extra_created_service.
        Activity form = Robolectric.buildActivity(CreateAccount.class, intent).setup().get();
        ((TextView) form.findViewById(R.id.user_email)).setText("fresh@example.com");
        ((TextView) form.findViewById(R.id.user_pwd)).setText("pass1234");
        form.findViewById(R.id.create_account_process_button).performClick();
        waitFor(form::isFinishing);
        // The store holding the typed password shows that the account was made on the server, not
        // only on the device.
        assertEquals("pass1234", server.store.accounts.get("fresh@example.com").password);
        assertEquals("fresh@example.com", CurrentSession.currentService().userName);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertNotNull(shadowOf(form).getResultIntent().getSerializableExtra("extra_created_service"));
    }

    @Test
    public void createAccountWithATakenEmailStaysWithTheServersRefusal() throws Exception {
        Ui.startRegistered(server);
        // A bare intent carrying only return_to_payment is enough here, because the form is
        // expected to stop before it produces any result.
        Activity form = Robolectric.buildActivity(CreateAccount.class, new Intent().putExtra("return_to_payment", true)).setup().get();
        ((TextView) form.findViewById(R.id.user_email)).setText("reader@example.com");
        ((TextView) form.findViewById(R.id.user_pwd)).setText("other123");
        form.findViewById(R.id.create_account_process_button).performClick();
        // The wait skips the progress dialog shown during the request, which would otherwise end
        // it too early, and stops at the dialog that carries the server's refusal.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        // The existing account keeps its password and the form stays open, so the refusal left the
        // account untouched.
        assertEquals("secret", server.store.accounts.get("reader@example.com").password);
        assertEquals(false, form.isFinishing());
    }

    @Test
    public void requestUserInfoCompletesTheProfile() throws Exception {
        Ui.startRegistered(server);
        // The account is looked up by the current session's token, so the assertions check the
        // account this device is signed in as.
        Store.Account account = server.store.session(CurrentSession.current().token).account;
        Activity form = Robolectric.buildActivity(RequestUserInfo.class).setup().get();
        View root = form.findViewById(R.id.root_view);
        waitFor(() -> root.findViewById(R.id.nickname) != null);
        ((TextView) root.findViewById(R.id.nickname)).setText("Newcomer");
        ((TextView) root.findViewById(R.id.password)).setText("firstpass");
        root.findViewById(R.id.edit_user_info_confirm_button).performClick();
        // Waits on both the store update and the finish, since either one could happen first.
        waitFor(() -> "firstpass".equals(account.password) && form.isFinishing());
        assertEquals("Newcomer", account.nickname);
    }

    @Test
    public void deviceAuthorizationRegistersThisDevice() throws Exception {
        AppContainer.getInstance().getSubscriptionProvider().sharedPreferences.edit().putBoolean("PressReader.UseInternalMemory", true).commit();
        // There is no startRegistered call here, so the window does the device registration itself
        // and finishes without any input.
        Activity window = Robolectric.buildActivity(DeviceAuthorization.class).setup().get();
        waitFor(window::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(window).getResultCode());
        // Exactly one device account in the store shows that registration ran once.
        assertEquals(1, server.store.deviceAccounts.size());
        assertNotNull(AppContainer.getInstance().serviceManager().getCurrentService());
    }
}
