package app.view;

/**
 * Told whether the Dart side handled a key event.
 */
public interface KeyEventResponse {
  /**
   * False when the reply was null or had no handled flag.
   */
  void onHandled(boolean handled);
}
