package androidx.lifecycle;

import app.channel.ChannelResult;

/**
 * Holds the channel result that a location settings check answers.
 */
public final class ChannelResultHolder {
  public final ChannelResult result;

  /**
   * Set once here; the holder never swaps the result afterwards.
   */
  public ChannelResultHolder(ChannelResult result) {
    this.result = result;
  }
}
