/*
 * Sync task of kind 8 whose endpoint path is fixed rather than set per instance.
 */
package app.sync;

public final class CreateCollectionTask extends SyncTask {
    @Override
    public int getKind() {
        return 8;
    }

    @Override
    public String getPath() {
        return "/pressreader/offline/create_collection";
    }
}
