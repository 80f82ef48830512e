package app.core.base.common.utils.rx;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * The error end of a store list's requests: a failed load is logged and the list keeps what it
 * shows (the next refresh tries again), rather than crashing on an unhandled Rx error.
 */
public class ErrorConsumer implements Consumer<Throwable> {
    public static final ErrorConsumer DEFAULT = new ErrorConsumer();

    @Override
    public void accept(Throwable error) {
        Timber.w(error, "Store request failed");
    }
}
