package androidx.lifecycle;

/**
 * Holds the channel result that a location settings check answers.
 */
public final class z_2 {
  public final Object h;

  public z_2(Object h) {
    this.h = h;
  }
}
