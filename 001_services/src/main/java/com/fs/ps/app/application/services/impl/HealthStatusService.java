/*
 * Tracks the health of application hosts stored in the repository. At startup it registers this
 * instance as "ip:port" with status INITIALIZED. The live method probes every stored host through
 * HealthCheckRestClient, saves each result and maps it to a response, while the other listing
 * method only reads the stored values.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.client.HealthCheckRestClient;
import com.fs.ps.app.application.services.port.IHealthStatusService;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.HealthStatusResponse;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.HealthStatusModel;
import com.fs.ps.app.domain.repository.service.HealthStatusRepositoryService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class HealthStatusService implements IHealthStatusService {

  private static final Logger log = LoggerFactory.getLogger(HealthStatusService.class);
  @Autowired
  private ApplicationContext applicationContext;
  @Autowired
  private HealthStatusRepositoryService healthStatusRepositoryService;
  @Autowired
  private HealthCheckRestClient healthCheckRestClient;

  /**
   * Used both for new records and, in initInstance, for rewriting a stored record whose id has
   * been copied onto the model.
   */
  @Override
  public Mono<HealthStatusModel> createOrUpdate(HealthStatusModel healthStatusModel) {

    return healthStatusRepositoryService.save(healthStatusModel);
  }

  @Override
  public Mono<GeneralResponse> remove(Long healthStatusId) {
    // Success is reported only after the removal completes, and any error from the repository
    // passes through to the caller.
    return healthStatusRepositoryService.removeById(healthStatusId)
        .thenReturn(GeneralResponse.builder().success(true).build());
  }

  /**
   * flatMap runs the probes concurrently, so responses are emitted in order of completion rather
   * than repository order. An empty host table produces a NotFoundException instead of an empty
   * stream.
   */
  @Override
  public Flux<HealthStatusResponse> getAndUpdateAllHostHealthStatusLive() {
    return healthStatusRepositoryService.findAllHosts()
        .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)))
        .flatMap(healthStatusModel -> healthCheckRestClient.getStatus(healthStatusModel))
        .flatMap(statusModel ->
            createOrUpdate(statusModel).map(healthStatus ->
                getHealthResponse(healthStatus)
            ));
  }

  /**
   * lastSeenInMins is measured from the stored lastSeenTime to the current time at the moment the
   * response is built.
   */
  private HealthStatusResponse getHealthResponse(HealthStatusModel healthStatus) {
    return HealthStatusResponse.builder()
                      .status(healthStatus.getStatus())
                      .hostName(healthStatus.getHostName())
                      .lastSeenTime(DateUtils.toLocalDateTime(healthStatus.getLastSeenTime()))
                      .lastSeenInMins(
                          DateUtils.getTimeDifferenceInMinute(healthStatus.getLastSeenTime(),
                              new Timestamp(System.currentTimeMillis()))
                      ).id(healthStatus.getId()).build();
  }

  /**
   * No hosts are contacted here; the response reflects whatever status was saved last.
   */
  @Override
  public Flux<HealthStatusResponse> getAndUpdateAllHostHealthStatus() {

    return healthStatusRepositoryService.findAllHosts()
        .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)))
        .map(healthStatus -> getHealthResponse(healthStatus));
  }

  /**
   * Runs once after dependency injection. If a record for this host already exists, its id is
   * reused so that the record is overwritten with status INITIALIZED; otherwise a new record is
   * created. subscribe() does not block startup, so the save may finish after the log line below,
   * and errors do not reach this method.
   */
  @PostConstruct
  public void initInstance() {
    String hostName = getInstanceName();
    HealthStatusModel healthStatusModel = HealthStatusModel.builder()
                                                            .hostName(getInstanceName())
                                                            .status("INITIALIZED")
                                                            .build();
    healthStatusRepositoryService.findByHostName(hostName)
                                 .flatMap(statusModel ->
                                   createOrUpdate(healthStatusModel.toBuilder().id(statusModel.getId()).build())
                                 )
                                 .switchIfEmpty(createOrUpdate(healthStatusModel))
                                 .subscribe();
    log.warn("INITIALIZING Host status Service");
  }

  private String getInstanceName() {
    String hostName = "unknown";
    try {
      log.warn("Getting server hostname");
      String ip = InetAddress.getLocalHost().getHostAddress();
      int port = applicationContext.getBean(Environment.class).getProperty("server.port", Integer.class, 8080);
      hostName = ip + ":" + port;
      log.warn("Server Name and Port :- {}", hostName);
    } catch (UnknownHostException e) {
      e.printStackTrace();
    }
    return hostName;
  }

}
