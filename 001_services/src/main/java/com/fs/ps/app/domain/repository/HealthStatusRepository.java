/*
 * Reactive CRUD access to health_status rows, plus a derived query that finds a host's row by its
 * host name.
 */
package com.fs.ps.app.domain.repository;

import com.fs.ps.app.domain.model.HealthStatusModel;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Mono;

public interface HealthStatusRepository extends ReactiveCrudRepository<HealthStatusModel, Long> {

  Mono<HealthStatusModel> findByHostName(String hostName);
}
