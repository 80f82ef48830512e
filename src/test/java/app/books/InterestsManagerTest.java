/*
 * The test starts the main activity, polls until the service manager has a current service, and
 * then searches tags through an InterestsManager built on that service. It checks that the first
 * page contains the store's section tag, that the next page repeats nothing from it, and that an
 * empty query returns nothing.
 */
package app.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.di2.AppContainer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.NetworkClient;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import fl.Interest;

import stubs.server.LoopbackNetworkClient;
import testing.Ui;

/** Interest (tag) search from the program's start: the signed-in service asks the server's tag search. */
@RunWith(RobolectricTestRunner.class)
public class InterestsManagerTest extends Ui.StandInTest {

    @Test
    public void searchFindsTheServersTagsAndPagesWithoutRepeats() throws Exception {
        Robolectric.buildActivity(Main.class).setup();
        Service service = null;
        // The loop tries up to 200 times, about four seconds with the 20 ms sleeps, running
        // main-thread work each time until a current service exists.
        for (int i = 0; i < 200 && service == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            service = AppContainer.instance.getServiceManager().getCurrentService();
            Thread.sleep(20);
        }
        String section = server.store.articles.values().iterator().next().page.section;

        InterestsManager manager = new InterestsManager(service);
        // A prefix of three characters is the query, so the section name must have at least three
        // characters.
        List<Interest> found = manager.searchFirstPage(section.substring(0, 3)).blockingGet();
        // A match is an interest whose description is the section name followed by " stories".
        assertTrue(section + " in " + found, found.stream().anyMatch(it -> (section + " stories").equals(it.getDescription())));

        // The next page starts after what was found: nothing found again.
        List<Interest> next = manager.loadNextPage().blockingGet();
        for (Interest interest : next) {
            assertTrue(!found.contains(interest));
        }
        // An empty query asks nothing.
        assertEquals(0, manager.searchFirstPage("").blockingGet().size());
    }
}
