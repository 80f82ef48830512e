/*
 * Static entry points that open an issue or draft document in the reader, or fetch its catalog
 * entry and start a download first. downloadAndOpen looks up the stored issue and either opens it
 * through openItem or loads the catalog entry on the main thread into OpenNewspaperConsumer.
 * openItem sends downloaded or cellular-permitted items to openExisting and others through the
 * activity's Wi-Fi check. Pending catalog lookups are held in the shared dispatcher until
 * cancelAll clears them.
 */
package app.books2;

import android.app.Activity;
import android.content.Intent;

import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import java.util.Date;

import analytics.Analytics2;
import app.common.NetworkUtils;
import app.di2.AppContainer;
import app.documents.DraftDocument;
import app.drafts.Draft;
import app.issue.parse.MyLibraryItem;
import app.issues.BaseActivity;
import storage.SessionStore;
import app.tasks.CompletionTask;

public final class OpenNewspaperHelper {
    /**
     * Shared by all callers; each catalog lookup observer is added here so cancelAll can dispose
     * it, as MyLibraryController.close does.
     */
    public static final io.reactivex.disposables.CompositeDisposable dispatcher = new io.reactivex.disposables.CompositeDisposable();

    public static void cancelAll() {
        // clear disposes the held observers but leaves the container usable, unlike dispose, so
        // later lookups can still be added.
        dispatcher.clear();
    }

    public static MyLibraryItem getOrCreateDocument(Draft.DraftData draft) {
        // Drafts are stored under the key doc_id_ plus the draft id; e.g. draft 7 is looked up as
        // doc_id_7.
        MyLibraryItem temp = AppContainer.getInstance().getStorageProvider().findByKey("doc_id_" + draft.id);
        // A missing, deleted or removed record is replaced by a fresh DraftDocument saved with a
        // computed id, so the caller never gets a deleted or removed record.
        if (temp == null || temp.deleted || temp.removed) {
            temp = new DraftDocument(draft);
            temp.analyticsCategory = CatalogEntry.AnalyticsCategory.Document;
            temp.id = SessionStore.computeId(temp);
            AppContainer.getInstance().getStorageProvider().save(temp, false);
        }
        return temp;
    }

    public static void openOrDownload(BaseActivity activity, NewspaperInfo info, boolean autoDownload, boolean showNotice) {
        MyLibraryItem document = AppContainer.getInstance().getStorageProvider().findIssue(info.issueCode, info.issueDate);
        // A stored issue is opened only when showNotice is set; otherwise the call does nothing
        // and starts no download.
        if (document != null) {
            if (showNotice) {
                openByIssue(activity, info.issueCode, info.issueDate);
                return;
            }
            return;
        }
        // Only issues not yet stored reach here, so autoDownload matters only for them.
        DownloadPresenter.PresentationState options = new DownloadPresenter.PresentationState(info);
        options.showNotice = showNotice;
        options.autoDownload = autoDownload;
        downloadAndOpen(activity, options, null);
    }

    public static void openDocument(BaseActivity activity, Draft.DraftData draft) {
        MyLibraryItem document = getOrCreateDocument(draft);
        document.setPending(false);
        Intent intent = AppContainer.getInstance().getNavigationController().createReaderIntent(document);
        activity.startActivity(intent);
    }

    public static void openExisting(Activity activity, NewspaperInfo info, Runnable onComplete) {
        // Ends quietly on null info, a missing issue or one that isn't openable.
        if (info == null) return;
        MyLibraryItem document = AppContainer.getInstance().getStorageProvider().findIssue(info.issueCode, info.issueDate);
        if (document == null || !document.isOpenable()) return;
        // The reader start is handed to Analytics2.openWithChecks when the issue is downloaded,
        // cellular downloads aren't allowed, or this item may use cellular; otherwise nothing
        // happens.
        if (document.isDownloaded() || !NetworkUtils.isCellularDownloadAllowed() || document.cellularAllowed) {
            StartArticleCallable action = new StartArticleCallable(document, info, activity, onComplete);
            Analytics2.openWithChecks(activity, null, document, action);
        }
    }

    public static void openByIssue(BaseActivity activity, String issueCode, Date issueDate) {
        MyLibraryItem document = AppContainer.getInstance().getStorageProvider().findIssue(issueCode, issueDate);
        if (document != null && !document.deleted && !document.removed) {
            NewspaperInfo newspaperInfo = new NewspaperInfo();
            newspaperInfo.issueCode = issueCode;
            newspaperInfo.issueDate = issueDate;
            openItem(activity, newspaperInfo, document, null);
        }
    }

    public static void downloadAndOpen(BaseActivity activity, DownloadPresenter.PresentationState options, CompletionTask onComplete) {
        NewspaperInfo info = options.newspaperInfo;
        MyLibraryItem document = AppContainer.getInstance().getStorageProvider().findIssue(info.issueCode, info.issueDate);
        // A live stored issue is opened only with wifiOnly set; without it the call returns
        // without opening or downloading.
        if (document != null && !document.deleted && !document.removed) {
            if (options.wifiOnly) {
                timber.log.Timber.Tree logger = timber.log.Timber.asTree();
                timber.log.Timber.tag("OpenNewspaperHelper");
                logger.d("Options: %s", options.toString());
                openItem(activity, info, document, onComplete);
            }
            return;
        }
        io.reactivex.Single catalogEntry = AppContainer.getInstance().getAccountProvider().loadCatalogEntry(info.issueCode);
        catalogEntry = catalogEntry.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        OpenNewspaperConsumer consumer = new OpenNewspaperConsumer(info, activity, options, onComplete);
        // Lookup errors go to RxJava's default error consumer, which passes them to
        // RxJavaPlugins.onError.
        io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(consumer, io.reactivex.internal.functions.Functions.ERROR_CONSUMER);
        catalogEntry.subscribe(observer);
        // Added after subscribe so cancelAll can dispose a lookup still in flight; a finished
        // observer stays in the set until cleared.
        dispatcher.add(observer);
    }

    public static void openItem(BaseActivity activity, NewspaperInfo info, MyLibraryItem document, CompletionTask onComplete) {
        // The Wi-Fi check is skipped when the item is downloaded, the activity is null or
        // finishing, cellular downloads aren't allowed, or the item may use cellular.
        if (document.isDownloaded() || activity == null || activity.isFinishing() ||
                !NetworkUtils.isCellularDownloadAllowed() || document.cellularAllowed) {
            openExisting(activity, info, onComplete);
        } else {
            // Mode 0 makes the task call openExisting with these same arguments when
            // runAfterWifiCheck runs it.
            OpenNewspaperTask task = new OpenNewspaperTask(0, activity, info, onComplete);
            activity.runAfterWifiCheck(task, document);
        }
    }
}
