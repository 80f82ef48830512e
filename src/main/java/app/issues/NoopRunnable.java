/*
 * Rx Action that does nothing, for a required completion callback.
 */
package app.issues;

public final class NoopRunnable implements io.reactivex.functions.Action {
    @Override
    public final void run(){
    }
}
