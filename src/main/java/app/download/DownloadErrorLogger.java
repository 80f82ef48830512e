/*
 * RxJava error consumer: casts the value to Throwable, throwing ClassCastException for anything
 * else, and logs it at debug level through Timber.
 */
package app.download;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

public final class DownloadErrorLogger implements io.reactivex.functions.Consumer {
    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        int startId = DownloadService.START_ID;
        timber.log.Timber.Tree logger = timber.log.Timber.asTree();
        timber.log.Timber.tag("DownloadService");
        logger.d(it);
    }
}
