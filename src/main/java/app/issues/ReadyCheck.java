/*
 * A single-method contract that reports whether an object is ready.
 */
package app.issues;

public interface ReadyCheck {

    public boolean isReady();
}
