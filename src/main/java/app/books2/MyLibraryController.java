/*
 * Coordinates the library screen with the download service and the app event bus. The constructor
 * binds a DownloadServiceClient whose listener is the ReaderRegistry and subscribes on the main
 * thread to catalog update and reading state events. close cancels both subscriptions and pending
 * open requests, detaches the registry and unbinds the service. registerReader tracks item views
 * of issues not yet downloaded or failed, openIssue resumes a stored download or hands the issue
 * to OpenNewspaperHelper, and showIssueFragment opens an issue's details page.
 */
package app.books2;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import app.di2.AppContainer;
import app.download.DownloadServiceClient;
import events.EventBus;
import app.issue.parse.MyLibraryItem;
import app.issue.parse.ReadingEvents;
import app.issues.BaseActivity;
import app.issues.ReaderRefreshTask;
import app.issues.StorageCloseConsumer;
import app.library.LibraryItemView;
import navigation.ActivityHelper;

public class MyLibraryController {
    public final BaseActivity activity;
    /**
     * Not final because close sets it to null, which makes a later close skip the unbind.
     */
    public DownloadServiceClient downloadClient;
    /**
     * Attached to the download client as its listener and holds the views recorded by
     * registerReader.
     */
    public final ReaderRegistry readerRegistry;
    /**
     * Kept together with storeSubscription so close can cancel both event subscriptions.
     */
    public final io.reactivex.internal.subscribers.LambdaSubscriber catalogSubscription;
    public final io.reactivex.internal.subscribers.LambdaSubscriber storeSubscription;

    public MyLibraryController(BaseActivity activity) {
        this.activity = activity;

        new LinkedHashMap<>(0, 0.75f, true);

        this.downloadClient = new DownloadServiceClient(activity);
        this.readerRegistry = new ReaderRegistry();

        DownloadServiceClient client = this.downloadClient;
        // The registry is attached before the bind; close detaches it again before unbinding.
        client.listener = this.readerRegistry;
        // Binds only if not already bound; flag 1 is Context.BIND_AUTO_CREATE, so the service is
        // created if needed, and bound records whether the bind succeeded.
        if (!client.bound) {
            Intent serviceIntent = new Intent(client.context, DownloadService.class);
            ServiceConnection connection = client.connection;
            client.bound = client.context.bindService(serviceIntent, connection, 1);
        }

        EventBus bus = EventBus.DEFAULT;
        // Catalog updates go to CatalogUpdateConsumer in mode 0, and errors to
        // ErrorLogOrShowHandler mode 0, which logs them at debug level.
        this.catalogSubscription = (io.reactivex.internal.subscribers.LambdaSubscriber) bus.ofType(ReadingEvents.CatalogUpdateEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CatalogUpdateConsumer(0, this), new ErrorLogOrShowHandler(0));

        // Reading state events go to StorageCloseConsumer in mode 1; their errors are logged by
        // LibraryErrorLogger.
        this.storeSubscription = (io.reactivex.internal.subscribers.LambdaSubscriber) bus.ofType(ReadingEvents.ReadingStateEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new StorageCloseConsumer(1, this), new LibraryErrorLogger());
    }

    public final void registerReader(MyLibraryGroupItem item, LibraryItemView reader) {
        // Only items whose document is neither downloaded nor failed are tracked; null items or
        // documents are ignored.
        if (item != null) {
            MyLibraryItem document = item.document;
            if (document != null && !document.isDownloaded() && !document.isFailed()) {
                ReaderRegistry registry = this.readerRegistry;
                // Keyed by the view's hashCode, so registering the same view again replaces its
                // entry; the weak reference lets the view be collected while still listed.
                int hash = reader.hashCode();
                ReaderRegistry.WeakReaderEntry entry = registry.new WeakReaderEntry(reader);
                registry.readers.put(hash, entry);
            }
        }
    }

    /**
     * Empty and not final, so a subclass can override it.
     */
    public void onReset() {
    }

    public final void openIssue(
            CatalogEntry catalogItem,
            Date date,
            Service service,
            int mode,
            boolean wifiOnly,
            boolean autoDownload,
            boolean silent
    ) {
        MyLibraryItem document;
        // Without a date there is no stored issue, and the call ends at the date check below.
        if (date == null) {
            document = null;
        } else {
            document = AppContainer.getInstance().getStorageProvider().findIssue(catalogItem.cid, date);
        }
        // Mode 2 with a live stored issue (non-zero id, not deleted or removed, not downloaded)
        // only acts on the existing download and returns; silent skips even that.
        if (mode == 2 && document != null && document.id != 0L
                && !document.deleted && !document.removed && !document.isDownloaded()) {
            if (!silent) {
                // A paused download is resumed; otherwise ReaderRefreshTask mode 1 runs for the
                // document after the activity's Wi-Fi check.
                if (document.isPaused()) {
                    document.resume(false);
                } else {
                    int i16 = 1;
                    ReaderRefreshTask readerRefresh = new ReaderRefreshTask(i16, document);
                    BaseActivity activity = this.activity;
                    activity.runAfterWifiCheck(readerRefresh, document);
                }
            }
            return;
        }
        if (date == null) {
            return;
        }
        // All other dated cases build a NewspaperInfo and PresentationState and go through
        // OpenNewspaperHelper.downloadAndOpen.
        NewspaperInfo info = new NewspaperInfo();
        info.issueCode = catalogItem.cid;
        info.issueDate = date;
        // A null service leaves serviceName null.
        String g10 = service != null ? service.getName() : null;
        info.serviceName = g10;
        String k10 = CatalogEntry.typeName(catalogItem.type);
        info.typeName = k10;
        DownloadPresenter.PresentationState options = new DownloadPresenter.PresentationState(info);
        options.wifiOnly = wifiOnly;
        // showNotice needs wifiOnly and a mode other than 2, forceReload needs mode 0; e.g. mode 1
        // with wifiOnly true gives showNotice true and forceReload false.
        options.showNotice = wifiOnly && mode != 2;
        options.forceReload = mode == 0;
        options.autoDownload = autoDownload;
        BaseActivity activity = this.activity;
        OpenNewspaperHelper.downloadAndOpen(activity, options, null);
    }

    public final void close() {
        // The helper's dispatcher is static, so this clears every pending catalog lookup,
        // including ones started outside this controller.
        OpenNewspaperHelper.cancelAll();
        io.reactivex.internal.subscribers.LambdaSubscriber storeSub = this.storeSubscription;
        if (storeSub != null) {
            io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(storeSub);
        }
        io.reactivex.internal.subscribers.LambdaSubscriber catalogSub = this.catalogSubscription;
        if (catalogSub != null) {
            io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(catalogSub);
        }

        DownloadServiceClient client = this.downloadClient;
        if (client != null) {
            // Detaching first keeps the client from holding the registry after close.
            client.listener = null;
            if (client.bound) {
                Messenger messenger = client.messenger;
                if (messenger != null) {
                    try {
                        // Before unbinding, message 2 is sent with the client's reply messenger; a
                        // RemoteException is logged and unbinding still goes ahead.
                        int what = 2;
                        Message msg = Message.obtain(null, what);
                        Messenger replyTo = client.replyMessenger;
                        msg.replyTo = replyTo;
                        messenger.send(msg);
                    } catch (RemoteException err) {
                        timber.log.Timber.e(err);
                    }
                }
                try {
                    // unbindService errors are logged rather than thrown, so close still clears
                    // bound and the client reference.
                    client.context.unbindService(client.connection);
                } catch (Exception err) {
                    timber.log.Timber.e(err);
                }
                client.bound = false;
            }
            // With the client nulled, a second close skips this block and only cancels the already
            // cancelled subscriptions again.
            this.downloadClient = null;
        }
    }

    public final void showIssueFragment(
            String publicationName,
            String publicationId,
            Date issueDate,
            Service service
    ) {
        BaseActivity activity = this.activity;
        // The details page opens from the RouterFragment found for this activity.
        RouterFragment fragment = ActivityHelper.ActivityLauncher.getRouterFragment(activity);

        AppContainer appContainer = AppContainer.getInstance();
        ActivityHelper activityHelper = appContainer.getNavigationController();

        String pattern = "yyyyMMdd";
        Locale locale = Locale.US;
        // Locale.US fixes the digits, so the date becomes year, month and day zero-padded with no
        // separators whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        String timestamp = sdf.format(issueDate);

        // service must not be null here, as getName is called without a check.
        String serviceName = service.getName();
        boolean readOnly = false;
        // The navigator opens the issue's page from its parts (cid, service, yyyyMMdd date) rather
        // than from an issue URL; -1: the tap came from no list position.
        activityHelper.openIssueDetails(fragment, publicationId, serviceName, timestamp, -1);
    }

    /**
     * Inner class so each registry belongs to one controller; it is the download client's listener
     * and keeps the registered views.
     */
    public final class ReaderRegistry implements DownloadServiceClient.DownloadListener {
        /**
         * Maps a view's hashCode to its weak entry; registerReader adds entries.
         */
        public final SparseArray<WeakReaderEntry> readers = new SparseArray<>();

        public final class WeakReaderEntry {
            /**
             * Weak so a registered view isn't kept in memory by the registry; IssueCloseRunnable
             * checks get() for null before using it.
             */
            public final WeakReference<LibraryItemView> readerRef;

            public WeakReaderEntry(LibraryItemView reader) {
                this.readerRef = new WeakReference<>(reader);
            }
        }
    }
}
