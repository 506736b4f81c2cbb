// Stands in for the host IDE platform: one row of the licensed products list.
package com.intellij.licensing.data;

public interface PluginListRowData {
}
