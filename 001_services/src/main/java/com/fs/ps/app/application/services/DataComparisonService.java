/*
 * Builds a map of field-level differences between two repository model instances so that changes
 * can be recorded as history. Comparison is switched on by an @EnableHistory annotation on the
 * class of the model being updated, whose fields list narrows which columns are compared. Plain
 * fields are compared with equals, while fields marked @ValueObject are passed to a type-specific
 * ObjectComparator whose results are merged into the same map.
 */
package com.fs.ps.app.application.services;

import com.fs.ps.app.common.compare.ChangedValue;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.annotation.EnableHistory;
import com.fs.ps.app.domain.model.annotation.ObjectComparator;
import com.fs.ps.app.domain.model.annotation.ObjectComparatorFactory;
import com.fs.ps.app.domain.model.annotation.ValueObject;
import com.fs.ps.app.domain.utils.RepositoryUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

public class DataComparisonService {

  public static Map<String, ChangedValue> getChangedRepositoryItemValueMap(
      BaseRepositoryModel baseRepositoryModel, BaseRepositoryModel baseRepositoryModelToUpdate) {
    // The annotation is read from the update model's class, but the fields are read from the
    // original model's class, so both arguments are expected to share a class.
    var enableHistory = baseRepositoryModelToUpdate.getClass().getDeclaredAnnotation(EnableHistory.class);
    var differenceMap = new HashMap<String, ChangedValue>();

    // If @EnableHistory annotation is not present then no need of any data comparison or difference
    if (nonNull(enableHistory)) {
      var historyFields = enableHistory.fields();
      // getDeclaredFields returns only fields declared directly on the class, so fields inherited
      // from a superclass are never compared.
      var fields = baseRepositoryModel.getClass().getDeclaredFields();
      // Iterate over existing 'OriginModel' fields and compare with update 'OriginModelToUpdate' fields
      Arrays.stream(fields).forEach(field -> {
        // Keys in the result are Java field names, while the filter below matches on column names
        // from RepositoryUtils.
        var fieldName = field.getName();
        // Pick only the fields for comparison which is present in @EnableHistory annotation
        if (isNull(historyFields) || 0 ==historyFields.length ||
                Arrays.asList(historyFields).contains(RepositoryUtils.getColumnName(baseRepositoryModel, fieldName))) {
          try {
            field.setAccessible(true);
            Object value = field.get(baseRepositoryModel);
            Object valueToUpdate = field.get(baseRepositoryModelToUpdate);
            var valueObject = field.getDeclaredAnnotation(ValueObject.class);
            // If the field contains object then fetch the ObjectComparator and compare the object
            if (nonNull(valueObject)) {
              // If the factory has no comparator for the field's type, the field is silently left
              // out of the result.
              var objectComparator = ObjectComparatorFactory.getComparator(field.getType());
              if (nonNull(objectComparator)) {
                differenceMap.putAll(objectComparator.compare(value, valueToUpdate));
              }
              // If value and valueToUpdate are null then don't take that into account as it meant nothing has changed
            } else if (nonNull(value) || nonNull(valueToUpdate)) {
              // if value and valueToUpdate both are not null then apply equals method and check equality
              // else if value is null and valueToUpdate is present then add in difference as no point for object equality
              if (isNull(value) || !value.equals(valueToUpdate)) {
                // Example: old value "A" and new value "B" on a String field give an entry keyed
                // by the field name with oldValue "A", newValue "B" and dataType String.
                differenceMap.put(fieldName, ChangedValue.builder()
                        .oldValue(value)
                        .newValue(valueToUpdate)
                        .dataType(field.getType()).build());
              }
            }
          } catch (IllegalAccessException e) {
            // A field that cannot be read is logged and skipped, and the remaining fields are
            // still compared.
            e.printStackTrace();
          }
        }
      });
    } else {
      // Null (not an empty map) tells callers that history is not enabled for this model.
      return null;
    }
    return differenceMap;
  }

}
