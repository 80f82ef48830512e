/*
 * Bound Android service that runs issue downloads on a background executor. Clients send codes
 * through a Messenger; start codes become StartDownloadTask runs, and cancel codes go to
 * processRequest, which pauses or cancels items. Both paths work on the reading-events item store
 * and refresh the shared DownloadNotification. onCreate subscribes to reading-state,
 * download-request, connectivity and storage events and then starts an all-items pass. onDestroy
 * queues an all-items pause/cancel pass and then drops those subscriptions.
 */
package com.evsanor.pressreader.android.core.downloading;

import app.analytics.SwitchConsumer;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import app.accounts.authorization.DownloadNotificationConsumer;
import app.common.NetworkUtils;
import app.common.StorageUtils;
import app.common.TaskExecutor;
import app.di2.AppContainer;
import app.download.DownloadErrorLogger;
import app.download.DownloadManager;
import app.download.DownloadNotification;
import app.download.DownloadRequestEvent;
import app.download.DownloadServiceCallback;
import app.issue.parse.LibraryIssue;
import app.issue.parse.ReadingEvents;
import events.EventBus;
import handlers.InvocationHelper;
import library.LibraryBookItem;
import logging.Logger2;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DownloadService extends Service {

    public static final int START_ID;
    public DownloadManager downloadNotifier;
    public CompositeDisposable compositeDisposable;

    static {
        START_ID = 0;
    }

    /**
     * processRequest and StartDownloadTask ignore itemId when all is true.
     */
    public static final class StartRequest {
        public final long itemId;
        public final boolean all;

        public StartRequest(long itemId, boolean all) {
            this.itemId = itemId;
            this.all = all;
        }
    }

    public final ArrayList<Messenger> clients = new ArrayList<>();
    public final DownloadNotification downloadNotification = new DownloadNotification();
    public DownloadServiceCallback clientObserver;
    /**
     * Built with the no-argument Handler constructor, so client messages are handled on the looper
     * of the thread that constructs the service; onBind hands out this messenger's binder.
     */
    public final Messenger messenger = new Messenger(new ServiceHandler());

    /**
     * True only for an item that is not yet downloaded and is downloadable while there is no
     * network or canDownloadNow rejects the current connection; processRequest uses it to choose
     * between pausing and cancelling. The service argument is not read.
     */
    public static boolean canDownloadItem(DownloadService service, LibraryIssue item) {
        return ((!NetworkUtils.isNetworkConnected() || !canDownloadNow()) && !item.isDownloaded() && item.isDownloadable());
    }

    /**
     * False only when the subscription is Wi-Fi only and the device is not on Wi-Fi, for example
     * Wi-Fi only over cellular.
     */
    public static boolean canDownloadNow() {
        boolean canDownload = !AppContainer.getInstance().getSubscriptionProvider().isWifiOnly();
        return canDownload || NetworkUtils.isOnWifi();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public final void startDownloads(boolean force) {

        // A forced all-items download runs only when force is set and storage is usable, meaning
        // the internal-memory preference is on or external storage is both readable and writable;
        // every other case runs the all-items pause/cancel pass instead.
        if (force && (AppContainer.getInstance().getSubscriptionProvider().preferences.getBoolean("PressReader.UseInternalMemory", false) || (StorageUtils.externalReadable && StorageUtils.externalWritable))) {

            final StartRequest startRequest = new StartRequest(-2147483648L, true);

            TaskExecutor.COMMON.execute(new StartDownloadTask(this, startRequest, true));
        } else {
            final StartRequest startRequest = new StartRequest(-2147483648L, true);
            processRequest(startRequest);
        }
    }

    @Override
    public final void onCreate() {

        Logger2.Tree logger = Logger2.INSTANCE;
        logger.tag("DownloadService");
        logger.d("onCreate");

        downloadNotifier = new DownloadManager();

        compositeDisposable = new CompositeDisposable();

        // Each subscription is kept in compositeDisposable so onDestroy can drop all of them with
        // one clear.
        compositeDisposable.add(
                EventBus.EventBus.observe(ReadingEvents.ReadingStateEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SwitchConsumer(5, this), new DownloadErrorLogger())
        );

        compositeDisposable.add(
                EventBus.EventBus.observe(DownloadRequestEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DownloadNotificationConsumer(4, this), new InvocationHelper())
        );

        compositeDisposable.add(
                NetworkUtils.subscribeConnectivity(new app.account.ops.SwitchConsumer(1, this)));

        // onDestroy removes this same instance from StorageUtils.listeners, so the field must keep
        // it until then.
        clientObserver = new DownloadServiceCallback(this);
        StorageUtils.listeners.add(clientObserver);

        startDownloads(NetworkUtils.isNetworkConnected());
    }

    @Override
    public final void onDestroy() {

        // Queues the all-items pause/cancel pass before the event subscriptions are cleared.
        final StartRequest doneRequest = new StartRequest(-2147483648L, true);
        processRequest(doneRequest);

        compositeDisposable.clear();

        StorageUtils.listeners.remove(clientObserver);

        super.onDestroy();
    }

    /**
     * Queues the work on TaskExecutor.COMMON. For all, each listed item is paused when
     * canDownloadItem holds and cellular is not allowed, left as is when it holds and cellular is
     * allowed, and cancelled otherwise. For one id, the item is cancelled if found and
     * canDownloadItem holds, and its queued download is dropped from downloadNotifier. Both paths
     * then refresh the notification.
     */
    public final void processRequest(final StartRequest request) {

        TaskExecutor.COMMON.execute(new TaskExecutor.CancellableTask() {
            @Override
            public void run() {

                if (request.all) {
                    ArrayList<LibraryIssue> itemsList = AppContainer.getInstance().getReadingEvents().getArticleList();
                    for (LibraryIssue item : itemsList) {
                        if (canDownloadItem(DownloadService.this, item)) {
                            if (!item.cellularAllowed) {
                                item.pause();
                            }
                        } else {
                            item.cancel();
                        }
                    }
                    downloadNotification.update(getBaseContext());
                    return;
                }

                // look the item up under the store's read lock
                ReadingEvents readingEvents = AppContainer.getInstance().getReadingEvents();
                // The lock is a static field of ReadingEvents, shared by every user of the item
                // collection; only the scan runs under the read lock, and the cancel calls come
                // after it is released.
                ReentrantReadWriteLock lock = ReadingEvents.lock;
                LibraryIssue item = null;
                lock.readLock().lock();
                try {
                    Iterator iterator = readingEvents.getItems().iterator();
                    while (iterator.hasNext()) {
                        LibraryIssue candidate = (LibraryIssue) iterator.next();
                        if (candidate.getItemId().longValue() == request.itemId) {
                            item = candidate;
                            break;
                        }
                    }
                } finally {
                    lock.readLock().unlock();
                }

                if (item != null && canDownloadItem(DownloadService.this, item)) {
                    item.cancel();
                }

                // Book items leave the download queue by cid and all others by the request id; a
                // null item fails instanceof and takes cancelById.
                if (item instanceof LibraryBookItem) {
                    downloadNotifier.cancelByCid(((LibraryBookItem) item).getCid());
                } else {
                    downloadNotifier.cancelById(request.itemId);
                }

                downloadNotification.update(getBaseContext());
            }
        });
    }

    public final class ServiceHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            // arg1 carries the item id for codes 3 and 4 and is widened from int to long, so only
            // ids within int range can be addressed; unknown codes fall through to Handler's
            // default handling.
            switch (msg.what) {
                case 1:
                    // register client
                    synchronized (clients) {
                        clients.add(msg.replyTo);
                    }
                    break;
                case 2:
                    // unregister client
                    synchronized (clients) {
                        clients.remove(msg.replyTo);
                    }
                    break;
                case 3:
                    // start downloading a single item
                    final StartRequest startRequest = new StartRequest(msg.arg1, false);
                    TaskExecutor.COMMON.execute(new StartDownloadTask(DownloadService.this, startRequest, false));
                    break;
                case 4:
                    // cancel a single item
                    final StartRequest cancelRequest = new StartRequest(msg.arg1, false);
                    processRequest(cancelRequest);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
