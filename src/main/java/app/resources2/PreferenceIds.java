package app.resources2;

/**
 * XML resource ids.
 */
public final class PreferenceIds {
  /**
   * This value is inlined into callers at compile time, so change it only with a full rebuild.
   */
  public static final int preferences = 2131951616;
}
