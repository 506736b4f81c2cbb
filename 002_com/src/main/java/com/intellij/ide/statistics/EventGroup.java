package com.intellij.ide.statistics;

/** Passed to {@link StatisticsEventLogger} by its callers; the logger reads it only through its member table. */
public class EventGroup {
}
