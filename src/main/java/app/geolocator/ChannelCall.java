package app.geolocator;

import java.util.Map;

/**
 * A method call on a platform channel: the method's name and its arguments, a map of names to
 * values.
 */
public final class ChannelCall {
  public final String method;
  public final Object arguments;

  public ChannelCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  /** The argument under the key, or null when there is none. */
  @SuppressWarnings("unchecked")
  public <T> T argument(String key) {
    // A non-null arguments that is not a Map throws ClassCastException; a wrong T fails only where
    // the caller uses it.
    return arguments == null ? null : (T) ((Map<?, ?>) arguments).get(key);
  }
}
