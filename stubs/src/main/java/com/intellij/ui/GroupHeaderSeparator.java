// Stands in for the host IDE platform: a list group header with a caption and a line.
package com.intellij.ui;

import java.awt.Insets;

import javax.swing.JComponent;

public class GroupHeaderSeparator extends JComponent {
  private final Insets labelInsets;
  private String caption;
  private boolean hideLine;
  private boolean captionCentered = true;

  public GroupHeaderSeparator(Insets labelInsets) {
    this.labelInsets = labelInsets;
  }

  public void setCaption(String caption) {
    this.caption = caption;
  }

  public String getCaption() {
    return caption;
  }

  public void setHideLine(boolean hideLine) {
    this.hideLine = hideLine;
  }

  public void setCaptionCentered(boolean captionCentered) {
    this.captionCentered = captionCentered;
  }
}
