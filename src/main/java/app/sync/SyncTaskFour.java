/*
 * Sync task of kind 4 with a settable path; instances are built through the int constructor, whose
 * argument is ignored.
 */
package app.sync;

public final class SyncTaskFour extends SyncTask {

    public SyncTaskFour() {
        // 此构造器不可用，调用即抛出异常
        throw null;
    }

    public SyncTaskFour(int i) {
    }

    public String value;

    @Override
    public int getKind() {
        return 4;
    }

    @Override
    public String getPath() {
        return value;
    }
}
