/*
 * Task subclass that adds no behaviour, exposed as one shared INSTANCE.
 */
package app.common;

public class NoOpTask extends Task {
    public static final NoOpTask INSTANCE = new NoOpTask();
}
