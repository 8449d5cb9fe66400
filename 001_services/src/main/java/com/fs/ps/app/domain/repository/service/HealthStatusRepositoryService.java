/*
 * Thin Spring service that forwards each call to HealthStatusRepository, giving one place to save,
 * remove and find host rows.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.HealthStatusModel;
import com.fs.ps.app.domain.repository.HealthStatusRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.sql.init.dependency.DependsOnDatabaseInitialization;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

// HealthStatusService stores this host at its start: the tables must exist by then.
@DependsOnDatabaseInitialization
@Service
public class HealthStatusRepositoryService {

  @Autowired
  private HealthStatusRepository healthStatusRepository;

  /**
   * Inserts when the id is null and otherwise updates the row with that id, the usual Spring Data
   * R2DBC rule for telling new entities from stored ones.
   */
  public Mono<HealthStatusModel> save(HealthStatusModel healthStatusModel) {
    return healthStatusRepository.save(healthStatusModel);
  }

  public Mono<Void> removeById(Long healthStatusId) {
    return healthStatusRepository.deleteById(healthStatusId);
  }

  public Flux<HealthStatusModel> findAllHosts() {
    return healthStatusRepository.findAll();
  }

  /**
   * Empty when no row has the host name. Because this query returns a Mono, several matching rows
   * end in an error.
   */
  public Mono<HealthStatusModel> findByHostName(String hostName) {
    return healthStatusRepository.findByHostName(hostName);
  }
}
