package app.download;

import com.evsanor.pressreader.android.core.net.ApiRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.common.TaskExecutor;
import app.issue.parse.MyLibraryItem;
import logging.Logger2;

/**
 * Downloads one file of a library item from the first of its URLs that answers. The file is
 * written beside its target and renamed at the end, so a reader never sees half a file. The
 * listener hears the result; on failure it usually queues the same task again.
 */
public class DownloadTask extends TaskExecutor.CancellableTask implements Comparable<DownloadTask> {

    public interface DownloadListener {
        void onFinished(File file, boolean done);
    }

    /** Bytes written so far and the file's length; total is 0 when the server did not say. */
    public interface ProgressListener {
        void onProgress(long downloaded, long total);
    }

    /**
     * Failures in a row, over all tasks; each retry waits longer, up to a minute. The reader
     * resets it when it pauses downloads.
     */
    public static volatile int retryCount;

    public final int priority;
    public List<String> urls;
    public final File file;
    public final MyLibraryItem item;
    public final AtomicReference<DownloadListener> listener = new AtomicReference<>();
    public final AtomicReference<ProgressListener> progressListener = new AtomicReference<>();

    public DownloadTask(int priority, List<String> urls, File file, MyLibraryItem item) {
        this.priority = priority;
        this.urls = urls != null ? urls : new ArrayList<>();
        this.file = file;
        this.item = item;
    }

    /** The download manager's queue orders by priority: a higher one is taken first. */
    @Override
    public int compareTo(DownloadTask other) {
        return Integer.compare(other.priority, priority);
    }

    @Override
    public void run() {
        if (cancelled.get()) {
            return;
        }
        int retries = retryCount;
        if (retries > 0) {
            try {
                Thread.sleep(Math.min(60, retries) * 1000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        boolean done = false;
        for (String url : new ArrayList<>(urls)) {
            if (cancelled.get()) {
                return;
            }
            try {
                fetch(url);
                done = true;
                break;
            } catch (IOException e) {
                Logger2.log(e);
            }
        }
        retryCount = done ? 0 : retries + 1;
        DownloadListener current = listener.get();
        if (current != null) {
            current.onFinished(file, done);
        }
    }

    private void fetch(String url) throws IOException {
        HttpURLConnection connection = ApiRequest.client.open(url);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16 * 1024];
                long total = Math.max(0, connection.getContentLengthLong());
                long written = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled.get()) {
                        throw new IOException("Cancelled");
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    ProgressListener progress = progressListener.get();
                    if (progress != null) {
                        progress.onProgress(written, total);
                    }
                }
            }
            if (file.exists() && !file.delete() || !part.renameTo(file)) {
                throw new IOException("Cannot move " + part + " to " + file);
            }
        } finally {
            connection.disconnect();
        }
    }
}
