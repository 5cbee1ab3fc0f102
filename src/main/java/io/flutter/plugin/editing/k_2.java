package io.flutter.plugin.editing;

import android.app.Notification;

/**
 * Builder steps of the notification calls; nothing says what they add, so each returns the builder
 * it is handed and the chain goes on.
 */
public final class k_2 {
  /**
   * Returns its argument unchanged, so the call chain goes on.
   */
  public static Notification.Builder a(Notification.Builder builder) {
    return builder;
  }

  public static Notification.Builder w(Notification.Builder builder) {
    return builder;
  }
}
