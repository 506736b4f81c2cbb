// Stand-in for the host IDE platform: a balloon popup.
package com.intellij.openapi.ui;

public class Balloon {
  private boolean hidden;

  public void hide() {
    hidden = true;
  }

  public boolean isHidden() {
    return hidden;
  }
}
