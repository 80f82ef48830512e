/*
 * Background task that deletes the app's data folder at the root of external storage. When that
 * folder exists it first sleeps for the delay, then deletes it recursively. An interrupted sleep
 * is logged and nothing is deleted.
 */
package app.common;

import android.os.Environment;

import java.io.File;

import files.FileUtils;
import logging.Logger2;

public final class DelayedFileCleaner extends TaskExecutor.CancellableTask {
    /**
     * Milliseconds, so 10000 is a ten-second wait.
     */
    public final long delay = 10000;

    @Override
    public final void run() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory != null) {
            File file = new File(externalStorageDirectory, StorageUtils.dataDirName);
            if (file.exists()) {
                long j = this.delay;
                if (j > 0) {
                    try {
                        Thread.sleep(j);
                    } catch (InterruptedException e) {
                        Logger2.log(e);
                        return;
                    }
                }
                FileUtils.deleteRecursive(file);
            }
        }
    }
}
