/*
 * Client half of a Messenger link to DownloadService. startDownload binds the service on demand.
 * Until DownloadServiceConnection has stored the service Messenger, it re-calls itself every
 * second from a one-shot Timer; once connected it sends what 3. stopDownload sends what 4, or does
 * nothing while unconnected. Replies arrive on the main-looper handler behind replyMessenger, and
 * what 5 progress messages are matched against registered reader views.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

import java.util.Timer;
import java.util.TimerTask;

import app.issue.parse.MyLibraryItem;

import app.books2.IssueCloseRunnable;
import app.books2.MyLibraryController;
import app.books2.MyLibraryGroupItem;

import app.library.LibraryItemView;

public final class DownloadServiceClient implements DownloadControl {
    /**
     * The connection sends this Messenger to the service as replyTo, so service messages are
     * handled on the main thread.
     */
    public final Messenger replyMessenger = new Messenger(new IncomingHandler(Looper.getMainLooper()));
    public final DownloadServiceConnection connection = new DownloadServiceConnection(this);
    public final Context context;
    public Messenger messenger;
    public DownloadListener listener;
    /**
     * Volatile because Timer threads read and set it during retries; only startDownload assigns
     * it, so a lost connection does not bring a second bind.
     */
    public volatile boolean bound;

    @Override
    public final void startDownload(long id) {
        Messenger messenger = this.messenger;
        if (messenger == null) {
            // bindService returns false when the bind fails, leaving bound false so the next retry
            // tries again.
            if (!this.bound) {
                this.bound = context.bindService(new Intent(context, DownloadService.class), this.connection, Context.BIND_AUTO_CREATE);
            }
            // Not connected yet: retry once the service binding has had time to complete
            final Timer timer = new Timer();
            // Each retry has its own Timer thread, cancelled inside run so that thread ends;
            // retries continue every second while messenger stays null.
            timer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    timer.cancel();
                    DownloadServiceClient.this.startDownload(id);
                }
            }, 1000);
            return;
        }
        try {
            // The long id is narrowed to int for arg1, keeping its low 32 bits: 4294967301 is sent
            // as 5.
            messenger.send(Message.obtain(null, 3, (int) id, 0));
        } catch (RemoteException e) {
            timber.log.Timber.e(e);
        }
    }

    @Override
    public final void stopDownload(long id) {
        Messenger messenger = this.messenger;
        if (messenger == null) {
            return;
        }
        try {
            messenger.send(Message.obtain(null, 4, (int) id, 0));
        } catch (RemoteException e) {
            timber.log.Timber.e(e);
        }
    }

    /**
     * Marker interface with no methods; handleMessage casts any listener to
     * MyLibraryController.ReaderRegistry, so another implementation throws ClassCastException.
     */
    public interface DownloadListener {

    }

    public DownloadServiceClient(Context context) {
        this.context = context;
    }

    public final class IncomingHandler extends Handler {
        public IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            if (message.what == 5) {
                DownloadListener downloadListener = listener;
                if (downloadListener != null) {
                    // arg1 is the int sent by the service; widened back to long, it matches
                    // item.id only for ids within int range.
                    long taskId = message.arg1;
                    MyLibraryController.ReaderRegistry progressListener = (MyLibraryController.ReaderRegistry) downloadListener;
                    int index = 0;
                    while (true) {
                        SparseArray<MyLibraryController.ReaderRegistry.WeakReaderEntry> bindings = progressListener.readers;
                        if (index >= bindings.size()) {
                            return;
                        }
                        MyLibraryController.ReaderRegistry.WeakReaderEntry binding = bindings.valueAt(index);
                        // Entries hold weak references; collected views, or views without a group
                        // item, are skipped.
                        LibraryItemView itemView = binding.readerRef.get();
                        MyLibraryGroupItem myLibraryGroupItem;
                        if (itemView != null) {
                            myLibraryGroupItem = itemView.getMyLibraryGroupItem();
                        } else {
                            myLibraryGroupItem = null;
                        }
                        if (myLibraryGroupItem != null) {
                            MyLibraryItem item = myLibraryGroupItem.document;
                            if (item != null && item.id == taskId) {
                                // The close runnable is posted once per matching view to
                                // HandlerHolder.handler, after ensure(), rather than run inside
                                // this loop.
                                app.threading.HandlerHolder.ensure();
                                app.threading.HandlerHolder.handler.post(new IssueCloseRunnable(binding, taskId));
                            }
                        }
                        index++;
                    }
                }
            } else {
                super.handleMessage(message);
            }
        }
    }
}
