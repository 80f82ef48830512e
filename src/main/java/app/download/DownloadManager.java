/*
 * Keeps one downloader per library item and starts it on enqueue. Book items are keyed by cid in
 * bookTasks and get a LicenseDownloadQueue. Other items are keyed by numeric id in otherTasks and
 * get an ExtendedItemDownloader or a plain MyLibraryItemDownloader. Each map is guarded by locking
 * on itself, and all downloaders share one executor, so later enqueue or cancel calls for a key
 * reach the same downloader.
 */
package app.download;

import android.util.Log;

import androidx.collection.LongSparseArray;

import java.util.HashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.common.TaskExecutor;
import app.issue.parse.MyLibraryItem;
import app.issue.parse.MyLibraryItemDownloader;

import extended.ExtendedItem;
import extended.ExtendedItemDownloader;

import library.LibraryBookItem;
import library.LicenseDownloadQueue;

public final class DownloadManager {

    /**
     * Raw map from cid to LicenseDownloadQueue, touched in this class only under
     * synchronized(bookTasks).
     */
    public final HashMap bookTasks;
    public final TaskExecutor executor;
    public final LongSparseArray<MyLibraryItemDownloader> otherTasks;

    public final void enqueue(MyLibraryItem item) {
        MyLibraryItemDownloader downloader;
        if (item instanceof LibraryBookItem) {
            HashMap bookMap = bookTasks;
            synchronized (bookMap) {
                // A repeat enqueue of a book reuses its queue and always swaps in the newer item,
                // even while downloads are pending.
                downloader = (MyLibraryItemDownloader) bookTasks.get(item.getCid());
                if (downloader == null) {
                    downloader = new LicenseDownloadQueue((LibraryBookItem) item, executor);
                    Log.v("DownloadManager", "Create Task for book downloader");
                    bookTasks.put(item.getCid(), downloader);
                } else {
                    Log.v("DownloadManager", "Update item");
                    downloader.item.downloads.isEmpty();
                    downloader.item = (app.issue.parse.LibraryIssue) item;
                }
            }
        } else {
            LongSparseArray<MyLibraryItemDownloader> otherMap = otherTasks;
            synchronized (otherMap) {
                downloader = otherTasks.get(item.id);
                if (downloader == null) {
                    if (item instanceof ExtendedItem) {
                        downloader = new ExtendedItemDownloader((ExtendedItem) item, executor);
                    } else {
                        downloader = new MyLibraryItemDownloader((app.issue.parse.LibraryIssue) item, executor);
                    }
                    otherTasks.put(item.id, downloader);
                } else if (downloader.item.downloads.isEmpty()) {
                    downloader.item = (app.issue.parse.LibraryIssue) item;
                }
            }
        }
        // Runs after the lock is released, so a slow start does not hold up other enqueue or
        // cancel calls.
        downloader.startDownload();
    }

    public final void cancelByCid(String cid) {
        synchronized (bookTasks) {
            MyLibraryItemDownloader downloader =
                    (LicenseDownloadQueue) bookTasks.get(cid);
            if (downloader != null) {
                downloader.cancelTasks();
            }
        }
    }

    public final void cancelById(long id) {
        synchronized (otherTasks) {
            MyLibraryItemDownloader downloader = otherTasks.get(id);
            if (downloader != null) {
                downloader.cancelTasks();
            }
        }
    }

    public DownloadManager() {
        // Four core and four maximum threads over an unbounded PriorityBlockingQueue: the pool
        // never grows past four, and queued work is ordered by the queue's natural ordering.
        executor = new TaskExecutor("DownloadManager", new ThreadPoolExecutor(4,4, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<>(), new DownloadThreadFactory("DownloadManager")));
        bookTasks = new HashMap();
        otherTasks = new LongSparseArray<MyLibraryItemDownloader>();
    }
}
