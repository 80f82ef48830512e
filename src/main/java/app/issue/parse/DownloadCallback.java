/*
 * Handles the end of the layoutTask download for a MyLibraryItemDownloader. On success it closes
 * the item's open document, updates and persists the item's flags, publishes progress and clears
 * layoutTask. On failure it resubmits that same task to the executor.
 */
package app.issue.parse;

import app.download.DownloadTask;
import logging.Logger2;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public final class DownloadCallback implements DownloadTask.DownloadListener {
    public final MyLibraryItemDownloader loader;

    public DownloadCallback(MyLibraryItemDownloader downloader) {
        this.loader = downloader;
    }

    @Override
    public final void onFinished(File file, boolean success) {
        MyLibraryItemDownloader downloader = this.loader;
        AtomicReference<DownloadTask> atomicReference = downloader.layoutTask;
        if (success) {
            LibraryIssue article = downloader.item;
            if (article.document != null) {
                try {
                    // A failure to close is only logged, so the state update below still runs.
                    article.closeDocument();
                } catch (Exception e) {
                    Logger2.error(e);
                }
            }
            MyLibraryItemDownloader downloader2 = this.loader;
            // ORs in bit value 4 and keeps the state bits that are already set.
            downloader2.item.flags.set(downloader2.getItemState() | 4);
            this.loader.item.persist();
            this.loader.item.setProgress(this.loader.getProgress(), true);
            atomicReference.set(null);
            return;
        }
        DownloadTask downloadTask = (DownloadTask) atomicReference.get();
        // A null or cancelled task ends the retries.
        if (downloadTask != null && !downloadTask.cancelled.get()) {
            this.loader.taskExecutor.execute(downloadTask);
        }
    }
}
