/*
 * Immutable bundle of location request settings: the triggering channel call, three boolean flags
 * and three strings. The interval is a boxed Integer, so it may be null.
 */
package app.geolocator;

public final class LocationOptions {

  public final ChannelCall settings;
  public final boolean foreground;
  public final boolean background;
  public final boolean highAccuracy;
  public final Integer interval;
  public final String name;
  public final String description;
  public final String tag;

  /**
   * Arguments come in a different order than the fields are declared, so callers must match this
   * parameter order.
   */
  public LocationOptions(String name, String description, String tag, ChannelCall settings, boolean foreground, boolean background, boolean highAccuracy, Integer interval) {
    this.name = name;
    this.description = description;
    this.tag = tag;
    this.settings = settings;
    this.foreground = foreground;
    this.background = background;
    this.highAccuracy = highAccuracy;
    this.interval = interval;
  }
}
