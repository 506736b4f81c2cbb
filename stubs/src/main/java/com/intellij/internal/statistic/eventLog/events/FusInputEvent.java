// Stands in for the host IDE platform: the host's usage-statistics input event.
package com.intellij.internal.statistic.eventLog.events;

public class FusInputEvent {
}
