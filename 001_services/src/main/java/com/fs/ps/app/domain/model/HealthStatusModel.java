/*
 * Row of the health_status table. toBuilder lets a stored row be copied with a new status and
 * saved back under the same id, as the tests do.
 */
package com.fs.ps.app.domain.model;

import java.sql.Timestamp;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@Table("health_status")
public class HealthStatusModel extends BaseRepositoryModel {

  @Id
  private Long id;
  private String hostName;
  private String status;
  private Timestamp lastSeenTime;
}
