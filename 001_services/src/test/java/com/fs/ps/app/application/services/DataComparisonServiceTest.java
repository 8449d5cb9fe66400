/*
 * Unit tests of DataComparisonService.getChangedRepositoryItemValueMap, run without Spring. Two
 * models of one class go in, and a map of the changed values, keyed by field name, comes out. The
 * tests check three cases: plain fields and @ValueObject sub-dates are both compared, a model
 * without @EnableHistory gives null, and the @EnableHistory fields, given as column names, limit
 * the comparison.
 */
package com.fs.ps.app.application.services;

import com.fs.ps.app.common.util.StartEndDate;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.HealthStatusModel;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.model.annotation.EnableHistory;

import java.time.LocalDateTime;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.data.relational.core.mapping.Column;

import lombok.AllArgsConstructor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class DataComparisonServiceTest {

  /**
   * Team and start date are fixed, so two models built here differ only in the cron expression and
   * end date passed in.
   */
  private static ScheduleModel schedule(String cronExpression, LocalDateTime endDate) {
    var model = new ScheduleModel();
    model.setTeamId(10L);
    model.setCronExpression(cronExpression);
    model.setStartEndDate(StartEndDate.builder().startDate(LocalDateTime.parse("2030-01-01T00:00")).endDate(endDate)
        .build());
    return model;
  }

  @Test
  void changedPlainFieldAndEndDateAreListed() {
    var oldEnd = LocalDateTime.parse("2030-02-01T00:00");
    var newEnd = LocalDateTime.parse("2030-03-01T00:00");

    var differenceMap = DataComparisonService.getChangedRepositoryItemValueMap(
        schedule("0 0 12 * * *", oldEnd), schedule("0 0 6 * * *", newEnd));

    // startDate is equal on both sides and so is absent. endDate comes from the StartEndDate
    // comparator, not from a whole-object key "startEndDate".
    assertEquals(Set.of("cronExpression", "endDate"), differenceMap.keySet());
    assertEquals("0 0 12 * * *", differenceMap.get("cronExpression").getOldValue());
    assertEquals("0 0 6 * * *", differenceMap.get("cronExpression").getNewValue());
    assertEquals(String.class, differenceMap.get("cronExpression").getDataType());
    assertEquals(oldEnd, differenceMap.get("endDate").getOldValue());
    assertEquals(newEnd, differenceMap.get("endDate").getNewValue());
  }

  @Test
  void modelWithoutHistoryGivesNull() {
    assertNull(DataComparisonService.getChangedRepositoryItemValueMap(
        HealthStatusModel.builder().status("UP").build(), HealthStatusModel.builder().status("FAILED").build()));
  }

  @EnableHistory(fields = {"cron", "schedule_type"})
  @AllArgsConstructor
  static class FilteredModel extends BaseRepositoryModel {
    @Column("cron")
    String cronExpression;
    String scheduleType;
    Long itemId;
  }

  @Test
  void onlyTheNamedColumnsAreCompared() {
    var differenceMap = DataComparisonService.getChangedRepositoryItemValueMap(
        new FilteredModel("a", "REPORT", 1L), new FilteredModel("b", "EXPORT", 2L));

    assertEquals(Set.of("cronExpression", "scheduleType"), differenceMap.keySet());
  }
}
