package app.messaging;

/**
 * Receives the Dart side's reply to a key event sent over the channel.
 */
public interface ReplyCallback {
  /**
   * Null data or a reply without handled counts as not handled.
   */
  void onKeyEventResult(Object data);
}
