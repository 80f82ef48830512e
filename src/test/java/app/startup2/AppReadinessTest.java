package app.startup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.evsanor.pressreader.android.oem.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import readiness.AppReadiness;
import testing.Ui;

/**
 * Start-up readiness from the program's start: the install's settings are set up and the device's
 * service registers with the server, so the account is ready and AppStateViewModel says ready;
 * set-up settings with no account yet are not ready.
 */
@RunWith(RobolectricTestRunner.class)
public class AppReadinessTest extends Ui.StandInTest {

    @Test
    public void readyOnceTheAccountHasRegistered() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        AppStateViewModel state = new ViewModelProvider(main).get(AppStateViewModel.class);
        for (int i = 0; i < 200 && !Boolean.TRUE.equals(AppReadiness.INSTANCE.accountReady.getValue()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, AppReadiness.INSTANCE.settingsReady.getValue());
        assertEquals(Boolean.TRUE, AppReadiness.INSTANCE.accountReady.getValue());
        assertTrue(state.readyState.getValue());

        AppReadiness.INSTANCE.accountReady.onNext(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("settings set up, no account yet", state.readyState.getValue());
    }
}
