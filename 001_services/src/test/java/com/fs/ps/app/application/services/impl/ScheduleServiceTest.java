/*
 * Spring Boot integration tests of the schedule service through IScheduleService against in-memory
 * H2, with application events recorded so that SCHEDULE_CREATED and SCHEDULE_UPDATED publications
 * can be counted. Each test starts from an empty schedule table. Every created schedule uses a
 * daily noon cron and a window from START to END in 2030, so nextRun is a fixed value rather than
 * one that depends on the current time.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.port.IScheduleService;
import com.fs.ps.app.application.services.request.project.ScheduleRequest;
import com.fs.ps.app.application.services.response.project.ScheduleResponse;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.common.util.StartEndDate;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.ScheduleRepository;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.NotificationEvent.NotificationEventType;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.event.ApplicationEvents;
import org.springframework.test.context.event.RecordApplicationEvents;

import reactor.test.StepVerifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
    properties = "spring.r2dbc.url=r2dbc:h2:mem:///services;DB_CLOSE_DELAY=-1")
@RecordApplicationEvents
class ScheduleServiceTest {

  /**
   * START lies in the future, so nextRun is computed from START rather than from now.
   */
  private static final LocalDateTime START = LocalDateTime.parse("2030-01-01T08:00");
  private static final LocalDateTime END = LocalDateTime.parse("2030-01-10T00:00");

  @Autowired
  private IScheduleService scheduleService;
  @Autowired
  private ScheduleRepository scheduleRepository;
  @Autowired
  private ApplicationEvents applicationEvents;

  @BeforeEach
  void clearSchedules() {
    scheduleRepository.deleteAll().block();
  }

  private ScheduleResponse create(Long itemId, Long teamId, String scheduleType) {
    // createdBy is set on the request, and the response is expected to carry the same 7.
    return scheduleService.create(ScheduleRequest.builder().itemId(itemId).teamId(teamId).scheduleType(scheduleType)
        .cronExpression("0 0 12 * * *").enabled(true).createdBy(7L)
        .startEndDate(StartEndDate.builder().startDate(START).endDate(END).build()).build()).block();
  }

  private List<NotificationEvent> events(NotificationEventType type) {
    return applicationEvents.stream(NotificationEvent.class).filter(event -> event.getType() == type).toList();
  }

  @Test
  void createSavesTheScheduleAndPublishesCreated() {
    var created = create(1L, 10L, "REPORT");

    assertEquals(7L, created.getCreatedBy());
    // START is 08:00 on 1 January, so the first noon firing after it is 12:00 the same day.
    assertEquals(LocalDateTime.parse("2030-01-01T12:00"), created.getNextRun());
    // The created event's data map holds the saved model under the key "data".
    var saved = (ScheduleModel) events(NotificationEventType.SCHEDULE_CREATED).get(0).getData().get("data");
    assertEquals(created.getId(), saved.getId());
  }

  @Test
  void updateMergesTheRequestAndPublishesUpdated() {
    var created = create(1L, 10L, "REPORT");

    // Only the id and a new cron are sent. The other fields stay as stored because the mapper
    // skips nulls.
    var updated = scheduleService.update(ScheduleRequest.builder().id(created.getId()).cronExpression("0 0 6 * * *").build())
        .block();

    assertEquals(10L, updated.getTeamId());
    // Start is 2030-01-01T08:00 and the cron fires daily at 06:00. 06:00 on 1 January falls before
    // the start, so the next run is 06:00 on 2 January.
    assertEquals(LocalDateTime.parse("2030-01-02T06:00"), updated.getNextRun());
    assertEquals(1, events(NotificationEventType.SCHEDULE_UPDATED).size());
    // After the table was cleared, only the created row exists, so the next id has no row and
    // update ends in NotFoundException.
    StepVerifier.create(scheduleService.update(ScheduleRequest.builder().id(created.getId() + 1).build()))
        .verifyError(NotFoundException.class);
  }

  @Test
  void listByTeamsAndType() {
    create(1L, 10L, "REPORT");
    create(2L, 20L, "REPORT");
    create(3L, 10L, "EXPORT");

    // The REPORT schedules of teams 10 and 20 match; team 10's EXPORT schedule does not.
    assertEquals(2, scheduleService.list(List.of(10L, 20L), "REPORT").count().block());
    StepVerifier.create(scheduleService.list(List.of(30L), "REPORT")).verifyError(NotFoundException.class);
  }

  @Test
  void listByItemAndType() {
    create(1L, 10L, "REPORT");
    create(1L, 10L, "EXPORT");

    // Item 1 has one REPORT and one EXPORT schedule, and only the REPORT one counts.
    assertEquals(1, scheduleService.list(1L, "REPORT").count().block());
    StepVerifier.create(scheduleService.list(2L, "REPORT")).verifyError(NotFoundException.class);
  }

  @Test
  void removeDeletesTheSchedule() {
    var created = create(1L, 10L, "REPORT");

    assertTrue(scheduleService.remove(created.getId()).block().getSuccess());
    assertEquals(0, scheduleRepository.count().block());
  }

  @Test
  void activateSavesEnabledAndFailsForAMissingSchedule() {
    var created = create(1L, 10L, "REPORT");

    assertTrue(scheduleService.activate(created.getId(), false).block().getSuccess());
    assertFalse(scheduleRepository.findById(created.getId()).block().getEnabled());
    StepVerifier.create(scheduleService.activate(created.getId() + 1, true))
        .verifyErrorMatches(error -> error instanceof ApplicationException
            && ((ApplicationException) error).getErrorCode() == BaseException.ErrorCode.SCHEDULE_ENABLE_FAILED);
  }

  @Test
  void getAllSchedulesReadsTheDatesBackUnchanged() {
    // Before any create, the empty table yields NotFoundException.
    StepVerifier.create(scheduleService.getAllSchedules()).verifyError(NotFoundException.class);
    create(1L, 10L, "REPORT");

    StepVerifier.create(scheduleService.getAllSchedules())
        .assertNext(model -> {
          // The dates come back unchanged through the "start|end" text column, and deleted reads
          // back as false.
          assertEquals(START, model.getStartEndDate().getStartDate());
          assertEquals(END, model.getStartEndDate().getEndDate());
          assertFalse(model.getDeleted());
        })
        .verifyComplete();
  }

  @Test
  void saveRemovesADeletedModelAndUpdatesAnyOther() {
    var model = scheduleRepository.findById(create(1L, 10L, "REPORT").getId()).block();
    model.setTeamId(20L);

    assertEquals(20L, scheduleService.save(model).block().getTeamId());
    assertEquals(1, events(NotificationEventType.SCHEDULE_UPDATED).size());

    model.setDeleted(true);
    // With deleted set to true, save removes the row and the result completes empty.
    StepVerifier.create(scheduleService.save(model)).verifyComplete();
    assertEquals(0, scheduleRepository.count().block());
  }

  @Test
  void nextRunFollowsTheLaterOfNowAndStartAndStopsAtTheEnd() {
    var model = new ScheduleModel();
    model.setCronExpression("0 0 12 * * *");
    // The start is in the past and there is no end, so nextRun follows now and lies in the future.
    model.setStartEndDate(StartEndDate.builder().startDate(LocalDateTime.parse("2020-01-01T00:00")).build());
    model.updateNextRun();
    assertTrue(model.getNextRun().isAfter(LocalDateTime.now()));

    // The window runs from 13:00 to 18:00 on 1 January 2030 and holds no noon firing. The next
    // noon, on 2 January, falls after the end, so nextRun is null.
    model.setStartEndDate(StartEndDate.builder().startDate(START.plusHours(5)).endDate(START.plusHours(10)).build());
    model.updateNextRun();
    assertNull(model.getNextRun());
  }
}
