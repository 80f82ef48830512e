package app.articledetails;

/**
 * RxJava consumer that logs each received Throwable at error level through Timber. A value of any
 * other type throws ClassCastException.
 */
public final class ThrowableLogConsumer implements io.reactivex.functions.Consumer {

    public ThrowableLogConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        timber.log.Timber.e((Throwable) obj);
    }
}
