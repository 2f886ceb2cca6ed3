/*
 * Durations in milliseconds; the derived fields are computed once, when the class initializes.
 */
package app.subject;

public final class TimeConstants {
  public static       long rewardIntervalMs = 3600000L;
  /**
   * 24 hours, which is 86,400,000 ms.
   */
  public static       long dayMillis       = rewardIntervalMs * 24;
  public static       long serverCheckIntervalMs = rewardIntervalMs * 24;
}
