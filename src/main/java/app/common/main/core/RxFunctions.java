package app.common.main.core;

import com.evsanor.pressreader.android.registration.Subscription;

import io.reactivex.functions.Predicate;

/** Filters the payment options apply to the service's plans. */
public final class RxFunctions {

    /** The plans still worth offering: not the one the account already has. */
    public static final Predicate<Subscription> subscriptionFilter = subscription -> !subscription.active;

    private RxFunctions() {
    }
}
