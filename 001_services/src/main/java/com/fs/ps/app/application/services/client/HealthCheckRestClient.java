package com.fs.ps.app.application.services.client;

import com.fs.ps.app.domain.model.HealthStatusModel;

import java.sql.Timestamp;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Mono;

@Service
public class HealthCheckRestClient {

  public WebClient webClient(final String baseUrl) {


    return WebClient.builder()
        .baseUrl("http://" + baseUrl)
        .defaultHeader(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE)
        .build();
  }

  public Mono<HealthStatusModel> getStatus(HealthStatusModel healthStatusModel) {
    // This mutates the caller's model before the request, and the value is carried into the copy
    // but then replaced by "UP" or "FAILED".
    healthStatusModel.setStatus("CHECKING");
    return getClientStatus(webClient(healthStatusModel.getHostName()))
        .map(status -> {
          if(status) {
            return healthStatusModel.toBuilder().lastSeenTime(new Timestamp(System.currentTimeMillis()))
                .status("UP").build();
          } else {
            // A failed check keeps the previously stored lastSeenTime, so that value reflects the
            // last successful check.
            return healthStatusModel.toBuilder().status("FAILED").build();
          }
        });
  }

  /**
   * Only HTTP 200 counts as healthy; any other status, for example 503, gives false. Connection or
   * other request errors also become false, so this Mono does not fail.
   */
  private Mono<Boolean> getClientStatus(final WebClient webClient) {
    return webClient
        .get()
        .uri("/actuator/health")
        .exchangeToMono(response -> {
          if (response.statusCode().value() == HttpStatus.OK.value()) {
            return Mono.just(true);
          }
          return Mono.just(false);
        })
        .onErrorReturn(false);
  }
}
