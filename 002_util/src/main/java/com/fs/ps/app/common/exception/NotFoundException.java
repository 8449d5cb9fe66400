/*
 * BaseException subtype that callers can catch by type; the ErrorCode is passed up unchanged.
 */
package com.fs.ps.app.common.exception;

public class NotFoundException extends BaseException {

  public NotFoundException(ErrorCode errorCode) {
    super(errorCode);
  }
}
