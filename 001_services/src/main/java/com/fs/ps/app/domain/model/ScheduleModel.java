/*
 * A stored schedule. nextRun is the cron expression's next time after the later of now and the
 * start date, or null when that time falls after the end date.
 */
package com.fs.ps.app.domain.model;

import com.fs.ps.app.common.util.StartEndDate;
import com.fs.ps.app.domain.model.annotation.EnableHistory;
import com.fs.ps.app.domain.model.annotation.ValueObject;

import java.time.LocalDateTime;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;
import org.springframework.scheduling.support.CronExpression;

import lombok.Data;

@Data
@EnableHistory
@Table("schedule")
public class ScheduleModel extends BaseRepositoryModel {

  @Id
  private Long id;
  private Long itemId;
  private Long teamId;
  private String scheduleType;
  private String cronExpression;
  @ValueObject
  private StartEndDate startEndDate;
  private LocalDateTime nextRun;
  private Boolean enabled;
  private Boolean deleted = false;
  private Long createdBy;

  public void updateNextRun() {
    var from = LocalDateTime.now();
    var startDate = startEndDate == null ? null : startEndDate.getStartDate();
    var endDate = startEndDate == null ? null : startEndDate.getEndDate();
    if (startDate != null && startDate.isAfter(from)) {
      from = startDate;
    }
    var next = CronExpression.parse(cronExpression).next(from);
    nextRun = next != null && endDate != null && next.isAfter(endDate) ? null : next;
  }
}
