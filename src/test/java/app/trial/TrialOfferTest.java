package app.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.account.ops.AuthorizationManager;
import app.di.providers.AppConfiguration;
import app.di2.AppContainer;
import app.publications.PublicationsFragment;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * The free trial's offer and activation (slice-6 J11): a reader who signs in while the catalogue
 * hub (the home of a catalogue-home build) and its trial presenter are shown is offered the trial of the plan that carries it, and confirming starts it on
 * the server (once: the account's trial is then used). A reader whose trial is used is told, on
 * signing in, that the account is not eligible.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialOfferTest extends Ui.StandInTest {

    private Main main;

    @Before
    public void start() throws Exception {
        main = Ui.startRegistered(server);
    }

    @Test
    public void signedInReaderIsOfferedTheTrialAndStartsIt() throws Exception {
        Store.Account account = server.store.accounts.get("reader@example.com");
        server.store.offerTrial(account);
        // The catalogue hub keeps the trial presenter: it checks again when another account signs in.
        openCatalogueHome();
        String body = main.getString(R.string.pressreader_7day_trial_2018_ConfirmationBody);
        new AuthorizationManager(main, false).authorize("reader@example.com", "secret", "");
        AlertDialog offer = shown(body);
        assertEquals(7, CurrentSession.current().trialEligibility.duration);

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown(main.getString(R.string.trial_started, "The Loopback Times Monthly"));
        assertTrue(account.trialUsed);
        assertEquals(1, server.store.subscriptionsOf(account).size());
    }

    @Test
    public void readerWhoseTrialIsUsedIsRefusedOnSigningIn() throws Exception {
        server.store.accounts.get("reader@example.com").trialUsed = true;
        openCatalogueHome();
        String refusal = main.getString(R.string.trial_error_eligibility);
        new AuthorizationManager(main, false).authorize("reader@example.com", "secret", "");
        shown(refusal);
        assertEquals(false, CurrentSession.current().trialEligibility.eligible);
        assertEquals(2, CurrentSession.current().trialEligibility.reason);
    }

    /** The home of a build whose home is the catalogue: the navigator's home route shows the hub. */
    private void openCatalogueHome() throws Exception {
        AppConfiguration.Settings settings = AppContainer.getInstance().getAppConfiguration().settings;
        Field homeEnabled = settings.getClass().getField("homeEnabled");
        Field showHome = settings.getClass().getField("showHomeByDefault");
        homeEnabled.setAccessible(true);
        showHome.setAccessible(true);
        homeEnabled.set(settings, false);
        showHome.set(settings, true);
        try {
            AppContainer.getInstance().getNavigationController().openHome(main);
            waitFor(() -> hub(main.getSupportFragmentManager()));
        } finally {
            homeEnabled.set(settings, true);
            showHome.set(settings, false);
        }
    }

    private static boolean hub(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof PublicationsFragment && fragment.getView() != null || hub(fragment.getChildFragmentManager())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The shown dialog whose message is text. Sign-in also asks other things (the storage prompt),
     * before or after the trial's answer, so the trial's dialog need not be the latest.
     */
    private static AlertDialog shown(String text) throws InterruptedException {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && text.equals(message(dialog))) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String message(Dialog dialog) {
        assertNotNull(dialog);
        TextView text = dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
