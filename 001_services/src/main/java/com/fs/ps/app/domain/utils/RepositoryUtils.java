package com.fs.ps.app.domain.utils;

import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.util.ParsingUtils;
import org.springframework.util.ReflectionUtils;

public class RepositoryUtils {

  /**
   * The field's @Column name, else the snake_case name that Spring Data gives the column.
   */
  public static String getColumnName(Object model, String fieldName) {
    var field = ReflectionUtils.findField(model.getClass(), fieldName);
    var column = field == null ? null : field.getAnnotation(Column.class);
    return column != null ? column.value() : ParsingUtils.reconcatenateCamelCase(fieldName, "_");
  }
}
