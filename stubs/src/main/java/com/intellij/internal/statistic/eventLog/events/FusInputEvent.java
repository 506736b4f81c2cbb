// Stands in for the host IDE platform: the host's usage-statistics input event.
package com.intellij.internal.statistic.eventLog.events;

public class FusInputEvent {
  public final java.util.EventObject event;

  public FusInputEvent(java.util.EventObject event) {
    this.event = event;
  }

  public static FusInputEvent from(java.awt.event.ActionEvent event) {
    return event == null ? null : new FusInputEvent(event);
  }
}
