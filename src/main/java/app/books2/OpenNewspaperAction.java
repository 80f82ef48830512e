/*
 * Starts opening a newspaper on a DownloadPresenter: when cellular downloads are allowed it first
 * resets the stored issue's download, then calls requestOpen with the presenter's host, callback
 * and order state and this action's autoplay flag.
 */
package app.books2;

import java.util.Date;

import app.common.NetworkUtils;
import app.common.OrderHelper;
import app.issue.parse.MyLibraryItem;
import app.issues.BaseActivity;

public final class OpenNewspaperAction implements Runnable {
    private final DownloadPresenter download;
    private final boolean playAfterDownload;

    public OpenNewspaperAction(DownloadPresenter download, boolean playAfterDownload) {
        this.download = download;
        this.playAfterDownload = playAfterDownload;
    }

    @Override
    public final void run() {
        DownloadPresenter download = this.download;
        // Begins as the presenter's showNotice flag and is passed to requestOpen as its wifiOnly
        // argument.
        boolean wifiOnly = download.showNotice;

        if (NetworkUtils.isCellularDownloadAllowed()) {
            String issueCode = download.issueCode;
            Date issueDate = download.issueDate;
            MyLibraryItem doc = download.databaseProvider.get().findIssue(issueCode, issueDate);

            if (doc != null) {
                // A stored issue allowed on cellular is reset and restarted; otherwise it is only
                // reset and wifiOnly is cleared.
                if (doc.cellularAllowed) {
                    doc.reset();
                    doc.start();
                } else {
                    doc.reset();
                    wifiOnly = false;
                }
            }
        }

        OrderHelper.BooleanCallback callback = download.secondCallback;
        BaseActivity host = download.host;
        boolean autoRead = playAfterDownload;
        OrderHelper.OrderState order = download.issuesRequest.orderState;

        download.requestOpen(host, callback, autoRead, wifiOnly, order);
    }
}
