package app.view;

import android.content.Context;
import android.view.View;

/**
 * A view embedded in the Flutter view.
 */
public final class EmbeddedView extends View {
  /**
   * Created in code only, with the context it is shown in.
   */
  public EmbeddedView(Context context) {
    super(context);
  }
}
