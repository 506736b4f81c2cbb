// Stands in for the host IDE platform: the host's usage-statistics event field.
package com.intellij.internal.statistic.eventLog.events;

public class EventField<T> {
}
