package app.issue.parse;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import app.di2.AppContainer;
import app.issue.IssueLayout;
import pages.PageRange;

/**
 * A newspaper issue of the library, filled element by element from the library XML (the
 * listeners of this package) and downloaded as layout, pages and archive.
 */
public class LibraryIssue extends MyLibraryItem
{
    // Single-character flags of the library XML; each listener stores its element's "1" here.
    public boolean flagA;
    public boolean flagB;
    public boolean flagG;
    public boolean flagH;
    public boolean flagI;
    public boolean flagJ;
    public boolean flagK;
    public boolean flagL;
    public boolean flagM;
    public boolean flagN;
    public boolean flagV;
    public boolean flagX;
    public boolean flagY;
    public boolean flagZ;
    public boolean flagged;
    public boolean boolN;
    public int intG;

    public String issueCode;
    public String section;
    public String source;
    public String cleanedQuery;
    public String cleanedText;
    public String linkSource;
    // Any hash width fits; the value is only compared.
    public long linkSourceId;
    public String serviceId;
    public final List<String> urls = new ArrayList<>();

    public IssueLayout issueLayout;
    public int[] pageNumbers;
    // Raised for each new download session, so answers of an older session can be dropped.
    public final AtomicInteger sessionCounter = new AtomicInteger();

    // Filled from the activation response (MyLibraryItemDownloader and its listeners).
    public String viewTitle;
    public boolean ready;
    public boolean flagO;
    // Layout version of the downloaded files; a new one makes the cached renders stale.
    public int version;
    // The activation URLs the library XML lists (ClientUrlBuilder), under the downloader's name.
    public final List<String> activationUrls = urls;
    public List<PageRange> partialDownloads = new ArrayList<>();
    public int screenshotProtection;
    public String expungeVersion;
    public java.util.Date activationDate;
    public String certificate;
    public int encryptionType;
    // The activation response's StatusCode; null until one was read.
    public Integer activationStatus;
    // The downloader's name for the item's stored-parts flags.
    public final AtomicInteger state = flags;
    // The item's PDF while its pages are rendered for the page cache; let go once the download
    // completes (DownloadCallback).
    public ep.odyssey.PdfDocument document;

    public void closeDocument()
    {
        document = null;
    }

    // The ThumbnailUrlsByWidth URLs of the activation response, in the server's order.
    public final List<String> thumbnailWidthUrls = new ArrayList<>();

    public LibraryIssue()
    {
    }

    public Long getItemId()
    {
        return id;
    }

    /** The issue's pages as one range with the download's progress; a new session starts with it. */
    public PageRange getPageRange()
    {
        return new PageRange(1, pageCount, getProgress());
    }

    @Override
    public String getSourceName()
    {
        return !TextUtils.isEmpty(source) ? source : super.getSourceName();
    }

    public void setPageNumbers(int[] pageNumbers)
    {
        this.pageNumbers = pageNumbers;
    }

    public boolean isDownloadable()
    {
        return canDownload();
    }

    /**
     * Stops the download and forgets its progress; parts already on the device stay.
     */
    public void cancel()
    {
        cancelDownload();
        reset();
    }

    // Files

    public File cacheDir(boolean create)
    {
        File dir = AppContainer.getInstance().context.getCacheDir();
        if (create && !dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }

    public File layoutFile()
    {
        return new File(getDataDirectory(false), "layout");
    }

    @Override
    public File getLayoutFile()
    {
        return layoutFile();
    }

    public File pagesFile()
    {
        return new File(getDataDirectory(false), "pages");
    }

    /**
     * The expunges (regions the publisher withdrew) are stored when the activation is parsed and
     * read with the layout; the parsed layout is dropped so the next open applies them.
     */
    public void applyExpunges()
    {
        release();
    }

    /** The expunge file has arrived whole. */
    public boolean isExpungeComplete()
    {
        File file = getExpungeFile();
        return file.exists() && file.length() > 0;
    }

    /** Stores the item's state in the library. */
    public void persist()
    {
        AppContainer.getInstance().getStorageProvider().save(this, true);
    }

    /** Downloads go on only for an item still in the library and not paused by the reader. */
    public boolean isActive()
    {
        return !deleted && !removed && !isPaused();
    }

    /**
     * A thumbnail URL for the width asked for: the server's width-based thumbnail URL with the
     * width as its query; null when the activation listed none.
     */
    public String getThumbnailUrl(int width)
    {
        if (thumbnailWidthUrls.isEmpty())
        {
            return null;
        }
        String url = thumbnailWidthUrls.get(0);
        return url + (url.contains("?") ? "&" : "?") + "width=" + width;
    }

    // The masthead images downloaded with the item: white for dark toolbars, colour otherwise.
    public File getWhiteDownloadUrl()
    {
        return getTabletMasthead();
    }

    public File getColorDownloadUrl()
    {
        return getMasthead();
    }

    /** The layout the downloader's flag-8 task fetches; IssueLayout reads the issue once it is there. */
    public File getIssueFile()
    {
        return layoutFile();
    }

    public File getAssetsFile()
    {
        return new File(getDataDirectory(false), "assets");
    }

    public File getThumbnailsFile()
    {
        return new File(getDataDirectory(false), "thumbnails");
    }

    public File getExpungeFile()
    {
        return new File(getDataDirectory(false), "expunges");
    }

    public File getWidgetThumbnailFile()
    {
        return new File(getResourceDir(false), "widget_thumbnail.png");
    }

    public File pdnFile()
    {
        return new File(getDataDirectory(false), issueId + ".pdn");
    }

    @Override
    public boolean hasLayout()
    {
        return layoutFile().exists();
    }

    /**
     * The folders of the layout file must exist before it is parsed or written.
     */
    public void prepare()
    {
        File parent = layoutFile().getParentFile();
        if (parent != null && !parent.exists())
        {
            parent.mkdirs();
        }
    }

    /**
     * Loads the layout off the main thread; the loaded layout is kept until release.
     */
    public Single<IssueLayout> loadLayout(boolean forceReload)
    {
        return Single.fromCallable(new CachedIssueLoader(this, forceReload))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Drops the parsed layout, which can be large; it is loaded again when the issue is opened.
     */
    public void release()
    {
        issueLayout = null;
        layout = null;
    }
}
