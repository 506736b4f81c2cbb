// Stand-in for the host IDE platform: a timing metric entry.
package com.intellij.database.util.common;

public record TimeAggEntry<K>(K key, long nanos, int count) {
}
