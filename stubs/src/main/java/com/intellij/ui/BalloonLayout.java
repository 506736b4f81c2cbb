// Stand-in for the host IDE platform: the balloons of a frame.
package com.intellij.ui;

import com.intellij.openapi.ui.Balloon;

import java.util.ArrayList;
import java.util.List;

public class BalloonLayout {
  public final List<Balloon> balloons = new ArrayList<>();

  public void add(Balloon balloon) {
    balloons.add(balloon);
  }
}
