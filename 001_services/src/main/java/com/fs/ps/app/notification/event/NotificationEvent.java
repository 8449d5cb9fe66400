/*
 * Spring application event that carries a notification type and a free-form data map. The schedule
 * tests read the saved model from its "data" entry.
 */
package com.fs.ps.app.notification.event;

import java.util.Map;

import org.springframework.context.ApplicationEvent;

import lombok.Getter;

@Getter
public class NotificationEvent extends ApplicationEvent {

  private final NotificationEventType type;
  private final Map<String, ?> data;

  public NotificationEvent(Object source, NotificationEventType type, Map<String, ?> data) {
    super(source);
    this.type = type;
    this.data = data;
  }

  public enum NotificationEventType {
    SCHEDULE_CREATED,
    SCHEDULE_UPDATED
  }
}
