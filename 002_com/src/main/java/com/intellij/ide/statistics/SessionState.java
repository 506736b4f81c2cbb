package com.intellij.ide.statistics;

/** The record of the session a {@link StatisticsEventLogger} is logging. */
class SessionState {
    final StatisticsEventLogger logger;

    SessionState(int keyHigh, StatisticsEventLogger logger, int keyMiddle, byte keyLow) {
        this.logger = logger;
    }
}
