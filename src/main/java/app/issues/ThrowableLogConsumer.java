package app.issues;

import logging.Logger;
import reactive.ValueConsumer;

/**
 * Error sink for reactive streams. It only logs the throwable and never rethrows it.
 */
public final class ThrowableLogConsumer implements ValueConsumer<Throwable> {
    @Override
    public void accept(Throwable throwable) {
        Logger.log(throwable);
    }
}
