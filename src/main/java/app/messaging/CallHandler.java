package app.messaging;

import app.channel.ChannelResult;
import app.geolocator.ChannelCall;

/**
 * Handles the calls that arrive on a platform channel.
 */
public interface CallHandler {
  /**
   * Must answer through result exactly once for each call.
   */
  void handleMethodCall(ChannelCall call, ChannelResult result);
}
