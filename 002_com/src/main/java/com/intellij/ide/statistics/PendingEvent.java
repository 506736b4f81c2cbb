/*
 * Holds four references set once at construction; the long key argument is not kept.
 */
package com.intellij.ide.statistics;

import com.intellij.internal.statistic.eventLog.events.FusInputEvent;

/** An event started by {@link StatisticsEventLogger#startEvent} and not yet logged. */
class PendingEvent {
    final StatisticsEventLogger logger;
    final EventRecorder recorder;
    final String label;
    final FusInputEvent inputEvent;

    /**
     * Each reference is stored as given, with no copy or null check.
     */
    PendingEvent(StatisticsEventLogger logger, long key, EventRecorder recorder, String label, FusInputEvent inputEvent) {
        this.logger = logger;
        this.recorder = recorder;
        this.label = label;
        this.inputEvent = inputEvent;
    }
}
