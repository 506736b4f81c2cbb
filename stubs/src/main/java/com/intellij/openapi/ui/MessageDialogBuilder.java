// Stands in for the host IDE platform: a message dialog with buttons; headless it answers the first button.
package com.intellij.openapi.ui;

import java.awt.Component;

import com.intellij.openapi.project.Project;

public abstract class MessageDialogBuilder {
  public static final class Message {
    private final String title;
    private final String message;
    private String[] buttons = new String[0];

    public Message(String title, String message) {
      this.title = title;
      this.message = message;
    }

    public Message buttons(String... buttons) {
      this.buttons = buttons;
      return this;
    }

    public String show(Project project, Component parent) {
      return buttons.length == 0 ? null : buttons[0];
    }
  }
}
