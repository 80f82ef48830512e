/*
 * Sync task of kind 5 whose path is whatever value holds, null until set.
 */
package app.sync;

public final class SyncTaskFive extends SyncTask {
    public String value;

    @Override
    public int getKind() {
        return 5;
    }

    @Override
    public String getPath() {
        return value;
    }
}
