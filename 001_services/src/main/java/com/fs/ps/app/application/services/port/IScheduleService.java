/*
 * Port for managing schedules: requests come in and responses go out, while getAllSchedules and
 * save work on stored models directly.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.project.ScheduleRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.ScheduleResponse;
import com.fs.ps.app.domain.model.ScheduleModel;

import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IScheduleService {

  Mono<ScheduleResponse> create(ScheduleRequest scheduleRequest);

  Mono<ScheduleResponse> update(ScheduleRequest scheduleRequest);

  /**
   * Ends in NotFoundException when no schedule matches, as the tests expect.
   */
  Flux<ScheduleResponse> list(List<Long> userTeamIds, String scheduleType);

  Flux<ScheduleResponse> list(Long itemId, String scheduleType);

  Mono<GeneralResponse> remove(Long scheduleId);

  Mono<GeneralResponse> activate(Long scheduleId, Boolean isEnabled);

  Flux<ScheduleModel> getAllSchedules();

  /**
   * A model marked deleted is removed and the result is empty; any other model is saved.
   */
  Mono<ScheduleResponse> save(ScheduleModel scheduleModel);
}
