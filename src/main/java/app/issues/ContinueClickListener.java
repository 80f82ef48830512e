package app.issues;

import android.content.DialogInterface;

import app.common.NetworkUtils;
import app.issue.parse.ActionListener;

public final class ContinueClickListener implements DialogInterface.OnClickListener {
    public final ActionListener owner;

    public ContinueClickListener(ActionListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        ActionListener host = owner;
        // The download starts only if not already started, cellular downloads are allowed and the
        // owner can download.
        if (!host.downloadStarted && NetworkUtils.isCellularDownloadAllowed() && host.canDownload()) {
            host.startDownload();
        }
    }
}
