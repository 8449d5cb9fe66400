/*
 * Port for keeping a table of host health statuses and reporting them, either probed live or as
 * last stored.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.HealthStatusResponse;
import com.fs.ps.app.domain.model.HealthStatusModel;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IHealthStatusService {

  Mono<HealthStatusModel> createOrUpdate(HealthStatusModel healthStatusModel);

  Mono<GeneralResponse> remove(Long healthStatusId);

  /**
   * Probes every stored host and saves its new status before answering.
   */
  Flux<HealthStatusResponse> getAndUpdateAllHostHealthStatusLive();

  Flux<HealthStatusResponse> getAndUpdateAllHostHealthStatus();
}
