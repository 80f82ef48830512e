package evlenix;

import com.evsanor.pressreader.android.core.net.NetworkClient;

import java.util.ArrayList;
import java.util.List;

import app.common.TaskExecutor;
import pi.ReadingMap;
import pi.ReadingMapSection;
import pi.StatsData;
import pi.StatsEntry;

/**
 * The reading statistics' store: each finished reading map is one batch, one entry per article on
 * screen, that ReadingMapStatsTask writes to the app's database. Nothing sends the batches on, so
 * the network client it is made with goes unused.
 */
public final class ItemAdapter implements ReadingMapHelper.Storage {
    // The batches' type; reading maps are the only statistics the app collects.
    public static final int READING_MAP = 1;

    public ItemAdapter(NetworkClient networkClient) {
    }

    @Override
    public void store(ReadingMapSection section, ReadingMap readingMap, long durationMs) {
        List<StatsEntry> entries = new ArrayList<>();
        for (ReadingMap.Item item : readingMap.getItems()) {
            entries.add(new StatsEntry(item.getArticleId(), item.getRead(), item.getVisibility(), item.getSelected()));
        }
        TaskExecutor.COMMON.execute(new ReadingMapStatsTask(this, new StatsData(READING_MAP, entries)));
    }
}
