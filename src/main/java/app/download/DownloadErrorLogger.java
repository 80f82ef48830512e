package app.download;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

public final class DownloadErrorLogger implements vv.e_2 {
    @Override
    public final void accept(Object obj) {
        // Only Throwables are expected; any other object fails this cast.
        Throwable it = (Throwable) obj;
        int startId = DownloadService.START_ID;
        h20.a_2.a_3 logger = h20.a_2.a;
        logger.n("DownloadService");
        logger.d(it);
    }
}
