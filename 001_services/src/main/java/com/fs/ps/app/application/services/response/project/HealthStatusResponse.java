/*
 * Host status as reported to callers. lastSeenInMins counts the minutes since lastSeenTime and is
 * null when that time is null.
 */
package com.fs.ps.app.application.services.response.project;

import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class HealthStatusResponse {

  private Long id;
  private String hostName;
  private String status;
  private LocalDateTime lastSeenTime;
  private Long lastSeenInMins;
}
