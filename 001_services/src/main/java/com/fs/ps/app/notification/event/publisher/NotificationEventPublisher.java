/*
 * Bean wrapping Spring's ApplicationEventPublisher. By default, listeners run synchronously on the
 * calling thread, so an exception thrown by a listener reaches the caller.
 */
package com.fs.ps.app.notification.event.publisher;

import com.fs.ps.app.notification.event.NotificationEvent;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

@Component
public class NotificationEventPublisher {

  @Autowired
  private ApplicationEventPublisher applicationEventPublisher;

  public void publishEvent(NotificationEvent notificationEvent) {
    applicationEventPublisher.publishEvent(notificationEvent);
  }
}
