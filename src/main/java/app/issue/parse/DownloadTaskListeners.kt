package app.issue.parse

import app.download.DownloadTask
import java.io.File

/** The widget's thumbnail is done: its slot is freed for the next layout job. */
class WidgetThumbnailListener(private val downloader: MyLibraryItemDownloader) : DownloadTask.DownloadListener {
    override fun onFinished(file: File, done: Boolean) {
        downloader.layoutTask.set(null)
    }
}

/** Bytes of a task's file as they arrive, for the item's progress. */
class TaskProgressListener(private val task: MyLibraryItemDownloader.DownloadTask) : DownloadTask.ProgressListener {
    override fun onProgress(downloaded: Long, total: Long) {
        task.downloadedBytes = downloaded
        if (total > 0) task.totalBytes = total
    }
}

/**
 * A task's file is complete: its state bit is stored and the task's own follow-up runs. A failed
 * download is queued again, as long as the task still holds it.
 */
class TaskCompletionListener(private val task: MyLibraryItemDownloader.DownloadTask) : DownloadTask.DownloadListener {
    override fun onFinished(file: File, done: Boolean) {
        val downloader = task.downloader
        val job = task.job.get() ?: return
        if (done) {
            task.finished = true
            task.job.set(null)
            downloader.item.state.getAndUpdate { it or task.stateFlag }
            downloader.item.persist()
            task.onCompleted()
            // The item's share of finished parts; 100 completes it.
            downloader.item.setProgress(downloader.getProgress(), true)
            // Every part is on the device: its articles join the offline search index, once.
            if (downloader.item.isCompleted()) app.di2.AppContainer.getInstance().getPublicationsProvider().run { removeIssue(downloader.item); indexIssue(downloader.item) }
        } else if (!job.cancelled.get()) {
            task.failed = true
            downloader.taskExecutor.execute(job)
        }
    }
}

/**
 * The item was activated again for a task that had no URLs: every task now holding a job and
 * URLs is queued. Kind 0 is the only one.
 */
class EmptyUrlsCallback(private val kind: Int, private val downloader: MyLibraryItemDownloader) : io.reactivex.functions.Consumer<Boolean> {
    override fun accept(activated: Boolean) {
        if (kind == 0 && activated) {
            downloader.snapshotTasks().forEach { it.resubmit() }
        }
    }
}
