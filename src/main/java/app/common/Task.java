package app.common;

/**
 * Base of the app's queued background steps. It declares no work of its own, so a plain
 * instance (NoOpTask) stands for "nothing to do".
 */
public class Task {
}
