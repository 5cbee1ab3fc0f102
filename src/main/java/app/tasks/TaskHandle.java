package app.tasks;

/**
 * An ended task: whether it succeeded, and its result.
 */
public interface TaskHandle {
  boolean succeeded();

  /**
   * Can be null even on success; the tests send such a task.
   */
  Object result();
}
