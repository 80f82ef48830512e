package app.tasks;

/**
 * Work to run once an issue has been opened; OpenNewspaperHelper keeps and runs it as a plain
 * Runnable, and a null task means nothing runs.
 */
public interface CompletionTask extends Runnable {
}
