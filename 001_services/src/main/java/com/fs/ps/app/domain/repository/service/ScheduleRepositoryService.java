/*
 * Thin Spring service over ScheduleRepository, used for saving, finding, listing and deleting
 * schedule rows.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.ScheduleRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class ScheduleRepositoryService {

  @Autowired
  private ScheduleRepository scheduleRepository;

  /**
   * Inserts when the id is null and otherwise updates that row. The returned model carries the
   * stored id.
   */
  public Mono<ScheduleModel> save(ScheduleModel scheduleModel) {
    return scheduleRepository.save(scheduleModel);
  }

  /**
   * Empty, not an error, when no row has the id.
   */
  public Mono<ScheduleModel> findById(Long scheduleId) {
    return scheduleRepository.findById(scheduleId);
  }

  public Mono<Void> removeById(Long scheduleId) {
    return scheduleRepository.deleteById(scheduleId);
  }

  public Flux<ScheduleModel> findSchedules(List<Long> teamIds, String scheduleType) {
    return scheduleRepository.findByTeamIdInAndScheduleType(teamIds, scheduleType);
  }

  public Flux<ScheduleModel> findSchedules(Long itemId, String scheduleType) {
    return scheduleRepository.findByItemIdAndScheduleType(itemId, scheduleType);
  }

  /**
   * Returns every row, whatever its type, team or enabled flag.
   */
  public Flux<ScheduleModel> findSchedules() {
    return scheduleRepository.findAll();
  }
}
