package extended;

import app.common.TaskExecutor;
import app.issue.parse.MyLibraryItemDownloader;

/**
 * The downloader DownloadManager creates for an ExtendedItem. It runs the library item's download
 * steps on the manager's executor, like the issue downloader it extends.
 */
public class ExtendedItemDownloader extends MyLibraryItemDownloader {

    public ExtendedItemDownloader(ExtendedItem item, TaskExecutor taskExecutor) {
        super(item, taskExecutor);
    }
}
