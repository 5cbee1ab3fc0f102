package app.callbacks;

/**
 * Told the error code of a failed location call.
 */
public interface ErrorCallback {
  /**
   * Tests send 2 for a position failure and 3 for unresolved settings.
   */
  void onError(int code);
}
