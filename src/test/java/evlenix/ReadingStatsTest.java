package evlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.find;
import static testing.Ui.waitFor;

import android.database.Cursor;
import android.os.Looper;

import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.common.DatabaseHelper;
import stubs.server.Store;
import testing.Ui;

/**
 * Reading statistics: what the home feed showed while the reader stayed on it (its reading map) is
 * stored, when the screen goes, as one reading-map row of the app's database.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingStatsTest extends Ui.StandInTest {

    @Test
    public void homeFeedReadingMapLandsInTheStatsTable() throws Exception {
        Store.Article first = server.store.feedOrder().get(0);
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        waitFor(() -> find(main.get().getWindow().getDecorView(), first.title) != null);
        FlowFragment home = (FlowFragment) main.get().routerFragment.getTopFragment();

        // The list comes to rest on a range of stories: that range is the screen's reading map.
        home.getRecyclerView().smoothScrollBy(0, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Ui.idle();
        main.pause().stop().destroy();

        String[] row = new String[2];
        waitFor(() -> {
            try (Cursor cursor = DatabaseHelper.rawQuery("SELECT type, message FROM reading_map_sta", null)) {
                if (cursor == null || !cursor.moveToFirst()) return false;
                row[0] = cursor.getString(0);
                row[1] = cursor.getString(1);
                return true;
            }
        });
        assertEquals(String.valueOf(ItemAdapter.READING_MAP), row[0]);
        // One entry per story on screen: stories from the top of the feed.
        assertTrue(row[1], server.store.feedOrder().subList(0, 10).stream()
                .anyMatch(story -> row[1].contains("\"articleId\":\"" + story.id + "\"")));
    }
}
