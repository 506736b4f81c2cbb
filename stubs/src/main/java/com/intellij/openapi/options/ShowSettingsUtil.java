// Stand-in for the host IDE platform: opens settings; here it only keeps what it was asked to show.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class ShowSettingsUtil {
  private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();
  public final List<Object> shown = new ArrayList<>();

  public static ShowSettingsUtil getInstance() {
    return INSTANCE;
  }

  public boolean editConfigurable(Project project, Configurable configurable) {
    shown.add(configurable);
    return true;
  }

  public void showSettingsDialog(Project project, ConfigurableGroup... groups) {
    shown.add(List.of(groups));
  }
}
