// Stand-in for the host IDE platform: layout of a balloon.
package com.intellij.ui;

public class BalloonLayoutData {
  public static BalloonLayoutData fullContent() {
    return new BalloonLayoutData();
  }
}
