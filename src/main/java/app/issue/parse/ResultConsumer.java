/*
 * Works as an RxJava Consumer whose behaviour is chosen by kind. Kind 0 treats target as a
 * MyLibraryItemDownloader and the result as a Boolean; when it is true and the item is active, it
 * starts every task in the downloader's snapshot. Any other kind treats target as a
 * CollectionsDialog and shows the result there as an error.
 */
package app.issue.parse;

import io.reactivex.functions.Consumer;
import app.translation.CollectionsDialog;

import java.util.ArrayList;

public final class ResultConsumer implements Consumer {

    public final int kind;

    public final Object target;

    public ResultConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(final Object result) {
        switch (this.kind) {
            case 0: {
                final MyLibraryItemDownloader downloader = (MyLibraryItemDownloader) this.target;
                Boolean enabled = (Boolean) result;
                if (enabled && downloader.item.isActive()) {
                    for (final MyLibraryItemDownloader.DownloadTask task : (ArrayList<MyLibraryItemDownloader.DownloadTask>) downloader.snapshotTasks()) {
                        task.start();
                    }
                }
                break;
            }
            default: {
                ((CollectionsDialog) this.target).showError((Throwable) result);
                break;
            }
        }
    }

}
