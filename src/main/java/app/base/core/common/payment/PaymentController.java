package app.base.core.common.payment;

import android.app.Activity;
import android.content.Intent;

import com.evsanor.pressreader.android.PaymentOptions;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;

import java.util.Date;

import app.client.android.base.core.DeviceUtils;
import app.common.main.core.util.IssueRequest;
import events.EventBus;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Buys one issue for a screen that offers it (a partner's order page). start() orders the issue on
 * its service; an issue the server gives (free, or covered by the account's plan) is bought at
 * once. Otherwise a direct purchase opens the order's payment options, and once they report a
 * purchase of this issue the order is asked again: only the server's answer counts, never the
 * client's word.
 */
public class PaymentController {

    public interface Listener {
        void onResult(boolean purchased);
    }

    public String cid;
    public Date date;
    public Service service;
    /** One purchase only: after the first purchase reported, no later one is waited for. */
    public boolean oneTimePurchase;
    /** Go on to the payment options when the server does not give the issue; else just report it. */
    public boolean directPurchase;
    public Listener listener;

    private final Activity activity;
    private final CompositeDisposable requests = new CompositeDisposable();

    public PaymentController(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        requests.clear();
        requests.add(order().subscribe(this::onOrdered, error -> notifyResult(false)));
    }

    /** Drops the order running and stops waiting for a purchase; start() may run again. */
    public void release() {
        requests.clear();
    }

    private Single<GetIssuesResponse> order() {
        final String cid = this.cid;
        final Date date = this.date;
        final Service service = this.service;
        return Single.fromCallable(() -> DeviceUtils.loadIssues(cid, date, null, service, null, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void onOrdered(GetIssuesResponse response) {
        if (isGiven(response)) {
            notifyResult(true);
            return;
        }
        if (!directPurchase || activity.isFinishing()) {
            notifyResult(false);
            return;
        }
        // The payment options post this after a purchase (PaymentOptions.finishWithPurchase).
        Observable<IssueRequest.Params> purchases = EventBus.listen(IssueRequest.Params.class)
                .filter(params -> cid.equals(params.publication));
        requests.add((oneTimePurchase ? purchases.take(1) : purchases)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(params -> requests.add(order().subscribe(
                        again -> notifyResult(isGiven(again)), error -> notifyResult(false)))));
        activity.startActivity(new Intent(activity, PaymentOptions.class).putExtra("get_issues_result", response));
    }

    /** The order's answer grants the issue only with result 0. */
    private static boolean isGiven(GetIssuesResponse response) {
        return "0".equals(response.resultMap.get("result"));
    }

    private void notifyResult(boolean purchased) {
        if (listener != null) {
            listener.onResult(purchased);
        }
    }
}
