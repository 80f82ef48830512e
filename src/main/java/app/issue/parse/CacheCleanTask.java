/*
 * Asks the publications provider to clean the downloader's item as a cancellable task. Any
 * throwable from the clean is logged and not rethrown.
 */
package app.issue.parse;

import app.common.TaskExecutor;
import app.di2.AppContainer;
import logging.Logger2;

public final class CacheCleanTask extends TaskExecutor.CancellableTask {
    public final MyLibraryItemDownloader loader;

    public CacheCleanTask(MyLibraryItemDownloader downloader) {
        this.loader = downloader;
    }

    @Override
    public final void run() {
        try {
            AppContainer.getInstance().getPublicationsProvider().clean(this.loader.item);
        } catch (Throwable e) {
            Logger2.error(e);
        }
    }
}
