package app.channel;

/**
 * The reply to a channel call: exactly one of these is called once.
 */
public interface ChannelResult {
  void success(Object result);

  /**
   * code is a fixed string such as LOCATION_SERVICES_DISABLED; message is for people.
   */
  void error(String code, String message, Object details);

  void notImplemented();
}
