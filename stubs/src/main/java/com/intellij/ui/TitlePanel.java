// Stand-in for the host IDE platform: a popup caption with a title text and icons.
package com.intellij.ui;

import javax.swing.Icon;

public class TitlePanel extends CaptionPanel {
  private String text;

  public TitlePanel(Icon regular, Icon inactive) {
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
