/*
 * Unchecked BaseException subtype that hands its ErrorCode unchanged to the parent constructor.
 */
package com.fs.ps.app.common.exception;

public class ApplicationException extends BaseException {

  public ApplicationException(ErrorCode errorCode) {
    super(errorCode);
  }
}
