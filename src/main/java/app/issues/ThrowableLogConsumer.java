/*
 * RxJava error consumer that passes each Throwable to Logger2.log and does nothing else.
 */
package app.issues;

import io.reactivex.functions.Consumer;
import logging.Logger2;

public final class ThrowableLogConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) {
        Logger2.log(throwable);
    }
}
