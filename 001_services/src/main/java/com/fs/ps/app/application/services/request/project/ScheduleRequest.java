/*
 * Input for creating or updating a schedule. Its null fields leave the stored values unchanged
 * when ScheduleMapper merges it into a model.
 */
package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.common.util.StartEndDate;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ScheduleRequest {

  private Long id;
  private Long itemId;
  private Long teamId;
  private String scheduleType;
  private String cronExpression;
  private StartEndDate startEndDate;
  private Boolean enabled;
  private Long createdBy;
}
