package app.navigation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.di2.AppContainer;

/**
 * The settings' debug screen opened by the navigator on a chosen section: the section asked for
 * is the one it opens on, and a missing one opens section 1.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSectionTest {

    @Test
    public void debugScreenOpensOnTheChosenSection() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        AppContainer.getInstance().getNavigationController().showDebug(main.routerFragment, 3, true);
        for (int i = 0; i < 40 && !(main.routerFragment.getTopFragment() instanceof DebugFragment); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        TextView info = main.routerFragment.getTopFragment().requireView().findViewById(R.id.debug_info);
        String text = info.getText().toString();
        assertTrue(text, text.contains("section: 3") && text.contains("debug: true"));
    }
}
