package app.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A text view whose auto-size and font settings PlatformHelper sets.
 */
public final class CompatTextView extends TextView {
  /**
   * A plain TextView until PlatformHelper applies auto-size and font settings.
   */
  public CompatTextView(Context context) {
    super(context);
  }
}
