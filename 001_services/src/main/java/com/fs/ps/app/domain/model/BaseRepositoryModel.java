/*
 * Empty common supertype extended by the repository models, such as the schedule and health-status
 * ones.
 */
package com.fs.ps.app.domain.model;

public abstract class BaseRepositoryModel {
}
