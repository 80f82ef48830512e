package app.articledetails;

/**
 * RxJava consumer that logs each received Throwable at error level through Timber.
 */
public final class ErrorLogConsumer implements io.reactivex.functions.Consumer {

    public ErrorLogConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        timber.log.Timber.e((Throwable) obj);
    }
}
