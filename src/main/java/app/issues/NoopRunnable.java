package app.issues;

/**
 * Does nothing; it fills a slot where a completion callback is required.
 */
public final class NoopRunnable implements vv.a_2 {
    @Override
    public final void run(){
    }
}
