/*
 * Unchecked base exception that keeps its ErrorCode and exposes it through a Lombok getter.
 */
package com.fs.ps.app.common.exception;

import lombok.Getter;

@Getter
public class BaseException extends RuntimeException {

  private final ErrorCode errorCode;

  public BaseException(ErrorCode errorCode) {
    // errorCode must be non-null, because its enum name, such as NOT_FOUND, becomes the message.
    super(errorCode.name());
    this.errorCode = errorCode;
  }

  public enum ErrorCode {
    NOT_FOUND,
    SCHEDULE_ENABLE_FAILED
  }
}
