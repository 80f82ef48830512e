/*
 * Storage listener that restarts downloads on every storage change, telling DownloadService
 * whether the network is connected at that moment.
 */
package app.download;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

import app.common.NetworkUtils;
import app.common.StorageUtils;

public final class DownloadServiceCallback implements StorageUtils.StorageListener {
    public final DownloadService service;

    @Override
    public final void onStorageChanged() {
        int startId = DownloadService.START_ID;
        DownloadService service = this.service;

        // getClass() throws NullPointerException here if the service reference is null.
        service.getClass();
        service.startDownloads(NetworkUtils.isNetworkConnected());
    }

    public DownloadServiceCallback(DownloadService service) {
        this.service = service;
    }
}
