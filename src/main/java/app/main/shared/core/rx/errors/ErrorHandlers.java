package app.main.shared.core.rx.errors;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Error handlers for subscriptions whose failure only needs to be on record.
 */
public final class ErrorHandlers {

    public static final Consumer<Throwable> log = error -> Timber.e(error);

    private ErrorHandlers() {
    }
}
