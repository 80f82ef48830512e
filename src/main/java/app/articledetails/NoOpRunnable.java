package app.articledetails;

/**
 * Runs nothing, however many times it is called.
 */
public final class NoOpRunnable implements vv.a_2 {

    public NoOpRunnable() {
    }

    @Override
    public final void run() {
    }
}
