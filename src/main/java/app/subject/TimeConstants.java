package app.subject;

public final class TimeConstants {
  public static       long hourMillis      = 3600000L;
  /**
   * Computed once from hourMillis at class init: 3600000 × 24 = 86400000.
   */
  public static       long dayMillis       = hourMillis * 24;
  public static       long oneDayMillis    = hourMillis * 24;
}
