/*
 * Runnable whose run does nothing, for places that need a callback but no action.
 */
package app.hub;

public final class NoOpRunnable implements Runnable {
    @Override
    public void run() {
    }
}
