// Stand-in for the host IDE platform (lux): the graphics configuration of a client's screen, by its bounds and scale.
package com.jetbrains.rdserver.lux.awt.graphics;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;

/**
 * Knows a screen only by its bounds and scale; getDevice gives null, though JDK configurations
 * belong to devices.
 */
public class LuxGraphicsConfiguration extends GraphicsConfiguration {
  private final Rectangle bounds;
  private final double scale;

  public LuxGraphicsConfiguration(Rectangle bounds, double scale) {
    this.bounds = bounds;
    this.scale = scale;
  }

  @Override
  public GraphicsDevice getDevice() {
    return null;
  }

  @Override
  public ColorModel getColorModel() {
    return ColorModel.getRGBdefault();
  }

  @Override
  public ColorModel getColorModel(int transparency) {
    return ColorModel.getRGBdefault();
  }

  @Override
  public AffineTransform getDefaultTransform() {
    return AffineTransform.getScaleInstance(scale, scale);
  }

  @Override
  public AffineTransform getNormalizingTransform() {
    return new AffineTransform();
  }

  @Override
  public Rectangle getBounds() {
    return new Rectangle(bounds);
  }
}
