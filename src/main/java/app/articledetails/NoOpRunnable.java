package app.articledetails;

/**
 * RxJava Action whose run does nothing; it can serve as a completion callback that ignores
 * completion.
 */
public final class NoOpRunnable implements io.reactivex.functions.Action {

    public NoOpRunnable() {
    }

    @Override
    public final void run() {
    }
}
