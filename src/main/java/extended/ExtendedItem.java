package extended;

import app.issue.parse.LibraryIssue;

/**
 * A library item that DownloadManager hands to its own downloader (ExtendedItemDownloader) instead
 * of the issue downloader; it is stored and keyed like any other library item.
 */
public class ExtendedItem extends LibraryIssue {
}
