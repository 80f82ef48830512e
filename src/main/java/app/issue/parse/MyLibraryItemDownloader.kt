/*
 * Drives the download of one library issue. requestActivation loads one activation URL, chosen at
 * random. SAX listeners on the response tree fill the item's fields and the URL lists of the inner
 * DownloadTasks, each of which adds itself to tasks when the downloader is built. A task runs one
 * FileDownloadJob at a time on taskExecutor, held in an AtomicReference that only the first caller
 * can fill; cancelDownloads and removeTask empty those slots and pull queued jobs back out.
 * getProgress sums byte counts over a copy of tasks, and the expunge and item-file tasks hand
 * follow-up work to TaskExecutor.COMMON when they complete.
 */
package app.issue.parse

import android.graphics.Bitmap
import android.graphics.Canvas
import android.sax.RootElement
import android.text.TextUtils
import com.google.android.gms.internal.ads.PublicationLookups
import com.google.android.material.datepicker.DownloadStartErrorConsumer
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeParser
import ep.odyssey.PdfDocument
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.atomic.AtomicReference
import app.di2.AppContainer
import app.issue.IssueLayout
import api.XmlRequest
import document.DocumentProvider
import pages.PageRange
import app.download.DownloadTask as FileDownloadJob
import events.EventBus
import io.reactivex.internal.functions.Functions
import jobs.DownloaderCallable
import logging.Logger2
import app.session3.SessionState
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.internal.operators.single.SingleFromCallable
import pages.PageSetEndListener
import app.issue.page.PageSource
import app.issue.page.PageStartListener
import rx.RxSchedulers
import session.CurrentSession
import state.LayoutStateStore
import storage.SessionStore
import app.common.NetworkUtils
import app.common.MutableRef
import app.common.TaskExecutor
import work.RefreshUrlsSource

open class MyLibraryItemDownloader(@JvmField var item: LibraryIssue, @JvmField val taskExecutor: TaskExecutor) {

    companion object {
        // Renders page 1 into the PNG page cache unless a non-empty file is already there
        @JvmStatic
        fun cachePagePreview(downloader: MyLibraryItemDownloader, scale: Float, provider: DocumentProvider) {
            val document: PdfDocument = provider.getDocument(1) ?: return
            // The file name carries the scale as a percentage with no decimals, so scale 0.5 gives
            // page-50 and each scale keeps its own file under /pdfcache/1.
            val file = File(downloader.item.getDirectory("/pdfcache/1"), String.format(Locale.US, "page-%.0f", 100.0f * scale))
            // An existing non-empty file is reused; a missing or empty one is rendered again.
            if (!file.exists() || file.length() <= 0L) {
                // Both sides are scaled and truncated: a 600 by 801 page at scale 0.5 gives a 300
                // by 400 bitmap.
                val width = (document.getWidth(1) * scale).toInt()
                val height = document.getHeight(1)
                try {
                    val bitmap = Bitmap.createBitmap(width, (height * scale).toInt(), Bitmap.Config.ARGB_8888)
                    Canvas(bitmap).drawColor(-1)
                    val color = downloader.item.backgroundColor
                    // A positive backgroundColor is offset by the constant before rendering; zero
                    // or a negative value passes -1, the same value the canvas was just filled
                    // with. Nothing is written when rendering returns false.
                    if (document.renderPageToBitmapWithBackground(bitmap, 1, scale, scale, if (color > 0) color - 16777216 else -1)) {
                        try {
                            file.parentFile.mkdirs()
                            val stream = FileOutputStream(file)
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                            stream.close()
                            bitmap.recycle()
                        } catch (e: Throwable) {
                            Logger2.error(e)
                        }
                    }
                } catch (e: Throwable) {
                    Logger2.error(e)
                }
            }
        }
    }

    /**
     * Slot for the widget thumbnail job: downloadWidgetThumbnail fills it and cancelDownloads
     * empties it.
     */
    @JvmField
    val layoutTask = AtomicReference<FileDownloadJob?>()
    /**
     * loadIssueDetails does nothing while this holds a job.
     */
    @JvmField
    val cidTask = AtomicReference<FileDownloadJob?>()
    @JvmField
    val urlTask = AtomicReference<FileDownloadJob?>()
    /**
     * Holds at most one pending ExpungeCleanupTask; ExpungeDownloadTask.onCompleted fills it by
     * compare-and-set and cancelDownloads cancels it.
     */
    val cleanupTask = AtomicReference<TaskExecutor.CancellableTask?>()
    val config = AppContainer.getInstance().getConfiguration()
    val library = AppContainer.getInstance().libraryService.get()
    /**
     * Must stay declared above the task fields below. Each DownloadTask adds itself here in its
     * init block, and Kotlin initializes properties in declaration order, so the list has to exist
     * first. Access is guarded by the list's own monitor.
     */
    val tasks = ArrayList<DownloadTask>(5)

    @JvmField
    val contentTask = ContentDownloadTask()
    @JvmField
    val archiveTask = ArchiveDownloadTask()
    @JvmField
    val thumbnailTask = ThumbnailDownloadTask()
    @JvmField
    val indexTask = IndexDownloadTask()
    @JvmField
    val expungeTask = ExpungeDownloadTask()
    @JvmField
    val itemFileTask = ItemFileDownloadTask()

    fun snapshotTasks(): ArrayList<DownloadTask> {
        // Copies under the list's lock so that callers can iterate while tasks are being added or
        // removed.
        synchronized(tasks) {
            return ArrayList(tasks)
        }
    }

    /**
     * Synchronized on the downloader, so two activations of the same item never parse at the same
     * time.
     */
    @Synchronized
    fun requestActivation(): Boolean {

        if (NetworkUtils.isNetworkConnected() && item.activationUrls.isNotEmpty() && expungeTask.urls.isEmpty()) {
            val expiry = MutableRef<Date>(null)
            val activationUrl = item.activationUrls[Random().nextInt(item.activationUrls.size)] as String
            // Every listener must be attached to this tree before XmlRequest.load, because the
            // content handler fires them while the response is read.
            val root = RootElement("http://tempuri.org/", "ActivationResponse")
            root.getChild("http://tempuri.org/", "Certificate").setEndTextElementListener(CertificateListener(this))
            root.getChild("http://tempuri.org/", "Issue").setEndTextElementListener(IssueListener(this))
            root.getChild("http://tempuri.org/", "EncryptionType").setEndTextElementListener(EncryptionTypeListener(this))
            // Both the date and the time listener write into the same expiry holder.
            root.getChild("http://tempuri.org/", "ExpirationDate").setEndTextElementListener(IssueDateListener(this, expiry))
            root.getChild("http://tempuri.org/", "ExpirationTime").setEndTextElementListener(UtcDateTimeListener(this, expiry))
            val screenShotLevel = MutableRef<Int>(null)
            val screenShotOptions = MutableRef<Int>(null)
            // Only raw values are collected here; which of the two screenshot settings applies is
            // decided after parsing.
            root.getChild("http://tempuri.org/", "DocumentOptions").run {
                getChild("http://tempuri.org/", "ScreenshotProtectionLevel").setEndTextElementListener(ProtectionLevelListener(screenShotLevel))
                getChild("http://tempuri.org/", "EnableTTS").setEndTextElementListener(TtsFlagListener(this@MyLibraryItemDownloader))
                getChild("http://tempuri.org/", "MaxNumberOfScreenshot").setEndTextElementListener(IntegerValueListener(screenShotOptions))
            }
            root.getChild("http://tempuri.org/", "LayoutVersion").setEndTextElementListener(VersionChangeListener(this@MyLibraryItemDownloader))

            // ExpungeVersion and ExpungeID both write into v, and whatever it holds after parsing
            // becomes the item's expungeVersion.
            val v = MutableRef<String>(null)
            root.getChild("http://tempuri.org/", "ExpungeVersion").setEndTextElementListener(DefaultTextListener(v))
            root.getChild("http://tempuri.org/", "ExpungeID").setEndTextElementListener(DocumentNameListener(v))
            root.getChild("http://tempuri.org/", "DocumentInfo").getChild("http://tempuri.org/", "IsRightToLeft").setEndTextElementListener(ReadyFlagListener(this@MyLibraryItemDownloader))
            root.getChild("http://tempuri.org/", "DownloadUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(KeywordListener(this@MyLibraryItemDownloader))
            root.getChild("http://tempuri.org/", "WordIndexUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(AuthorListener(this@MyLibraryItemDownloader))
            root.getChild("http://tempuri.org/", "SmartLayoutUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(TagListener(this@MyLibraryItemDownloader))
            if (config.features.smartLayout2Enabled) {
                root.getChild("http://tempuri.org/", "SmartLayoutUrls2").getChild("http://tempuri.org/", "Url").setEndTextElementListener(ArticleLayoutUrlListener(this@MyLibraryItemDownloader))
            }
            root.getChild("http://tempuri.org/", "ThumbnailUrlsByWidth").getChild("http://tempuri.org/", "Url").setEndTextElementListener(ThumbnailWidthUrlListener(this@MyLibraryItemDownloader))
            root.getChild("http://tempuri.org/", "ThumbnailUrlsByHeight").getChild("http://tempuri.org/", "Url").setEndTextElementListener(LinkListener(this@MyLibraryItemDownloader))
            root.getChild("http://tempuri.org/", "ZoomUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(CategoryListener(this@MyLibraryItemDownloader))
            root.getChild("http://tempuri.org/", "StatusCode").setEndTextElementListener(StatusCodeListener(this@MyLibraryItemDownloader))
            val partialDownloads = ArrayList<PageRange>()
            // Shared by the start listener of each PageRange and the Url listener inside it.
            // partialDownloads collects the ranges and replaces the item's list only after a
            // successful parse.
            val dispatcher = MutableRef<Any>(null)
            root.getChild("http://tempuri.org/", "PartialDownloadUrls").getChild("http://tempuri.org/", "PageRange").run {
                setStartElementListener(PageRangeStartListener(dispatcher, partialDownloads))
                getChild("http://tempuri.org/", "Url").setEndTextElementListener(PageRangeUrlListener(dispatcher))
            }

            var pageStartListener: PageSource? = null

            // Pages are parsed only while state bit 0x40 is clear; once it is set, the tree gets
            // no Pages listeners and pageStartListener stays null.
            if (0 == item.state.get() and 0x40) {
                pageStartListener = PageSource()
                root.getChild("http://tempuri.org/", "DocumentInfo").getChild("http://tempuri.org/", "Pages").let { child ->
                    child.setEndElementListener(PageSetEndListener(pageStartListener))
                    child.getChild("http://tempuri.org/", "Page").setStartElementListener(PageStartListener(pageStartListener, IssueLayout(item)))
                }
            }

            LayoutStateStore.reset(item)
            ExpungeParser(item, root.getChild("http://tempuri.org/", "DocumentInfo").getChild("http://tempuri.org/", "Expunges"))
            try {
                // The load is synchronous, so every listener, including the blocking
                // article-layout requests, has run before it returns. On failure false is returned
                // and nothing below runs, so partial downloads, screenshot protection and the
                // expunge version keep their old values.
                XmlRequest.load(activationUrl, root.contentHandler)
            } catch (e: AssertionError) {
                Logger2.error(e)
                return false
            }
            catch (e: Exception) {
                Logger2.error(e)
                return false
            }

            // Assigned under the item's monitor.
            synchronized(item) {
                item.partialDownloads = partialDownloads
            }

            // MaxNumberOfScreenshot wins when present: 0 gives protection 1 and any other count
            // gives 0. ScreenshotProtectionLevel is copied as is only when that count is absent;
            // with neither value, the old setting stays.
            if (screenShotOptions.value != null) {
                item.screenshotProtection = if ((screenShotOptions.value as Int) == 0) {
                    1
                }
                else {
                    0
                }
            }
            else if (screenShotLevel.value != null){
                item.screenshotProtection = screenShotLevel.value as Int
            }

            item.run {
                expungeVersion = v.value as String?
                activationDate = Date()
            }
            // Saved before the page count and the 0x40 bit, which are persisted separately through
            // item.persist.
            SessionStore.save(item)
            // 0x40 is set and persisted, with the page count the reader opens by, only when at least
            // one page was parsed.
            if (null != pageStartListener?.pages && pageStartListener.pages?.size!! > 0) {
                item.pageCount = pageStartListener.pages!!.size
                item.state.set(item.state.get() or 0x40)
                item.persist()
            }

            // A failing subscriber is logged and reported, but it does not stop notifyActivated or
            // change the true result.
            try {
                EventBus.instance.post(SessionState(item, -1, null))
            } catch (e: Throwable) {
                Logger2.error(e)
                AppContainer.getInstance().errorReporter.recordException(e)
            }
            SessionStore.notifyActivated(item)
        }
        else {
            // Reached when offline, without activation URLs, or when expunge URLs are already
            // present; the result is true exactly when the expunge task holds URLs.
            return expungeTask.urls.isNotEmpty()
        }

        return true
    }

    /**
     * Returns a percentage from 0 to 100 over a snapshot of every task. If each task is either
     * stored (its stateFlag bit set in the item state) or has a known totalBytes, real bytes are
     * used: a stored 1000-byte file plus 250 of 1000 downloaded gives 1250 of 2000, so 62.
     * Otherwise estimatedSize weights stand in: a stored weight 5, half of weight 2 and a weight
     * 60 with unknown total give 5 + 1 + 0 of 67, so 8.
     */
    fun getProgress(): Int {
        var sameUnit = true
        val theList = snapshotTasks().also { list ->
            sameUnit = sameUnit and list.all {
                it.downloader.item.state.get() and it.stateFlag != 0 || it.totalBytes != 0L
            }
        }

        var totalFileSize: Long = 0
        var totalOrNotStored: Long = 0
        theList.forEach {
            totalOrNotStored += if (sameUnit) {
                if (it.downloader.item.state.get() and it.stateFlag != 0) {
                    it.getFile().length()
                }
                else it.downloadedBytes
            }
            else if (it.downloader.item.state.get() and it.stateFlag != 0) {
                it.estimatedSize
            }
            else if (it.totalBytes != 0L) it.estimatedSize * it.downloadedBytes / it.totalBytes else 0L

            totalFileSize += if (sameUnit) {
                if (it.downloader.item.state.get() and it.stateFlag != 0) {
                    it.getFile().length()
                }
                else it.totalBytes
            }
            else it.estimatedSize
        }

        // No tasks, or only zero sizes, would divide by zero, so 0 is returned.
        if (totalFileSize == 0L) return 0

        // The done count is capped at the total, so the result never goes past 100.
        return ((if (totalOrNotStored > totalFileSize) totalFileSize else totalOrNotStored) * 100L * 1.0f / totalFileSize).toInt()
    }

    /**
     * A new layout version makes the renders cached from the old one stale: the page cache and
     * the stored layout and pages go, and are made again from the new files.
     */
    fun deleteCachedFiles() {
        item.getDirectory("/pdfcache").deleteRecursively()
        item.layoutFile().delete()
        item.pagesFile().delete()
    }

    fun getItemState(): Int {
        return item.state.get()
    }

    /**
     * Clears bits 1, 8 and 512 of the state, where 8 and 512 are the stateFlags of
     * ItemFileDownloadTask and IndexDownloadTask. Then it deletes those two tasks' files and saves
     * the item.
     */
    fun resetDownload() {
        item.state.set(item.state.get() and 0x209.inv())
        val file = item.getIssueFile()
        if (file.exists()) {
            file.delete()
        }
        val index = File(item.getDataDirectory(true), "index")
        if (index.exists()) {
            index.delete()
        }
        AppContainer.getInstance().getStorageProvider().save(item, true)
    }

    open fun start() {
        val tree = Logger2.tree
        tree.tag("MyLibraryItemDownloader")
        tree.info("start $item")
        // Returns at once. The callable runs on the io scheduler, ResultConsumer receives its
        // result and DownloadStartErrorConsumer receives any error.
        SingleFromCallable(DownloaderCallable(1, this)).subscribeOn(RxSchedulers.io).subscribe(ConsumerSingleObserver(ResultConsumer(0, this), DownloadStartErrorConsumer()))
    }

    // The download manager's names for start and cancelDownloads.
    fun startDownload() = start()

    fun cancelTasks() = cancelDownloads()

    fun loadIssueDetails() {
        // Does nothing while cidTask holds a job; the masthead result is delivered on the main
        // thread.
        if (cidTask.get() != null) return
        PublicationLookups.masthead(CurrentSession.get(), item.getCid()).observeOn(RxSchedulers.mainThread).subscribe(ConsumerSingleObserver(DispatchingConsumer(0, this), ErrorConsumer(0, this)))
    }

    fun downloadWidgetThumbnail() {
        if (layoutTask.get() != null) return
        val result = item.getThumbnailUrl(AppContainer.getInstance().context.resources.getDimensionPixelSize(R.dimen.widget_mylibrary_width))

        // If there is no thumbnail URL for the widget width, no job is made.
        if (TextUtils.isEmpty(result)) return

        val urls = ArrayList<String>()
        urls.add(result)
        val mutableLayout = FileDownloadJob(10, urls, item.getWidgetThumbnailFile(), item)
        mutableLayout.listener.set(WidgetThumbnailListener(this))
        // Only the caller that installs its job into the empty slot runs it; if another job is
        // already there, this one is dropped. The loop retries only when the slot was emptied
        // between the failed set and the check.
        while (!layoutTask.compareAndSet(null, mutableLayout)) {
            if (null != layoutTask.get()) {
                return
            }
        }

        taskExecutor.execute(mutableLayout)
    }

    fun cancelDownloads() {

        // Taking the job out of its slot before cancelling lets a later call start a fresh one;
        // removing it from the executor queue drops it if it is still waiting there.
        layoutTask.getAndSet(null)?.let {
            it.cancel()
            taskExecutor.executor.queue.remove(it)
        }

        // Tasks stay in tasks after cancelling, so getProgress still counts them; only removeTask
        // drops a task from the list.
        snapshotTasks().forEach {
            val executor = it.downloader.taskExecutor
            it.job.getAndSet(null)?.let { job ->
                job.cancel()
                executor.executor.queue.remove(job)
            }
        }

        cleanupTask.getAndSet(null)?.cancel()
    }

    /**
     * A null task is ignored. Otherwise its job is cancelled and dequeued as in cancelDownloads,
     * and the task leaves the list, so getProgress and later cancels no longer see it.
     */
    fun removeTask(task: DownloadTask?) {
        if (task != null) {
            val executor = task.downloader.taskExecutor
            task.job.getAndSet(null)?.let { job ->
                job.cancel()
                executor.executor.queue.remove(job)
            }
            synchronized(tasks) {
                tasks.remove(task)
            }
        }
    }

    /**
     * The constructor takes stateFlag, required, priority and estimatedSize. The estimate of 34
     * serves only as a weight in getProgress when byte totals are unknown.
     */
    inner class ContentDownloadTask : DownloadTask(16, true, 5, 32 + 2) {
        override fun getFile(): File {
            return item.getAssetsFile()
        }
    }

    inner class ArchiveDownloadTask : DownloadTask(2048, true, 5, 2) {
        override fun getFile(): File {
            return item.getArchiveFile()
        }
    }

    inner class ThumbnailDownloadTask : DownloadTask(32, true, 1, 60) {
        override fun getFile(): File {
            return item.getThumbnailsFile()
        }
    }

    inner class IndexDownloadTask : DownloadTask(512, true, 5, 1 + 2) {
        override fun getFile(): File {
            return File(item.getDataDirectory(true), "index")
        }
    }

    /**
     * The only task built with required set to false; its job runs at priority 1.
     */
    inner class ExpungeDownloadTask : DownloadTask(128, false, 1, 60) {
        override fun getFile(): File {
            return item.getExpungeFile()
        }

        /**
         * Once expunges are applied, an incomplete result schedules a cleanup task. If one is
         * already pending, nothing new is made, and the compare-and-set loop lets only one
         * concurrent caller install and run its own.
         */
        override fun onCompleted() {
            item.applyExpunges()
            if (!item.isExpungeComplete()) {
                cleanupTask.get()?.let { return }
                val cache = ExpungeCleanupTask(this@MyLibraryItemDownloader)
                while (!cleanupTask.compareAndSet(null, cache)) {
                    cleanupTask.get()?.let {
                        return
                    }
                }
                TaskExecutor.COMMON.execute(cache)
            }
        }
    }

    inner class ItemFileDownloadTask : DownloadTask(8, true, 10, 1) {
        override fun getFile(): File {
            return item.getIssueFile()
        }

        override fun onCompleted() {
            item.run {
                // Sets bit 0x400 atomically and persists it before the processing task is queued
                // on the common executor.
                state.getAndUpdate { it or 0x400 }
                persist()
            }

            TaskExecutor.COMMON.execute(IssueFileProcessTask(this@MyLibraryItemDownloader))
        }
    }

    /**
     * Base class for one file of the issue. stateFlag is the item state bit that getProgress
     * treats as stored, priority goes to each FileDownloadJob, and estimatedSize is the fallback
     * weight for progress. The class is inner, so every task shares the downloader's item and
     * taskExecutor.
     */
    abstract inner class DownloadTask(val stateFlag: Int, val required: Boolean, val priority: Int, estimatedSize: Int) {

        /**
         * Read by getProgress from other threads; 0 means the total is unknown, which switches
         * getProgress to estimates unless the file is stored.
         */
        @Volatile
        var totalBytes: Long = 0
        @JvmField
        val urls = ArrayList<String>(6)
        // The activation listeners add this task's URLs under this name.
        @JvmField
        val items: ArrayList<String> = urls
        /**
         * Holds at most one job per task: start fills it by compare-and-set, and cancelDownloads
         * and removeTask empty it.
         */
        val job = AtomicReference<FileDownloadJob?>()
        var started = false
        var finished = false
        var failed = false
        @Volatile var downloadedBytes: Long = 0
        @Volatile var estimatedSize: Long = estimatedSize.toLong()

        val downloader: MyLibraryItemDownloader
            get() = this@MyLibraryItemDownloader

        init {
            // Every task of the item joins the list that progress, start and cancel go through.
            synchronized(tasks) {
                tasks.add(this)
            }
        }

        abstract fun getFile(): File

        open fun onCompleted() {}

        fun start() {
            // A job already in the slot means this task already has one, so start does nothing.
            if (job.get() != null) {
                return
            }

            val taskUrl = getFile()

            val mutable = FileDownloadJob(priority, urls, taskUrl, item)
            mutable.progressListener.set(TaskProgressListener(this))
            mutable.listener.set(TaskCompletionListener(this))
            // Only the caller that fills the empty slot goes on; if another job is there, this one
            // is dropped.
            while (!job.compareAndSet(null, mutable)) {
                job.get()?.let {
                    return
                }
            }

            // With no URLs yet, the job stays in the slot and resubmit refreshes the URLs instead
            // of running it.
            if (urls.isNotEmpty()) {
                taskExecutor.execute(mutable)
            }
            else {
                resubmit()
            }
        }

        /**
         * Needs a job in the slot and does nothing without one. If there are URLs, the job is
         * given the task's current list and executed again.
         */
        fun resubmit() {
            job.get()?.let {
                if (urls.isNotEmpty()) {
                    taskExecutor.execute(it.apply {
                        this.urls = this@DownloadTask.urls
                        if (this.urls == null) {
                            this.urls = ArrayList()
                        }
                    })
                }
                else {
                    // No URLs yet: refresh them in the background and continue on the main thread
                    SingleCreate(RefreshUrlsSource(this@MyLibraryItemDownloader)).subscribeOn(RxSchedulers.io).observeOn(RxSchedulers.mainThread).subscribe(ConsumerSingleObserver(EmptyUrlsCallback(0, this@MyLibraryItemDownloader), Functions.ON_ERROR_MISSING))
                }
            }
        }
    }
}
