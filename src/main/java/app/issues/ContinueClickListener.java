/*
 * Dialog button handler that starts the library item's download once the user confirms.
 */
package app.issues;

import android.content.DialogInterface;

import app.common.NetworkUtils;
import app.issue.parse.MyLibraryItem;

public final class ContinueClickListener implements DialogInterface.OnClickListener {
    public final MyLibraryItem owner;

    public ContinueClickListener(MyLibraryItem owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        MyLibraryItem host = owner;
        // Starts only when no download has begun, cellular downloads are allowed and the item can
        // download; otherwise the click does nothing.
        if (!host.downloadStarted && NetworkUtils.isCellularDownloadAllowed() && host.canDownload()) {
            host.startDownload();
        }
    }
}
