package app.common.main.core.purchase;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.util.ArrayList;
import java.util.Date;

import app.client.android.base.core.DeviceUtils;
import app.common.main.core.billing.PurchaseHistory.PurchaseData;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * After a purchase (or with a plan the account already has), orders the issue again on its service
 * and reports whether the server now gives it: the issue is "done" only when the order's answer
 * grants access (result 0). Nothing is granted here on the client's word.
 */
public class PurchaseFlow {

    public interface Callback {
        void onResult(boolean done);
    }

    public String publication;
    public Date issueDate;
    public Service service;
    /** The store purchase that paid for it, or null when the account's plan does. */
    public PurchaseData item;
    public ArrayList<IssueDateInfo> issueList;
    public boolean hasAccess;
    public boolean purchaseRequired;
    public String issueId;
    public Callback callback;

    private Disposable request;

    public void start() {
        dispose();
        request = Single.fromCallable(() -> DeviceUtils.loadIssues(publication, issueDate, issueList, service, null, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOrdered, error -> notifyResult(false));
    }

    private void onOrdered(GetIssuesResponse answer) {
        notifyResult("0".equals(answer.resultMap.get("result")));
    }

    public void dispose() {
        if (request != null) {
            request.dispose();
            request = null;
        }
    }

    private void notifyResult(boolean done) {
        if (callback != null) {
            callback.onResult(done);
        }
    }
}
