package app.tasks;

/**
 * Called when a task ends, whether it succeeded or not.
 */
public interface CompleteListener {
  /**
   * Also called for a failed task; check succeeded() before result().
   */
  void onComplete(TaskHandle task);
}
