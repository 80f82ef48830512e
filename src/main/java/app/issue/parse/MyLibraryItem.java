package app.issue.parse;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.di2.AppContainer;
import app.issue.Issue;
import app.issue.IssueLayout;

/**
 * One item of the user's library (an issue, a book, a document) with its files on the device and
 * its download state. Books and documents override the descriptive getters.
 */
public class MyLibraryItem implements app.common.IssueDetails
{
    /**
     * Told of download progress, in percent.
     */
    public interface ProgressListener
    {
        void onProgress(int progress);
    }

    // Download status. Parts already on the device are tracked separately, in flags.
    static final int STATUS_NONE = 0;
    static final int STATUS_QUEUED = 1;
    static final int STATUS_DOWNLOADING = 2;
    static final int STATUS_PAUSED = 3;
    static final int STATUS_FAILED = 4;
    static final int STATUS_COMPLETED = 5;

    // Bits of flags: 4 shows the item's own progress notification, 8 means the layout file is on
    // the device.
    private static final int FLAG_LAYOUT = 8;

    public long id;
    public String key;
    public String issueId;
    public boolean isStub;
    // The server limits what may be done with this issue (text, listening); the article popup
    // then asks for its content restrictions first.
    public boolean restricted;
    public String cid;
    public String title;
    public String serviceName;
    public String language;
    /** The issue's id in the text view's terms (TextViewDialog passes it on); null when unknown. */
    public String mid;
    /** What the issue's layout tells about its text (language, smart-flow version); null until known. */
    public Metadata metadata;
    /** The publisher turned the smart flow off for this issue. */
    public boolean smartFlowDisabled;
    /** The server has no smart flow for this issue. */
    public boolean smartFlowUnavailable;

    public String getMid() {
        return mid;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public boolean isSmartFlowDisabled() {
        return smartFlowDisabled;
    }

    /** The issue metadata the text view's script is initialised with. */
    public static final class Metadata {
        public String language;
        public int smartVersion;

        public int getSmartVersion() {
            return smartVersion;
        }
    }

    public Date issueDate;

    // The issue's date in the given pattern (the text flow's title shows it).
    public String formatDate(String pattern, java.util.Locale locale) {
        return issueDate == null ? "" : new java.text.SimpleDateFormat(pattern, locale).format(issueDate);
    }
    // A limited issue can be read only until this time; null when it is not limited.
    public Date limitedUntil;

    public boolean isLimited() {
        return limitedUntil != null;
    }
    public int issueVersion;
    public int pageCount;
    public int pageNumber;
    public int pageWidth;
    public int pageHeight;
    public int backgroundColor;
    public boolean rightToLeft;
    public boolean radioSupported;
    // Set for issues whose publisher does not allow their articles to be translated.
    public boolean translationDisabled;
    public boolean sample;
    /** Set once the reader opened the item; the library shows unopened items as new. */
    public boolean opened;
    /** Set once the reader has opened and registered the item in this session (see ApiRequestTask). */
    public boolean started;
    /** The item's pages come as PDF, which the library can render its cover from. */
    public boolean pdf;
    public String json;
    /** What the item counts as in analytics (newspaper, magazine, book); books set Book. */
    public com.evsanor.pressreader.android.core.catalog.CatalogEntry.AnalyticsCategory analyticsCategory;
    public String dataDir;
    public IssueLayout layout;
    public final AtomicInteger flags = new AtomicInteger();
    /** The parts flags records, whose files the cover cells check are still there. */
    public final app.core.shared.common.platform.download.LibraryItemStatus contentStatus =
            new app.core.shared.common.platform.download.LibraryItemStatus(flags);
    public final List<Object> downloads = new ArrayList<>();
    /** Where the item's licence files are fetched from (protected books); empty for other items. */
    public final List<String> licenseUrls = new ArrayList<>();

    public boolean deleted;
    public boolean removed;
    public boolean pending;
    public boolean downloading;
    public boolean downloadStarted;
    // The reader agreed to download this item over mobile data (the large-download prompt, or a
    // forced start): it is not asked again and the download ignores the Wi-Fi-only setting.
    public boolean cellularAllowed;
    // Set while the reader must not resume this item's download (checked by ReaderRefreshTask).
    public boolean downloadBlocked;
    // Library books: the ids of the licence the stored copy was downloaded under, whether the
    // reader keeps it for offline use, when the stored licence expires (null: no limit), whether it
    // may be read now, and a reading event held back until the licence arrives.
    public final List<String> downloadIds = new ArrayList<>();
    public boolean offlineMode;
    public Date expiryDate;
    public boolean readable = true;
    public boolean pendingReadingEvent;

    // Package-private so the library store can write them and read them back.
    volatile int status = STATUS_NONE;
    volatile int progress;
    private ProgressListener downloadListener;
    private Issue issue;
    /** The issue as its layout's root element names it (IssueStartListener); null until a layout is read. */
    public Issue issueInfo;

    public MyLibraryItem()
    {
    }

    public String getKey()
    {
        return key;
    }

    public String getIssueId()
    {
        return issueId;
    }

    public String getCid()
    {
        return cid;
    }

    public String getTitle()
    {
        return title;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public String getSourceName()
    {
        return getTitle();
    }

    public int getIssueVersion()
    {
        return issueVersion;
    }

    public Date getIssueDate()
    {
        return issueDate;
    }

    public int getPageCount()
    {
        return pageCount;
    }

    public String getPreviewUrl()
    {
        return null;
    }

    public boolean isOfflineMode()
    {
        return offlineMode;
    }

    public void setOfflineMode(boolean offlineMode)
    {
        this.offlineMode = offlineMode;
    }

    public boolean isPendingReadingEvent()
    {
        return pendingReadingEvent;
    }

    public void setPendingReadingEvent(boolean pendingReadingEvent)
    {
        this.pendingReadingEvent = pendingReadingEvent;
    }

    /** Expired only once the stored licence's expiry has passed; no expiry never expires. */
    public boolean isExpired()
    {
        return expiryDate != null && expiryDate.before(new Date());
    }

    public void setReadable(boolean readable)
    {
        this.readable = readable;
    }

    /** The reader may not open the item now (not readable, or its licence expired). */
    public boolean isLocked()
    {
        return !readable || isExpired();
    }

    public boolean isSample()
    {
        return sample;
    }

    public boolean isOpened()
    {
        return opened;
    }

    public boolean isPdf()
    {
        return pdf;
    }

    public int pageWidth()
    {
        return pageWidth;
    }

    public int pageHeight()
    {
        return pageHeight;
    }

    // The feed's names for the page size (DeduplicateNewspapersLambda sizes its cells from them).
    public int getWidth()
    {
        return pageWidth;
    }

    public void setWidth(int width)
    {
        pageWidth = width;
    }

    public int getHeight()
    {
        return pageHeight;
    }

    public void setHeight(int height)
    {
        pageHeight = height;
    }

    /** The feed reads the item's issue details from the item itself. */
    public MyLibraryItem issueInfo()
    {
        return this;
    }

    /** An undated item counts as the earliest issue. */
    public Date issueDate()
    {
        Date date = getIssueDate();
        return date != null ? date : new Date(0L);
    }

    public boolean isSponsored()
    {
        return false;
    }

    public boolean isRightToLeft()
    {
        return rightToLeft;
    }

    public boolean isRadioSupported()
    {
        return radioSupported;
    }

    // The rest of IssueDetails, so that the library's cells present an item like a catalogue issue.
    public boolean isFree() { return false; }

    public String getSchedule() { return null; }

    public boolean hasSupplements() { return false; }

    public boolean getEnableSmart() { return !smartFlowDisabled && !smartFlowUnavailable; }

    public String getExpungeVersion() { return null; }

    /** The reader offers no translation of this issue's articles. */
    public boolean isTranslationDisabled()
    {
        return translationDisabled;
    }

    /**
     * For example "20231005 Times (v2)"; parts that are unknown are left out.
     */
    public String getDescription()
    {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(issueId))
        {
            sb.append(issueId);
        }
        if (!TextUtils.isEmpty(getTitle()))
        {
            sb.append(sb.length() > 0 ? " " : "").append(getTitle());
        }
        if (getIssueVersion() > 0)
        {
            sb.append(" (v").append(getIssueVersion()).append(')');
        }
        return sb.toString();
    }

    /**
     * The cache key separates files of the same issue id across versions.
     */
    public String getCacheKey()
    {
        return issueId + "_" + getIssueVersion();
    }

    /**
     * Built once from the item's own fields; books replace it with their details.
     */
    public Issue getIssue()
    {
        if (issue == null)
        {
            issue = new Issue(issueId, getIssueVersion(), getCid(), language);
            issue.issueData = this;
            issue.titleName = getTitle();
        }
        return issue;
    }

    /**
     * The catalogue entry of the item's publication, found by its cid in the current service's
     * catalogue (every service's when none is current); null when the catalogue lacks it.
     */
    public com.evsanor.pressreader.android.core.catalog.CatalogEntry getItem()
    {
        return AppContainer.getInstance().newspaperProvider().findCatalogEntry(null, getCid());
    }

    // Files

    /**
     * A stored dataDir that has gone (an unmounted card) is returned as is and never recreated,
     * so callers can tell the item lost its files; only the default folder is created.
     */
    public File getDataDirectory(boolean create)
    {
        if (dataDir != null)
        {
            return new File(dataDir);
        }
        // Under the data folder the reader's storage choice gives (memory card, or internal memory
        // when the card is unusable and the reader chose it).
        File dir = new File(app.common.StorageUtils.getDataDirectory(create), "library/" + getCacheKey());
        if (create && !dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }

    public File getFolder()
    {
        return getDataDirectory(false);
    }

    /** The item's folder as a path; the page reader reads page images under it. */
    public String path()
    {
        return getDataDirectory(false).getPath();
    }

    public File getDirectory(boolean create)
    {
        return getDataDirectory(create);
    }

    /** A folder inside the item's data, created on demand; cached renders go there. */
    public File getFolder(String name)
    {
        File dir = new File(getDataDirectory(true), name);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }

    /** A path inside the item's data; the caller creates what it writes. */
    public File getDirectory(String path)
    {
        return new File(getDataDirectory(false), path);
    }

    public File getResourceDir(boolean create)
    {
        File dir = new File(getDataDirectory(create), "res");
        if (create && !dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }

    public File getArchiveFile()
    {
        return new File(getDataDirectory(false), "archive");
    }

    public File getMasthead()
    {
        return new File(getResourceDir(false), "masthead.png");
    }

    public File getTabletMasthead()
    {
        return new File(getResourceDir(false), "masthead_tablet.png");
    }

    // The flow screens name the masthead files and the layout this way.
    public File getMastheadFile()
    {
        return getMasthead();
    }

    public File getLargeMastheadFile()
    {
        return getTabletMasthead();
    }

    public IssueLayout getIssueLayout()
    {
        return layout;
    }

    public void setIssueLayout(IssueLayout issueLayout)
    {
        layout = issueLayout;
    }

    /** The page the reader is on (pageNumber, 1-based). */
    public int getCurrentPage()
    {
        return pageNumber;
    }

    /** Callers pass notify; no listener follows the page here, so it only stores the page. */
    public void setCurrentPage(int page, boolean notify)
    {
        pageNumber = page;
    }

    public Issue getIssueInfo()
    {
        return issueInfo;
    }

    /** The reader starts the issue again from its first page. */
    public void resetPages()
    {
        pageNumber = 0;
    }

    /** Drops the layout held in memory, so the next read comes from the files. */
    public void clearCache()
    {
        layout = null;
    }

    /** Reads the layout again from the item's files (null while they are not there). */
    public void refreshLayout()
    {
        layout = IssueLayout.load(this);
    }

    /** Marks the layout as on the device (or not); isReady reads the same flag. */
    public void setReady(boolean ready)
    {
        if (ready)
        {
            flags.getAndUpdate(f -> f | FLAG_LAYOUT);
        }
        else
        {
            flags.getAndUpdate(f -> f & ~FLAG_LAYOUT);
        }
    }

    /** Page.showInLayout's name for moving the reader to a page. */
    public void openPage(int page, boolean notify)
    {
        setCurrentPage(page, notify);
    }

    // The cover cells' names for the files of an item's parts; contentStatus asks only for the
    // layout (hasLayout's file, which an issue keeps elsewhere and overrides).
    public File getContentFile()
    {
        return getArchiveFile();
    }

    public File getContentIndexFile()
    {
        return getLayoutFile();
    }

    public File getLayoutFile()
    {
        return new File(getDataDirectory(false), "layout");
    }

    public File getImagesFile()
    {
        return getResourceDir(false);
    }

    public File getTextFile()
    {
        return new File(getDataDirectory(false), "text");
    }

    public File getExtrasFile()
    {
        return new File(getDataDirectory(false), "extras");
    }

    // What a My library cell shows of the item: the page's load marks it new (not opened since
    // it came), in progress (being read) or archived (kept in the account's library only), and
    // whether its text view is offered; the list mode's second line (an issue's subtitle) and
    // date text; the title's schedule, which dates its issues (full date or month); the item's
    // own cover picture, if it brought one (null: the title's cover).
    public boolean hasNew;
    public boolean inProgress;
    public boolean archived;
    public boolean smartVisible;
    public String subtitle;
    public String dateText;
    public app.common.Schedule type;
    public app.shared.core.base.platform.status.LibraryItemStatus coverStatus;

    public Date getDate()
    {
        return getIssueDate();
    }

    public String getAnalyticsKey()
    {
        return cid;
    }

    // Only audio items have a length of play; an issue has none.
    public long getDuration()
    {
        return 0L;
    }

    public boolean isSmartCapable()
    {
        return getEnableSmart();
    }

    // The text view reads the layout, so it has content once the layout is on the device.
    public boolean hasSmartContent()
    {
        return isReady();
    }

    // The item's own cover picture, its dimmed form for an item that can't be read now, and the
    // form drawn over the title's cover (newsstand or grid).
    public File getLocalFile()
    {
        return new File(getResourceDir(false), "cover.png");
    }

    public File getCoverFile()
    {
        return new File(getResourceDir(false), "cover_locked.png");
    }

    public File getThumbnailFile(boolean newsstand)
    {
        return new File(getResourceDir(false), newsstand ? "cover_newsstand.png" : "cover_grid.png");
    }

    public boolean hasLayout()
    {
        return new File(getDataDirectory(false), "layout").exists();
    }

    // Download state

    public int getProgress()
    {
        return progress;
    }

    public void setDownloadListener(ProgressListener listener)
    {
        this.downloadListener = listener;
    }

    /**
     * Called by the downloader as parts arrive; 100 completes the item. Without notify the value
     * is only stored, for updates the user need not see.
     */
    public void setProgress(int progress, boolean notify)
    {
        this.progress = progress;
        status = progress >= 100 ? STATUS_COMPLETED : STATUS_DOWNLOADING;
        if (progress >= 100)
        {
            downloading = false;
        }
        ProgressListener listener = downloadListener;
        if (notify && listener != null)
        {
            listener.onProgress(progress);
        }
    }

    public boolean isCompleted()
    {
        return status == STATUS_COMPLETED;
    }

    public boolean isDownloaded()
    {
        return isCompleted() && !deleted;
    }

    /**
     * Reading can start as soon as the layout is on the device, before every part is there.
     */
    public boolean isReady()
    {
        return (flags.get() & FLAG_LAYOUT) != 0 && !deleted;
    }

    public boolean isFailed()
    {
        return status == STATUS_FAILED;
    }

    public boolean isPaused()
    {
        return status == STATUS_PAUSED;
    }

    public boolean isDownloading()
    {
        return status == STATUS_QUEUED || status == STATUS_DOWNLOADING;
    }

    public boolean isStopped()
    {
        return status == STATUS_NONE || status == STATUS_PAUSED;
    }

    public boolean isOnDevice()
    {
        return (flags.get() & ~4) != 0 && !deleted;
    }

    /**
     * A stored item that is not a stub lives in the account's library and can be fetched again.
     */
    public boolean isRemote()
    {
        return id != 0L && !isStub && !removed;
    }

    public boolean canDownload()
    {
        return !isStub && !deleted && !removed && !isCompleted();
    }

    public boolean isOpenable()
    {
        return !deleted && !removed && (isReady() || canDownload());
    }

    public void setPending(boolean pending)
    {
        this.pending = pending;
    }

    /** The reader is on the item: the library no longer shows it as new. */
    public void refreshState()
    {
        opened = true;
    }

    /** Opening the item ends its wait to be opened (see setPending). */
    public void clearState()
    {
        setPending(false);
    }

    /**
     * Queues the item with the download service, which reports back through the listener.
     */
    public void start()
    {
        if (!canDownload() || isDownloading())
        {
            return;
        }
        status = STATUS_QUEUED;
        downloading = true;
        downloadStarted = true;
        AppContainer.getInstance().downloadControl.startDownload(id);
    }

    public void startDownload()
    {
        start();
    }

    /** Resumes without overriding the cellular check. */
    public void resume()
    {
        resume(false);
    }

    /**
     * With forced, the cellular check is taken as answered, so the download is not held back
     * again.
     */
    public void resume(boolean forced)
    {
        if (!isPaused())
        {
            return;
        }
        if (forced)
        {
            cellularAllowed = true;
        }
        status = STATUS_NONE;
        start();
    }

    /**
     * Clears a failed or stopped download so it can start again; parts already on the device
     * stay, and a finished item keeps its progress.
     */
    public void reset()
    {
        if (isDownloading())
        {
            return;
        }
        status = isCompleted() ? STATUS_COMPLETED : STATUS_NONE;
        progress = isCompleted() ? progress : 0;
        downloadStarted = false;
    }

    /**
     * Stops the transfer but keeps what arrived, so resume continues from there.
     */
    public void pause()
    {
        if (!isDownloading())
        {
            return;
        }
        AppContainer.getInstance().downloadControl.stopDownload(id);
        status = STATUS_PAUSED;
        downloading = false;
    }

    /** Ends the item's transfer, as cancelDownload (the books' progress reset). */
    public void stop()
    {
        cancelDownload();
    }

    /** Writes the item's current state to the library at once. */
    public void flush()
    {
        AppContainer.getInstance().getStorageProvider().save(this, true);
    }

    // The catalogue cells' names: a tap on a cloud item downloads it, a tap while downloading
    // pauses it.
    public void download()
    {
        start();
    }

    /** As resume(forced): a forced start counts the cellular check as answered. */
    public void download(boolean forced)
    {
        if (forced)
        {
            cellularAllowed = true;
        }
        start();
    }

    public void pauseDownload()
    {
        pause();
    }

    /** The item cannot be read until it is downloaded (it is not ready on the device). */
    public boolean requiresDownload()
    {
        return !isReady();
    }

    public void cancelDownload()
    {
        if (isDownloading())
        {
            AppContainer.getInstance().downloadControl.stopDownload(id);
        }
        // A finished item stays finished; there is nothing left to cancel.
        if (!isCompleted())
        {
            status = STATUS_NONE;
        }
        downloading = false;
        downloadStarted = false;
    }

    /**
     * Forgets the files and the download state, as after delete.
     */
    public void resetState()
    {
        flags.set(0);
        status = STATUS_NONE;
        progress = 0;
        downloading = false;
        downloadStarted = false;
        layout = null;
    }

    public void delete()
    {
        if (downloading)
        {
            cancelDownload();
        }
        deleted = true;
        resetState();
        deleteRecursively(getFolder());
        // Its articles leave the offline search index too.
        AppContainer.getInstance().getPublicationsProvider().removeIssue(this);
    }

    private static void deleteRecursively(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    @Override
    public String toString()
    {
        return "MyLibraryItem{id=" + id + ", key=" + key + ", " + getDescription() + "}";
    }
}
