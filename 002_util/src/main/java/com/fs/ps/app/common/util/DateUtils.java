/*
 * Conversions of java.sql.Timestamp values; a null Timestamp, such as the lastSeenTime of a host
 * that was never reached, gives null.
 */
package com.fs.ps.app.common.util;

import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDateTime;

public class DateUtils {

  public static LocalDateTime toLocalDateTime(Timestamp timestamp) {
    return timestamp == null ? null : timestamp.toLocalDateTime();
  }

  /**
   * Whole minutes from 'from' to 'to'.
   */
  public static Long getTimeDifferenceInMinute(Timestamp from, Timestamp to) {
    return from == null || to == null ? null : Duration.between(from.toInstant(), to.toInstant()).toMinutes();
  }
}
