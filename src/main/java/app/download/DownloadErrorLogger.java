package app.download;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

public final class DownloadErrorLogger implements io.reactivex.functions.Consumer {
    @Override
    public final void accept(Object obj) {
        // Only Throwables are expected; any other object fails this cast.
        Throwable it = (Throwable) obj;
        int startId = DownloadService.START_ID;
        timber.log.Timber.a_3 logger = timber.log.Timber.a;
        logger.n("DownloadService");
        logger.d(it);
    }
}
