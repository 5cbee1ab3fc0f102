package app.geolocator;

import android.app.NotificationChannel;
import android.graphics.ColorSpace;
import android.view.View;

import app.view.EmbeddedView;
import app.widget.CompatTextView;

/**
 * This class provides static methods to maintain compatibility for different
 * Android versions that require different api calls.
 */
public abstract class PlatformHelper {

  /**
   * Intentionally empty.
   */
  public static void doNothing() {}

  /**
   * The channel id is fixed, so every call describes the same channel; the platform keeps the
   * settings from the first creation.
   */
  public static NotificationChannel createGeolocatorChannel(String channelName) {
    // The third argument is the channel importance, passed as zero.
    return new NotificationChannel(
      "geolocator_channel_01",
      channelName,
      0
    );
  }

  public static void setChannelLockscreenPrivate(NotificationChannel channel) {
    // Applies zero as the lock screen visibility value.
    channel.setLockscreenVisibility(0);
  }

  public static ColorSpace getSrgbColorSpace() {
    return ColorSpace.get(ColorSpace.Named.SRGB);
  }

  public static void enableAutofillImportance(EmbeddedView view) {
    view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
  }

  public static void setUniformAutoSizeText(CompatTextView textView, int minTextSize, int maxTextSize, int stepSize) {
    // The trailing zero is the size unit argument; the sizes are passed in that unit.
    textView.setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, stepSize, 0);
  }

  public static void setAutoSizePresets(CompatTextView textView, int[] autoSizes) {
    // Same unit argument as the uniform configuration above.
    textView.setAutoSizeTextTypeUniformWithPresetSizes(autoSizes, 0);
  }

  public static void setFontVariation(CompatTextView fontVariationTextView, String variation) {
    fontVariationTextView.setFontVariationSettings(variation);
  }

}
