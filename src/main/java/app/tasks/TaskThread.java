package app.tasks;

/**
 * A worker thread named after the user it was started for, so it can be told apart in thread
 * dumps.
 */
public class TaskThread extends Thread {
    public TaskThread(String user) {
        super(user);
    }
}
