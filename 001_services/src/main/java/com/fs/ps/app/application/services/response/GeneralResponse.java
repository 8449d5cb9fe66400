/*
 * Response body that reports only whether an operation succeeded.
 */
package com.fs.ps.app.application.services.response;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class GeneralResponse {

  private Boolean success;
}
