// Stands in for the host IDE platform: one row of the plugin list.
package com.intellij.licensing.model;

public class PluginListRowData {
}
