/*
 * Loads an account's subscriptions and active bundles for one service into two behavior subjects
 * that observers read. refresh() cancels earlier loads, marks both subjects as loading, then
 * starts two independent requests. The subscriptions JSON array is mapped element by element into
 * Subscription objects. The bundles come from an XML request whose SAX listeners build the list on
 * the io scheduler. Each outcome lands only in its own subject, as Success or, through errorOf, as
 * a logged Error.
 */
package feeds;

import android.sax.Element;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import api.SubscriptionRequests;
import app.common.Resource;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import subscriptions.Subscription;

/**
 * The account's subscriptions and bought bundles for one service, each kept in a subject so the
 * article page can combine them with the author's profile; refresh() loads both again.
 */
public final class SubscriptionsLoader {
    /**
     * Both subjects start at Empty, so a subscriber that arrives before any refresh gets Empty at
     * once rather than nothing.
     */
    public final BehaviorSubject<Resource<List<Subscription>>> subscriptions = BehaviorSubject.createDefault(new Resource.Empty<>());
    public final BehaviorSubject<Resource<List<Bundle>>> bundles = BehaviorSubject.createDefault(new Resource.Empty<>());

    private final Service service;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SubscriptionsLoader(Service service) {
        this.service = service;
    }

    /** A load still running is dropped; a failure leaves an error in its subject. */
    public void refresh() {
        // Clearing disposes the previous pair of subscriptions, so a late answer from an older
        // refresh cannot overwrite the newer state.
        disposables.clear();
        subscriptions.onNext(new Resource.Loading<>());
        bundles.onNext(new Resource.Loading<>());
        disposables.add(SubscriptionRequests.getSubscriptions(service)
                .map(array -> {
                    List<Subscription> result = new ArrayList<>();
                    for (JsonElement element : array) {
                        result.add(Subscription.fromJson(element));
                    }
                    return result;
                })
                .subscribe(list -> subscriptions.onNext(new Resource.Success<>(list, false)),
                        error -> subscriptions.onNext(errorOf(error))));
        // fromCallable with subscribeOn(io) keeps the request's execute call, and the parsing it
        // drives, off the calling thread.
        disposables.add(Single.fromCallable(this::loadUserBundles)
                .subscribeOn(Schedulers.io())
                .subscribe(list -> bundles.onNext(new Resource.Success<>(list, false)),
                        error -> bundles.onNext(errorOf(error))));
    }

    /** The account's active bundles with the publications each covers ("get-active-user-bundles"). */
    private List<Bundle> loadUserBundles() {
        final List<Bundle> result = new ArrayList<>();
        ApiRequest request = new ApiRequest("get-active-user-bundles", false);
        Element item = request.root.getChild("user-bundles").getChild("user-bundle");
        item.setStartElementListener(attributes -> {
            Bundle bundle = new Bundle();
            bundle.productId = attributes.getValue("product-id");
            bundle.productName = attributes.getValue("product-name");
            // Any value other than exactly "1", including a missing attribute, counts as not a
            // subscription.
            bundle.isSubscription = "1".equals(attributes.getValue("is-subscription"));
            result.add(bundle);
        });
        // Publications attach to the bundle last started.
        item.getChild("bundle-items").getChild("item").setStartElementListener(attributes -> {
            // An item arriving before any user-bundle has started is dropped instead of failing on
            // an empty list.
            if (!result.isEmpty()) {
                result.get(result.size() - 1).cids.add(attributes.getValue("publication-cid"));
            }
        });
        // The list is returned right after execute, so it holds whatever the two listeners added
        // during that call.
        request.execute(service, null);
        return result;
    }

    private static <T> Resource<T> errorOf(Throwable error) {
        timber.log.Timber.e(error);
        String message = error.getMessage();
        // A null exception message becomes an empty string, and the error is marked with true in
        // the flag QuadrupleCombiner reads as canRetry.
        return new Resource.Error<>(message == null ? "" : message, true, null, false);
    }
}
