/*
 * Starts the app under Robolectric and checks four ways into settings: the navigator's debug
 * screen, the Settings activity started with an open_section extra, the user settings'
 * openSettings call, and the developer section shown with debug mode on. Fragment work is posted,
 * so each test idles the main looper before it reads the views.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.Settings;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.core.main.common.settings.SettingsDetailFragment;
import app.di2.AppContainer;

/**
 * The settings' debug screen opened by the navigator on a chosen section: the section asked for
 * is the one it opens on, and a missing one opens section 1. Settings (its manifest host) opens
 * on the "open_section" extra's section, whose rows write the user's settings; with debug mode on
 * it has the developer section, once however often it is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSectionTest {

    @Test
    public void debugScreenOpensOnTheChosenSection() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Asks for section 3 with the debug flag on. The debug screen prints both values in its
        // info text, which is checked below.
        AppContainer.getInstance().getNavigationController().showDebug(main.routerFragment, 3, true);
        // Polls at most 40 times, idling the main looper and sleeping 50 ms each time, so it waits
        // about two seconds for the debug fragment to be on top.
        for (int i = 0; i < 40 && !(main.routerFragment.getTopFragment() instanceof DebugFragment); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        TextView info = main.routerFragment.getTopFragment().requireView().findViewById(R.id.debug_info);
        String text = info.getText().toString();
        assertTrue(text, text.contains("section: 3") && text.contains("debug: true"));
    }

    @Test
    public void settingsOpenOnTheChosenSection() {
        Settings settings = open(3);
        SettingsDetailFragment detail = (SettingsDetailFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(3, detail.getSection());
        // The wifi-only checkbox is found by position, as the second child of the detail root.
        // Reordering the rows breaks this lookup.
        CheckBox wifiOnly = (CheckBox) ((ViewGroup) detail.requireView()).getChildAt(1);
        wifiOnly.performClick();
        assertTrue(AppContainer.getInstance().getUserSettings().isWifiOnly());
    }

    @Test
    public void readingToolsSettingsButtonStartsSettings() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        AppContainer.getInstance().getUserSettings().openSettings(main);
        // Robolectric records the intent given to startActivity without launching it, so the
        // started component can be checked here.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void developerSectionIsAddedOnce() {
        Robolectric.buildActivity(Main.class).setup();
        AppContainer.getInstance().getUserSettings().setDebugModeActive(true);
        // Settings is opened twice with debug mode on. This checks that developer section 6 enters
        // the shared sectionIds array once and not on every open.
        open(1);
        // Using sectionIds.length as the section asks for the last section, which the checks below
        // expect to be 6.
        Settings settings = open(Settings.sectionIds.length);
        assertEquals(Arrays.toString(Settings.sectionIds), 1, Arrays.stream(Settings.sectionIds).filter(id -> id == 6).count());
        SettingsDetailFragment detail = (SettingsDetailFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(6, detail.getSection());
    }

    private static Settings open(int section) {
        Intent intent = new Intent(AppContainer.getInstance().getContext(), Settings.class).putExtra("open_section", section);
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        // Idling lets the fragment transaction commit, so the detail fragment can be found in the
        // container.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }
}
