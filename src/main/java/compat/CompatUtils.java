package compat;

import android.content.Context;
import android.os.Process;

import java.io.IOException;
import java.io.Reader;

/**
 * Helpers that also run below API 23.
 */
public final class CompatUtils {
  /** The permission check of this process, which Context has on every API level. */
  public static int checkSelfPermission(Context context, String permission) {
    // Gives PERMISSION_GRANTED or PERMISSION_DENIED for this pid and uid.
    return context.checkPermission(permission, Process.myPid(), Process.myUid());
  }

  /** The whole text of the reader. */
  public static String readText(Reader reader) throws IOException {
    StringBuilder text = new StringBuilder();
    char[] buffer = new char[8192];
    // Only -1 ends the loop; the reader is not closed here.
    for (int count = reader.read(buffer); count != -1; count = reader.read(buffer)) {
      text.append(buffer, 0, count);
    }
    return text.toString();
  }
}
