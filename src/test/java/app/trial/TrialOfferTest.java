package app.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.account.ops.AuthorizationManager;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import session.CurrentSession;
import stubs.server.AppServer;
import stubs.server.StandIn;
import stubs.server.Store;

/**
 * The free trial's offer and activation (slice-6 J11): a reader who signs in while the trial
 * presenter listens is offered the trial of the plan that carries it, and confirming starts it on
 * the server (once: the account's trial is then used).
 */
@RunWith(RobolectricTestRunner.class)
public class TrialOfferTest {

    private AppServer server;
    private Main main;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> CurrentSession.current() != null && server.store.session(CurrentSession.current().token) != null);
    }

    @After
    public void stop() {
        StandIn.stop(server);
    }

    @Test
    public void signedInReaderIsOfferedTheTrialAndStartsIt() throws Exception {
        Store.Account account = server.store.accounts.get("reader@example.com");
        // As the catalogue hub keeps one: it checks again when another account signs in.
        new TrialPresenter(main);
        String body = main.getString(R.string.pressreader_7day_trial_2018_ConfirmationBody);
        new AuthorizationManager(main, false).authorize("reader@example.com", "secret", "");
        // Sign-in may ask other things first (the storage prompt); the offer comes on its own.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && body.equals(message(ShadowDialog.getLatestDialog())));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(7, CurrentSession.current().trialEligibility.duration);

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != offer);
        assertTrue(account.trialUsed);
        assertEquals(1, server.store.subscriptionsOf(account).size());
        assertEquals(main.getString(R.string.trial_started, "The Loopback Times Monthly"), message(ShadowDialog.getLatestDialog()));
    }

    private static String message(Dialog dialog) {
        assertNotNull(dialog);
        TextView text = dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
