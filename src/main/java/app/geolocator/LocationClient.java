package app.geolocator;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Asks the framework LocationManager for updates for the listener its creator hands in; the
 * request code matches a resolution result to this client.
 */
public final class LocationClient {
  public final int requestCode;
  public final LocationOptions options;
  public final Context context;
  public final LocationListener listener;

  public LocationClient(Context context, int requestCode, LocationOptions options, LocationListener listener) {
    this.context = context;
    this.requestCode = requestCode;
    this.options = options;
    this.listener = listener;
  }

  /** GPS for high accuracy, else the network provider; a null interval asks for every update. */
  public final void startUpdates(LocationOptions options) {
    // Needs location permission; without it requestLocationUpdates throws SecurityException.
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // The argument, not the options field, picks provider and interval; a minimum distance of 0
    // leaves only the interval to throttle updates.
    manager.requestLocationUpdates(options.highAccuracy ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
        options.interval == null ? 0L : options.interval, 0f, listener);
  }
}
