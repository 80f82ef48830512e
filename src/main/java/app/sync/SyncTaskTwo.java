/*
 * Sync task of kind 2 whose path is whatever value holds, null until set.
 */
package app.sync;

public final class SyncTaskTwo extends SyncTask {
    public String value;

    @Override
    public int getKind() {
        return 2;
    }

    @Override
    public String getPath() {
        return value;
    }
}
