// Stand-in for the host IDE platform: a command that starts or finishes.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class CommandEvent {
  private final Project project;
  private final String commandName;

  public CommandEvent(Project project, String commandName) {
    this.project = project;
    this.commandName = commandName;
  }

  public Project getProject() {
    return project;
  }

  public String getCommandName() {
    return commandName;
  }
}
