/*
 * Maps schedule requests onto models and models onto responses. createdBy is not taken from a
 * request: the service sets it.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.ScheduleRequest;
import com.fs.ps.app.application.services.response.project.ScheduleResponse;
import com.fs.ps.app.domain.model.ScheduleModel;

import java.util.function.Consumer;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

@Component
public class ScheduleMapper {

  /**
   * A new model gets only the request's non-null fields. createdBy is never copied, and fields
   * left null keep the model's defaults, so deleted starts false.
   */
  public ScheduleModel map(ScheduleRequest scheduleRequest) {
    return map(scheduleRequest, new ScheduleModel());
  }

  /**
   * BeanUtils copies each property whose name and type match in both classes, so nextRun and
   * createdBy reach the response. deleted has no counterpart in the response and is dropped.
   */
  public ScheduleResponse map(ScheduleModel scheduleModel) {
    var scheduleResponse = new ScheduleResponse();
    BeanUtils.copyProperties(scheduleModel, scheduleResponse);
    return scheduleResponse;
  }

  /**
   * The request's non-null fields replace the stored ones.
   */
  public ScheduleModel map(ScheduleRequest scheduleRequest, ScheduleModel existingScheduleModel) {
    // A null in the request means "keep", so no field can be cleared to null here. For example, a
    // request holding only an id and a cron expression changes just those two fields.
    setIfPresent(scheduleRequest.getId(), existingScheduleModel::setId);
    setIfPresent(scheduleRequest.getItemId(), existingScheduleModel::setItemId);
    setIfPresent(scheduleRequest.getTeamId(), existingScheduleModel::setTeamId);
    setIfPresent(scheduleRequest.getScheduleType(), existingScheduleModel::setScheduleType);
    setIfPresent(scheduleRequest.getCronExpression(), existingScheduleModel::setCronExpression);
    setIfPresent(scheduleRequest.getStartEndDate(), existingScheduleModel::setStartEndDate);
    setIfPresent(scheduleRequest.getEnabled(), existingScheduleModel::setEnabled);
    return existingScheduleModel;
  }

  private static <T> void setIfPresent(T value, Consumer<T> setter) {
    if (value != null) {
      setter.accept(value);
    }
  }
}
