/*
 * Schedule as returned to callers. Unlike the request it carries nextRun, which ScheduleMapper
 * fills by copying the model's same-named properties.
 */
package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.common.util.StartEndDate;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ScheduleResponse {

  private Long id;
  private Long itemId;
  private Long teamId;
  private String scheduleType;
  private String cronExpression;
  private StartEndDate startEndDate;
  private LocalDateTime nextRun;
  private Boolean enabled;
  private Long createdBy;
}
