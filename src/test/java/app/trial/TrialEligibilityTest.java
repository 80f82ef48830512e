package app.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.app.Dialog;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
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

/**
 * The free trial's eligibility check from the app's start: the server stand-in refuses a trial to
 * an anonymous device, and the presenter then shows the "not eligible" prompt; a subscriber is told
 * the subscription is already unlimited. No trial is offered without a plan that carries one.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialEligibilityTest {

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
    public void anonymousDeviceIsRefusedTheTrial() throws Exception {
        Service service = CurrentSession.current();
        assertTrue(service.isAnonymous());
        service.hasSubscription = false;
        Dialog before = ShadowDialog.getLatestDialog();
        new TrialPresenter(main).loadEligibility(false);
        waitFor(() -> service.trialEligibility != null && ShadowDialog.getLatestDialog() != before);

        assertFalse(service.trialEligibility.eligible);
        assertEquals(1, service.trialEligibility.reason);
        assertEquals(main.getString(R.string.trial_error_eligibility), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void subscriberIsToldItIsUnlimited() throws Exception {
        Service service = CurrentSession.current();
        service.hasSubscription = true;
        Dialog before = ShadowDialog.getLatestDialog();
        try {
            new TrialPresenter(main).loadEligibility(false);
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            assertEquals(main.getString(R.string.trial_error_eligibility_unlimited), message(ShadowDialog.getLatestDialog()));
        } finally {
            // The session outlives the test.
            service.hasSubscription = false;
        }
    }

    private static String message(Dialog dialog) {
        assertNotNull(dialog);
        TextView text = dialog.findViewById(android.R.id.message);
        return text.getText().toString();
    }
}
