package app.core.main.common.purchase;

import com.evsanor.pressreader.android.core.Service;

import java.util.Date;

import app.purchase2.BundlePurchase;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Buys one issue on the app's own server, as the product the order answer named for it
 * (purchase-bundle, confirmed), and tells the listener whether the server charged it.
 */
public class IssuePurchaseFlow {

    public interface Listener {
        void onResult(boolean success);
    }

    public String issueId;
    public Date issueDate;
    public Service service;
    public String issueOptions;
    public String purchaseOptions;
    /** The reader confirmed the price; the server refuses an unconfirmed purchase. */
    public boolean confirmed;
    public Listener listener;

    private String purchaseProduct;
    private Disposable request;

    public void setPurchaseProduct(String productId) {
        this.purchaseProduct = productId;
    }

    public void start() {
        release();
        if (!confirmed || purchaseProduct == null) {
            notifyResult(false);
            return;
        }
        request = Single.fromCallable(() -> BundlePurchase.purchase(service, purchaseProduct, null).isSuccess())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyResult, error -> notifyResult(false));
    }

    /** Drops a purchase still running; its result then reaches no one. */
    public void release() {
        if (request != null) {
            request.dispose();
            request = null;
        }
    }

    private void notifyResult(boolean success) {
        if (listener != null) {
            listener.onResult(success);
        }
    }
}
