package app.tasks;

/**
 * What a task starter may be created from; the starters in the tree keep nothing of it.
 */
public class TaskConfig {
}
