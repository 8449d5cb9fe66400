/*
 * Spring Boot integration tests of HealthStatusService on a random port, with an in-memory H2
 * database that DB_CLOSE_DELAY=-1 keeps for the life of the JVM. The one @Order(1) test runs
 * before the unannotated ones, which get the default later order. The live probe is tested against
 * two hosts: this server's own port, which answers, and a loopback port that was just closed,
 * which fails.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.response.project.HealthStatusResponse;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.HealthStatusModel;
import com.fs.ps.app.domain.repository.HealthStatusRepository;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Timestamp;
import java.time.Duration;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

import reactor.core.publisher.Mono;
import reactor.test.StepVerifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
    properties = "spring.r2dbc.url=r2dbc:h2:mem:///services;DB_CLOSE_DELAY=-1")
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HealthStatusServiceTest {

  @LocalServerPort
  private int port;
  @Autowired
  private HealthStatusService healthStatusService;
  @Autowired
  private HealthStatusRepository healthStatusRepository;

  // The start registers this instance asynchronously; the first test waits for that row, and every
  // other test clears the table, so that a live probe reaches only the loopback hosts it stores.
  @BeforeEach
  void clearHosts(TestInfo testInfo) {
    // Only the first test carries @Order, so only it keeps the registration row. Any test later
    // given @Order would also skip the clearing.
    if (!testInfo.getTestMethod().orElseThrow().isAnnotationPresent(Order.class)) {
      healthStatusRepository.deleteAll().block();
    }
  }

  private HealthStatusModel awaitHost(String hostName, String status) {
    // defer re-runs the query on each repeat. The filter turns a row with another status into
    // empty, which triggers up to 100 more tries 100 ms apart, about 10 s in all.
    return Mono.defer(() -> healthStatusRepository.findByHostName(hostName))
        .filter(model -> status.equals(model.getStatus()))
        .repeatWhenEmpty(100, repeat -> repeat.delayElements(Duration.ofMillis(100)))
        .block();
  }

  private HealthStatusModel store(String hostName, String status, Timestamp lastSeenTime) {
    return healthStatusService.createOrUpdate(HealthStatusModel.builder().hostName(hostName).status(status)
        .lastSeenTime(lastSeenTime).build()).block();
  }

  /**
   * Binds an ephemeral loopback port and closes it on return, so the number is very likely unused
   * when the probe tries it.
   */
  private static int closedPort() throws Exception {
    try (var socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      return socket.getLocalPort();
    }
  }

  @Test
  @Order(1)
  void startRegistersThisInstanceAndARestartRewritesTheSameRow() throws Exception {
    // The test expects the start-up row under the local host address with port part 0.
    var hostName = InetAddress.getLocalHost().getHostAddress() + ":0";
    var registered = awaitHost(hostName, "INITIALIZED");
    assertNull(registered.getLastSeenTime());
    // Setting the status to UP first lets the second awaitHost prove that initInstance wrote
    // INITIALIZED again, rather than just matching the old row.
    healthStatusService.createOrUpdate(registered.toBuilder().status("UP").build()).block();

    healthStatusService.initInstance();

    // The same id and a row count of one show that the restart updated the existing row instead of
    // inserting a second.
    assertEquals(registered.getId(), awaitHost(hostName, "INITIALIZED").getId());
    assertEquals(1, healthStatusRepository.count().block());
  }

  @Test
  void liveProbeSavesUpAndFailedHosts() throws Exception {
    // Set 90 minutes ago, so the failed host keeps that time and reports 90 minutes.
    var lastSeen = new Timestamp(System.currentTimeMillis() - Duration.ofMinutes(90).toMillis());
    var up = store("127.0.0.1:" + port, "INITIALIZED", null);
    var failed = store("127.0.0.1:" + closedPort(), "UP", lastSeen);

    var responses = healthStatusService.getAndUpdateAllHostHealthStatusLive()
        .collectMap(HealthStatusResponse::getId).block();

    assertEquals(2, responses.size());
    assertEquals("UP", responses.get(up.getId()).getStatus());
    // Just probed, so its lastSeenTime is now and the minutes since are 0.
    assertEquals(0L, responses.get(up.getId()).getLastSeenInMins());
    assertNotNull(healthStatusRepository.findById(up.getId()).block().getLastSeenTime());
    assertEquals("FAILED", healthStatusRepository.findById(failed.getId()).block().getStatus());
    // A failed probe leaves lastSeenTime as stored and only changes the status to FAILED.
    assertEquals(lastSeen.toLocalDateTime(), responses.get(failed.getId()).getLastSeenTime());
    assertEquals(90L, responses.get(failed.getId()).getLastSeenInMins());
  }

  @Test
  void storedStatusIsListedWithoutProbing() throws Exception {
    // A closed port would fail any probe, so getting the stored INITIALIZED back shows that no
    // probe was made.
    store("127.0.0.1:" + closedPort(), "INITIALIZED", null);

    StepVerifier.create(healthStatusService.getAndUpdateAllHostHealthStatus())
        .assertNext(response -> {
          assertEquals("INITIALIZED", response.getStatus());
          assertNull(response.getLastSeenTime());
          assertNull(response.getLastSeenInMins());
        })
        .verifyComplete();
  }

  @Test
  void emptyHostTableEndsInNotFound() {
    // Both listing methods treat an empty table as an error, not as an empty stream.
    StepVerifier.create(healthStatusService.getAndUpdateAllHostHealthStatusLive())
        .verifyError(NotFoundException.class);
    StepVerifier.create(healthStatusService.getAndUpdateAllHostHealthStatus())
        .verifyError(NotFoundException.class);
  }

  @Test
  void createOrUpdateStoresThenRewritesAHost() {
    var created = store("127.0.0.1:1", "INITIALIZED", null);

    // Rewriting through toBuilder keeps the id, so the row is updated and not duplicated.
    var updated = healthStatusService.createOrUpdate(created.toBuilder().status("UP").build()).block();

    assertEquals(created.getId(), updated.getId());
    assertEquals("UP", healthStatusRepository.findById(created.getId()).block().getStatus());
    assertEquals(1, healthStatusRepository.count().block());
  }

  @Test
  void removeDeletesTheHost() {
    var created = store("127.0.0.1:1", "INITIALIZED", null);

    assertEquals(true, healthStatusService.remove(created.getId()).block().getSuccess());
    assertEquals(0, healthStatusRepository.count().block());
  }
}
