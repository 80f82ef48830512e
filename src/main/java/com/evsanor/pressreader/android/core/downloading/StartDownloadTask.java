/*
 * Executor task that starts downloads for one item or for every item in the reading-events article
 * list. The all-items pass goes through the list in IssueDateComparator order. It skips downloaded
 * items and book items without libraryInfo, pauses items the current connection cannot serve, and
 * resets or starts the rest. The single-item path attaches a ProgressReporter and enqueues the
 * item in the service's downloadNotifier, unless the item's data directory is missing.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import app.books2.IssueDateComparator;
import app.common.TaskExecutor;
import app.di2.AppContainer;
import app.download.ProgressReporter;
import app.issue.parse.LibraryIssue;
import library.LibraryBookItem;
import logging.Logger2;

public final class StartDownloadTask extends TaskExecutor.CancellableTask {

    public final DownloadService service;
    public final DownloadService.StartRequest request;
    public final boolean forced;

    public StartDownloadTask(DownloadService service, DownloadService.StartRequest request, boolean forced) {
        this.service = service;
        this.request = request;
        this.forced = forced;
    }

    @Override
    public final void run() {

        String message = "startDownloading " + (request.all ? "All items" : request.itemId);
        Logger2.Tree logger = Logger2.INSTANCE;
        logger.tag("DownloadService");
        logger.d(message);

        if (request.all) {
            ArrayList<LibraryIssue> itemsList = AppContainer.getInstance().getReadingEvents().getArticleList();
            // Sorts in place the list that getArticleList returned.
            Collections.sort(itemsList, new IssueDateComparator());
            for (LibraryIssue book : itemsList) {
                boolean free = true;
                if (book instanceof LibraryBookItem) {
                    free = ((LibraryBookItem) book).libraryInfo != null;
                }

                if (book != null && !book.isDownloaded() && free) {
                    if (!DownloadService.canDownloadNow() && !book.cellularAllowed) {
                        book.pause();
                        continue;
                    }
                    // Items with the 0x1000 bit of state set get resetState instead of a new
                    // download call.
                    if ((book.state.get() & 0x1000) != 0) {
                        book.resetState();
                    } else {
                        book.download(forced);
                    }
                }
            }
        } else {
            LibraryIssue issue = AppContainer.getInstance().getReadingEvents().getArticle(request.itemId);
            if (issue != null && (DownloadService.canDownloadNow() || issue.cellularAllowed)) {
                issue.setDownloadListener(new ProgressReporter(service, issue));
                // A set dataDir whose directory is absent makes the service run its single-item
                // cancel path for this id, and the item is paused instead of enqueued.
                if (issue.dataDir != null && !issue.getDataDirectory(true).exists()) {
                    Log.v("DownloadService", "No data dir found");
                    long itemId = issue.getItemId();
                    service.processRequest(new DownloadService.StartRequest(itemId, false));
                    issue.pause();
                } else {
                    service.downloadNotifier.enqueue(issue);
                }
            }
        }
    }

}
