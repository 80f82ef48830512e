package app.books2;

import android.app.ProgressDialog;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import java.util.Date;

import app.accounts.authorization.AuthorizationCallbacks;
import app.common.AlertDialogFactory;
import app.common.OrderHelper;
import app.issue.parse.MyLibraryItem;
import app.issue.parse.LibraryIssue;
import app.issue.parse.ReadingEvents;
import app.issues.BaseActivity;
import dagger.Lazy;
import events.EventBus;
import navigation.NavBarProvider;

/**
 * Orders one issue through its OrderHelper and opens it once the order allows it. The container
 * builds one per request (createFragmentRouter); OpenNewspaperConsumer fills in the issue and
 * calls startLoad.
 */
public final class DownloadPresenter {

    /**
     * How a caller wants the issue handled; applyState copies it onto the presenter.
     */
    public static final class PresentationState {
        public final NewspaperInfo newspaperInfo;
        public boolean showNotice;
        public boolean wifiOnly;
        public boolean forceReload;
        public boolean autoDownload;
        public boolean autoOpen;
        public boolean offline;
        public boolean keepOpen;

        public PresentationState(NewspaperInfo newspaperInfo) {
            this.newspaperInfo = newspaperInfo;
        }

        @Override
        public String toString() {
            return "PresentationState{showNotice=" + showNotice + ", wifiOnly=" + wifiOnly
                    + ", forceReload=" + forceReload + ", autoDownload=" + autoDownload
                    + ", autoOpen=" + autoOpen + ", offline=" + offline + ", keepOpen=" + keepOpen + "}";
        }
    }

    public final BaseActivity host;
    public final OrderHelper issuesRequest;
    public final NavBarProvider navBarProvider;
    public final Lazy<AlertDialogFactory> dialogs;
    public final Lazy<ReadingEvents> databaseProvider;

    public String issueCode;
    public Date issueDate;
    public Service service;
    public boolean showNotice;
    public boolean wifiOnly;
    public boolean forceReload;
    public boolean autoDownload;
    public boolean autoOpen;
    public NewspaperInfo newspaperInfo;
    /** Runs once the issue has been opened (or could not be). */
    public OrderHelper.BooleanCallback secondCallback;
    /** The running download's subscription; the progress dialog's cancel cancels it. */
    public io.reactivex.internal.subscribers.LambdaSubscriber subscription;

    private ProgressDialog progress;

    public DownloadPresenter(BaseActivity host, OrderHelper issuesRequest, NavBarProvider navBarProvider,
                             Lazy<AlertDialogFactory> dialogs, Lazy<ReadingEvents> databaseProvider) {
        this.host = host;
        this.issuesRequest = issuesRequest;
        this.navBarProvider = navBarProvider;
        this.dialogs = dialogs;
        this.databaseProvider = databaseProvider;
    }

    public void applyState(PresentationState state) {
        showNotice = state.showNotice;
        wifiOnly = state.wifiOnly;
        forceReload = state.forceReload;
        autoDownload = state.autoDownload;
        autoOpen = state.autoOpen;
        newspaperInfo = state.newspaperInfo;
    }

    /**
     * Orders the issue; the order's result comes back through AuthorizationCallbacks, which opens
     * the issue (true) or goes through requestOpen again (false).
     */
    public void startLoad() {
        if (service != null && issueDate != null) {
            issuesRequest.setIssue(service, issueCode + new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(issueDate));
        }
        issuesRequest.newspaperInfo = newspaperInfo;
        issuesRequest.resultCallback = new AuthorizationCallbacks(this);
        issuesRequest.requestIssue();
    }

    /**
     * Opens the stored issue when there is one, otherwise orders it again. The callback receives
     * whether the issue was opened; a finishing host gets nothing.
     */
    public void requestOpen(BaseActivity host, OrderHelper.BooleanCallback callback, boolean autoRead,
                            boolean wifiOnly, OrderHelper.OrderState order) {
        if (host == null || host.isFinishing()) {
            return;
        }
        MyLibraryItem document = databaseProvider.get().findIssue(issueCode, issueDate);
        // autoRead comes only after a granted order: the issue joins the library here, so that
        // the open below finds it instead of ordering it once more.
        if (document == null && autoRead) {
            document = addToLibrary();
        }
        if (document != null && !document.deleted && !document.removed) {
            NewspaperInfo info = newspaperInfo != null ? newspaperInfo : new NewspaperInfo();
            info.issueCode = issueCode;
            info.issueDate = issueDate;
            if (wifiOnly || autoRead) {
                OpenNewspaperHelper.openItem(host, info, document, null);
            }
            if (callback != null) {
                callback.onResult(wifiOnly || autoRead);
            }
            return;
        }
        if (order != null && order.service != null) {
            showProgress();
            issuesRequest.resultCallback = callback;
            issuesRequest.requestIssue();
        } else if (callback != null) {
            callback.onResult(false);
        }
    }

    /**
     * The ordered issue as a library item of the order's service; its download starts at once
     * (the download service holds it back while offline or off Wi-Fi when that is asked for).
     */
    private MyLibraryItem addToLibrary() {
        LibraryIssue issue = new LibraryIssue();
        issue.cid = issueCode;
        issue.issueDate = issueDate;
        // The key layout OrderHelper.setIssue reads: the code, then the yyyyMMdd date.
        issue.issueId = issueCode + new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(issueDate);
        issue.key = issue.issueId;
        issue.title = newspaperInfo != null ? newspaperInfo.title : null;
        issue.serviceName = service != null ? service.getName() : null;
        if (service != null) {
            // The activation address, which ClientUrlBuilder completes with the device's details.
            com.evsanor.pressreader.android.core.net.ApiRequest activation = new com.evsanor.pressreader.android.core.net.ApiRequest(service, "issues/activation");
            activation.addParam("issue", issue.issueId);
            new app.issue.parse.ClientUrlBuilder(new app.common.MutableRef<>(issue), service).end(activation.buildUrl());
        }
        ReadingEvents library = databaseProvider.get();
        library.add(issue, false);
        EventBus.instance.post(new ReadingEvents.ReadingStateEvent());
        MyLibraryItem stored = library.findIssue(issueCode, issueDate);
        if (stored != null) {
            stored.start();
        }
        return stored;
    }

    private void showProgress() {
        dismissProgress();
        progress = AlertDialogFactory.create(host, host.getString(R.string.dlg_opening), true,
                new CancelDownloadListener(this));
        progress.show();
    }

    public void dismissProgress() {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            progress = null;
        }
    }
}
