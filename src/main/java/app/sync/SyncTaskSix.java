/*
 * Sync task of kind 6 whose path is whatever value holds, null until set.
 */
package app.sync;

public final class SyncTaskSix extends SyncTask {
    public String value;

    @Override
    public int getKind() {
        return 6;
    }

    @Override
    public String getPath() {
        return value;
    }
}
