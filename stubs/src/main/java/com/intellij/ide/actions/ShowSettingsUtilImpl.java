// Stand-in for the host IDE platform: the settings groups of a project (none here).
package com.intellij.ide.actions;

import com.intellij.openapi.options.ConfigurableGroup;
import com.intellij.openapi.project.Project;

public final class ShowSettingsUtilImpl {
  public static ConfigurableGroup[] getConfigurableGroups(Project project, boolean withIdeSettings) {
    return new ConfigurableGroup[0];
  }
}
