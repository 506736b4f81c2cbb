// Stands in for the host IDE platform: a loaded plug-in's descriptor.
package com.intellij.ide.plugins;

public interface IdeaPluginDescriptor {
  String getProductCode();
}
