package app.geolocator;

/**
 * The service that a LocationServiceHolder keeps.
 */
public final class LocationService {
}
