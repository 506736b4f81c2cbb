// Stand-in for the host IDE platform (remote toolkit): the graphics environment; the local screens here.
package com.intellij.platform.impl.toolkit;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public class IdeGraphicsEnvironment {
  private static final IdeGraphicsEnvironment INSTANCE = new IdeGraphicsEnvironment();

  public static IdeGraphicsEnvironment getInstance() {
    return INSTANCE;
  }

  /** The configuration of the screen that holds most of the bounds; none when headless. */
  public GraphicsConfiguration findGraphicsConfigurationFor(Rectangle bounds) {
    if (GraphicsEnvironment.isHeadless()) return null;
    for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
      GraphicsConfiguration gc = device.getDefaultConfiguration();
      if (gc.getBounds().intersects(bounds)) return gc;
    }
    return null;
  }
}
