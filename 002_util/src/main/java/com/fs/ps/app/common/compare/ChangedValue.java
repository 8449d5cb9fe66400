/*
 * Pairs an old and a new value with a data type, created through a Lombok builder.
 */
package com.fs.ps.app.common.compare;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ChangedValue {

  private Object oldValue;
  private Object newValue;
  private Class<?> dataType;
}
