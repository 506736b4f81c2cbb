// Stand-in for the host IDE platform: a project frame.
package com.intellij.openapi.wm;

import com.intellij.ui.BalloonLayout;

public class IdeFrame {
  private final BalloonLayout balloonLayout = new BalloonLayout();

  public BalloonLayout getBalloonLayout() {
    return balloonLayout;
  }
}
