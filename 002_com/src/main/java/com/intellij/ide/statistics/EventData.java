package com.intellij.ide.statistics;

import java.util.ArrayList;
import java.util.List;

/** The field/value pairs of one event, built before it is logged. */
class EventData {
    final List<Object> pairs = new ArrayList<>();
}
