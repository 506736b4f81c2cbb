// Stand-in for the host IDE platform: an extension that may change the list of settings pages.
package com.intellij.ide.actions;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;

import java.util.List;

public interface ConfigurablesPatcher {
  void modifyOriginalConfigurablesList(List<Configurable> originalConfigurables, Project project);
}
