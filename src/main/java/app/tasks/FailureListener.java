package app.tasks;

/**
 * Called with the exception of a failed task.
 */
public interface FailureListener {
  /**
   * May be a ServiceException carrying the Play services status.
   */
  void onFailure(Exception exception);
}
