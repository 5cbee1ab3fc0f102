package resources;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing a stream at the end of a block that may have failed.
 */
public final class CloseUtils {
  /**
   * Closes the closeable, if any. With no cause a close failure is thrown; with a cause it is added
   * to the cause as suppressed, so the cause is what the caller rethrows.
   */
  public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
    if (closeable == null) {
      return;
    }
    if (cause == null) {
      closeable.close();
      return;
    }
    try {
      closeable.close();
    } catch (Throwable closeFailure) {
      cause.addSuppressed(closeFailure);
    }
  }
}
