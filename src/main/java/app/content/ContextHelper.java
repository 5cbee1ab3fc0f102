package app.content;

import android.content.Context;
import android.content.Intent;

/**
 * Context calls of API 26 and up.
 */
public final class ContextHelper {
  /**
   * Needs API 26; the started service must then promptly call startForeground.
   */
  public static void startForeground(Context context, Intent intent) {
    context.startForegroundService(intent);
  }
}
