/*
 * Immutable holder that groups a location client, a location service and an Android context so
 * they travel as one value.
 */
package app.geolocator;

import android.content.Context;

public final class LocationServiceHolder {
  public final LocationService locationService;
  public final Context context;
  public final LocationClient client;

  public LocationServiceHolder(
          LocationClient client,
          LocationService locationService,
          Context context)
  {
    this.locationService = locationService;
    this.context = context;
    this.client = client;
  }
}
