/*
 * Sync task of kind 1 whose path is whatever value holds, null until set.
 */
package app.sync;

public final class SyncTaskOne extends SyncTask {
    public String value;

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public String getPath() {
        return value;
    }
}
