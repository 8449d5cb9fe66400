/*
 * Creates, updates, lists, enables and removes schedules. Requests are turned into models by
 * ScheduleMapper, and every save through saveOrUpdateScheduleModel first recalculates the next run
 * time, then publishes a notification event carrying the saved model and maps it back to a
 * response. Lookups that return nothing are turned into NotFoundException.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.ScheduleMapper;
import com.fs.ps.app.application.services.port.IScheduleService;
import com.fs.ps.app.application.services.request.project.ScheduleRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.ScheduleResponse;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.service.ScheduleRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class ScheduleService implements IScheduleService {

  private static final Logger log = LoggerFactory.getLogger(ScheduleService.class);

  @Autowired
  private ScheduleRepositoryService scheduleRepositoryService;

  @Autowired
  private ScheduleMapper scheduleMapper;

  @Autowired
  private NotificationEventPublisher notificationEventPublisher;

  @Override
  public Mono<ScheduleResponse> create(ScheduleRequest scheduleRequest) {
    var scheduleModel = scheduleMapper.map(scheduleRequest);
    // createdBy is copied from the request explicitly and is not left to the mapper.
    scheduleModel.setCreatedBy(scheduleRequest.getCreatedBy());
    scheduleModel.updateNextRun();
    return saveOrUpdateScheduleModel(scheduleModel, NotificationEvent.NotificationEventType.SCHEDULE_CREATED);
  }

  /**
   * The event is published only after the save emits a saved model, and the model is placed in the
   * event under the key "data". If the save emits nothing, no event is sent.
   */
  private Mono<ScheduleResponse> saveOrUpdateScheduleModel(ScheduleModel scheduleModel,
                                                             NotificationEvent.NotificationEventType notificationEventType) {
    scheduleModel.updateNextRun();
    return scheduleRepositoryService.save(scheduleModel)
            .map(savedScheduleModel -> {
              notificationEventPublisher.publishEvent(new NotificationEvent(this, notificationEventType,
                      Collections.singletonMap("data", savedScheduleModel)));
              return scheduleMapper.map(savedScheduleModel);
            });
  }

  @Override
  public Mono<ScheduleResponse> update(ScheduleRequest scheduleRequest) {
    // The mapper merges the request into the stored model. A missing schedule, or a save that
    // emits nothing, ends in NotFoundException.
    return scheduleRepositoryService.findById(scheduleRequest.getId())
            .map(existingScheduleModel -> scheduleMapper.map(scheduleRequest, existingScheduleModel))
            .flatMap(scheduleModel -> saveOrUpdateScheduleModel(scheduleModel, NotificationEvent.NotificationEventType.SCHEDULE_UPDATED))
            .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
  }

  @Override
  public Flux<ScheduleResponse> list(List<Long> userTeamIds, final String scheduleType) {
    return scheduleRepositoryService.findSchedules(userTeamIds, scheduleType)
        .map(scheduleModel ->
            scheduleMapper.map(scheduleModel)
        )
        .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
  }

  @Override
  public Flux<ScheduleResponse> list(final Long itemId, final String scheduleType) {

    return scheduleRepositoryService.findSchedules(itemId, scheduleType)
        .map(scheduleModel ->
            scheduleMapper.map(scheduleModel)
        )
        .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
  }

  @Override
  public Mono<GeneralResponse> remove(Long scheduleId) {
    return scheduleRepositoryService.removeById(scheduleId)
                  .thenReturn(GeneralResponse.builder().success(true).build());
  }

  @Override
  public Mono<GeneralResponse> activate(final Long scheduleId, final Boolean isEnabled) {
    return scheduleRepositoryService.findById(scheduleId)
            .map(scheduleModel -> {
              scheduleModel.setEnabled(isEnabled);
              return scheduleModel;
            })
            .flatMap(scheduleRepositoryService::save)
            .map(savedScheduleModel -> GeneralResponse.builder().success(true).build())
            .switchIfEmpty(Mono.error(new ApplicationException(
                    BaseException.ErrorCode.SCHEDULE_ENABLE_FAILED)));
  }

  @Override
  public Flux<ScheduleModel> getAllSchedules() {
    return scheduleRepositoryService.findSchedules()
            .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
  }

  @Override
  public Mono<ScheduleResponse> save(ScheduleModel scheduleModel) {
    if (scheduleModel.getDeleted()) {
      return remove(scheduleModel.getId()).then(Mono.empty());
    }
    // Models that are not flagged as deleted are saved as updates and publish a SCHEDULE_UPDATED
    // event.
    return saveOrUpdateScheduleModel(scheduleModel, NotificationEvent.NotificationEventType.SCHEDULE_UPDATED);
  }
}
