package app.tasks;

/**
 * Starts a piece of work for a user; true when it was started.
 */
public interface TaskStarter {
    boolean startTask(String user);
}
