// Stands in for the host IDE platform: the base of a licence, shown as a row of the plugin list.
package com.intellij.license.base;

import com.intellij.licensing.model.PluginListRowData;

public abstract class LicenseBase extends PluginListRowData {
}
