package androidx.datastore.preferences.protobuf;

/**
 * The location error codes sent to the Dart side: 2 and 3 are the ones the project passes.
 */
public final class LocationErrors {
  /** The error code string. */
  public static String code(int code) {
    // Only 2 gets the position error; 3 and every other code read as disabled services.
    return code == 2 ? "ERROR_WHILE_ACQUIRING_POSITION" : "LOCATION_SERVICES_DISABLED";
  }

  /** The error's description. */
  public static String description(int code) {
    // Pairs with code(): the same test of 2 picks the message.
    return code == 2
        ? "An error occurred while acquiring the device's position."
        : "Location services are disabled on this device.";
  }
}
