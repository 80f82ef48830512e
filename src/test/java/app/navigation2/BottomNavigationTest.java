/*
 * Drives the main screen's bottom tab bar against the test server. Each tab click is checked by
 * the class of the router's top fragment. The back test first opens a title from the catalogue, so
 * there is a screen above the tab's first one.
 */
package app.navigation2;

import static testing.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.Main;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import about.AboutFragment;
import app.di2.AppContainer;
import app.onboarding.NewspaperFragment;
import app.orders.MyLibraryFragment;
import publications.CatalogFragment;
import testing.Ui;

/**
 * The bottom navigation of the main screen: each tab has the router show its screen, and the
 * home tab brings back the screen the app started on; back pops a screen opened over a tab's
 * first one and closes the app only from that first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomNavigationTest extends Ui.StandInTest {

    @Test
    public void tabsOpenTheirScreens() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Startup screens load in the background, so the looper is idled before the home screen is
        // read.
        idle(20);
        // The home class is recorded rather than fixed, so the home-tab check holds for whatever
        // screen the build starts on.
        Class<?> home = main.routerFragment.getTopFragment().getClass();

        assertEquals(CatalogFragment.class, click(main, R.id.tab_local_store));
        assertEquals(MyLibraryFragment.class, click(main, R.id.tab_my_library));
        assertEquals(AboutFragment.class, click(main, R.id.tab_more));
        assertEquals(home, click(main, R.id.tab_home));
        assertTrue("home tab selected", main.findViewById(R.id.tab_home).isSelected());
        assertTrue("other tabs not selected", !main.findViewById(R.id.tab_more).isSelected());
    }

    @Test
    public void backFromTitleShowsTheCatalogueAgain() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        String name = server.store.publications.values().iterator().next().name;
        // Waits until the catalogue counts every publication in the server's store for the current
        // service, so the title's cover can be found.
        Ui.waitFor(() -> {
            Service service = AppContainer.getInstance().getAppProvider().getCurrentService();
            return service != null && AppContainer.getInstance().getCatalog()
                    .countPublications(Collections.singletonList(service)) == server.store.publications.size();
        });
        assertEquals(CatalogFragment.class, click(main, R.id.tab_local_store));
        Ui.waitFor(() -> Ui.find(root, name) != null);
        View cover = Ui.find(root, name);
        while (!cover.hasOnClickListeners()) cover = (View) cover.getParent();
        cover.performClick();
        Ui.waitFor(() -> main.routerFragment.getTopFragment() instanceof NewspaperFragment);

        // The first back pops NewspaperFragment and leaves the catalogue on top while the app
        // stays open.
        main.onBackPressed();
        idle(5);
        assertFalse("app still open", main.isFinishing());
        assertEquals(CatalogFragment.class, main.routerFragment.getTopFragment().getClass());
        // With the catalogue as the tab's first screen, a second back finishes the activity.
        main.onBackPressed();
        assertTrue("back from the tab's first screen closes the app", main.isFinishing());
    }

    private static Class<?> click(Main main, int tab) throws Exception {
        View button = main.findViewById(tab);
        // performClick returns true only when a click listener ran, so this also checks that the
        // tab is wired.
        assertTrue(button.performClick());
        idle(10);
        Fragment top = main.routerFragment.getTopFragment();
        // Returns null when the router shows no fragment, so a tab that opens nothing fails the
        // assertEquals instead of throwing.
        return top == null ? null : top.getClass();
    }

    // Screens load on background threads; the main looper runs meanwhile.
}
