/*
 * Sync task of kind 7 whose path is whatever value holds, null until set.
 */
package app.sync;

public final class SyncTaskSeven extends SyncTask {
    public String value;

    @Override
    public int getKind() {
        return 7;
    }

    @Override
    public String getPath() {
        return value;
    }
}
