/*
 * Loads the service's products on an io thread through BundlePurchase.products, then on the main
 * thread adds one tappable text row per product to the container. A tap opens a confirmation
 * dialog, and its positive button runs BundlePurchase.purchase off the main thread; the answer
 * then picks between a receipt and the server's status text. Both requests go into one
 * CompositeDisposable, so clear() drops whichever one is running. Each call to load() appends its
 * rows again without removing the old ones, so call it once per container.
 */
package app.purchase2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import analytics.AnalyticsTracker;

import app.di2.AppContainer;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import session.CurrentSession;

/**
 * The store page's payment options: the service's products (bundles and subscription plans) with
 * their prices. A tap asks to confirm the price, the server then charges the account's billing
 * and the receipt shows what was paid; a refused charge says why and grants nothing.
 */
public final class ProductOptions {
    private final Fragment fragment;
    private final ViewGroup container;
    private final Service service;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ProductOptions(Fragment fragment, ViewGroup container, Service service) {
        this.fragment = fragment;
        this.container = container;
        // A null service falls back to the session's service once, at construction, so the listing
        // and every later purchase go to the same service.
        this.service = service != null ? service : CurrentSession.get();
    }

    public void load() {
        // The request blocks, so fromCallable runs it on the io scheduler, and observeOn brings
        // the list back to the main thread before any view is touched.
        disposables.add(Single.fromCallable(() -> BundlePurchase.products(service))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(products -> {
                    for (Bundle product : products) {
                        TextView row = new TextView(container.getContext());
                        row.setText(product.productName + "  " + product.price);
                        row.setPadding(0, 24, 0, 24);
                        // Each listener keeps its own product, so a tap confirms the product of
                        // that row.
                        row.setOnClickListener(v -> confirm(product));
                        container.addView(row);
                    }
                    // With zero products no row is added and the whole container is hidden.
                    container.setVisibility(products.isEmpty() ? View.GONE : View.VISIBLE);
                }, error -> timber.log.Timber.e(error)));
    }

    /** The page went away: a load or purchase still running is dropped. */
    public void clear() {
        // clear() rather than dispose() leaves the composite usable, so a later load() or purchase
        // still runs.
        disposables.clear();
    }

    private void confirm(Bundle product) {
        // The cancel button has no listener, so it only closes the dialog and nothing is charged.
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.confirmation)
                .setMessage(fragment.getString(R.string.purchase_confirm, product.productName, product.price))
                .setPositiveButton(R.string.btn_confirm, (dialog, which) -> purchase(product))
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    private void purchase(Bundle product) {
        // A null promo code leaves the promocode element out of the request, so this is a plain
        // purchase, not a trial.
        disposables.add(Single.fromCallable(() -> BundlePurchase.purchase(service, product.productId, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The answer can arrive after the fragment was detached, where
                    // requireContext() would throw, so it is dropped.
                    if (!fragment.isAdded()) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    if (result.isSuccess()) {
                        // What the account holds changed: its subscription state is fetched again.
                        AppContainer.getInstance().subscriptionManager().refresh();
                        // The registered trackers hear of the purchase, as of the app's other events.
                        double paid = result.price != null ? Double.parseDouble(result.price) : 0;
                        AppContainer.getInstance().adsFramework.trackPurchase(new AnalyticsTracker.PurchaseItem(
                                product.productId, product.productName,
                                product.isSubscription ? AnalyticsTracker.ItemCategory.Subscription : AnalyticsTracker.ItemCategory.SingleCopy,
                                paid, product.currency != null ? product.currency : "", 1, paid, true), null);
                        builder.setTitle(R.string.payment_receipt)
                                .setMessage(fragment.getString(R.string.purchase_receipt_message, product.productName, result.price));
                    } else {
                        // Any status other than "ok" (compared ignoring case, so "OK" also
                        // succeeds) is shown as the message, and nothing is refreshed or tracked.
                        builder.setTitle(R.string.confirmation).setMessage(result.status);
                    }
                    builder.setPositiveButton(android.R.string.ok, null).show();
                }, error -> timber.log.Timber.e(error)));
    }
}
