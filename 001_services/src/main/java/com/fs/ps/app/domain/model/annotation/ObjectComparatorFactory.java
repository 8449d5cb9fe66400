/*
 * Gives the ObjectComparator of a @ValueObject field's type: for StartEndDate an entry for each of
 * startDate and endDate that differs; null for any other type.
 */
package com.fs.ps.app.domain.model.annotation;

import com.fs.ps.app.common.compare.ChangedValue;
import com.fs.ps.app.common.util.StartEndDate;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public class ObjectComparatorFactory {

  public static ObjectComparator getComparator(Class<?> type) {
    // Matching is on the exact class, so a subclass of StartEndDate also gets null. Callers must
    // handle null for every other type.
    return StartEndDate.class.equals(type) ? ObjectComparatorFactory::compareStartEndDate : null;
  }

  /**
   * Compares the two dates one at a time, so the map holds zero, one or two entries. For example,
   * changing only the end date gives just "endDate".
   */
  private static Map<String, ChangedValue> compareStartEndDate(Object oldValue, Object newValue) {
    var differenceMap = new HashMap<String, ChangedValue>();
    putIfChanged(differenceMap, "startDate", StartEndDate::getStartDate, oldValue, newValue);
    putIfChanged(differenceMap, "endDate", StartEndDate::getEndDate, oldValue, newValue);
    return differenceMap;
  }

  private static void putIfChanged(Map<String, ChangedValue> differenceMap, String name,
                                   Function<StartEndDate, LocalDateTime> getter, Object oldValue, Object newValue) {
    // A null StartEndDate counts as both dates null. So going from null to a value with only a
    // start date lists startDate alone.
    var oldDate = Optional.ofNullable((StartEndDate) oldValue).map(getter).orElse(null);
    var newDate = Optional.ofNullable((StartEndDate) newValue).map(getter).orElse(null);
    if (!Objects.equals(oldDate, newDate)) {
      differenceMap.put(name, ChangedValue.builder().oldValue(oldDate).newValue(newDate)
          .dataType(LocalDateTime.class).build());
    }
  }
}
