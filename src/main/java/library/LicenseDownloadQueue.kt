/*
 * Downloads a library item and adds a license download job when the item's flags lack bit 0x80.
 * start() refills the job's URLs from the item's licenseUrls, adds or removes the job, then starts
 * every task while holding the tasks lock.
 */
package library

import app.common.TaskExecutor
import app.session3.ItemPreparedEvent
import events.EventBus
import java.io.File
import app.issue.parse.LibraryIssue
import app.issue.parse.MyLibraryItemDownloader

class LicenseDownloadQueue(
    item: LibraryIssue,
    threadPool: TaskExecutor
) : MyLibraryItemDownloader(item, threadPool) {

    val licenseJob = LicenseDownloadJob()

    override fun start() {
        synchronized(tasks) {
            licenseJob.urls.clear()

            for (url in item.licenseUrls) {
                licenseJob.urls.add(url)
            }

            // 0x80 is the same 128 that LibraryBookItem's constructors pass to flags.set.
            if ((item.flags.get() and 0x80) == 0) {
                // The contains check keeps repeated start() calls from adding the job twice.
                if (!tasks.contains(licenseJob)) {
                    tasks.add(licenseJob)
                }
            } else {
                removeTask(licenseJob)
            }

            for (task in tasks) {
                task.start()
            }
        }
    }

    inner class LicenseDownloadJob : DownloadTask(
        128,
        true,
        10,
        60
    ) {

        override fun getFile(): File {
            // This cast throws ClassCastException when the queued item is not a LibraryBookItem.
            val item = item as LibraryBookItem
            return File(item.getDirectory(true), "file")
        }

        /**
         * Other code learns that the item is ready from this event, posted when the license
         * download completes.
         */
        override fun onCompleted() {
            EventBus.post(ItemPreparedEvent(item))
        }
    }
}
