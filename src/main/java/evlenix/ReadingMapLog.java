package evlenix;

import pi.ReadingMap;
import pi.ReadingMapSection;
import timber.log.Timber;

/**
 * The reading statistics' storage: no statistics service is configured in this build, so each
 * finished reading map goes to the log under the "ReadingMap" tag, one line per article on screen.
 */
public final class ReadingMapLog implements ReadingMapHelper.Storage {

    @Override
    public void store(ReadingMapSection section, ReadingMap readingMap, long durationMs) {
        for (ReadingMap.Item item : readingMap.getItems()) {
            Timber.tag("ReadingMap");
            Timber.d("%s v%d %dms article=%s read=%.2f visibility=%.2f selected=%b issue=%s",
                    section.getName(), section.getVersion(), durationMs, item.getArticleId(),
                    item.getRead(), item.getVisibility(), item.getSelected(), item.getIssueId());
        }
    }
}
