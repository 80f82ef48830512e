package evlenix;

import pi.ReadingMap;
import pi.ReadingMapSection;

/**
 * Times how long the reader looks at one reading map of a screen and hands the map with that time
 * to the statistics storage. The screen sets startTime when the shown range begins, pauseTime when
 * it goes to the background; resume() moves startTime on by the paused span, so only time on
 * screen counts.
 */
public final class ReadingMapHelper {

    /** Where finished reading maps go (the statistics database). */
    public interface Storage {
        void store(ReadingMapSection section, ReadingMap readingMap, long durationMs);
    }

    private final Storage storage;
    private final ReadingMapSection section;

    public long startTime;
    public long pauseTime;
    public ReadingMap readingMap;

    public ReadingMapHelper(Storage storage, ReadingMapSection section) {
        this.storage = storage;
        this.section = section;
    }

    public long getPausedAt() {
        return pauseTime;
    }

    public void setPausedAt(long time) {
        pauseTime = time;
    }

    public void resume() {
        if (pauseTime > 0 && startTime > 0) {
            startTime += System.currentTimeMillis() - pauseTime;
        }
        pauseTime = 0;
    }

    public void onResumed() {
        resume();
    }

    /**
     * Stores the current map with the time spent on it so far. A map with no items, or one that
     * was never started, is not stored.
     */
    public void flush() {
        ReadingMap map = readingMap;
        if (map == null || map.getItems().isEmpty() || startTime <= 0) {
            return;
        }
        long end = pauseTime > 0 ? pauseTime : System.currentTimeMillis();
        long duration = end - startTime;
        if (duration > 0 && storage != null) {
            storage.store(section, map, duration);
        }
    }

    /** Flushes what is left and stops timing; the helper is not used afterwards. */
    public void release() {
        flush();
        readingMap = null;
        startTime = 0;
        pauseTime = 0;
    }

    public void stop() {
        release();
    }
}
