package app.download;

import app.issue.parse.MyLibraryItem;

/**
 * Posted on the event bus when an issue downloaded in the background is ready to read; the
 * download service answers it with the "issue available" notification.
 */
public final class DownloadRequestEvent {
    public final MyLibraryItem item;

    public DownloadRequestEvent(MyLibraryItem item) {
        this.item = item;
    }
}
