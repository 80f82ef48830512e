package app.issue.parse

import app.common.TaskExecutor

/**
 * Runs after the expunge file arrived while the item's expunges are not all applied yet: applies
 * them again, and frees the slot so a later download can schedule another run.
 */
class ExpungeCleanupTask(private val downloader: MyLibraryItemDownloader) : TaskExecutor.CancellableTask() {
    override fun run() {
        if (!cancelled.get()) {
            downloader.item.applyExpunges()
        }
        downloader.cleanupTask.compareAndSet(this, null)
    }
}

/**
 * The issue file is complete: the layout it carries is read once so that opening the issue finds
 * it ready; the parsed layout stays on the item.
 */
class IssueFileProcessTask(private val downloader: MyLibraryItemDownloader) : TaskExecutor.CancellableTask() {
    override fun run() {
        if (cancelled.get()) return
        val item = downloader.item
        if (item.issueLayout == null) {
            item.issueLayout = app.issue.IssueLayout.load(item)
        }
    }
}
