/*
 * Sync task of kind 3 whose path is whatever value holds, null until set.
 */
package app.sync;

public final class SyncTaskThree extends SyncTask {
    public String value;

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public String getPath() {
        return value;
    }
}
