package text;

/**
 * String helpers for building request URLs.
 */
public final class UrlStrings {
  /** Drops every trailing copy of the given character. */
  public static String trimEnd(String value, char trailing) {
    int end = value.length();
    // E.g. trimEnd("host//", '/') gives "host"; an input of slashes only gives "".
    while (end > 0 && value.charAt(end - 1) == trailing) {
      end--;
    }
    return value.substring(0, end);
  }

  /** True for an empty string or one of whitespace only. */
  public static boolean isBlank(String value) {
    // trim also drops control characters, since it removes everything up to the space character.
    return value.trim().isEmpty();
  }
}
