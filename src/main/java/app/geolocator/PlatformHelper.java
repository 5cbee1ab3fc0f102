/*
 * Static one-call wrappers around platform APIs from newer Android releases. They cover the
 * geolocator notification channel, the sRGB color space, autofill importance, and text autosizing
 * and font variation on a text view.
 */
package app.geolocator;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.ColorSpace;
import android.util.TypedValue;
import android.view.View;

import app.view.EmbeddedView;
import app.widget.CompatTextView;

/**
 * This class provides static methods to maintain compatibility for different
 * Android versions that require different api calls.
 */
public abstract class PlatformHelper {

  public static void doNothing() {}

  /**
   * Every call builds a channel with the same fixed id, and IMPORTANCE_NONE means notifications
   * posted on it are not shown.
   */
  public static NotificationChannel createGeolocatorChannel(String channelName) {
    return new NotificationChannel(
      "geolocator_channel_01",
      channelName,
      NotificationManager.IMPORTANCE_NONE
    );
  }

  /**
   * Private lockscreen visibility hides the notification's content on a secure lockscreen.
   */
  public static void setChannelLockscreenPrivate(NotificationChannel channel) {
    channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
  }

  public static ColorSpace getSrgbColorSpace() {
    return ColorSpace.get(ColorSpace.Named.SRGB);
  }

  public static void enableAutofillImportance(EmbeddedView view) {
    view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
  }

  public static void setUniformAutoSizeText(CompatTextView textView, int minTextSize, int maxTextSize, int stepSize) {
    // The sizes are in pixels.
    textView.setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, stepSize, TypedValue.COMPLEX_UNIT_PX);
  }

  /**
   * Preset sizes are read in pixels, like the uniform configuration above.
   */
  public static void setAutoSizePresets(CompatTextView textView, int[] autoSizes) {
    textView.setAutoSizeTextTypeUniformWithPresetSizes(autoSizes, TypedValue.COMPLEX_UNIT_PX);
  }

  public static void setFontVariation(CompatTextView fontVariationTextView, String variation) {
    fontVariationTextView.setFontVariationSettings(variation);
  }

}
