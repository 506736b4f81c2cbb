// Stands in for the host IDE platform: the host's usage-statistics event id; logged pairs are kept in a list.
package com.intellij.internal.statistic.eventLog.events;

import java.util.ArrayList;
import java.util.List;

public class VarargEventId {
    public final List<List<?>> logged = new ArrayList<>();

    public void log(List<?> data) {
        logged.add(data);
    }
}
