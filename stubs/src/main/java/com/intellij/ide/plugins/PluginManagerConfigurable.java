// Stand-in for the host IDE platform: the plugins settings page.
package com.intellij.ide.plugins;

import com.intellij.openapi.options.Configurable;

public class PluginManagerConfigurable implements Configurable {
}
