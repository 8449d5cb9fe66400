/*
 * Returns the sub-values that differ between two objects, keyed by name.
 */
package com.fs.ps.app.domain.model.annotation;

import com.fs.ps.app.common.compare.ChangedValue;

import java.util.Map;

public interface ObjectComparator {

  Map<String, ChangedValue> compare(Object oldValue, Object newValue);
}
