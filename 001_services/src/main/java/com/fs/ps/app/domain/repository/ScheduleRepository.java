/*
 * Reactive CRUD access to schedule rows. Its derived queries filter by schedule type plus either a
 * list of team ids (SQL IN) or one item id.
 */
package com.fs.ps.app.domain.repository;

import com.fs.ps.app.domain.model.ScheduleModel;

import java.util.List;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface ScheduleRepository extends ReactiveCrudRepository<ScheduleModel, Long> {

  Flux<ScheduleModel> findByTeamIdInAndScheduleType(List<Long> teamIds, String scheduleType);

  Flux<ScheduleModel> findByItemIdAndScheduleType(Long itemId, String scheduleType);
}
